/*
 * Shared MIME constants: the CRLF line ending and the header names for disposition, type and
 * transfer encoding.
 */
package com.evnolia.osis.ism.smtp;

/**
 * Hold constant values.
 */
public class Constants
{
	/**
	 * Raw CRLF bytes that end each written body part.
	 */
	public final static byte[] lineSeparator
			= "\r\n".getBytes();
	public final static String contentDisposition = "Content-Disposition";
	public final static String contentType = "Content-Type";
	public final static String contentEncoding = "Content-Transfer-Encoding";
}
