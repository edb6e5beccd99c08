package com.evnolia.osis.ism.imap;

import java.util.Vector;

/**
 *
 * A Message in some user's mailproxy.  Construct these using the methods
 * of an object of type Mailbox.
 */

public class Message {

  // This boolean is initialized to false at construction and set true
  // after the first body is fetched.  This is done asynchronously so it may
  // not be possible to see this field in an accurate state.
  boolean bodyFetched;
  Vector from;
  Vector sender;
  Vector replyTo;
  Vector to;
  Vector cc;
  Vector bcc;
  Vector flags;
  int size;
  String date;
  String inReplyTo;
  String subject;
  String messageID;
  // The BodyPart encompassing this message.  This really only contains
  // the body data if there is only one part, therefore this field could
  // be NULL.
  BodyPart bodyPart;
  // The Mailbox that this message was fetched from
  Mailbox mailbox;
  int number;

  /**
   * Construct a message.
   *
   * @param flags As per RFC-2060.
   * @param size Size in bytes, same as RFC-2060.
   * @param date Date string from the message's envelope.
   * @param subject Message's subject.
   * @param from From: header entry.
   * @param sender Sender: header entry.
   * @param replyTo Message's reply-to.
   * @param to Entry in the To: header.
   * @param cc People CCed.
   * @param bcc People BCCed.
   * @param inReplyTo Id replied to.
   * @param messageID Unique message id.
   * @param mailbox Mailbox this is a part of.
   * @param number Number in the mailbox.
   */
  public Message(
    Vector flags,
    int size,
    String date,
    String subject,
    Vector from,
    Vector sender,
    Vector replyTo,
    Vector to,
    Vector cc,
    Vector bcc,
    String inReplyTo,
    String messageID,
    Mailbox mailbox,
    int number
  ) {
    
    bodyFetched = false;
    this.flags = flags;
    this.size = size;
    this.date = date;
    this.subject = subject;
    this.from = from;
    this.sender = sender;
    this.replyTo = replyTo;
    this.to = to;
    this.cc = cc;
    this.bcc = bcc;
    this.inReplyTo = inReplyTo;
    this.messageID = messageID;
    this.mailbox = mailbox;
    this.number = number;
  }
  
  /**
   * Returns the From: header's value.
   *
   * @return List of strings as returned in the From: field.
   */
  public Vector getFrom() {
    return (from);
  }

  /**
   * Returns the Sender: header's value.
   *
   * @return List of strings as returned in the Sender: field.
   */
  public Vector getSender() {
    return (sender);
  }

  /**
   * Returns the Reply-To: header's value.
   *
   * @return List of strings as returned in the Reply-To: field.
   */  
  public Vector getReplyTo() {
    return (replyTo);
  }

  /**
   * Returns the To: header's value.
   *
   * @return List of strings as returned in the To: field.
   */  
  public Vector getTo() {
    return (to);
  }

  /**
   * Returns the CC: header's value.
   *
   * @return List of strings as returned in the CC: field.
   */  
  public Vector getCC() {
    return (cc);
  }

  /**
   * Returns the BCC: header's value.
   *
   * @return List of strings as returned in the BCC: field.
   */  
  public Vector getBCC() {
    return (bcc);
  }

  /**
   * Obtain the message's flags s a vector.  This function should work
   * and return something valid even if you have just fetched the envelope.
   *
   * @return the message's flags s a vector.
   */
  public Vector getFlags() {
    return (flags);
  }

  /**
   * Obtain the number of bytes in the message.  As per RFC-2060.
   *
   * @return number of bytes in the message.
   */
  public int getSize() {
    return (size);
  }

  /**
   * Returns the Subject: header's value.
   *
   * @return String as returned in the Subject: field.
   */
  public String getSubject() {
    return (subject);
  }

  /**
   * Returns the Message-Id: header's value.
   *
   * @return String as returned in the Message-ID: field.
   */
  public String getMessageID() {
    return (messageID);
  }

  /**
   * Returns the In-Reply-To: header's value.
   *
   * @return String as returned in the In-Reply-To: field.
   */
  public String getInReplyTo() {
    return (inReplyTo);
  }

  /**
   * Returns the date of the message as a string of that format the server
   * returns it in.  You may have to parse this data to get it in a usable
   * format.
   *
   * @return String as returned in the Date: field.
   */
  public String getDate() {
    return (date);
  }

  /**
   * Returns the body part object representing the dissemination of message
   * information that follows from the result of the bodyStructure slot.
   *
   * @return the root body part.
   */
  public BodyPart getBodyPart() {
    return (bodyPart);
  }

  /**
   * Sets the root body part which this message object returns.
   *
   * @param bodyPart the root body part to set.
   */
  public void setBodyPart(
    BodyPart bodyPart
  ) {
    this.bodyPart = bodyPart;
  }

  /**
   * Get the Mailbox that this message was fetched from
   *
   * @return the Mailbox that this message was fetched from
   */
  public Mailbox getMailbox() {
    return (mailbox);
  }

  /**
   * The message's position in its mailbox.
   *
   * @return The text representation of the message's number in its mailbox.
   */
  String getNumber() {
    return (new Integer(number).toString());
  }
  
  /**
   * Marks the message as seen if it isn't already
   */
  void nowSeen() {
    if (flags != null && Util.stringInVector(flags, "\\Seen") == false) {
      flags.addElement("\\Seen");
    }
  }

  /**
   * Add, remove, or set message flags.
   *
   * @param type {"-", "+", ""} to indicate atomic actions; empty string
   * indicates set.
   * @param value Either a Vector of values to set the flags to, or a String
   * of flags to add or remove.
   * @returns true if successful, false if not
   */
  public boolean STORE(String type, Object value)
    throws InternalErr, IMAPException
  {
    String flagString;
    Vector temp;

    temp = new Vector();
    if (type.equals("")) {
      if (value instanceof Vector) {
        Vector flagsVector = (Vector)value;
        flagString = "(";
        for (int i = 0; i < flagsVector.size(); i++) {
          flagString += (String)flagsVector.elementAt(i);
          if (i != (flagsVector.size() - 1)) {
            flagString += " ";
          }
        }
        flagString += ")";
      } else {
        throw new InternalErr("Bad use of STORE in an attempt to set the flags");
      }
    } else {
      if (type.equals("+") || type.equals("-")) {
        flagString = "(" +
          (String)value +
          ")";
      } else {
        throw new InternalErr("Bad parameter value for type of STORE command wanted");
      }
    }
    checkArgument(flagString);
    mailbox.getProtocol().getIO().roundTrip(
      "STORE " +
      getNumber() +
      " " +
      type +
      "FLAGS " +
      flagString,
      temp
    );
    mailbox.getProtocol().dispatchVector(
      temp,
      false
    );
    return (Util.replyToken(temp, "OK"));
  }

  /**
   * Set the message's flags locally.  Only call this with flags the server
   * reported (such as from a FETCH containing the FLAGS entry).  Nothing is
   * sent to the server; use STORE for that.
   */
  void setFlags(Vector flags) {
    this.flags = flags;
  }

  /*
   * Command arguments are sent on a single protocol line, so they may not
   * contain line breaks or NUL characters.
   */
  private static void checkArgument(String value) throws IMAPException {
    if (value != null &&
        (value.indexOf('\r') != -1 ||
         value.indexOf('\n') != -1 ||
         value.indexOf('\0') != -1)) {
      throw new IMAPException("Command argument contains a line break");
    }
  }
}
