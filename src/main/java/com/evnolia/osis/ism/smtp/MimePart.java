package com.evnolia.osis.ism.smtp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This interface standardizes access to different formats of data that are thought of as "parts" in a MIME document.
 */
public interface MimePart {
    /**
     * Disposition of a part that should be presented to the user as an attachment.
     */
    public static final int ATTACHMENT = 1;

    /**
     * Disposition of a part that should be displayed in the content of the message.
     */
    public static final int INLINE = 2;

    /**
     * Encoding type for a base64 Content-Transfer-Encoding.
     */
    public static final int BASE64 = 3;

    /**
     * Encoding type for a 7bit Content-Transfer-Encoding.
     */
    public static final int SEVENBIT = 4;

    /**
     * Used to add another header field with the given name.
     */
    public void addHeader(String name, String header);


    /**
     * Used to retrieve the content portion of the part.
     * @return
     */
    public Object getContent();


    /**
     * Returns the Content-Type of this portion of the message.
     */
    public String getContentType();


    /**
     * Gets the disposition of the part.
     */
    public int getDisposition();


    /**
     * Gets the encoding technique used in this part.
     */
    public int getEncoding();


    /**
     * Returns the file name of this part, if any.
     */
    public String getFileName();


    /**
     * Returns the value of the header field with the specified name.
     */
    public String getHeader(String name);


    /**
     * Returns an InputStream of the contents of this part.
     */
    public InputStream getInputStream();


    /**
     * Writes this part and all of its sub-parts into the output stream.
     */
    public void putByteStream(OutputStream out) throws IOException;


    /**
     * This method allows the client to set the content of the message to some object.
     * @param obj
     * @param type
     */
    public void setContent(Object obj, String type);


    /**
     * Sets the body part to the specified disposition.
     * @param disposition
     */
    public void setDisposition(int disposition);


    /**
     * Sets the encoding scheme of the body part.
     * @param encoding
     */
    public void setEncoding(int encoding);


    /**
     * Sets the file name of the part.
     * @param file
     */
    public void setFileName(String file);


    /**
     * Sets the header field with the given name.
     */
    public void setHeader(String name, String header);

}
