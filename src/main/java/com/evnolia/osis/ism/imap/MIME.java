package com.evnolia.osis.ism.imap;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class includes MIME decoding functions, as well
 * as a table of file extensions for MIME types. 
 *
 * <p> MIME = Multipurpose Internet Mail Extensions </p>
 *
 * <p> Internet mail consisted of text in US-ASCII,
 * with lines limited to 1000 characteres. Not only does
 * this not suffice for non US-ASCII, but also for some 
 * common message types (images, etc.) So,
 * extensions are needed. These extension specifications
 * include:
 * <ul>
 * <li> additional header fields to define the structure of the body and
 *  to provide additional information about the message 
 * <li> encoding mechanisms to represent non ASCII message bodies in a
 * mail-friendly format
 *
 * Media types are used for both text and binary bodies.
 * Here is a (non-exhaustive) list:
 * <p>
 * TEXT, MULTIPART, MESSAGE, APPLICATION, IMAGE, AUDIO, VIDEO
 * <p>
 * For a given message media type, there is often a set of corresponding subtypes. 
 * For TEXT, you can have: PLAIN, RICHTEXT. For APPLICATION, you can have: OCTET-STREAM.
 *
 */
public class MIME {
	static String alphabet =
	  "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static Hashtable mimeExtensions = new Hashtable(75, (float).8);

	static {
		mimeExtensions.put("application/octet-stream", "bin");
		mimeExtensions.put("application/pdf", "pdf");
		mimeExtensions.put("application/postscript", "ps");
		mimeExtensions.put("application/rtf", "rtf");
		mimeExtensions.put("application/x-mif", "mif");
		mimeExtensions.put("application/x-csh", "csh");
		mimeExtensions.put("application/x-dvi", "dvi");
		mimeExtensions.put("application/x-hdf", "hdf");
		mimeExtensions.put("application/x-latex", "latex");
		mimeExtensions.put("application/x-netcdf", "cdf");
		mimeExtensions.put("application/x-sh", "sh");
		mimeExtensions.put("application/x-tcl", "tcl");
		mimeExtensions.put("application/x-tex", "tex");
		mimeExtensions.put("application/x-texinfo", "texinfo");
		mimeExtensions.put("application/x-troff", "tr");
		mimeExtensions.put("application/x-troff-man", "man");
		mimeExtensions.put("application/x-troff-me", "me");
		mimeExtensions.put("application/x-troff-ms", "ms");
		mimeExtensions.put("application/x-wais-source", "src");
		mimeExtensions.put("application/zip", "zip");
		mimeExtensions.put("application/x-bcpio", "bcpio");
		mimeExtensions.put("application/x-cpio", "cpio");
		mimeExtensions.put("application/x-gtar", "gtar");
		mimeExtensions.put("application/x-shar", "shar");
		mimeExtensions.put("application/x-sv4cpio", "sv4cpio");
		mimeExtensions.put("application/x-sv4crc", "sv4crc");
		mimeExtensions.put("application/x-tar", "tar");
		mimeExtensions.put("application/x-ustar", "ustar");
		mimeExtensions.put("audio/basic", "au");
		mimeExtensions.put("audio/x-wav", "wav");
		mimeExtensions.put("audio/x-aiff", "aiff");
		mimeExtensions.put("image/gif", "gif");
		mimeExtensions.put("image/jpeg", "jpg");
		mimeExtensions.put("image/tiff", "tiff");
		mimeExtensions.put("image/x-portable-anymap", "pnm");
		mimeExtensions.put("image/x-portable-bitmap", "pbm");
		mimeExtensions.put("image/x-portable-pixmap", "ppm");
		mimeExtensions.put("image/x-portable-graymap", "pgm");
		mimeExtensions.put("image/x-rgb", "rgb");
		mimeExtensions.put("image/x-xbitmap", "xbm");
		mimeExtensions.put("image/x-xpixmap", "xpm");
		mimeExtensions.put("image/x-xwindowdump", "xwd");
		mimeExtensions.put("text/html", "html");
		mimeExtensions.put("text/plain", "txt");
		mimeExtensions.put("text/richtext", "rtx");
		mimeExtensions.put("text/tab-separated-values", "tsv");
		mimeExtensions.put("text/x-setext", "etx");
		mimeExtensions.put("video/quicktime", "mov");
		mimeExtensions.put("video/mpeg", "mpeg");
		mimeExtensions.put("video/x-msvideo", "avi");
		mimeExtensions.put("video/x-sgi-movie", "movie");
	}

