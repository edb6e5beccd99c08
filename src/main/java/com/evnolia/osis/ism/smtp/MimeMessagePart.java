/*
 * Wraps an embedded message as a message/rfc822 part: a header carrying a Content-Type field plus
 * an RFC822 content object. setContent either stores a given RFC822, or reads the part's header
 * lines from a BufferedReader into the header and hands the rest to a new RFC822 to parse. encode,
 * decode and putByteStream pass through to that RFC822 and do nothing for any other content.
 */
package com.evnolia.osis.ism.smtp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Encapsulates a mime part that contains a message, held as an RFC822 object.
 */
public class MimeMessagePart implements Decodable, Encodable, MimeStreamWriter {
    private Object content;
    /**
     * setSubtype ignores its argument, so this stays rfc822 and the parse branch of setContent
     * always builds an RFC822.
     */
    private String subType = "rfc822";
    private Header header;

    /**
     * Constructor that creates an empty message part
     */
    public MimeMessagePart() {
        super();
        content = null;
        subType = "rfc822";
        header = null;

        // The header must exist before setContent adds parsed fields to it.
        initializeHeader();
    }


    /**
     * Decodes the contained RFC822 message
     * @param encodingMap
     */
    public void decode(MimeMap encodingMap) {
        if (content instanceof RFC822) {
            ((Decodable) content).decode(encodingMap);
        }
    }


    /**
     * Encodes the contained RFC822 message
     * @param encodingMap
     */
    public void encode(MimeMap encodingMap) {
        if (content instanceof RFC822) {
            ((Encodable) content).encode(encodingMap);
        }
    }


    /**
     * This method returns the content of this part, an RFC822 object or null.
     * @return
     */
    public Object getContentPart() {
        return content;
    }


    /**
     * Returns the Content-Type field of this part, or null if there is no header.
     * @return
     */
    public String getContentType() {
        if (header != null) {
            return header.getField("Content-Type");
        } else {
            return null;
        }
    }


    /**
     * This method returns the subtype of this MIME part
     * @return
     */
    public String getSubtype() {
        return subType;
    }


    private void initializeHeader() {
        // Initialize the Header with the default mime types
        header = new Header();
        // With the fixed subtype, the field reads "message/rfc822;".
        header.addField("Content-Type", "message/" + subType + ";");
    }


    /**
     * Writes the header and the contained message to the stream.
     * @param out
     * @exception java.io.IOException
     */
    public void putByteStream(OutputStream out) throws IOException {
        if (header != null) {
            header.putByteStream(out);
        }


        // The CRLF is the blank line between the part
        // header and the embedded message.
        PrintWriter pw = new PrintWriter(out);
        pw.print("\r\n");
        pw.flush();

        if (content instanceof RFC822) {
            ((MimeStreamWriter) content).putByteStream(out);
        }
    }


    /**
     * Sets the content to an RFC822 object, or parses it from a BufferedReader holding the header and body.
     * @param obj
     * @param type
     */
    public void setContent(Object obj, String type) {
        // An RFC822 is stored only when the type is non-null; with a null type the call changes
        // nothing.
        if ((obj instanceof RFC822) && (type != null)) {
            content = obj;
        }
        if (obj instanceof BufferedReader) {
            try {
                BufferedReader br;
                String nextLine = null;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                String body;
                String crlf = "\r\n";
                br = (BufferedReader) obj;

                // Read the header first, stopping when the blank line is read.
                // At the end of reading the header then start reading the body

                String line = br.readLine();
                // Uses the same one-line look-ahead to fold continuation lines. Every header line
                // must contain a colon, otherwise substring(0, -1) throws and the catch clears the
                // content.
                while (!line.equals("")) {
                    nextLine = br.readLine();
                    while (nextLine.startsWith(" ") ||
                            nextLine.startsWith("\t")) {
                        line += crlf + nextLine;
                        nextLine = br.readLine();
                    }

                    String headerName = line.substring(0, line.indexOf(':'));
                    String headerContent = line.substring(line.indexOf(':') + 1).trim();

                    // Parsed fields are added to a header that already holds the default
                    // Content-Type.
                    header.addField(headerName, headerContent);
                    line = nextLine;
                }

                // The rest of the reader is buffered with Constants.lineSeparator endings, so the
                // RFC822 parses from its own fresh reader.
                while ((body = br.readLine()) != null) {
                    baos.write(body.getBytes());
                    baos.write(Constants.lineSeparator);
                    baos.flush();
                }

                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                br = new BufferedReader(new InputStreamReader(bais));

                if (this.getSubtype().equals("rfc822")) {
                    RFC822 rfc822 = new RFC822();
                    // Passes this part's Content-Type field on as the type string.
                    rfc822.setContent(br, header.getField("Content-Type"));
                    content = rfc822;
                }
                return;
            } catch (Exception e) {
                // Only the content is cleared; the header keeps whatever fields were read before
                // the failure.
                content = null;
                return;
            }
        }
    }


    /**
     * Ignored; the subtype stays rfc822.
     * @param subtype
     */
    public void setSubtype(String subtype) {
    }
}
