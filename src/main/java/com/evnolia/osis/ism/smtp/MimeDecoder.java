package com.evnolia.osis.ism.smtp;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This interface is used to define all the methods that have to be
 * supported by a MimeDecoder.
 */
public interface MimeDecoder
{
	/**
	 * This function decodes an a source InputStream and stores the decoded
	 * data in the destination OutputStream.
	 * @param source The Inputstream consisting of encoded data. 
	 * @param destination The OutputStram where the decoded data is stored.  
	 * @throws Exception while decoding the stream  
	 */
	public void decode(InputStream source, OutputStream destination) 	throws Exception;
}
