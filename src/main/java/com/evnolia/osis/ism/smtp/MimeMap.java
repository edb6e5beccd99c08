package com.evnolia.osis.ism.smtp;

/**
 * This interface is used to define all the methods that have to be
 * supported by a MimeMap.
 */
public interface MimeMap
{
	/**
	 * This function returns the MimeDecoder for the specifed Mime 
	 * type and encoding.
	 * @param mimeType The Mime type of the message.
 	 * @param encoding The encoding format of the message.
	 * @return The decoder having the specifed Mime type and encoding.
	 */
	public MimeDecoder getDecoder(String mimeType, String encoding);

	/**
	 * This function returns the MimeEncoder for the specifed Mime 
	 * type.
 	 * @param mimeType The Mime type of the message.
	 * @return The encoder having the specifed Mime type.
	 */
	public MimeEncoder getEncoder(String mimeType);
}
