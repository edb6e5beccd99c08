package com.evnolia.osis.ism.smtp;

/**
 * This interface defines methods that allows its classes to be encoded.
 */
public interface Encodable
{
	/**
	 * This function encodes the Object implementing this Encodable.		
	 * @param map The MimeMap providing the encoder to use.
	 */
	public void encode(MimeMap map);
}
