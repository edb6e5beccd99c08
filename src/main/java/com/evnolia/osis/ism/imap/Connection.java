package com.evnolia.osis.ism.imap;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One of these for each IMAP connection.
 *
 */
public class Connection {
	Protocol protocol;
	Mailbox mailbox;
	Vector  mailboxNames;
	/* package */ Connection(Protocol protocol) {
		this.protocol = protocol;
		mailbox = null;
		mailboxNames = null;
	}
	
	/**
	 * We are interested in some tokens as they go by
	 * for certain maintenance tasks. Only our guys can get
	 * these.
	 */
	/* package */ boolean walkForward(String astring) throws InternalErr {
		/* If we get an unsolicited
		 * LIST, then we add it to
		 * the list of mailboxes 
		 */
		if (Util.lookingAt(astring, "* LIST")) {
			this.handleList(astring);
			return true;
		} else {
			/* pass the string down
			 * to the mailbox.
			 */
			if ((mailbox != null) && mailbox.walkForward(astring)) {
				return true;
			}
		}
		return false;
	}
	/* package */ boolean walkBackward(String astring) throws InternalErr {
		if ((mailbox != null) && mailbox.walkBackward(astring)) {
			return true;
		}
		return false;
	}
	/**
	 * Select a mailbox.
	 * After you select a mailbox, you can get a reference to the Mailbox
	 * with getMailbox().
	 *
	 * @param mailboxName the name of the mailbox.
	 * @return Whether the operation completed successfully.
	 */
	public boolean SELECT(String mailboxName) throws InternalErr, IMAPException {
		return selectOrExamine(true, mailboxName);		
	}
	public boolean EXAMINE(String mailboxName) throws InternalErr, IMAPException {
		return selectOrExamine(false, mailboxName);		
	}
	boolean selectOrExamine(boolean doSel, String mailboxName) throws InternalErr, IMAPException {
		Vector v = new Vector();
		String command;
		boolean readOnly = true;
		if (doSel) {
			command = "SELECT";
		} else {
			command = "EXAMINE";
		}
		protocol.getIO().roundTrip((new StringBuffer(command)).append(" ").append(Util.quoteString(mailboxName)).toString(), v);
		if (Util.replyToken(v, "OK")) {
			/* the operation was successful, so we have to
			 * create a mailbox object and return it to the
			 * client
			 */
			if (((String)v.elementAt(v.size()-1)).indexOf("READ-WRITE") != -1) {
				readOnly = false;
			}
			mailbox = new Mailbox(readOnly, this);
			/* dispatch the vector. this takes care of the
			 * EXISTS, RECENT, FLAGS
			 */
			protocol.dispatchVector(v, false);
			return true;
		} else {
			// No new mailbox was selected, so let the dispatch
			// function handle all the messages. Reset mailbox to null.
			protocol.dispatchVector(v, false);
			mailbox = null;
			return false;
		}
	}

	/**
	 * Get a list of all the mailboxes. It'll be returned in a vector
	 * of MailboxName items.
	 *
	 * @param reference can be your homedir or a proper pathname.
	 * @param mailboxWildcards a set of wildcards you want to use to select which
	 * mailboxes you want.
	 */
	public boolean LIST(String reference, String mailboxWildcards)
	  throws InternalErr, IMAPException {
		Vector v = new Vector(100, 50);
		mailboxNames = new Vector(100,500);
		protocol.getIO().roundTrip((new StringBuffer("LIST ")).append(reference).
				     append(" ").append(mailboxWildcards).toString(), v);
		protocol.dispatchVector(v, false);
		return(Util.replyToken(v, "OK"));
	}
	/**
	 * Get the current mailbox object, which allows you to
	 * do the rest of the commands on a mailbox: FETCH, SEARCH,
	 * STORE, etc.
	 *
	 * @return a reference to the current Mailbox object, or null if
	 * no mailbox is selected.
	 */
	public Mailbox getMailbox() {
		return mailbox;
	}
	/**
	 * Handle a particular response to a LIST command.
	 * @param l The string returned by the server as the response to a LIST command.
	 * Save these in the MailboxName list in this object to be retrieved by the client.
	 */
	 void handleList(String l) throws InternalErr {
	 	StringTokenizer st = new StringTokenizer(l);
		st.nextToken();
		st.nextToken();
		// parse the flags string into a Vector
		String flags = st.nextToken(")");
		st.nextToken(" ");
		st.nextToken();
		// the name as the commands take it: unquoted, and whole if it holds spaces
		String mailboxName = (String)Util.parseString(st.nextToken("\r\n"), 0).elementAt(0);
		Vector v = Util.parseStringList(flags);
		boolean selectable = !Util.stringInVector(v, "\\NoSelect");
		boolean marked = Util.stringInVector(v, "\\Marked");
		MailboxName mb = new MailboxName(mailboxName, selectable, marked);
		mailboxNames.addElement(mb);
	 }
	 /**
	  * Simply return the vector of mailbox names saved during a LIST command.
	  */
	 public Vector getMailboxNames() {
	 	return mailboxNames;
	 }
	 /**
	  * Create a new mailbox. Simple.
	  * @param name The name of the mailbox.
	  * @return true if everything was successful, otherwise it isn't.
	  */
	 public boolean CREATE(String name)
	  throws InternalErr, IMAPException {
	 	return simpleCommand("CREATE", name);
	 }
	 boolean simpleCommand(String cmd, String arg) throws InternalErr, IMAPException {
	 	Vector vector = new Vector();
		protocol.getIO().roundTrip((new StringBuffer(cmd)).append(" ").append(Util.quoteString(arg)).toString(), vector);
		protocol.dispatchVector(vector, false);
        if(Util.replyToken(vector, "OK")) {
	 		return true;
		} else {
			return false;
		}
	 }
	 /**
	  * Delete a mailbox.
	  * @param name The name of the mailbox to delete.
	  * @return Returns true if everything was successful, otherwise it isn't.
	  */
	 public boolean DELETE(String name) 
	  throws InternalErr, IMAPException {
	 	return simpleCommand("DELETE", name);
	 }
	 /**
	  * Rename a mailbox.
	  * @param oldName The old name of the mailbox.
	  * @param newName The new name to give to the mailbox.
	  */
	 public boolean RENAME(String oldName, String newName) throws InternalErr, IMAPException {
		 Vector vector = new Vector();
		 protocol.getIO().roundTrip((new StringBuffer("RENAME ")).append(Util.quoteString(oldName)).append(" ").append(Util.quoteString(newName)).toString(), vector);
		 protocol.dispatchVector(vector, false);
         if(Util.replyToken(vector, "OK")) {
	 		return true;
		} else {
			return false;
		}
	 }

	 /* 
	  * Tell our connection that it's mailbox has been
	  * closed, so it should set the current mailbox object to null. 
	  */
	 void mailboxClosed() {
	 	mailbox = null;
		return;
	 }
	 /*
	  * Return the protocol handler
	  */
	 Protocol getProtocol() {
	 	return protocol;
	 }
}
