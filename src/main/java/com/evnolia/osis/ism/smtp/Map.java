package com.evnolia.osis.ism.smtp;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * This class is used for mapping file extensions to Mime Types.
 */
public class Map implements Serializable
{
	private Properties fileExtnToMimeType;
	private Properties mimeTypeToEncodingType;

	/*
	 * The constructor initializes two Properties object namely fileExtension
	 * MimeType and MimeType to EncodingType. <br>
	 * It loads the value for both form the resources specified
	 */
	public Map(String fileExtnResource, String encodingResource) throws IOException
	{
		try
		{
			fileExtnToMimeType = new Properties();
			InputStream is = this.getClass().getResourceAsStream(fileExtnResource);
			fileExtnToMimeType.load(is);

			mimeTypeToEncodingType = new Properties();
			is = this.getClass().getResourceAsStream(encodingResource);
			mimeTypeToEncodingType.load(is);
		}
		catch (Exception e)
		{
			throw new IOException("Map Error: " + e);
		}
	}

	/**
	 * used to get the Encoding Type for a specified Mime Type
	 * @param mimeType - Mime Type for which the encoding type is required
	 * @return Encoding Type else 3 for base64 in case if not found
	 */
	public int getEncoding(String mimeType)
	{
		String s = mimeTypeToEncodingType.getProperty(mimeType.toLowerCase());
		if (s != null)
		{
			// mime type is found
			if (s.trim().toLowerCase().equals("7bit"))
				return MimePart.SEVENBIT;

			else if (s.toLowerCase().equals("base64"))
				return MimePart.BASE64;
			else
				return MimePart.BASE64;
		}
		// encoding type is not found hence return base 64 as default type
		else
			return MimePart.BASE64;
	}

	/**
	 * Used to get the Mime Type for the attachment extension
	 * @param filename - key looked up in the file extension mapping
	 * @return Mime Type for the given key, else application/octet-stream.
	 */
	public String getMimeType(String filename)
	{
		String mimeType = fileExtnToMimeType.getProperty(filename);
		if (mimeType != null)
		{
			return mimeType;
		}
		else
		{
			return "application/octet-stream";
		}
	}

}
