/*
 * Starts a GreenMail IMAP server on a free loopback port, delivers messages to one user and runs
 * ImapSampler against it. It checks the byte count after a good login, and the error and the
 * closed connection after a bad one.
 */
package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;

public class ImapSamplerTest {

  @Test
  public void readsTheFirstMessagesOfTheInbox() throws Exception {
    // dynamicPort lets GreenMail take a free port in place of 0, read back through getImap.
    ServerSetup imap = new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort();
    GreenMail mail = new GreenMail(imap);
    mail.start();
    try {
      GreenMailUser user = mail.setUser("monitor@localhost", "monitor", "s3cret");
      for (int i = 1; i <= 3; i++) {
        user.deliver(GreenMailUtil.createTextEmail("monitor@localhost", "ism@localhost",
            "probe " + i, "body of message " + i, imap));
      }
      ImapSampler s = new ImapSampler();
      s.setHost("127.0.0.1");
      s.setPort(mail.getImap().getPort());
      s.setUserName("monitor");
      s.setPassword("s3cret");
      // Three messages are delivered but only the first two are read.
      s.setNumMessages(2);

      // Both bodies are 17 characters long, so the count is 4 times 17, or 68.
      SamplerEvent e = SamplerProbe.probeOk(s);
      // the sizes of the two messages (GreenMail's RFC822.SIZE counts the body) and their bodies
      assertEquals(4 * "body of message 1".length(), e.getByteCount());
    } finally {
      mail.stop();
    }
  }

  @Test
  public void logsOutOfASessionWhoseLoginFailed() throws Exception {
    GreenMail mail = new GreenMail(
        new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort());
    mail.start();
    try {
      mail.setUser("monitor@localhost", "monitor", "s3cret");
      // The sampler connects through the relay, whose open connections are checked at the end.
      SamplerProbe.Relay relay = new SamplerProbe.Relay(mail.getImap().getPort());
      ImapSampler s = new ImapSampler();
      s.setHost("127.0.0.1");
      s.setPort(relay.port());
      s.setUserName("monitor");
      s.setPassword("wrong");

      SamplerEvent e = SamplerProbe.probe(s);
      assertTrue(e.serverReturnedError());
      assertEquals("Login as monitor to 127.0.0.1 failed.", e.getServerStatusMessage());
      // A failed login still ends with the connection closed.
      assertEquals(0, relay.openConnections());
    } finally {
      mail.stop();
    }
  }
}
