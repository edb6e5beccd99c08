package com.evnolia.osis.ism.imap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

public class ImapLibraryTest {

  @Test
  public void mailboxKeepsItsFlagsQuotesNamesAndCountsExpunges() throws Exception {
    ServerSetup imap = new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort();
    GreenMail mail = new GreenMail(imap);
    mail.start();
    try {
      GreenMailUser user = mail.setUser("monitor@localhost", "monitor", "s3cret");
      for (int i = 1; i <= 3; i++) {
        user.deliver(GreenMailUtil.createTextEmail("monitor@localhost", "ism@localhost",
            "probe " + i, "body " + i, imap));
      }
      Protocol p = new Protocol();
      p.connect("127.0.0.1", mail.getImap().getPort());
      assertTrue(p.LOGIN("monitor", "s3cret"));
      Connection c = p.getConnection();
      assertTrue(c.CREATE("Sent Items"));
      assertTrue(c.SELECT("INBOX"));
      Mailbox box = c.getMailbox();
      assertFalse(box.isReadOnly());

      // a message's FETCH leaves the mailbox's flag list alone
      assertTrue(box.FETCH(1));
      assertTrue(box.getFlags().contains("\\Answered"));

      // a name with a space is sent as one argument
      assertEquals(Boolean.TRUE, box.COPY(1, "Sent Items"));

      // an EXPUNGE without a new EXISTS count still lowers the count
      assertTrue(box.getMessage(1).STORE("+", "\\Deleted"));
      assertTrue(box.EXPUNGE());
      assertEquals(2, box.getExists());

      assertTrue(c.SELECT("Sent Items"));
      assertEquals(1, c.getMailbox().getExists());
      p.LOGOUT();
    } finally {
      mail.stop();
    }
  }

  @Test(expected = IMAPException.class)
  public void serverClosingMidLineIsAnIOError() throws Exception {
    final ServerSocket server = new ServerSocket(0);
    Thread t = new Thread() {
      public void run() {
        try (Socket s = server.accept()) {
          OutputStream out = s.getOutputStream();
          out.write("* OK ready\r\n* CAPABILITY IMAP4rev1".getBytes("US-ASCII"));
          out.flush();
        } catch (Exception e) {
        }
      }
    };
    t.start();
    try {
      new Protocol().connect("127.0.0.1", server.getLocalPort(), 5000);
    } finally {
      server.close();
    }
  }

  @Test(timeout = 5000)
  public void getLineEndsAtEndOfInput() throws Exception {
    InputStream in = System.in;
    System.setIn(new ByteArrayInputStream("no newline".getBytes("US-ASCII")));
    try {
      assertEquals("no newline", Util.getLine());
    } finally {
      System.setIn(in);
    }
  }

  @Test
  public void mimeDecodesPaddedBase64AndNumbersNestedParts() throws Exception {
    assertEquals("A", MIME.decodeBase64("QQ=="));
    assertEquals("AB", MIME.decodeBase64("QUI="));

    String structure = "((\"TEXT\" \"PLAIN\" NIL NIL NIL \"7BIT\" 5 1 NIL NIL NIL)"
        + "((\"TEXT\" \"PLAIN\" NIL NIL NIL \"7BIT\" 3 1 NIL NIL NIL)"
        + "(\"TEXT\" \"HTML\" NIL NIL NIL \"7BIT\" 4 1 NIL NIL NIL)"
        + " \"ALTERNATIVE\" (\"BOUNDARY\" \"b2\") NIL NIL)"
        + " \"MIXED\" (\"BOUNDARY\" \"b1\") NIL NIL)";
    Vector in = (Vector) Util.removeParsingData(Util.buildList(structure, 0));
    BodyPart first = MIME.formMultipart(in, "", null, 1).getFirstChild();
    assertEquals("1", first.getPartNumber());
    BodyPart nested = first.getNextSibling().getFirstChild();
    assertEquals("2.1", nested.getPartNumber());
    assertEquals("2.2", nested.getNextSibling().getPartNumber());
  }
}
