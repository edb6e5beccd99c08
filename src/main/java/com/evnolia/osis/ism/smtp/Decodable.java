/*
 * Lets an object decode its own content with decoders a MimeMap supplies.
 */
package com.evnolia.osis.ism.smtp;

public interface Decodable
{
	public void decode(MimeMap map);
}
