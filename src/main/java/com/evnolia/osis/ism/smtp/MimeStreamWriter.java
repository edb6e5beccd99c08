/*
 * Interface implemented by parts that write themselves; MimeMessage and MimeMultipart cast their
 * content and children to it and call putByteStream in sequence.
 */
package com.evnolia.osis.ism.smtp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Standard interface for all the Mime body parts that know how to write themselves to an OutputStream.
 */
public interface MimeStreamWriter {
    public static final int LINE_SIZE = 998;

    /**
     * Writes this part to the stream.  A mail line is limited to 1000 bytes including
     * the CRLF pair, so written lines should not exceed LINE_SIZE bytes.
     *
     * @param out
     * @exception java.io.IOException
     */
    public void putByteStream(OutputStream out) throws IOException;
}
