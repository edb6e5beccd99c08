/*
 * Adapts a MimeMessage to the MimePart interface so a whole message can sit inside a
 * message/rfc822 part. Type, disposition and encoding are fixed by the constructor, and the
 * setters ignore their arguments. The message lives in msg, which setContent either takes directly
 * or builds by copying a BufferedReader into bytes and letting MimeMessage parse them. encode,
 * decode, getInputStream and putByteStream reach the message only when msg is set.
 */
package com.evnolia.osis.ism.smtp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementation of a contained Mime part that will contain an RFC822 message.
 */
public class RFC822 implements Decodable, Encodable, MimePart, MimeStreamWriter {
    private String fileName = null;
    /**
     * The CRLF line separator, used to rejoin the lines that setContent reads.
     */
    private String crlf = null;
    private String contentType = null;
    private int contentDisposition = MimePart.INLINE;
    private int contentEncoding = MimePart.SEVENBIT;
    private MimeMessage msg = null;

    /**
     * Constructor that creates an empty message part
     */
    public RFC822() {
        super();
        fileName = null;
        contentType = "message/rfc822";
        contentDisposition = MimePart.INLINE;
        contentEncoding = MimePart.SEVENBIT;
        crlf = "\r\n";
    }


    /**
     * Has no effect.
     * @param name
     * @param value
     */
    public void addHeader(String name, String value) {
    }


    /**
     * Decodes the content of the contained message
     * @param encodingMap
     */
    public void decode(MimeMap encodingMap) {
        if (msg != null) {
            Object o = msg.getContent();
            // Only body-part or multipart content is forwarded; any other content is skipped.
            if ((o instanceof MimeBodyPart) || (o instanceof MimeMultipart)) {
                ((Decodable) o).decode(encodingMap);
            }
        }
    }


    /**
     * Encodes the content of the contained message
     * @param encodingMap
     */
    public void encode(MimeMap encodingMap) {
        if (msg != null) {
            Object o = msg.getContent();
            if ((o instanceof MimeBodyPart) || (o instanceof MimeMultipart)) {
                ((Encodable) o).encode(encodingMap);
            }
        }
    }


    /**
     * Returns the contained MimeMessage.
     * @return
     */
    public Object getContent() {
        return msg;
    }


    /**
     * Returns the Content-Type of this part, message/rfc822.
     * @return
     */
    public String getContentType() {
        return contentType;
    }


    /**
     * Gets the disposition of the message.
     * @return
     */
    public int getDisposition() {
        return contentDisposition;
    }


    /**
     * Gets the encoding technique used in this message's body part.  Only BASE64 and 7BIT are currently supported.
     * @return
     */
    public int getEncoding() {
        return contentEncoding;
    }


    /**
     * Always returns null.
     * @return
     */
    public String getFileName() {
        return null;
    }


    /**
     * Always returns null.
     * @param name
     * @return
     */
    public String getHeader(String name) {
        return null;
    }


    /**
     * Returns the InputStream of the contained message, or null if there is none.
     * @return
     */
    public InputStream getInputStream() {
        if (msg != null) {
            return msg.getInputStream();
        } else {
            return null;
        }
    }


    /**
     * Writes the RFC822 contents to the stream.
     * @param out
     * @exception java.io.IOException
     */
    public void putByteStream(OutputStream out) throws IOException {
        if (msg != null) {
            msg.putByteStream(out);
        }
    }


    /**
     * Sets the contents of the RFC822.  This can take a MimeMessage and just set the content
     * of the overall RFC822 to be this message, or it can take a BufferedReader and parse a
     * new MimeMessage from it.
     * @param obj
     * @param typeString
     */
    public void setContent(Object obj, String typeString) {
        // A given MimeMessage is stored as is and the type string is not used.
        if (obj instanceof MimeMessage) {
            msg = (MimeMessage) obj;
        }

        try {
            if (obj instanceof BufferedReader) {
                // A fresh message is created before reading. On malformed input MimeMessage
                // throws IllegalArgumentException, which passes on to the caller and leaves msg
                // set, but with null content and header.
                msg = new MimeMessage();
                String line;
                BufferedReader message = null;
                message = (BufferedReader) obj;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // Lines are rejoined with CRLF whatever their original endings.
                // Passing the bytes on as an InputStream sends them through MimeMessage's
                // header-parsing branch, which ignores typeString.
                while ((line = message.readLine()) != null) {
                    baos.write(line.getBytes());
                    baos.flush();
                    baos.write(crlf.getBytes());
                    baos.flush();
                }

                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                msg.setContent(bais, typeString);
            }
        } catch (IOException e) {
            // Only an IOException while reading clears msg.
            msg = null;
        }
    }


    /**
     * Has no effect; the disposition stays inline.
     * @param t
     */
    public void setDisposition(int t) {
    }


    /**
     * Has no effect; the encoding stays 7bit.
     */
    public void setEncoding(int newEncoding) {
    }


    /**
     * Has no effect.
     * @param file
     */
    public void setFileName(String file) {
    }


    /**
     * Has no effect.
     * @param name
     * @param value
     */
    public void setHeader(String name, String value) {
    }
}
