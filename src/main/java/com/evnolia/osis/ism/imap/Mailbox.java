package com.evnolia.osis.ism.imap;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The mailbox class.  Handles SELECTed and EXAMINEd mailboxes.<br>
 * 
 * Only one command can be issued on a mailbox at a time.  I prefer to think
 * of this object as the mailbox rather than the connection, which is ugly
 * and really exists for illegitimate reasons.
 * 
 */
public class Mailbox {

  // True if and only if the mailbox is read only (EXAMINEd not SELECTed)
  public boolean readonly;
  // The number of RECENT messages in the mailbox
  int recent;
  // The number of EXISTS messages in the mailbox
  int exists;
  // The mailbox's flag list
  Vector flags;
  // The mailbox's permanent flags
  Vector permanentFlags;
  // The message body part cache for this mailbox
  Hashtable messageCache;
  // Used to tell a body part that a fetch command on it is in progress.
  //
  // The response data to a FETCH may contain either message body part or
  // Mailbox property info, so the receiver gets the first look at it.
  BodyPart receiver;
  // The connection attached to this object
  Connection connection;
  // Used to implement the "action when recent count changes"
  AsynchronousAction recentAction;
  // Used to implement the "action when an message is expunged" feature
  // further down the same lines as the recentAction variable.
  AsynchronousAction expungeAction;

  /**
   * Is this mailbox read only (TRUE if EXAMINEd not SELECTed)?
   * 
   * @returns true if the mailbox is read only (has been opened with EXAMINE)
   */
  public boolean isReadOnly() {
    return readonly;
  }
  
  /**
   * Create a Mailbox object.  This is really a private constructor.
   *
   * @param connection Connection this mailbox is attached to.
   * @param readonly Is the mailbox read only?
   */
  Mailbox(boolean readonly, Connection connection) {
    this.readonly = readonly;
    recent = -1;
    exists = -1;
    flags = new Vector();
    permanentFlags = new Vector();
    messageCache = new Hashtable(100, (float) 0.9);
    receiver = null;
    this.connection = connection;
    expungeAction = null;
    recentAction = null;
  }

  /**
   * Walk up the space of lines we may see while issuing commands to a
   * server.  Returns true() if we can accept the line and false otherwise.
   * 
   * @param line Line to analyze
   * @returns a boolean indicating if we handled the response
   * @exception InternalErr if there is an internal error within this library
   */
  boolean walkForward(String line) throws InternalErr {
    StringTokenizer st;
    String word;
    int number = 0;
    boolean couldntParse;

    // Flags list
    if (Util.lookingAt(line, "* FLAGS")) {
      handleFlags(line);
      return (true);
    }

    // Permanent flags list
    if (Util.lookingAt(line, "* OK [PERMANENTFLAGS")) {
      handlePermanentFlags(line);
      return (true);
    }

    // Parse the remaining forms
    st = new StringTokenizer(line);
    if (st.countTokens() > 2) {
      st.nextToken();
      couldntParse = false;
      
      try {
        number = Integer.parseInt(st.nextToken(), 10);
      } catch (NumberFormatException e) {
        couldntParse = true;
      }
      if (couldntParse == false) {
        word = st.nextToken();

        // Message count in mailbox
        if (word.equals("EXISTS")) {
          handleExists(line, number);
          return(true);
        }

        // Message recency count
        if (word.equals("RECENT")) {
          handleRecent(line, number);
          return (true);
        }

        // BODY/ENVELOPE information fetch
        if (word.equals("FETCH")) {
          handleFetch(line, number);
          return (true);
        }

        // A message got expunged; remember this data
        if (word.equals("EXPUNGE")) {
          handleExpunge(line, number);
          return (true);
        }

      }
    }

    return(false);
  }

  /*
   * Walk back down the line space.  This process is dual to walkForward()
   * and exists for the benefit of BODY fetching.
   */
  boolean walkBackward(String line) throws InternalErr {

    StringTokenizer st;
    int number;
    boolean couldntParse;

    if (receiver != null) {
      st = new StringTokenizer(line);    
      if (st.countTokens() > 2) {
        couldntParse = false;
        if (st.nextToken().equals("*")) {
          try {
            number = Integer.parseInt(st.nextToken(), 10);
          } catch (NumberFormatException e) {
            couldntParse = true;
          }
        }
        if ((couldntParse == false) && st.nextToken().equals("FETCH")) {
          receiver.handleFetch(line);
          return (true);
        }
      }
    }
    return (false);
  }
  
  /**
   * Respond to unsolicited FLAGS responses.
   *
   * @param line Line from the IMAP server to parse.
   */
  void handleFlags(String line) {
    StringTokenizer st;

    st = new StringTokenizer(line);
    st.nextToken();
    st.nextToken();
    flags = Util.parseStringList(st.nextToken(")"));
  }

