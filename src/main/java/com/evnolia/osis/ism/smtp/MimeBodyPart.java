package com.evnolia.osis.ism.smtp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;

/**
* This class represents a MIME body part, holding its header and content.
*/
public class MimeBodyPart implements Encodable, Decodable, MimePart, MimeStreamWriter
{
	public Header header;
	private String fileName = null;
	// 1 = attachment, 2 = inline
	private int contentDisposition = INLINE;
	private byte[] content;


	/** This constructor creates empty content and a new Header container for this MIME BodyPart */
	public MimeBodyPart()
	{
		content = new byte[0];
		initializeHeader();
	}

	/**
	 * This constructor a new Header container and sets the content
	 * of the BodyPart from the input stream specified
	 */
	public MimeBodyPart(InputStream in)
		throws IOException
	{
		// Read the content up to the end of the stream
		content = in.readAllBytes();
		initializeHeader();
	}

	/** This function is used to add a header to the Body part */
	public void addHeader(String key, String value)
	{
		header.addField(key, value);
	}

	/** This function decodes the stored byte array using the decoder supplied by the map */   
	public void decode(MimeMap map)
	{
		String mimeType = header.getField("Content-Type").trim();
		String encodingType = header.getField("Content-Transfer-Encoding").trim();

		// check for parameters in application type
		int semicolon = mimeType.indexOf(';');
		if(semicolon != -1)
		{
			// stip parameters
			mimeType = mimeType.substring(0, semicolon);
		}

		MimeDecoder decoder = map.getDecoder(mimeType, encodingType);
		
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try
		{
			decoder.decode(new ByteArrayInputStream(content), byteStream);
			content = byteStream.toByteArray();
		}
		catch (Exception e)
		{
			content = null;
		}
	}

	/** This function encodes the stored byte array using the encoder supplied by the map */   
	public void encode(MimeMap map)
	{
		String mimeType = header.getField("Content-Type");

		MimeEncoder encoder = map.getEncoder(mimeType);
		
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try
		{
			encoder.encode(new ByteArrayInputStream(content), byteStream);
			content = byteStream.toByteArray();
		}
		catch (Exception e)
		{
			content = null;
		}
	}

	public Object getContent()
	{
		return content;
	}
    
	/**
	 * This function will retrieve the ContentType of this BodyPart from the
	 * headers. 
	 * @return String Value of ContentType header field.
	 */
	public String getContentType()
	{
		return header.getField(Constants.contentType);
	}

	/** This function will retrieve the Disposition type of this bodypart */   
	public int getDisposition()
	{
		String disposition
			= header.getField(Constants.contentDisposition).trim().toLowerCase();
		if (disposition.startsWith("attachment"))
		{
			return ATTACHMENT;
		}
		// By default, set disposition to INLINE
		return INLINE;
	}

	/**
	 * This function will retrieve the Content Encoding Technique used for
	 * Content of this BodyPart by looking at the values in the headers.  
	 * @return int Encoding Technique used.
	 */
	public int getEncoding()
	{
		String encoding = header.getField(Constants.contentEncoding);
		if (encoding.equals("base64"))
		{
			// Content is Base64 encoded.
			return BASE64;
		}
		// By default, encoding is 7-Bit.
		return SEVENBIT;
	}

	/** This function will retrieve the filename from this BodyPart */   
	public String getFileName()
	{
		return fileName;
	}

	/**
	 * This function will return the value of the requested header.
	 * @param headerName Name of the field for which value is to be fetched.
	 * @return String Value of the requested header.
	 */
	public String getHeader(String headerName)
	{
		return header.getField(headerName);
	}

	public InputStream getInputStream()
	{
		return new ByteArrayInputStream(content);
	}

	/**
	 * This function performs much of the initialization needed for this
	 * MimeBodyPart.
	 */
	private void initializeHeader()
	{
		header = new Header();
		// Set default MIME values
		header.addField(Constants.contentType, "application/octet-stream");
		header.addField(Constants.contentEncoding, "base64");
		header.addField(Constants.contentDisposition, "inline");
	}

