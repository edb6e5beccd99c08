/*
 * Holds a multipart entity: a header whose Content-Type carries the subtype and boundary, and an
 * ordered Vector of body, message and nested multipart parts. Parts are added by callers or parsed
 * in setContent, which reads the header and skips text before the first boundary. It then builds
 * one child per segment, choosing the class from that segment's Content-Type and recursing for
 * nested multiparts. putByteStream writes the header and then each child between delimiter lines,
 * and encode and decode forward to every child in order.
 */
package com.evnolia.osis.ism.smtp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/**
 * A multipart MIME part holding body parts, message parts and nested multiparts separated by a boundary.
 */
public class MimeMultipart implements MimeStreamWriter, Encodable, Decodable {
    public static final String MIXED = "mixed";
    public static final String RFC822 = "rfc822";

    private String boundary = "--------------377132ED4548";
    /**
     * Both markers are two hyphens: a delimiter line is "--" + boundary and the closing line is
     * "--" + boundary + "--".
     */
    private String endBoundary = "--";
    private String startBoundary = "--";
    private String subType = "mixed";
    /**
     * Null only after a failed parse; the getters check for that case.
     */
    private Vector containedParts = null;
    private Header header;

    /**
     * A single generator shared by every instance, so each boundary depends on the ones created
     * before it.
     */
    private static Random rand = new Random();

    /**
     * Constructor that creates a new MimeMultipart and initializes the Vector to an empty one.
     */
    public MimeMultipart() {
        super();
        // The boundary must exist before initializeHeader, which embeds it in Content-Type.
        createBoundary();
        containedParts = new Vector();
        initializeHeader();
    }


    /**
     * Adds another MimeBodyPart and places it at the end of the parts in this MIME part.
     * @param part
     */
    public void addBodyPart(MimeBodyPart part) {
        containedParts.addElement(part);
    }


    /**
     * Adds another MimeBodyPart and places it at the specified position within this Multipart.
     * @param part
     * @param index
     */
    public void addBodyPart(MimeBodyPart part, int index) {
        // insertElementAt throws ArrayIndexOutOfBoundsException when the index is negative or
        // greater than the current part count.
        containedParts.insertElementAt(part, index);
    }


    /**
     * Adds another MimeMessagePart and places it at the end of the parts in this MIME part.
     * @param part
     */
    public void addMessagePart(MimeMessagePart part) {
        containedParts.addElement(part);
    }


    /**
     * Adds another MimeMessagePart and places it at the specified position within this Multipart.
     * @param part
     * @param index
     */
    public void addMessagePart(MimeMessagePart part, int index) {
        containedParts.insertElementAt(part, index);
    }


    /**
     * Adds another MimeMultipart and places it at the end of the parts in this MIME part.
     * @param part
     */
    public void addMultipart(MimeMultipart part) {
        containedParts.addElement(part);
    }


    /**
     * Adds another MimeMultipart and places it at the specified position within this Multipart.
     * @param part
     * @param index
     */
    public void addMultipart(MimeMultipart part, int index) {
        containedParts.insertElementAt(part, index);
    }


    /**
     * Creates the boundary string for this object.
     */
    private void createBoundary() {
        // The random long is appended in decimal and may carry a minus sign. The generator is then
        // reseeded with that same value, so the next boundary is derived from this one.
        long rl = rand.nextLong();
        boundary = "--------------ED48" + rl;
        rand.setSeed(rl);
    }


    /**
     * Decodes all the body parts for this multipart
     * @param encodingMap
     */
    public void decode(MimeMap encodingMap) {
        Enumeration e = containedParts.elements();
        // Each child is cast to Decodable; a child that does not implement it throws
        // ClassCastException.
        while (e.hasMoreElements()) {
            ((Decodable) e.nextElement()).decode(encodingMap);
        }
    }


    /**
     * Encodes all the body parts for this multipart
     * @param encodingMap
     */
    public void encode(MimeMap encodingMap) {
        Enumeration e = containedParts.elements();
        // Each child is cast to Encodable in the same way.
        while (e.hasMoreElements()) {
            ((Encodable) e.nextElement()).encode(encodingMap);
        }
    }


    /**
     * Returns the part at the specified index, or null if the index is out of range.
     * @param index
     * @return
     */
    public Object getBodyPart(int index) {
        if (containedParts == null) {
            return null;
        }

        // An index out of range gives null rather than an exception.
        if ((index >= containedParts.size()) || (index < 0)) {
            return null;
        } else {
            return containedParts.elementAt(index);
        }
    }