  /**
   * Handles untagged RECENT responses from the IMAP server by updating
   * the recent mailbox property.
   *
   * @param line Line from the IMAP server to parse.
   * @param recent The number obtained during preliminary parse of the
   * command.
   */
  void handleRecent(String line, int recent) {
    this.recent = recent;
    if (recentAction != null) {
      recentAction.run(
        "RECENT",
        new Integer(recent)
      );
    }
  }

  /**
   * Handles untagged EXISTS responses from the IMAP server by updating
   * the exists mailbox property.
   *
   * @param line Line from the IMAP server to parse.
   * @param exists The number obtained during preliminary parse of the
   * command.
   */
  void handleExists(String line, int exists) {
    this.exists = exists;
  }

  /*
   * Given that we've got the parameters, it makes sense to divine and 
   * return a message given this data.
   */
  static Message createMessage(
    Vector flags,
    Vector envelope,
    Vector bodyStructure,
    int size,
    Mailbox mailbox,
    String section,
    int number
  )
    throws InternalErr
  {

    String date;
    String subject;
    Vector from;
    Vector sender;
    Vector replyTo;
    Vector to;
    Vector cc;
    Vector bcc;
    String inReplyTo;
    String messageID;
    // Enumerate the idea of a body part
    BodyPart part;

    date = (String)envelope.elementAt(0);
    subject = (String)envelope.elementAt(1);
    // FROM
    if (envelope.elementAt(2) instanceof String) {
      if (((String)envelope.elementAt(2)).equals("NIL") == false) {
        throw new InternalError("Bogus value in the From slot of the envelope");
      }
      from = null;
    } else {
      from = Util.parseAddresses((Vector)envelope.elementAt(2));
    }
    // SENDER
    if (envelope.elementAt(3) instanceof String) {
      if (((String)envelope.elementAt(3)).equals("NIL") == false) {
        throw new InternalError("Bogus value in the Sender slot of the envelope");
      }
      sender = null;
    } else {
      sender = Util.parseAddresses((Vector)envelope.elementAt(3));
    }
    // Reply-To
    if (envelope.elementAt(4) instanceof String) {
      if (((String)envelope.elementAt(4)).equals("NIL") == false) {
        throw new InternalError("Bogus value in the Reply-To slot of the envelope");
      }
      replyTo = null;
    } else {
      replyTo = Util.parseAddresses((Vector)envelope.elementAt(4));
    }
    // To
    if (envelope.elementAt(5) instanceof String) {
      if (((String)envelope.elementAt(5)).equals("NIL") == false) {
        throw new InternalError("Bogus value in the To slot of the envelope");
      }
      to = null;
    } else {
      to = Util.parseAddresses((Vector)envelope.elementAt(5));
    }
    // CC
    if (envelope.elementAt(6) instanceof String) {
      if (((String)envelope.elementAt(6)).equals("NIL") == false) {
        throw new InternalError("Bogus value in the CC slot of the envelope");
      }
      cc = null;
    } else {
      cc = Util.parseAddresses((Vector)envelope.elementAt(6));
    }
    // BCC
    if (envelope.elementAt(7) instanceof String) {
      if (((String)envelope.elementAt(7)).equals("NIL") == false) {
        throw new InternalError("Bogus value in the BCC slot of the envelope");
      }
      bcc = null;
    } else {
      bcc = Util.parseAddresses((Vector)envelope.elementAt(7));
    } 
    inReplyTo = (String)envelope.elementAt(8);
    if (inReplyTo.equals("NIL")) {
      inReplyTo = null;
    }
    messageID = (String)envelope.elementAt(9);
  
    Message message = new Message(flags,
                                  size,
                                  date,
                                  subject,
                                  from,
                                  sender,
                                  replyTo,
                                  to,
                                  cc,
                                  bcc,
                                  inReplyTo,
                                  messageID,
                                  mailbox,
                                  number
                                 );

    // We have data for the body part now in two forms: multi and single.
    // Let's check to see which we are dealing with and run the appropriate
    // analysis.
    if (bodyStructure.elementAt(0) instanceof Vector) {
      // We are talking a multi-part message
      part = MIME.formMultipart(bodyStructure, section, message, number);
    } else {
      // There is only one part
      part = MIME.structureToPart(
        bodyStructure,
        section,
        1,
        message,
        number
      );
    }

    message.setBodyPart(part);
    return (message);
  }

