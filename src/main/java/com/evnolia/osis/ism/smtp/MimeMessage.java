/*
 * Models a mail message as a Header, three recipient lists kept apart by type, a Flags object and
 * one content object. The constructor builds the header with From, To, Cc and MIME-Version.
 * Callers then add recipients and content, and putByteStream writes the header followed by the
 * content. Recipient lists become header text only when setRecipients runs, which happens at
 * construction and again on every write. When setContent receives an InputStream, it replaces the
 * header with the stream's top-level fields and rebuilds the Content-* lines in front of the body,
 * so that a MimeBodyPart or MimeMultipart can parse them.
 */
package com.evnolia.osis.ism.smtp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A MIME message made of a header, a list of recipients and a content part.
 */
public class MimeMessage implements MimePart {
    /**
     * Recipient type codes for addRecipients; any other value is ignored there and adds nobody.
     */
    public static final int TO = 0;
    public static final int CC = 1;
    public static final int BCC = 2;

    private byte[] encodedData;
    /**
     * The From field is copied from this address once, in initializeHeader; no method shown here
     * replaces the address afterwards.
     */
    private InternetAddress from = new InternetAddress("");
    /**
     * Recipients are kept per type in insertion order; getRecipients concatenates them To first,
     * then Cc, then Bcc.
     */
    private Vector to = null;
    private Vector cc = null;
    private Vector bcc = null;
    private String subject;
    private Header header;
    /**
     * Holds a MimePart, a MimeMultipart, or the part built by parsing a stream; putByteStream
     * casts it to MimeStreamWriter when writing.
     */
    private Object content;
    private Flags flags;

    /**
     * Constructor that creates a new MimeMessage object
     */
    public MimeMessage() {
        super();
        // The vectors must exist before initializeHeader runs, because setRecipients reads their
        // sizes to build the To and Cc fields.
        to = new Vector();
        cc = new Vector();
        bcc = new Vector();

        // These methods create the header and default flags
        initializeHeader();
        flags = new Flags(true, false);
    }


    /**
     * This method will add a new value to the list of fields for the specified
     * MIME header.
     * @param name
     * @param value
     */
    public void addHeader(String name, String value) {
        header.addField(name, value);
    }


    /**
     * This method is used to add the recipients based on their type.
     * @param type
     * @param recipients
     */
    public void addRecipients(int type, InternetAddress[] recipients) {
        // Appends each address to the list matching the type, keeping caller order; a null array
        // throws NullPointerException on recipients.length. The header is not touched here, so the
        // new addresses appear in To and Cc only at the next putByteStream.
        switch (type) {
            case TO:
                for (int i = 0; i < recipients.length; i++) {
                    to.addElement(recipients[i]);
                }
                break;
            case CC:
                for (int i = 0; i < recipients.length; i++) {
                    cc.addElement(recipients[i]);
                }
                break;
            case BCC:
                for (int i = 0; i < recipients.length; i++) {
                    bcc.addElement(recipients[i]);
                }
                break;
        }
    }


    /**
     * Used to retrieve the content portion of the Message
     * @return
     */
    public Object getContent() {
        return content;
    }


    /**
     * Returns the Content-Type field of the message header.
     * @return
     */
    public String getContentType() {
        return header.getField("Content-Type");
    }


    /**
     * Gets the disposition of the message.
     * @return
     */
    public int getDisposition() {
        String disposition = header.getField("Content-Disposition");
        // Matches "attachment" exactly and case-sensitively, so any other value, including
        // "Attachment", reports INLINE.
        if (disposition.equals("attachment")) {
            return MimePart.ATTACHMENT;
        } else {
            return MimePart.INLINE;
        }
    }


    /**
     * Gets the encoding technique used in this message's body part.  Only BASE64 and 7BIT are currently supported.
     * @return
     */
    public int getEncoding() {
        String encoding = header.getField("Content-Transfer-Encoding");
        // Only the exact lowercase "base64" gives BASE64; "7bit", "quoted-printable" or any other
        // value reports SEVENBIT.
        if (encoding.equals("base64")) {
            return MimePart.BASE64;
        } else {
            return MimePart.SEVENBIT;
        }
    }


    /**
     * Always returns null.
     * @return
     */
    public String getFileName() {
        return null;
    }


    /**
     * This method returns the container holding all the flags for this message.
     * @return
     */
    public Flags getFlags() {
        return flags;
    }


    /**
     * This method returns the Mime header for this msg object.
     * @return
     */
    public Header getHeader() {
        return header;
    }


    /**
     * Returns the header field with the specified name.
     * @param name
     * @return
     */
    public String getHeader(String name) {
        return header.getField(name);
    }


    /**
     * Returns the InputStream of the content part, or null if the content is not a MimePart.
     * @return
     */
    public InputStream getInputStream() {
        // Delegates only when the content is a MimePart; a MimeMultipart or unset content gives
        // null.
        if (content instanceof MimePart) {
            return ((MimePart) content).getInputStream();
        } else {
            return null;
        }
    }