	/**
	 * This function is used to check if the given content of MIME ContentType
	 * should be stored into a String.  In effect, the function checks, if the
	 * content is in TEXT format.
	 * @param MimeContentType ContentType to be examined.
	 * @return boolean true if the content is renderable(TEXT) else false
	 */   
	private boolean isRenderable(String MimeContentType)
	{
		if (MimeContentType == null)
		{
			throw new IllegalArgumentException("String value null");
		}
		// Search for TEXT content type.
		MimeContentType = MimeContentType.trim();
		if (MimeContentType.indexOf(';') != -1)
		{
			// a semicolon is present, will ignore parameter
			MimeContentType = MimeContentType.substring(0,
				MimeContentType.indexOf(';'));
			MimeContentType=MimeContentType.trim();
		}
		if (MimeContentType.equalsIgnoreCase("text/plain")
			|| MimeContentType.equalsIgnoreCase("text"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void putByteStream(OutputStream out) throws IOException
	{
		if (header != null)
		{
			header.putByteStream(out);
		}

		PrintWriter pw = new PrintWriter(out);
		pw.print("\r\n");
		pw.flush();

		if (content == null)
		{
			return;
		}
		
		out.write(content);

		out.write(Constants.lineSeparator);
	}

	/**
	 * This function allows the caller to set the content of this MIME BodyPart.
	 * The contentType argument supplied must denote the ContentType of
	 * the data that is explicitly being set.
	 * @param content Content of the MimeBodyPart
	 * @param contentType ContentType of the MimeBodyPart
	 */
	public void setContent(Object content, String contentType)
	{
		if (content instanceof InputStream)
		{
			try
			{
				this.content = ((InputStream) content).readAllBytes();
				header.addField(Constants.contentType, contentType);
			}
			catch (IOException e)
			{
				System.err.println("Exception in \"MimeBodyPart.setContent(Object,"
					+ " String)\" while reading from the input stream.");
				System.err.println(e);
				e.printStackTrace();
			}
		}
		else if (content instanceof String)
		{
			this.content = ((String)content).getBytes();
			header.addField(Constants.contentType, contentType);
		}
		else if (content instanceof BufferedReader)
		{
			BufferedReader br = (BufferedReader)content;
			try
			{
				String line;
				String lineSeparator
				= "\r\n";
	
				String mimeString = null;
				String disposition = null;
				String encoding = null;
	
				ByteArrayOutputStream buffer
				= new ByteArrayOutputStream(); 
	
				// read the header
				// Lines are separated by the lineSeparator
	
				// read the first line
	
				line = br.readLine();
				while ((line != null) && !line.equals(""))
				{
					String nextLine = br.readLine();
					while ((nextLine != null) && ((nextLine.startsWith(" "))
					|| (nextLine.startsWith("\t"))))
					{
						line = line + lineSeparator + nextLine;
						nextLine = br.readLine();
					}
					// line holds next header field
					int index = line.indexOf(":");
					String key = line.substring(0,index);
					String value = line.substring(index+1).trim();

					header.addField(key, value);
	
					if (key.equalsIgnoreCase(Constants.contentType))
					{
						mimeString = value;
						if (value.toLowerCase().indexOf("name") != -1)
						{
							// name is required for further identification in case
							// of a file message
							fileName = Header.getParameter(value, "name");
						}
						if (value.toLowerCase().indexOf("text/plain") != -1)
						{
							//Strip of modifiers here
							int position = value.indexOf(';');
							if (position != -1)
							{
								value = value.substring(0, position);
								header.addField(key, value);
							}
						}
					}
					else if (key.equalsIgnoreCase(Constants.contentEncoding))
					{
						encoding = value;
					}
					else if (key.equalsIgnoreCase(Constants.contentDisposition))
					{
						disposition = value;
					}
	
					if ((key.equalsIgnoreCase(Constants.contentDisposition))
					&& (value.toLowerCase().indexOf("filename") != -1))
					{
						// filename is required for further identification in case of
						// a file message
						fileName = Header.getParameter(value, "filename");
					}
	
					line = nextLine;
				}
				if (mimeString == null)
				{
					// Content-Type is not provided
					// Set default value text/plain
					header.addField(Constants.contentType, "text/plain");
				}

				if (encoding == null)
				{
					// Content-Transfer-Encoding is not provided
					// Set default value 7bit
					header.addField(Constants.contentEncoding, "7bit");

				}

				if (disposition == null)
				{
					// Content-Disposition is not provided
					// Set default value to inline
					header.addField(Constants.contentDisposition,
						"inline");
				}
	
				// get the body of the message
	
				while ((line = br.readLine()) != null)
				{
					byte[] lineBytes = line.getBytes();
					buffer.write(lineBytes, 0, lineBytes.length);
					buffer.write(Constants.lineSeparator);
				}
				buffer.flush();
				this.content = buffer.toByteArray();
			}
			catch (IOException ioe)
			{
				this.content = null;
				this.header = null;
			}
		}
	}

	/**
	 * This function sets a particular Disposition technique for this MimeBodyPart.
	 * @param disposition Disposition technique.
	 */
	public void setDisposition(int disposition)
	{
		// Keep the modifiers of the Content-Disposition, if any.
		String disposition_string
			= header.getField(Constants.contentDisposition);
		int semicolon = disposition_string.indexOf(';');
		String modifier = "";
		if (semicolon != -1)
		{
			modifier = disposition_string.substring(semicolon);
		}
		// Reset the Content-Disposition header to the new value.
		switch (disposition)
		{
			case ATTACHMENT:
				header.addField(Constants.contentDisposition,
					"attachment" + modifier);
				break;
	
			case INLINE:
				header.addField(Constants.contentDisposition,
					"inline" + modifier);
				break;
	
			default:
				//INLINE
				header.addField(Constants.contentDisposition,
					"inline" + modifier);
				break;
		}
	
		// Set the Contect-Disposition of this MimeBodyPart.
		contentDisposition = disposition;
	}

	/**
	 * This function sets the specified encoding technique to the MIME BodyPart.
	 * If the encoding specified is neither base64 (3) nor
	 * 7bit (4) then base64 is used as default.
	 * @param encoding Encoding Technique to be used.
	 */
	public void setEncoding(int encoding)
	{
		// Set the Content-Encoding header to the corresponding String value.
	
		//Set the ContentEncoding
		switch (encoding)
		{
			case SEVENBIT:
				header.addField(Constants.contentEncoding,
					"7bit");
				break;
		
			case BASE64:
				header.addField(Constants.contentEncoding,
					"base64");
				break;
		
			default:
				//Base64 encoding
				header.addField(Constants.contentEncoding,
					"base64");
				break;
		}

	}

	/**
	 * This function sets the filename in the contentDisposition field.
	 * @param filename Name of the file
	 */
	public void setFileName(String filename)
	{
		String fileNameCopy = new String(filename);
		String disposition_string = header.getField(Constants.contentDisposition);

		int semicolon = disposition_string.indexOf(';');
		if (semicolon != -1)
		{
			// Strip modifiers.
			disposition_string = disposition_string.substring(0, semicolon);
		}
		header.addField(Constants.contentDisposition,
			disposition_string + "; filename=\"" + fileNameCopy + "\"");
		fileName = fileNameCopy;
	}

	public void setHeader(String key, String value)
	{
		header.addField(key, value);
	}

  	public void setHeaderFields(Header header)
	{
		Enumeration e = header.getAllKeys();
		while (e.hasMoreElements())
		{
			String key = (String)e.nextElement();
			String value = header.getField(key);
			this.header.addField(key,value);
		}
	}
}