  /**
   * Respond to FETCH responses
   *
   * @param line Line from the IMAP server to parse.
   */
  void handleFetch(String line, int number) throws InternalErr {
    StringTokenizer st;
    // Here we have a parsed representation of the fetch data
    Vector parsedData;
    // The number of bytes in the message
    String sizeText;
    int size;
    boolean couldntParse;
    Vector envelope;
    // The message's flags; the mailbox's flag list is left as it is
    Vector flags;

    st = new StringTokenizer(line);
    parsedData = (Vector)Util.removeParsingData(
      Util.buildList(line, line.indexOf("(")));
    flags = (Vector)parsedData.elementAt(1);

    // catch the cases where we are only finding the flags
    if (parsedData.size() == 2) {
      Message message = getMessage(number);
      if (message == null) {
        throw new InternalErr("Received FLAGS FETCH response on message not in cache! This is probably a programmer error!");
      }
      message.setFlags(flags);
      return;
    }

    // number of bytes in message
    sizeText = (String)parsedData.elementAt(3);
    couldntParse = false;
    size = 0;
    try {
      size = Integer.valueOf(sizeText, 10).intValue();
    } catch (NumberFormatException e) {
      couldntParse = true;
    }
    if (couldntParse) {
      throw new InternalErr("Unable to parse the number of bytes in the RFC822.SIZE slot");
    }
    // The message's envelope info is in parsedData.elementAt(5)
    envelope = (Vector)parsedData.elementAt(5);

    Vector bodyStructure = (Vector)parsedData.elementAt(7);
    Message message = createMessage(
      flags,
      envelope,
      bodyStructure,
      size,
      this,
      "",
      number
    );
    messageCache.put(new Integer(number), message);
  }

  /**
   * Return the recency count.
   *
   * @exception InternalErr The recency count hasn't been obtained.
   * @return Recency count for this mailbox.
   */
  public int getRecent() throws InternalErr {
    if (recent == -1) {
      throw new InternalErr("getRecent() called but recent count is -1!");
    }
    return (recent);
  }

  /**
   * Return the number of messages in the mailbox.
   *
   * @exception InternalErr The mailbox size hasn't been obtained.
   * @return Number of messages in the mailbox.
   */
  public int getExists() throws InternalErr {
    if (exists == -1) {
      throw new InternalErr("getExists() called but exists count is -1!");
    }
    return (exists);
  }

  /**
   * Returns the list of flags associated with a mailbox.
   *
   * @return Mailbox's flag list.
   */
  public Vector getFlags() {
    return (flags);
  }

  /**
   * Returns the list of the flags the client can change permanently.
   *
   * @return A Vector of the flags the client can create permanently.
   */
  public Vector getPermanentFlags() {
    return (permanentFlags);
  }

  /**
   * Construct the permanent flags vector
   *
   * @param line String from the IMAP server
   */
  void handlePermanentFlags(String line) {
    StringTokenizer st;
    String localCopy;

    st = new StringTokenizer(line, "(");
    st.nextToken();
    localCopy = st.nextToken(")");
    permanentFlags = Util.parseStringList(
      "(" +
      localCopy +
      ")"
    );
  }
  
  /**
   * FETCH data pertaining to a message the server maintains.
   *
   * @param number Message number to FETCH.
   * @exception IMAPException Not all messages may be shown.
   * @exception InternalErr An internal error occured.
   * @return True for success, false for server denial.
   */
  public boolean FETCH(String number)
    throws InternalErr, IMAPException
  {
    Vector response;
    Integer num;

    response = new Vector();

    num = Integer.valueOf(number, 10);
    if (messageCache.containsKey(num)) {
      // Return immediately if we already have the message cached
      return(true);
    }
    getProtocol().getIO().roundTrip(
      "FETCH " +
      number +
      " (FLAGS RFC822.SIZE ENVELOPE BODYSTRUCTURE)",
      response);
    getProtocol().dispatchVector(
      response,
      false);
    return (Util.replyToken(response, "OK"));
  }

  /**
   * FETCH data about a message the server maintains.  Simply an overloaded
   * form of FETCH.
   *
   * @param number Message number to FETCH.
   * @exception IMAPException Not all messages may be shown.
   * @exception InternalErr An internal error occured.
   * @return True for success, false for server denial.
   */
  public boolean FETCH(int number)
    throws IMAPException, InternalErr
  {
    return (this.FETCH(new Integer(number).toString()));
  }

  /**
   * Returns a message from the message cache.
   *
   * @param number Number of the message to fetch.
   * @return The Message or null if it isn't in the cache.
   */
  public Message getMessage(
    int number
  ) {
    Integer num = new Integer(number);
    if (messageCache.containsKey(num)) {
      return ((Message) messageCache.get(num));
    }
    return (null);
  }

  /**
   * Flushes the message cache.
   */
  public void flushCache() {
    messageCache.clear();
  }
  
  /**
   * Sets the current BodyPart object.  This is only called from BodyPart
   * objects and allows the walkBackward() function within this class to 
   * operate.
   *
   * @param receiver The BodyPart that receives FETCH responses.
   */
  void setBodyPartReceiver(BodyPart receiver) {
    this.receiver = receiver;
  }