	public static int decodeUnitBase64(byte[] input, int srcOffset, byte[] output, int dstOffset) 
	  throws IMAPException, InternalErr {
		int i, index;
		int decoded = 0;
		char c;
		new String(input, 0, srcOffset, 4);
		for (i=0;i<4;i++) {
			output[i+dstOffset] = 0;
		}
		for (i=0; i<4; i++) {
			c = (char)input[srcOffset+i];
  			index = alphabet.indexOf(c, 0);
	  		byte j = (byte)index;
			if (index == -1) {
				if (c == '=') {
					continue;
				} else {
					throw new IMAPException("Bad character in BASE64 encoding");
				}
			} else {
				decoded++;
			}
			switch (i) {
				case 0:
					output[dstOffset] = 
					  (byte)(j << 2);
					break;
				case 1:
					output[dstOffset+1] = 
					  (byte)((((j << 4) & 0xff) % 256));
					output[dstOffset] += (byte)(j >> 4);
					break;
				case 2:
					output[dstOffset+1] += (byte)(j >> 2);
					output[dstOffset+2] =
					  (byte)((j << 6) & 0xff);
					break;
				case 3:
					output[dstOffset+2] += j; 
					break;
				default:
					throw new InternalErr("Bad index value in BASE64 decoder");
			}
		}
		// A malformed BASE64 encoding of
		// four =='s decodes no characters. It isn't
		// legal, even though some clients
		// will send it.
		if (decoded == 0) {
			throw new IMAPException("Bad formation of BASE64 code: four consecutive = chars");
		}
		// number of non-padding characters in this unit
		return decoded;
	}	
	public static String decodeBase64(String encoded) throws InternalErr {
		byte[] decodedBytes, encodedBytes;
                StringBuffer catenated=new StringBuffer(16000);
		StringTokenizer tokens = new StringTokenizer(encoded);
		int i, unitLength, j;
		j = 0;
		String joined;
		
		try {
			while (tokens.hasMoreTokens()) {
				catenated.append(tokens.nextToken());
			}

			joined = catenated.toString();
			encodedBytes = new byte[joined.length()];
			decodedBytes = new byte[joined.length()];
			joined.getBytes(0, joined.length(), encodedBytes, 0);
			i = 0;

			boolean failed = false;
			while ((i < joined.length()) && (failed != true)) {
				unitLength = decodeUnitBase64(encodedBytes, i, decodedBytes, j);
				i += unitLength;
				if (unitLength != 4) { failed = true; }
				switch (unitLength) {
					case 0:
						throw new InternalErr("Bad value returned from decode unit!");
					case 1:
						j+=1;
						break;
					case 2:
						j+=1;
						break;
					case 3:
						j+=2;
						break;
					case 4:
						j+=3;
						break;
					default:
						throw new InternalErr("Bad index value in decode() routine");
				}
			}
			return new String(decodedBytes, 0, 0, j);
		} catch(IMAPException e) {
			// this is a little uninformative
			return null;
		}
	}
	public static String findExtension(String key) {
		// Lookups ignore case; the table keys are lower case.
		key = key.toLowerCase();
		if (mimeExtensions.containsKey(key)) {
			return (String)mimeExtensions.get(key);
		} else {
			return "";
		}
	}

	static BodyPart structureToPart(Vector in, String inSerialNumber, int serialNumber, Message msg, int messageNumber) throws InternalErr {
	// at this level, we have a header. Check to see if we have a multipart or a singlepart.
		int lines = -1;
		int sizeInBytes = -1;
		if (in.elementAt(0) instanceof Vector) {
			// there is a list of body parts, and we are at the part
			// of the top level body part.
			return formMultipart(in, 
			  (new StringBuffer(inSerialNumber)).append(new Integer(serialNumber).toString()).append(".").toString(),
			  msg, messageNumber);
		} else {
			String dType = (String)in.elementAt(0);
		        String dSubType = (String)in.elementAt(1);
			if (dType.equalsIgnoreCase("TEXT")) {
				try {
					lines = 
  			  		  Integer.valueOf((String)in.elementAt(7),10).
						    intValue();
				} catch(NumberFormatException e) {
					throw new InternalErr("Unable to find a number for the size of message in lines");
				}
			}
			try {
				sizeInBytes = 
			  	  Integer.valueOf((String)in.elementAt(6),10).
				    intValue();
			} catch(NumberFormatException e) {
				throw new InternalErr("Unable to find a number for the size of message in bytes");
			}
			Vector attributes;
			if (in.elementAt(2) instanceof String) {
				if (((String)in.elementAt(2)).equals("NIL")) {
					attributes = null;
				} else {
					throw new InternalErr("BOGUS! Found a string where an attribute list should be");
				}
			} else {
				attributes = (Vector)in.elementAt(2);
			}
			BodyPart result = new BodyPart(dType, dSubType, attributes, (String)in.elementAt(3), (String)in.elementAt(4), (String)in.elementAt(5), sizeInBytes, lines, (new StringBuffer(inSerialNumber)).append(new Integer(serialNumber).toString()).toString(), msg);
			if (result.getMIMEType().equalsIgnoreCase("MESSAGE") && result.getMIMESubType().equalsIgnoreCase("RFC822")) {
				// We have to get an embedded message.
				result.setEmbeddedMessage(Mailbox.createMessage(null, (Vector)in.elementAt(7), (Vector)in.elementAt(8), sizeInBytes, msg.getMailbox(), (new StringBuffer(result.getPartNumber())).append(".").toString(), messageNumber));
			}
			return result;
		}
	}
	static BodyPart formMultipart(Vector in, String inSerialNumber, Message msg, int messageNumber) throws InternalErr {
		boolean foundTheEnd=false;
                BodyPart lastSibling=null, result;
                BodyPart firstSubPart = null;
                String mpSubType;
	
		int end = 0;
		int current = 1;
		for (int i = 0; i< in.size(); i++) {
			if (foundTheEnd == false && (!(in.elementAt(i) instanceof Vector))) { 
				// this is it!
				end = i;
				foundTheEnd = true;
			}
		}
		if (end == 0) {
			throw new InternalErr("Unable to locate end of multipart parts in message");
		}
		for (int i = 0; i< end; i++) {
			BodyPart newBP = structureToPart((Vector)in.elementAt(i), inSerialNumber, current++, msg, messageNumber);
			if (firstSubPart == null) { firstSubPart = newBP; }
			if (lastSibling != null) { lastSibling.setSibling(newBP); }
			lastSibling = newBP;
		}
		mpSubType = (String)in.elementAt(end);
		result = new BodyPart("MULTIPART", mpSubType, (Vector)in.elementAt(end+1),"NIL", "NIL", "NIL", -1/*size*/, -1/*lines*/, "", msg);
		result.setFirstChild(firstSubPart);
		return(result);
	}
}
