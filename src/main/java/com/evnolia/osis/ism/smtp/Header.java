package com.evnolia.osis.ism.smtp;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class contains the Header provided by the MimeBodyPart.
 */
public class Header implements  MimeStreamWriter
{
	// Common fields in header
	public static final String DATE = "Date";
	public static final String FROM = "From";
	public static final String TO = "To";
	public static final String CC = "Cc";
	public static final String BCC = "Bcc";
	public static final String SUBJECT = "Subject";
	public static final String PRIORITY = "X-Priority";
	public static final String ORGANIZATION = "Organization";
	public static final String REPLY_TO = "Reply-To";

	// Hashtable to hold key's in lower case
	private Hashtable keyHash = new Hashtable();

	// Vector to hold additional header fields
	private Vector keys = new Vector();
	private Vector values = new Vector();

	/**
	 * Adds a given key and value to the header. 
	 * If the key already exists the old value is replaced by the new value.
	 * @param key The Key to be added.
	 * @param value The value corresponding to the given key.
	 */
	public synchronized void addField(String key, String value)
	{
		if ((key == null) || (value == null))
		{ 
			throw new NullPointerException(
				"Trying to add null key or value to the header.");	
		}

		// First check if the key already exist
		String lowerCase = key.toLowerCase();
		String originalCase = (String)keyHash.get(lowerCase);
	
		int index = -1;
		if (originalCase != null)
		{
			index = keys.indexOf(originalCase);
		}

		// Update keys in Hashtable
		keyHash.put(lowerCase, key);

		if (index == -1)
		{
			keys.addElement(key);
			values.addElement(value);
		}
		else
		{
			// Remove the old one and insert the new one at the same position.
			keys.removeElementAt(index);
			values.removeElementAt(index);
			keys.insertElementAt(key, index);
			values.insertElementAt(value, index);
		}
	}

	/** Appends a given key and value to the header. */
	public void appendField(String key, String value) 
	{
		// Update keys in Hashtable
		String lowerCase = key.toLowerCase();
		keyHash.put(lowerCase, key);
		keys.addElement(key);
		values.addElement(value);
	}

	/** Clears all fields in the header. */
	public void clearAllFields() 
	{
		keyHash = new Hashtable();
		keys = new Vector();
		values = new Vector();
	}

	// This function returns an enumeration of all the keys in the header.
	public Enumeration getAllKeys()
	{
		return keys.elements();
	}

	/**
	 * This function returns the value field corresponding
	 * to the given key in the header.
	 * @param key The key for which the value field is returned.
	 * @return The value field corresponding to the given key.
	 */
	public String getField(String key) 
	{	
		if (key == null)
		{
			throw new NullPointerException("Key value is null");
		}
		// Look up the original case of this key
		String  realKey = (String)keyHash.get(key.toLowerCase());
		if (realKey == null)
		{
			// Cant find the key in the given Header, return an empty value
			return "";
		}

		int index = keys.indexOf(realKey);
		if (index > -1)
		{
			return (String)values.elementAt(index);
		}
		else
		{
			return null;
		}
	}

	/**
	 * This function returns a parameter of a field value, such as the
	 * boundary or the filename: the text between the quotes that follow
	 * "name=", or without quotes the text up to the next ';', trimmed.
	 * @param value The field value.
	 * @param name The name of the parameter.
	 * @return The value of the parameter.
	 */
	public static String getParameter(String value, String name)
	{
		int p = value.toLowerCase().indexOf(name + "=") + name.length() + 1;
		if (value.indexOf('\"', p) != p)
		{
			return value.substring(p).split(";")[0].trim();
		}
		return value.substring(p+1, value.indexOf('\"', p+1));
	}

	/**
	 * This function writes the Header onto the given OutputStream in
	 * canonical format. 
	 * @param out An OutputStream on which the header is written.
	 * @throws IOException when an exception occurs while writing to stream
	 */
	public void putByteStream(OutputStream out) throws IOException
	{
		PrintWriter pw = new PrintWriter(out);
		for (int i=0; i < keys.size(); i++)
		{
			// for each header field prepare a line as follows -
			// key + ": " + value , followed by newline character
			// fields with empty values are skipped.
			String value = (String)values.elementAt(i);
			if (!value.equals(""))
			{
				pw.print((String)keys.elementAt(i));
				pw.print(": ");
				pw.print(value + "\r\n");
				pw.flush();
			}
		}
	}
}