    /**
     * This method returns a list of all the message recipients of all types and returns it in a
     * simple array.
     * @return
     */
    public InternetAddress []getRecipients() {
        // The sizes are read once, so each copy loop writes at a fixed offset. With 2 To, 1 Cc and
        // 3 Bcc addresses, To fills slots 0-1, Cc fills slot 2 and Bcc fills slots 3-5.
        int to_size = to.size();
        int cc_size = cc.size();
        int bcc_size = bcc.size();
        InternetAddress array[] = new InternetAddress[to_size + cc_size + bcc_size];

        for (int i = 0; i < to_size; i++) {
            array[i] = (InternetAddress) to.elementAt(i);
        }

        for (int i = 0; i < cc_size; i++) {
            array[to_size + i] = (InternetAddress) cc.elementAt(i);
        }

        for (int i = 0; i < bcc_size; i++) {
            array[to_size + cc_size + i] = (InternetAddress) bcc.elementAt(i);
        }

        return array;
    }


    private void initializeHeader() {
        header = new Header();

        // Only the address's email string goes into the field.
        header.addField("From", from.getEmail());
        // Called while the lists are still empty, so To and Cc start with empty values.
        setRecipients();
        header.addField("MIME-Version", "1.0");
    }


    /**
     * Writes the message and all of its fields into the stream.
     * @param out
     * @exception java.io.IOException
     */
    public void putByteStream(OutputStream out) throws IOException {
        // Rebuilds To and Cc from the current lists, so recipients added after construction appear
        // in the written header.
        setRecipients();

        if (header != null) {
            header.putByteStream(out);
        }

        // The content must implement MimeStreamWriter; otherwise the cast throws
        // ClassCastException.
        if (content != null) {
            ((MimeStreamWriter) content).putByteStream(out);
        }
    }