    /**
     * Returns an Enumeration of all the Parts that make up this Multipart.
     * @return
     */
    public Enumeration getBodyParts() {
        if (containedParts == null) {
            return null;
        } else {
            return containedParts.elements();
        }
    }


    /**
     * Returns the Content-Type field of this multipart.
     * @return
     */
    public String getContentType() {
        return header.getField("Content-Type");
    }


    /**
     * Returns the number of sub-parts contained as the children of this parent, or -1 if there are none.
     * @return
     */
    public int getPartsCount() {
        // A multipart with no parts gives 0; -1 comes only after a failed parse has set the list
        // to null.
        if (containedParts == null) {
            return -1;
        } else {
            return containedParts.size();
        }
    }


    /**
     * Returns the subtype of this multipart.
     * @return
     */
    public String getSubtype() {
        // Returns a copy, so the caller cannot share the stored string.
        return new String(subType);
    }


    private void initializeHeader() {
        // Initialize the Header with the default mime types
        header = new Header();
        // The value has the form multipart/<subtype>; boundary="<boundary>", and putByteStream and
        // the parser both rely on that boundary value.
        header.addField("Content-Type", "multipart/" + subType + "; boundary=\"" + boundary + "\"");
    }


    /**
     * Writes the header and all contained parts, separated by boundaries, to the stream.
     * @param out
     * @exception java.io.IOException
     */
    public void putByteStream(OutputStream out) throws IOException {
        int partsCount = 0;

        if (header != null) {
            header.putByteStream(out);
        }


        // A CRLF ends the header with a blank line, then the first delimiter is printed without a
        // newline. The writer is flushed after each print because raw writes to out are mixed in,
        // and flushing keeps the bytes in order.
        PrintWriter pw = new PrintWriter(out);
        pw.print("\r\n");
        pw.flush();
        pw.print(startBoundary + boundary);
        pw.flush();

        if (containedParts != null) {
            if (!containedParts.isEmpty()) {
                for (Enumeration e = containedParts.elements(); e.hasMoreElements();) {
                    // Each part starts on a new line, but the next delimiter is printed straight
                    // after the part's output. A part must therefore end with a line separator for
                    // the delimiter to begin its own line.
                    out.write(Constants.lineSeparator);
                    ((MimeStreamWriter) e.nextElement()).putByteStream(out);
                    pw.print(startBoundary + boundary);
                    pw.flush();
                }
                // Adding "--" to the last delimiter turns it into the closing boundary. With no
                // parts, only the opening delimiter is written.
                pw.print(endBoundary);
                pw.flush();
                out.write(Constants.lineSeparator);
            }
        }
    }


    /**
     * Removes the BodyPart at the indicated index.
     * @param index
     */
    public void removeBodyPart(int index) {
        containedParts.removeElementAt(index);
    }


    /**
     * This private method sets the boundary String for this Multipart to be the input String
     * @param boundaryString
     */
    private void setBoundary(String boundaryString) {
        boundary = boundaryString;
    }


