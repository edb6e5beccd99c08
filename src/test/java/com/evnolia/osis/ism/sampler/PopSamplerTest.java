/*
 * Checks the POP3 sampler against an in-process GreenMail server that holds two short messages for
 * one user. Each test aims a sampler at one target: the server, a relay in front of it, or a port
 * that refuses or never answers. It runs one poll through SamplerProbe.probe and reads the event's
 * flags, status, message and byte count.
 */
package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PopSamplerTest {

  private GreenMail mail;

  @Before
  public void startServer() throws Exception {
    // The tests never assume a port; they read back the one in use through getPop3().getPort().
    mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3));
    mail.start();
    GreenMailUser bob = mail.setUser("bob@localhost", "bob", "secret");
    // Two messages, so a poll that asks for 2 succeeds and one that asks for 3 finds too few.
    for (int i = 1; i <= 2; i++) {
      bob.deliver(GreenMailUtil.createTextEmail("bob@localhost", "alice@localhost",
          "note " + i, "line of message " + i, ServerSetupTest.SMTP));
    }
  }

  @After
  public void stopServer() {
    mail.stop();
  }

  private PopSampler sampler(int port, String password, int messages) {
    PopSampler s = new PopSampler();
    s.setHost("127.0.0.1");
    s.setPort(port);
    s.setUserName("bob");
    s.setPassword(password);
    s.setNumMessages(messages);
    s.setTimeout(1);
    return s;
  }

  @Test
  public void retrievesMessages() throws Exception {
    SamplerEvent e = SamplerProbe.probe(sampler(mail.getPop3().getPort(), "secret", 2));
    assertFalse(e.getServerStatusMessage(), e.serverInaccessible() || e.serverReturnedError());
    // Each message carries headers and a body line, so two retrieved messages come to more than 60
    // bytes.
    assertTrue("bytes " + e.getByteCount(), e.getByteCount() > 2 * 30);
  }

  @Test
  public void refusedLoginAndTooFewMessagesAreServerErrors() throws Exception {
    // each failed poll quits its session
    SamplerProbe.Relay relay = new SamplerProbe.Relay(mail.getPop3().getPort());
    // The relay counts the sessions passing through it. A wrong password must count as a server
    // error, not as an unreachable server.
    SamplerEvent e = SamplerProbe.probe(sampler(relay.port(), "wrong", 2));
    assertTrue(e.serverReturnedError() && !e.serverInaccessible());
    assertTrue(e.getServerStatusMessage(), e.getServerStatusMessage().contains("-ERR"));
    assertEquals(0, relay.openConnections());

    relay = new SamplerProbe.Relay(mail.getPop3().getPort());
    // Asking for 3 messages when the mailbox holds 2 is also a server error.
    e = SamplerProbe.probe(sampler(relay.port(), "secret", 3));
    assertTrue(e.serverReturnedError());
    assertTrue(e.getServerStatusMessage(), e.getServerStatusMessage().startsWith("Only 2 messages"));
    assertEquals(0, relay.openConnections());
  }

  @Test
  public void refusedOrSilentServerIsInaccessible() throws Exception {
    SamplerEvent e = SamplerProbe.probe(sampler(SamplerProbe.closedPort(), "secret", 2));
    assertTrue(e.getServerStatusMessage(), e.serverInaccessible());
    // The socket queues connections in its backlog but never sends a greeting, so the sampler
    // waits out its timeout and reports status -1.
    try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
      e = SamplerProbe.probe(sampler(silent.getLocalPort(), "secret", 2));
      assertTrue(e.getServerStatusMessage(), e.serverInaccessible());
      assertEquals(-1, e.getServerStatus());
    }
  }
}
