/*
 * Exercises the IMAP client library in two ways: against an in-process GreenMail server holding
 * three delivered messages, and against serve, a loopback socket that replays fixed replies so
 * that hand-written responses reach the parser. Protocol.connect and then LOGIN come before
 * getConnection, and SELECT comes before getMailbox, whose Mailbox carries out FETCH, COPY, STORE
 * and EXPUNGE. The last two tests call the static helpers in Util and MIME directly, with no
 * network.
 */
package com.evnolia.osis.ism.imap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

public class ImapLibraryTest {

  @Test
  public void mailboxKeepsItsFlagsQuotesNamesAndCountsExpunges() throws Exception {
    // Port 0 with dynamicPort lets GreenMail pick a free port, which is read back through
    // getImap().getPort().
    ServerSetup imap = new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort();
    GreenMail mail = new GreenMail(imap);
    mail.start();
    try {
      GreenMailUser user = mail.setUser("monitor@localhost", "monitor", "s3cret");
      // Each subject holds double quotes, so the server must send it as a quoted string with
      // escaped quotes.
      for (int i = 1; i <= 3; i++) {
        user.deliver(GreenMailUtil.createTextEmail("monitor@localhost", "ism@localhost",
            "say \"probe " + i + "\"", "body " + i, imap));
      }
      Protocol p = new Protocol();
      p.connect("127.0.0.1", mail.getImap().getPort());
      assertTrue(p.LOGIN("monitor", "s3cret"));
      Connection c = p.getConnection();
      assertTrue(c.CREATE("Sent Items"));
      // LIST gives the names as SELECT takes them
      assertTrue(c.LIST("\"\"", "Sent*"));
      // The created mailbox is the only match of "Sent*", so it is element 0 of the Vector.
      assertEquals("Sent Items", ((MailboxName) c.getMailboxNames().elementAt(0)).getName());
      assertTrue(c.SELECT("INBOX"));
      Mailbox box = c.getMailbox();
      assertFalse(box.isReadOnly());

      // a message's FETCH leaves the mailbox's flag list alone
      assertTrue(box.FETCH(1));
      // The flag list is the mailbox's, and it must still hold \Answered after a per-message
      // FETCH.
      assertTrue(box.getFlags().contains("\\Answered"));
      // a quoted string holding escaped quotes
      assertEquals("say \"probe 1\"", box.getMessage(1).getSubject());

      // a name with a space is sent as one argument
      assertEquals(Boolean.TRUE, box.COPY(1, "Sent Items"));

      // an EXPUNGE without a new EXISTS count still lowers the count
      assertTrue(box.getMessage(1).STORE("+", "\\Deleted"));
      assertTrue(box.EXPUNGE());
      // Three messages less the one expunged leaves 2.
      assertEquals(2, box.getExists());

      assertTrue(c.SELECT("Sent Items"));
      // The copied message is the only one in Sent Items.
      assertEquals(1, c.getMailbox().getExists());
      p.LOGOUT();
    } finally {
      mail.stop();
    }
  }

  /*
   * A loopback server that answers the n-th command with the n-th reply, its
   * TAG replaced by the command's tag, then closes the connection.
   */
  static int serve(final String... replies) throws Exception {
    // Port 0 lets the system choose the port. The server accepts a single connection.
    final ServerSocket server = new ServerSocket(0);
    new Thread() {
      public void run() {
        try (ServerSocket ss = server; Socket s = ss.accept()) {
          BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
          OutputStream out = s.getOutputStream();
          for (int i = 0; i < replies.length; i++) {
            // Nothing is sent until a command line arrives, so replies[i] answers the i-th line
            // read. The tag is that line's first space-separated word, and it replaces every TAG
            // in the reply.
            String tag = in.readLine().split(" ")[0];
            out.write(replies[i].replace("TAG", tag).getBytes("US-ASCII"));
            out.flush();
          }
        } catch (Exception e) {
        }
      }
    }.start();
    // The socket is already bound and listening, so a connect right after this returns succeeds
    // even before accept runs.
    return server.getLocalPort();
  }

