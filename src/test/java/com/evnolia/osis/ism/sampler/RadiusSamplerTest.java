/*
 * Runs RadiusSampler against a UDP responder on a loopback port that decodes each request, records
 * its attributes and answers with an Access-Accept or an Access-Reject. The test thread sets
 * serverSecret, which the responder reads for each reply. The responder thread sets lastRequest,
 * which the test reads after a probe. This lets a test change the secret between probes and
 * inspect what the sampler sent.
 */
package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * RadiusSampler against a small RADIUS responder (RFC 2865) that recovers the hidden password
 * with its secret and signs its Access-Accept or Access-Reject with the response authenticator.
 */
public class RadiusSamplerTest {

  /**
   * At 20 bytes it pads to 32, so reply() decodes two blocks, and the second block's hash chains
   * on the first hidden block.
   */
  private static final String PASSWORD = "wonderland-in-chains";   // two 16-byte blocks

  private DatagramSocket server;
  private String serverSecret = "s3cret";
  /**
   * Volatile because the responder thread writes it and the test thread reads it.
   */
  private volatile Map<Integer, byte[]> lastRequest;

  @Before
  public void startResponder() throws Exception {
    server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    Thread t = new Thread(() -> {
      try {
        // The loop ends when stopResponder closes the socket and receive throws; as a daemon, the
        // thread never holds the JVM open.
        while (true) {
          DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
          server.receive(p);
          byte[] reply = reply(Arrays.copyOf(p.getData(), p.getLength()));
          server.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
        }
      } catch (Exception closed) {
      }
    });
    t.setDaemon(true);
    t.start();
  }

  @After
  public void stopResponder() {
    server.close();
  }

  private byte[] reply(byte[] req) throws Exception {
    byte[] secret = serverSecret.getBytes(StandardCharsets.UTF_8);
    byte[] auth = Arrays.copyOfRange(req, 4, 20);
    Map<Integer, byte[]> attrs = new HashMap<>();
    // Attributes follow the 20-byte header as type, length, value, where the length counts its own
    // two bytes. A repeated type keeps only its last value.
    for (int i = 20; i < req.length; i += req[i + 1] & 0xFF) {
      attrs.put(req[i] & 0xFF, Arrays.copyOfRange(req, i + 2, i + (req[i + 1] & 0xFF)));
    }
    lastRequest = attrs;
    byte[] hidden = attrs.get(2);
    byte[] plain = new byte[hidden.length];
    byte[] prev = auth;
    // Each 16-byte block is XORed with MD5(secret + prev). Here prev is the request authenticator
    // for the first block and the previous hidden block after that.
    for (int i = 0; i < hidden.length; i += 16) {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(secret);
      byte[] b = md.digest(prev);
      for (int j = 0; j < 16; j++) {
        plain[i + j] = (byte) (hidden[i + j] ^ b[j]);
      }
      prev = Arrays.copyOfRange(hidden, i, i + 16);
    }
    // NUL padding is stripped before the compare; a secret that differs from the sampler's decodes
    // to other bytes and so yields a reject.
    boolean accept = new String(attrs.get(1), StandardCharsets.UTF_8).equals("alice")
        && new String(plain, StandardCharsets.UTF_8).replace("\0", "").equals(PASSWORD);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Code 2 accepts and 3 rejects. The identifier is copied from the request, and bytes 4 to 19
    // hold the request authenticator until the hash overwrites them.
    out.write(accept ? 2 : 3);
    out.write(req[1]);
    out.write(0);
    out.write(0);
    out.write(auth);
    byte[] msg = (accept ? "welcome" : "denied").getBytes(StandardCharsets.UTF_8);
    out.write(18);                                   // Reply-Message
    out.write(msg.length + 2);
    out.write(msg);
    byte[] r = out.toByteArray();
    // The reply is short, so its length fits the low byte and the high byte stays 0.
    r[3] = (byte) r.length;
    MessageDigest md = MessageDigest.getInstance("MD5");
    md.update(r);
    // The response authenticator is MD5 over the reply as built, still holding the request
    // authenticator, followed by the secret.
    System.arraycopy(md.digest(secret), 0, r, 4, 16);
    return r;
  }

  private RadiusSampler sampler(int port, String password) {
    RadiusSampler s = new RadiusSampler();
    s.setHost("127.0.0.1");
    s.setPort(port);
    s.setUserName("alice");
    s.setPassword(password);
    s.setSecret("s3cret");
    s.setTimeout(1);
    return s;
  }

  @Test
  public void acceptsUser() throws Exception {
    SamplerEvent e = SamplerProbe.probe(sampler(server.getLocalPort(), PASSWORD));
    assertFalse(e.getServerStatusMessage(), e.serverInaccessible() || e.serverReturnedError());
    assertEquals(2, e.getServerStatus());
    // 20 header bytes plus the Reply-Message: 2 bytes of type and length and 7 of "welcome".
    assertEquals(20 + 9, e.getByteCount());
    // the sampler's NAS-IP-Address and NAS-Port go along; no NAS-Identifier without a profile
    assertArrayEquals(InetAddress.getLocalHost().getAddress(), lastRequest.get(4));
    assertArrayEquals(new byte[] {0, 0, 0, 1}, lastRequest.get(5));
    assertFalse(lastRequest.containsKey(32));
  }

  @Test
  public void rejectedUserOrForgedReplyIsNotAccepted() throws Exception {
    SamplerEvent e = SamplerProbe.probe(sampler(server.getLocalPort(), "wrong"));
    assertTrue(e.serverReturnedError() && !e.serverInaccessible());
    assertEquals("Access was rejected", e.getServerStatusMessage());
    assertEquals(3, e.getServerStatus());

    serverSecret = "other";   // the reply's authenticator no longer checks out
    e = SamplerProbe.probe(sampler(server.getLocalPort(), PASSWORD));
    // A reply the sampler cannot verify counts as no answer, with status 0.
    assertTrue(e.serverInaccessible());
    assertEquals(0, e.getServerStatus());
  }

  @Test
  public void refusedOrSilentServerIsInaccessible() throws Exception {
    SamplerEvent e = SamplerProbe.probe(sampler(SamplerProbe.closedPort(), PASSWORD));
    assertTrue(e.getServerStatusMessage(), e.serverInaccessible());
    // The bound socket never reads or replies, so the sampler waits out its timeout.
    try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      e = SamplerProbe.probe(sampler(silent.getLocalPort(), PASSWORD));
      assertTrue(e.getServerStatusMessage(), e.serverInaccessible());
    }
  }
}