    /**
     * Sets the contents of this multipart.  The type is the Content-Type field and is used to parse
     * out the boundary and subtype.  A BufferedReader is read as a header followed by the parts, each
     * part being added up to the closing boundary.
     * @param obj
     * @param type
     */
    public void setContent(Object obj, String type) {
        // The boundary starts after "boundary=". If a quote follows it, the text up to the next
        // quote is used; otherwise the text up to the next ';' is trimmed. So "multipart/mixed;
        // boundary=\"abc\"" and "multipart/mixed; boundary=abc" both give abc, and the subtype is
        // mixed. A type with no ';' makes substring throw, and the exception reaches the caller
        // because this runs outside the try.
        if (type != null) {
            setBoundary(Header.getParameter(type, "boundary"));
            // setSubtype also rewrites Content-Type using the boundary that was just set.
            setSubtype(type.substring(type.indexOf('/') + 1, type.indexOf(';')));
        }

        if (obj instanceof BufferedReader) {
            try {
                BufferedReader br;
                String nextLine = null;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                String crlf = "\r\n";
                br = (BufferedReader) obj;

                // Read the header first, stopping when the blank line is read.
                // At the end of reading the header then start reading the body

                String line = br.readLine();
                // Same one-line look-ahead folding as the other parsers; every header line must
                // contain a colon or the catch below runs.
                while (!line.equals("")) {
                    nextLine = br.readLine();
                    while (nextLine.startsWith(" ") ||
                            nextLine.startsWith("\t")) {
                        line += crlf + nextLine;
                        nextLine = br.readLine();
                    }

                    String headerName = line.substring(0, line.indexOf(':'));
                    String headerContent = line.substring(line.indexOf(':') + 1).trim();

                    // Every header line is stored. A Content-Type line also resets the boundary
                    // and subtype, which is how a nested multipart created with a null type learns
                    // its boundary.
                    header.addField(headerName, headerContent);
                    if (headerName.equalsIgnoreCase("Content-Type")) {
                        setBoundary(Header.getParameter(headerContent, "boundary"));
                        setSubtype(headerContent.substring(headerContent.indexOf('/') + 1, headerContent.indexOf(';')).trim());
                    }
                    line = nextLine;
                }

                // With boundary abc, a delimiter must equal "--abc" exactly and the close
                // "--abc--", so trailing spaces stop a match.
                String boundaryLine = startBoundary + boundary;
                String closingBoundary = startBoundary + boundary + endBoundary;

                // Initial plain text before the first boundary is ignored
                line = br.readLine();
                while (!line.equals(boundaryLine)) {
                    line = br.readLine();
                }

                String partType = null;

                // Collect each part up to the next boundary, then build it once its type is known
                do {
                    // Lines other than delimiters are buffered for the current segment. The first
                    // Content-Type line seen in the segment sets partType, in lowercase.
                    line = br.readLine();
                    if (!line.equals(boundaryLine) && !line.equals(closingBoundary)) {
                        if (partType == null) {
                            if (line.indexOf(':') != -1) {
                                String headerName = line.substring(0, line.indexOf(':'));
                                String headerContent = line.substring(line.indexOf(':') + 1).trim();
                                if (headerName.equalsIgnoreCase("Content-Type")) {
                                    partType = headerContent.toLowerCase();
                                }
                            }
                        }

                        baos.write(line.getBytes());
                        baos.write(Constants.lineSeparator);
                        baos.flush();
                    } else {
                        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                        BufferedReader partReader = new BufferedReader(new InputStreamReader(bais));
                        // Prefix selection: "multipart/..." recurses with a null type, so the
                        // nested part reads its boundary from its own header lines; "message/..."
                        // gives a MimeMessagePart, and anything else, or no Content-Type (plain
                        // text), gives a MimeBodyPart.
                        if (partType != null && partType.startsWith("multipart")) {
                            MimeMultipart mm = new MimeMultipart();
                            mm.setContent(partReader, null);
                            addMultipart(mm);
                        } else if (partType != null && partType.startsWith("message")) {
                            MimeMessagePart mmp = new MimeMessagePart();
                            mmp.setContent(partReader, "");
                            addMessagePart(mmp);
                        } else {
                            MimeBodyPart mbp = new MimeBodyPart();
                            mbp.setContent(partReader, "");
                            addBodyPart(mbp);
                        }

                        baos = new ByteArrayOutputStream();
                        partType = null;
                    }
                } while (!line.equals(closingBoundary));
                return;
            }
            catch (Exception e) {
                // Parts added before the failure are discarded with the list; getPartsCount then
                // returns -1 and getBodyParts returns null.
                containedParts = null;
                return;
            }
        }
    }


    /**
     * Copies all fields of the given header into this multipart's header.
     * @param h
     */
    private void setHeaderFields(Header h) {
        Enumeration e = h.getAllKeys();

        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = h.getField(key);
            header.addField(key, value);
        }
    }


    /**
     * Copies all fields of the given header into this multipart's header.
     * @param h
     */
    private void setMimeHeaderFields(Header h) {
        Enumeration e = h.getAllKeys();

        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = h.getField(key);
            header.addField(key, value);
        }
    }


    /**
     * Sets the subtype and updates the Content-Type field.
     * @param subtypeName
     */
    public void setSubtype(String subtypeName) {
        // Stores a copy and re-adds Content-Type from the current boundary. Code that changes the
        // boundary must call this afterwards for the field to follow, as setContent does.
        subType = new String(subtypeName);
        header.addField("Content-Type", "multipart/" + subType + "; boundary=\"" + boundary + "\"");
    }
}
