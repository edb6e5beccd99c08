package com.evnolia.osis.ism.smtp;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This interface is used to define all the methods that have to be
 * supported by a MimeEncoder.		
 */
public interface MimeEncoder
{
	/**
	 * This function encodes an a source InputStream and stores the encoded
	 * data in the destination OutputStream.
	 * @param source The Inputstream consisting of unencoded data. 
	 * @param destination The OutputStram where the encoded data is stored.  
	 * @throws Exception while encoding the stream  
	 */
	public void encode(InputStream source, OutputStream destination) 	throws Exception;
}
