package com.evnolia.osis.ism.imap;

/**
 * This class represents mail addresses as returned from the
 * ENVELOPE attribute of the FETCH command.
 *   
 * The format of the data returned is 
 * (( <name> <route> <mailbox> <host> ) )
 *
 */
public class MailAddress {
	String personalName, sourceRoute, mailboxName, hostname;
	public MailAddress(String name, String route, String mailbox, String host) {
		if (name.equals("NIL")) {
			this.personalName = null;
		} else {
			this.personalName = name;
		}
		if (route.equals("NIL")) {
			this.sourceRoute = null;
		} else {
		 	this.sourceRoute=route;
		}
		this.mailboxName = mailbox;
		this.hostname = host;
	}
	/** 
	 * Return the personal name of the mail address. 
	 */
	public String getPersonalName() { 
		return personalName; 
	}
	/** 
	 * Return the name of the mailbox.
	 */
	public String getMailboxName() {
		return mailboxName; 
	}
	/** 
	 * Return the source route associated with the user.
	 */
	public String getSourceRoute() { 
		return sourceRoute; 
	}
	/** 
	 * Give us the hostname. 
	 */
	public String getHostname() { 
		return hostname; 
	}
	public String toString() {
		return (getPersonalName() == null ? "" : getPersonalName()+" ")+"<"+getMailboxName()+"@"+getHostname()+">";
	}
}