  @Test(expected = IMAPException.class)
  public void serverClosingMidLineIsAnIOError() throws Exception {
    // The second line of the greeting has no CRLF before the connection closes, and connect with a
    // 5000 ms timeout must raise IMAPException.
    new Protocol().connect("127.0.0.1", serve("* OK ready\r\n* CAPABILITY IMAP4rev1"), 5000);
  }

  @Test
  public void fetchesAPartOfAnAttachedMessage() throws Exception {
    String envelope = "(\"Fri, 18 Dec 2026 12:00:00 +0000\" \"hi\" ((NIL NIL \"a\" \"localhost\"))"
        + " NIL NIL NIL NIL NIL NIL \"<1@localhost>\")";
    String text = "(\"TEXT\" \"PLAIN\" NIL NIL NIL \"7BIT\" 5 1)";
    Protocol p = new Protocol();
    // The replies answer, in order, connect, LOGIN, SELECT, the message FETCH and the body-part
    // FETCH.
    p.connect("127.0.0.1", serve("* OK ready\r\n* CAPABILITY IMAP4rev1\r\nTAG OK done\r\n",
        "TAG OK done\r\n", "* 1 EXISTS\r\nTAG OK [READ-WRITE] done\r\n",
        "* 1 FETCH (FLAGS () RFC822.SIZE 99 ENVELOPE " + envelope + " BODYSTRUCTURE (" + text
        + "(\"MESSAGE\" \"RFC822\" NIL NIL NIL \"7BIT\" 50 " + envelope + " " + text + " 3)"
        + " \"MIXED\" (\"BOUNDARY\" \"b\") NIL NIL))\r\nTAG OK done\r\n",
        "* 1 FETCH (BODY[2.1] {5}\r\ninner)\r\nTAG OK done\r\n"), 5000);
    assertTrue(p.LOGIN("monitor", "s3cret"));
    assertTrue(p.getConnection().SELECT("INBOX"));
    Mailbox box = p.getConnection().getMailbox();
    assertTrue(box.FETCH(1));
    // The second child of the multipart is the attached message.
    BodyPart attached = box.getMessage(1).getBodyPart().getFirstChild().getNextSibling();
    BodyPart inner = attached.getEmbeddedMessage().getBodyPart();
    assertTrue(inner.FETCH());
    assertEquals("inner", inner.getData());
  }

  /**
   * The timeout fails the test if getLine keeps waiting for a newline that never comes.
   */
  @Test(timeout = 5000)
  public void getLineEndsAtEndOfInput() throws Exception {
    InputStream in = System.in;
    // stdin is swapped for a fixed stream and restored in finally, so later tests get the real
    // one.
    System.setIn(new ByteArrayInputStream("no newline".getBytes("US-ASCII")));
    try {
      assertEquals("no newline", Util.getLine());
    } finally {
      System.setIn(in);
    }
  }

  @Test
  public void mimeDecodesPaddedBase64AndNumbersNestedParts() throws Exception {
    // Padding: "QQ==" carries one byte, A, and "QUI=" carries two, AB.
    assertEquals("A", MIME.decodeBase64("QQ=="));
    assertEquals("AB", MIME.decodeBase64("QUI="));

    String structure = "((\"TEXT\" \"PLAIN\" NIL NIL NIL \"7BIT\" 5 1 NIL NIL NIL)"
        + "((\"TEXT\" \"PLAIN\" NIL NIL NIL \"7BIT\" 3 1 NIL NIL NIL)"
        + "(\"TEXT\" \"HTML\" NIL NIL NIL \"7BIT\" 4 1 NIL NIL NIL)"
        + " \"ALTERNATIVE\" (\"BOUNDARY\" \"b2\") NIL NIL)"
        + " \"MIXED\" (\"BOUNDARY\" \"b1\") NIL NIL)";
    // The BODYSTRUCTURE text is parsed from offset 0 into a Vector.
    Vector in = (Vector) Util.removeParsingData(Util.buildList(structure, 0));
    // The first child is part 1. The second child is a multipart whose children are numbered 2.1
    // and 2.2.
    BodyPart first = MIME.formMultipart(in, "", null, 1).getFirstChild();
    assertEquals("1", first.getPartNumber());
    BodyPart nested = first.getNextSibling().getFirstChild();
    assertEquals("2.1", nested.getPartNumber());
    assertEquals("2.2", nested.getNextSibling().getPartNumber());
  }
}
