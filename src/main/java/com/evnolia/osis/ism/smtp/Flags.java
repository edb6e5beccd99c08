package com.evnolia.osis.ism.smtp;

import java.io.Serializable;

/**
 * This class represents the flags on a message.
 */
public class Flags implements Serializable
{
	/**
	 * The <code>recent</code> flag indicates whether the Message is
	 * recent (new) or not.
	 */
	public static final String RECENT = "recent";

	/**
	 * The <code>seen</code> flag implies that this Message has been read.
	 */
	public static final String SEEN = "seen";

	/**
	 * The <code>deleted</code> flag indicates whether the Message
	 * is deleted. Clients set this flag to mark Messages to delete.
	 */
	public static final String DELETED = "deleted";

	private boolean recent = true;
	private boolean seen = false;
	private boolean deleted = false;

	/** This constructor sets the recent and seen flags */
	public Flags(boolean recent, boolean seen)
	{
		this.recent = recent;
		this.seen = seen;
		this.deleted = false;
	}

	/** This constructor sets the recent, seen and deleted flags */
	public Flags(boolean recent, boolean seen, boolean deleted)
	{
		this.recent = recent;
		this.seen = seen;
		this.deleted = deleted;
	}

	/** Returns whether the deleted flag is set. */
	public boolean isDeleted()
	{
		return deleted;
	}
	/** Returns whether the recent flag is set. */
	public boolean isRecent()
	{
		return recent;
	}
	/** Returns whether the seen flag is set. */
	public boolean isSeen()
	{
		return seen;
	}
  
	/**
	 * Does this Flags object contain the specified String?.
	 *
	 * @param flagName One of recent, seen or deleted.
	 */
	public boolean isSet(String flagName)
	{
    	if (flagName == null)
		{
			throw new IllegalArgumentException("'flagName' is null.");
		}
    	if (flagName.equals(Flags.RECENT))
		{
			return isRecent();
		}
		else if (flagName.equals(Flags.SEEN))
		{
			return isSeen();
		}
		else if (flagName.equals(Flags.DELETED))
		{
			return isDeleted();
		}
		else
		{
			throw new IllegalArgumentException("Illegal 'flagName': "
		 			 + flagName);
		}
	}

  	/** Sets the deleted flag to the specified value. */
	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}
	/** Sets the recent flag to the specified value. */
	public synchronized void setRecent(boolean recent) 
	{
		this.recent = recent;
		this.seen = !recent;
	}
	/** Sets the seen flag to the specified value. */
	public synchronized void setSeen(boolean seen)
	{
		this.seen = seen;
		this.recent = !seen;
	}
}
