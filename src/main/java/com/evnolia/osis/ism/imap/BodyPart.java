package com.evnolia.osis.ism.imap;

import java.util.Vector;

/**
 * This class represents the content of a body part of an
 * email message.
 *
 * This is a node in a tree representation of the MIME structure of 
 * a message body, with text parts represented as leaf nodes.
 *
 * To see what type of a body part we are dealing with, we
 * check the type and sub-type of this object.
 *
 */
public class BodyPart {
	BodyPart firstChild, nextSibling;
	String type, subtype;	
	Vector attributes;
	String id;
	String description;
	String encoding;
	int size, lines;
	String partNumber;
	Message message;
	Message embeddedMessage;
	String data;
	// data holds only the chunk of the last PARTIAL
	boolean partialData;
	
	BodyPart(String type, String subtype, Vector attributes,
	 String id, String description, String encoding,  
	 int size, int lines, String partNumber, Message message) {
		this.type = type;
		this.subtype = subtype;
		this.attributes = attributes;
		if (id.equals("NIL")) {
			this.id = null;
		} else {
			this.id = id;
		}
		if (description.equals("NIL")) {
			this.description = null;
		} else {
			this.description = description;
		}
		if (encoding.equals("NIL")) {
			this.encoding = null;
		} else {
			this.encoding = encoding;
		}
		this.size = size;
		this.lines = lines;
		this.firstChild = null;
		this.nextSibling = null;
		this.partNumber = partNumber;
		this.message = message;
		this.embeddedMessage = null;
		this.data = null;
	}
	
	/**
	 * Get the first child of this body part, or null
	 * if none.
	 */
	public BodyPart getFirstChild() {
		return firstChild;
	}
	
	/**
	 * Get the next sibling of this body part, or null if there 
	 * are no more siblings.
	 */
	public BodyPart getNextSibling() {
		return nextSibling;
	}
	
	/**
	 * Get the MIME type of the body part: APPLICATION,
		TEXT, etc.
	 */
	public String getMIMEType() { return type; }
	
	/**
     Get the MIME subtype of the body part.
	 */
	public String getMIMESubType() { return subtype; }
	
	/** 
	 * Get the list of attributes attached to the MIME body part.
	 */
	public Vector getAttributes() { return attributes; }
	
	/**
	 * Get an identifier associated with a body part.
	 */
	public String getIdentifier() {	return id; }
	
	/**
	 * Get the description for the body part.
	 */
	public String getDescription() { return description; }
	
	/**
	 * Get the encoding used for this body part.
	 */
	public String getEncoding() { return encoding; }
	
	/**
	 * Get the size of the body part in octets.
	 */
	public int getSize() {	return size; }
	
	/**
	 * For text bodies, get the number of lines in the body part
	 * @return line count, -1 if this is not a text body part.
	 */
	int getLines() { return lines; }
	
	/**
	 * Set the first child of a body part.
	 */
	void setFirstChild(BodyPart newChild) { 
		firstChild = newChild;
	}
	
	/**
	 * Set the sibling of this body part to the next child in the
	 * list, or null if there are no more subparts.
	 */
	void setSibling(BodyPart newSibling) {
		nextSibling = newSibling;
	}

	/** 
	 * Get the body part referenced by the mime spec.
	 */
	public boolean FETCH() throws IMAPException, InternalErr {
		Vector v = new Vector();
		if (data != null && !partialData) 
			return true;

		Mailbox mb = message.getMailbox();
		Protocol p = mb.getProtocol();

		// get this body part from the server using RFC822 semantics.
		p.getIO().roundTrip("FETCH "+message.getNumber()+" BODY["+
		  getPartNumber()+"]", v);

		// set ourselves as the current body part fetching. this way
		// we will stash the rfc822 body here when it comes out
		mb.setBodyPartReceiver(this);
		// process possible expunges, etc.
		p.dispatchVector(v, 
			       false);
		mb.setBodyPartReceiver(null);
		boolean retVal = Util.replyToken(v, "OK");
		if (retVal) message.nowSeen();
		return retVal;
	}

	/**
	 * Fetch the body part in increments.
	 * @param start The byte in the body part at which to start.
	 * @param count The number of bytes to fetch. 
	 * @return success or failure. 
	 */
	public boolean PARTIAL(int start, int count)  throws InternalErr, 
	  IMAPException {
		Vector v = new Vector();

		Mailbox mb = message.getMailbox();
		Protocol p = mb.getProtocol();

		p.getIO().roundTrip("PARTIAL "+message.getNumber()+" BODY["+
		  getPartNumber()+"]"+" "+start+" "+
		  count, v);

		mb.setBodyPartReceiver(this);

		p.dispatchVector(v, 
			       false);
		partialData = true;

		mb.setBodyPartReceiver(null);
		boolean retVal = Util.replyToken(v, "OK");
		if (retVal) message.nowSeen();
		return retVal;
	}

	/** 
	 * Get the path name of the message body, for example 2.1, 1.3
	 */
	public String getPartNumber() { return partNumber; }

	/**
	 * Get the embedded message for a message/rfc822 body
	 * part, or null if not a message/rfc822 body part.
	 */
	public Message getEmbeddedMessage() { return embeddedMessage; }

	/**
	 * Set an embedded message into a message/rfc822 body part.
	 */
	void setEmbeddedMessage(Message msg) {
		embeddedMessage = msg;
	}

	/**
	 * Process the list returned from the FETCH command for
	 * whenever we asked for the body of the part.
	 */
	void handleFetch(String resp) throws InternalErr {
		// Remove the following from the FETCH response, where other
		// items (such as FLAGS) may come before the BODY:
		//
		// * <messagenum> FETCH (BODY {<len>}
		//
		Vector v = (Vector)Util.removeParsingData(Util.buildList(resp, 
		  resp.indexOf("(")));
		int at = 0;
		while (at + 2 < v.size() && !v.elementAt(at).toString().startsWith("BODY"))
			at += 2;
		if (!(v.elementAt(at + 1) instanceof String)) {
			throw new InternalErr("Unable to find the text of this body part!");
		}
		data = (String)v.elementAt(at + 1);
		partialData = false;
	}
	
	/*
	 * Get the associated body part data.
	 */
	public String getData() {
		return data;
	}
}