  /**
   * Returns the protocol object associated with the current connection.
   *
   * @return the Protocol associated with this Mailbox.
   */
  Protocol getProtocol() {
    return (getConnection().getProtocol());
  }

  /**
   * Returns the connection associated with this mailbox.
   *
   * @return the Connection associated with this Mailbox.
   */
  Connection getConnection() {
    return (connection);
  }

  /**
   * Execute the "EXPUNGE" command on this mailbox.
   *
   * @exception InternalErr There was an internal error.
   * @exception IMAPException There was an IMAP error.
   * @return True if successful.
   */
  public boolean EXPUNGE()
    throws InternalErr, IMAPException
  {
    Vector temp;

    temp = new Vector();

    getProtocol().getIO().roundTrip(
      "EXPUNGE",
      temp
    );
    getProtocol().dispatchVector(
      temp,
      false
    );
    return (Util.replyToken(temp, "OK"));
  }

  /**
   * Execute the "CLOSE" command on this mailbox.
   *
   * @exception InternalErr There was an internal error.
   * @exception IMAPException There was an IMAP error.
   * @return True if successful.
   */
  public boolean CLOSE()
    throws IMAPException, InternalErr
  {
    Vector temp;

    temp = new Vector();

    getProtocol().getIO().roundTrip(
      "CLOSE",
      temp
    );
    getProtocol().dispatchVector(
      temp,
      false
    );
    if (Util.replyToken(temp, "OK")) {
      getConnection().mailboxClosed();
      return (true);
    } else {
      return (false);
    }
  }

  /**
   * Execute the "CHECK" command on this mailbox.
   *
   * @exception InternalErr There was an internal error.
   * @exception IMAPException There was an IMAP error.
   * @return True if successful.
   */
  public boolean CHECK()
    throws InternalErr, IMAPException
  {
    Vector temp;

    temp = new Vector();

    getProtocol().getIO().roundTrip(
      "CHECK",
      temp
    );
    getProtocol().dispatchVector(
      temp,
      false
    );
    return (Util.replyToken(temp, "OK"));
  }

  /**
   * Execute the copy command.  Copies a message to the mailbox with
   * the name newBox.  Returns null if attempted creation is needed
   * to accomplish this operation.
   *
   * @param number Positive integer representing the message number.
   * @param newBox String name of the mailbox to copy this to.
   * @exception InternalErr There was an internal error.
   * @exception IMAPException There was an IMAP error.
   * @return Boolean indicating success.  True = ok, false = not ok;
   * null means that the mailbox wasn't found; possibly it can be
   * created.
   */
  public Boolean COPY(int number, String newBox)
    throws InternalErr, IMAPException
  {
    Vector temp;

    temp = new Vector();

    checkArgument(newBox);
    getProtocol().getIO().roundTrip(
      "COPY " +
      number +
      " " +
      Util.quoteString(newBox),
      temp
    );
    getProtocol().dispatchVector(
      temp,
      false
    );
    if (Util.replyToken(temp, "OK")) {
      return (new Boolean(true));
    } else {
      // There was an error; check to see if it mentions that the mailbox
      // doesn't exist
      if (((String)temp.elementAt(temp.size() - 1)).indexOf("[TRYCREATE]")
          != -1) {
        // the mailbox doesn't exist; fall through
        return (null);
      } else {
        return (new Boolean(false));
      }
    }
  }

  /*
   * Implement the notification that a message has been expunged.
   */
  void handleExpunge(
    String line,
    int number
  )
    throws InternalErr
  {
    Integer expungedKey;
    Integer currentKey;
    Object currentMessage;
    int i;

    expungedKey = new Integer(number);
    if (messageCache.containsKey(expungedKey)) {
      messageCache.remove(expungedKey);
    }
    for (i = number+1; i <= getExists(); i++) {
      currentKey = new Integer(i);
      if (messageCache.containsKey(currentKey)) {
        currentMessage = messageCache.get(currentKey);
        messageCache.remove(currentKey);
        messageCache.put(new Integer(i-1), currentMessage);
      }
    }
    // the mailbox holds one message less
    exists--;
    if (expungeAction != null) {
      expungeAction.run("EXPUNGE", expungedKey);
    }
  }

  /**
   * Set the action to be run when the recent count for a mailbox changes.
   *
   * @param action The action to run for the above task.
   */
  public void setRecentAction(AsynchronousAction action) {
    recentAction = action;
  }
  
  /**
   * Set the action to be run when a message is expunged.
   *
   * @param action The action to run for the above task.
   */
  public void setExpungeAction(AsynchronousAction action) {
    expungeAction = action;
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