    /**
     * Sets the content to the specified object.  An InputStream is parsed as a whole message; one
     * that cannot be parsed throws IllegalArgumentException.
     * @param obj
     * @param type
     */
    public void setContent(Object obj, String type) {
        // MimePart and MimeMultipart objects are stored as given and the type is not used. Any
        // other object that is not an InputStream leaves the content unchanged.
        if (obj instanceof MimePart) {
            content = obj;
        } else if (obj instanceof MimeMultipart) {
            content = obj;
        } else if (obj instanceof InputStream) {
            try {
                // Parsing a stream drops every existing field, including the From, To, Cc and
                // MIME-Version fields set at construction, and keeps only what the stream
                // provides.
                header.clearAllFields();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (InputStream) obj));
                String line = br.readLine();
                String nextLine = null;
                String contentType = null;
                String body;
                String contentDisposition = null;
                String contentEncoding = null;
                String crlf = "\r\n";

                // Parse the headers; the content fields are kept aside for the body part
                while (!line.equals("")) {
                    // Reads one line ahead so continuation lines, which start with a space or tab,
                    // can be folded into the current header joined by CRLF. If
                    // the stream ends before the blank line, readLine returns null and the catch
                    // below runs.
                    nextLine = br.readLine();
                    while (nextLine.startsWith(" ") ||
                            nextLine.startsWith("\t")) {
                        line += crlf + nextLine;
                        nextLine = br.readLine();
                    }

                    // A header line without a colon is dropped.
                    int index = line.indexOf(':');

                    if (index != -1) {
                        String headerName = line.substring(0, index);
                        String headerContent = line.substring(index + 1).trim();

                        // The three Content-* fields are held aside rather than stored, because
                        // they are rewritten below as the start of the part that gets parsed.
                        if (headerName.equalsIgnoreCase("Content-Type")) {
                            contentType = headerContent;
                        } else if (headerName.
                                equalsIgnoreCase("Content-Transfer-Encoding")) {
                            contentEncoding = headerContent;
                        } else if (headerName.
                                equalsIgnoreCase("Content-Disposition")) {
                            contentDisposition = headerContent;
                        } else {
                            header.appendField(headerName, headerContent);
                        }
                    }

                    line = nextLine;
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // With no Content-Type at all, the part becomes us-ascii plain text, 7bit and
                // inline, replacing any encoding or disposition the stream did give.
                if (contentType == null) {
                    contentType = "text/plain; charset=us-ascii";
                    contentEncoding = "7bit";
                    contentDisposition = "inline";
                }

                // Builds a header block for the part parser: a Content-Type line, then
                // Content-Transfer-Encoding and Content-Disposition, which default to 7bit and
                // inline when missing.
                baos.write(("Content-Type: ").getBytes());
                baos.write(contentType.getBytes());
                baos.write(Constants.lineSeparator);
                // Multipart types get only Content-Type, since their boundary travels inside that
                // value.
                if (!contentType.toLowerCase().startsWith("multipart")) {
                    if (contentEncoding == null) {
                        contentEncoding = "7bit";
                    }
                    baos.write(("Content-Transfer-Encoding: ").getBytes());
                    baos.write(contentEncoding.getBytes());
                    baos.write(Constants.lineSeparator);

                    if (contentDisposition == null) {
                        contentDisposition = "inline";
                    }
                    baos.write(("Content-Disposition: ").getBytes());
                    baos.write(contentDisposition.getBytes());
                    baos.write(Constants.lineSeparator);
                }
                // The blank line ends the rebuilt header, which is where the part parsers stop
                // reading header fields.
                baos.write(Constants.lineSeparator);
                baos.flush();

                // Copies the body line by line with Constants.lineSeparator, so every line ends
                // with that separator whatever endings the input had.
                while ((body = br.readLine()) != null) {
                    baos.write(body.getBytes());
                    baos.write(Constants.lineSeparator);
                    baos.flush();
                }

                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                br = new BufferedReader(new InputStreamReader(bais));

                // The class is chosen by a case-insensitive prefix: "Multipart/Mixed; boundary=x"
                // gives a MimeMultipart, anything else gives a MimeBodyPart, and each receives the
                // full Content-Type string.
                if (contentType.toLowerCase().startsWith("multipart")) {
                    MimeMultipart mm = new MimeMultipart();
                    mm.setContent(br, contentType);
                    content = mm;
                } else {
                    MimeBodyPart mbp = new MimeBodyPart();
                    mbp.setContent(br, contentType);
                    content = mbp;
                }
                return;
            } catch (Exception e) {
                content = null;
                header = null;
                throw new IllegalArgumentException("Message stream cannot be parsed", e);
            }
        }
    }


    /**
     * Sets the message to the specified disposition.
     * @param disposition
     */
    public void setDisposition(int disposition) {
        // Values other than ATTACHMENT and INLINE are written as inline.
        switch (disposition) {
            case MimePart.ATTACHMENT:
                header.addField("Content-Disposition", "attachment");
                break;
            case MimePart.INLINE:
                header.addField("Content-Disposition", "inline");
                break;
            default:
                header.addField("Content-Disposition", "inline");
                break;
        }
    }


    /**
     * Sets the encoding scheme of the message.
     * @param encoding
     */
    public void setEncoding(int encoding) {
        // Unknown encodings default to base64, unlike setDisposition, which defaults to inline.
        switch (encoding) {
            case MimePart.BASE64:
                header.addField("Content-Transfer-Encoding", "base64");
                break;
            case MimePart.SEVENBIT:
                header.addField("Content-Transfer-Encoding", "7bit");
                break;
            default:
                header.addField("Content-Transfer-Encoding", "base64");
                break;
        }
    }


    /**
     * The file name is not stored.
     * @param file
     */
    public void setFileName(String file) {
        String filename = new String(file);
    }


    /**
     * This method sets the MimeMessage Flags object.  Passing a new Flags object into this method will override
     * all existing flags.
     * @param flags
     */
    public void setFlags(Flags flags) {
        this.flags = flags;
    }


    /**
     * Does nothing.
     * @param h
     */
    private void setHeader(Header h) {
    }


    /**
     * Adds the field with the given value to the header.
     * @param name
     * @param value
     */
    public void setHeader(String name, String value) {
        // Does the same as addHeader; both go straight to header.addField.
        header.addField(name, value);
    }


    /**
     * This method is where the recipients are put into the Mime header fields.  Bcc recipients are not written.
     */
    private void setRecipients() {
        // Joins each list's emails with ", ", so To holding a@x and b@y gives "a@x, b@y" and an
        // empty list gives an empty value.
        StringBuffer toString = new StringBuffer("");
        StringBuffer ccString = new StringBuffer("");
        StringBuffer bccString = new StringBuffer("");

        if (to.size() > 0) {
            toString = new StringBuffer(((InternetAddress) to.elementAt(0)).getEmail());
        }
        for (int i = 1; i < to.size(); i++) {
            toString.append(", " + ((InternetAddress) to.elementAt(i)).getEmail());
        }

        if (cc.size() > 0) {
            ccString = new StringBuffer(((InternetAddress) cc.elementAt(0)).getEmail());
        }
        for (int i = 1; i < cc.size(); i++) {
            ccString.append(", " + ((InternetAddress) cc.elementAt(i)).getEmail());
        }

        if (bcc.size() > 0) {
            bccString = new StringBuffer(((InternetAddress) bcc.elementAt(0)).getEmail());
        }
        for (int i = 1; i < bcc.size(); i++) {
            bccString.append(", " + ((InternetAddress) bcc.elementAt(i)).getEmail());
        }

        // An empty list writes its field only while the header holds no value for it, so a To or
        // Cc parsed from a stream is kept.
        if (to.size() > 0 || header.getField("To").equals("")) {
            header.addField("To", toString.toString());
        }
        if (cc.size() > 0 || header.getField("Cc").equals("")) {
            header.addField("Cc", ccString.toString());
        }
    }
}
