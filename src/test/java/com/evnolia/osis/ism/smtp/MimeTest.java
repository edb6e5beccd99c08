/*
 * Checks the MIME classes of the smtp package by parsing text into messages, body parts and
 * multiparts, then reading back their content, headers and file names or the bytes they write.
 * Each test feeds one edge case. These are a stream that arrives in pieces, headers with no body,
 * non-ASCII text, a part without headers, a boundary after another quoted parameter, and an empty
 * stream.
 */
package com.evnolia.osis.ism.smtp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;

public class MimeTest {

  private static InputStream stream(String text) {
    // getBytes() uses the platform charset, the same one text() decodes with, so multibyte text
    // round-trips on any platform.
    return new ByteArrayInputStream(text.getBytes());
  }

  private static BufferedReader reader(String text) {
    return new BufferedReader(new StringReader(text));
  }

  private static String text(Object part) {
    // A body part's content comes back as a byte array.
    return new String((byte[]) ((MimeBodyPart) part).getContent());
  }

  /** A stream whose available() covers only its first piece, as a network stream's does. */
  private static InputStream inPieces() {
    // SequenceInputStream's available() reports only the current piece, 6 bytes here, so a reader
    // that stopped at available() would get "first " alone.
    return new SequenceInputStream(stream("first "), stream("second"));
  }

  @Test
  public void bodyPartReadsTheWholeStream() throws Exception {
    assertEquals("first second", text(new MimeBodyPart(inPieces())));
    MimeBodyPart part = new MimeBodyPart();
    part.setContent(inPieces(), "text/plain");
    assertEquals("first second", text(part));
  }

  @Test
  public void bodyPartEndingAfterItsHeaders() {
    MimeBodyPart part = new MimeBodyPart();
    // Headers with no blank line after them and no body must leave the content empty rather than
    // fail.
    part.setContent(reader("Content-Type: text/plain\r\n"), "");
    assertEquals("text/plain", part.getContentType());
    assertEquals("", text(part));
  }

  @Test
  public void fileNames() {
    MimeBodyPart part = new MimeBodyPart();
    part.setFileName("report.txt");
    assertEquals("report.txt", part.getFileName());

    part = new MimeBodyPart();
    // With no Content-Disposition, the file name comes from the Content-Type name parameter, found
    // past a quoted charset.
    part.setContent(reader("Content-Type: text/plain; charset=\"utf-8\"; name=\"notes.txt\"\r\n\r\nhi\r\n"), "");
    assertEquals("notes.txt", part.getFileName());
  }

  @Test
  public void bodyPartWritesItsBytesAsTheyAre() throws Exception {
    MimeBodyPart part = new MimeBodyPart();
    part.setContent(new ByteArrayInputStream(new byte[] {(byte) 0xE9, (byte) 0xFF}), "application/octet-stream");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    part.putByteStream(out);
    byte[] all = out.toByteArray();
    // Two bytes that are not valid UTF-8 must come out unchanged, followed by CRLF.
    assertArrayEquals(new byte[] {(byte) 0xE9, (byte) 0xFF, '\r', '\n'},
        Arrays.copyOfRange(all, all.length - 4, all.length));
  }

  /** Lines whose characters take several bytes in the platform charset are kept whole. */
  @Test
  public void keepsMultibyteLines() {
    MimeMessage msg = new MimeMessage();
    msg.setContent(stream("Subject: s\r\nContent-Type: text/plain\r\n"
        + "Content-Disposition: inline; filename=\"caf\u00e9.txt\"\r\n\r\ncaf\u00e9 cr\u00e8me\r\n"), null);
    MimeBodyPart body = (MimeBodyPart) msg.getContent();
    assertEquals("caf\u00e9 cr\u00e8me\r\n", text(body));
    assertEquals("caf\u00e9.txt", body.getFileName());

    MimeMultipart mm = new MimeMultipart();
    // The same check through a multipart boundary, then through an embedded message/rfc822 part
    // whose Subject header carries the non-ASCII text.
    mm.setContent(reader("Content-Type: multipart/mixed; boundary=\"b\"\r\n\r\n"
        + "--b\r\nContent-Type: text/plain\r\n\r\ncaf\u00e9\r\n--b--\r\n"), null);
    assertEquals("caf\u00e9\r\n", text(mm.getBodyPart(0)));

    MimeMessagePart mmp = new MimeMessagePart();
    mmp.setContent(reader("Content-Type: message/rfc822\r\n\r\nSubject: Gr\u00fc\u00dfe\r\n\r\nhi\r\n"), "");
    MimeMessage inner = (MimeMessage) ((RFC822) mmp.getContentPart()).getContent();
    assertEquals("Gr\u00fc\u00dfe", inner.getHeader("Subject"));
  }

  @Test
  public void partWithoutContentTypeIsPlainText() {
    MimeMultipart mm = new MimeMultipart();
    // A blank line straight after the boundary gives the first part no headers at all, yet it
    // still counts as a part.
    mm.setContent(reader("Content-Type: multipart/mixed; boundary=\"b\"\r\n\r\n"
        + "--b\r\n\r\nfirst\r\n--b\r\nContent-Type: text/plain\r\n\r\nsecond\r\n--b--\r\n"), null);
    assertEquals(2, mm.getPartsCount());
    assertEquals("first\r\n", text(mm.getBodyPart(0)));
    assertEquals("second\r\n", text(mm.getBodyPart(1)));
  }

  /** A related multipart names its root type in quotes before the boundary. */
  @Test
  public void boundaryAfterAnotherQuotedParameter() {
    String type = "multipart/related; type=\"text/html\"; boundary=\"b\"";
    String parts = "--b\r\nContent-Type: text/html\r\n\r\n<p>hi</p>\r\n--b--\r\n";
    MimeMultipart byType = new MimeMultipart();
    // The leading blank line leaves no headers, so the boundary must come from the type argument;
    // the second parse takes it from the header instead.
    byType.setContent(reader("\r\n" + parts), type);
    assertEquals(1, byType.getPartsCount());
    MimeMultipart byHeader = new MimeMultipart();
    byHeader.setContent(reader("Content-Type: " + type + "\r\n\r\n" + parts), null);
    assertEquals(1, byHeader.getPartsCount());
  }

  @Test
  public void parsedRecipientsAreWritten() throws Exception {
    MimeMessage msg = new MimeMessage();
    msg.setContent(stream("To: a@example.org\r\nCc: b@example.org\r\nSubject: s\r\n\r\nhi\r\n"), null);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    msg.putByteStream(out);
    // Parsed To and Cc headers must be written back in their order.
    assertTrue(out.toString().contains("To: a@example.org\r\nCc: b@example.org\r\n"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void emptyMessageStreamIsAnError() {
    new MimeMessage().setContent(stream(""), null);
  }
}
