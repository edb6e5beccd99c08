/*
 * Runs DnsSampler against a responder that startResponder binds to one loopback port for both UDP
 * and TCP. Each side is served by a daemon thread that builds its replies with answer.
 * stopResponder closes both sockets after each test, which ends the threads. The tests compare the
 * event's status, message and byte count for answered, truncated, failing and unanswered names,
 * and one test forces TCP with a system property.
 */
package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * DnsSampler against a small DNS responder on one loopback port, UDP and TCP: "host.test" has an
 * address, "big.test" too but its UDP reply is truncated, "gone.test" is NXDOMAIN and
 * "broken.test" SERVFAIL; "cut.test" is truncated over UDP and gets no reply over TCP.
 */
public class DnsSamplerTest {

  private final InetAddress lo = InetAddress.getLoopbackAddress();
  private DatagramSocket udp;
  private ServerSocket tcp;
  /**
   * Counts the queries that reached the TCP side.
   */
  private final AtomicInteger tcpQueries = new AtomicInteger();

  @Before
  public void startResponder() throws Exception {
    // The TCP socket must take the port the UDP socket got; if that port is taken, a new UDP port
    // is tried, giving up after eleven tries.
    for (int i = 0; tcp == null; i++) {
      udp = new DatagramSocket(0, lo);
      try {
        tcp = new ServerSocket(udp.getLocalPort(), 5, lo);
      } catch (java.net.BindException e) {
        udp.close();
        if (i == 10) throw e;
      }
    }
    // Answers each datagram to the address it came from; the loop ends when stopResponder closes
    // the socket and receive throws.
    Thread u = new Thread(() -> {
      try {
        while (true) {
          DatagramPacket p = new DatagramPacket(new byte[512], 512);
          udp.receive(p);
          byte[] r = answer(p.getData(), p.getLength(), false);
          udp.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
        }
      } catch (Exception closed) {
      }
    });
    Thread t = new Thread(() -> {
      try {
        while (true) {
          try (Socket s = tcp.accept()) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            // Over TCP each DNS message is preceded by a two-byte length, read here and written
            // back the same way below.
            byte[] q = new byte[in.readUnsignedShort()];
            in.readFully(q);
            tcpQueries.incrementAndGet();
            byte[] r = answer(q, q.length, true);
            // Leaving the block closes the socket, so the client sees the connection end with no
            // reply.
            if (r == null) {
              continue;
            }
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeShort(r.length);
            out.write(r);
            out.flush();
          }
        }
      } catch (Exception closed) {
      }
    });
    // Daemon threads keep a responder that is still blocked from holding the JVM open.
    u.setDaemon(true);
    t.setDaemon(true);
    u.start();
    t.start();
  }

  @After
  public void stopResponder() throws Exception {
    udp.close();
    tcp.close();
  }

  /**
   * The query echoed back as a response, with an A record 127.0.0.1 when the name has one; null
   * for no reply.
   */
  private static byte[] answer(byte[] q, int len, boolean overTcp) {
    // Reads the question name from the labels after the 12-byte header: each length byte is
    // followed by that many characters and a zero byte ends the name, so "host.test" becomes
    // "host.test.".
    StringBuilder name = new StringBuilder();
    for (int i = 12; q[i] != 0; i += q[i] + 1) {
      name.append(new String(q, i + 1, q[i])).append('.');
    }
    String n = name.toString();
    if (n.equals("cut.test.") && overTcp) {
      return null;
    }
    int rcode = n.equals("gone.test.") ? 3 : n.equals("broken.test.") ? 2 : 0;
    // A truncated reply carries the TC flag and no answer, which is what sends the sampler back
    // over TCP.
    boolean truncate = (n.equals("big.test.") || n.equals("cut.test.")) && !overTcp;
    boolean withAnswer = rcode == 0 && !truncate;
    // The reply is the query copied whole, so the ID and question come back unchanged, plus 16
    // bytes for the answer record when there is one.
    byte[] r = new byte[len + (withAnswer ? 16 : 0)];
    System.arraycopy(q, 0, r, 0, len);
    r[2] = (byte) (0x81 | (truncate ? 0x02 : 0));   // QR, RD, TC
    r[3] = (byte) (0x80 | rcode);                   // RA, RCODE
    if (withAnswer) {
      r[7] = 1;                                     // ANCOUNT
      byte[] rr = {(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 127, 0, 0, 1};
      System.arraycopy(rr, 0, r, len, rr.length);
    }
    return r;
  }

  /**
   * Builds a sampler for the loopback server at port with one lookup per name; the timeout of 1
   * bounds the wait in the unanswered cases.
   */
  private DnsSampler sampler(int port, String... names) {
    DnsSampler s = new DnsSampler();
    s.setHost("127.0.0.1");
    s.setPort(port);
    s.setTimeout(1);
    for (String name : names) {
      s.addLookup(name);
    }
    return s;
  }

  @Test
  public void resolvesAndRetriesTruncatedReplyOverTcp() throws Exception {
    // host.test's query is 27 bytes, so its reply is 43; big.test has one letter fewer, so its
    // full reply over TCP is 42.
    SamplerEvent e = SamplerProbe.probe(sampler(udp.getLocalPort(), "host.test", "big.test"));
    assertFalse(e.getServerStatusMessage(), e.serverInaccessible() || e.serverReturnedError());
    assertEquals(0, e.getServerStatus());
    // each reply is the 27-byte query plus a 16-byte answer; the truncated one is not counted
    assertEquals(43 + 42, e.getByteCount());
    // A query arriving over TCP shows that the truncated UDP reply for big.test was retried there.
    assertTrue(tcpQueries.get() >= 1);
  }

  @Test
  public void errorResponseCodesAreServerErrors() throws Exception {
    SamplerEvent e = SamplerProbe.probe(sampler(udp.getLocalPort(), "host.test", "gone.test"));
    // host.test resolves, yet the event reports gone.test's error, with that reply's response code
    // as the status.
    assertTrue(e.serverReturnedError() && !e.serverInaccessible());
    assertEquals("Name not known (gone.test)", e.getServerStatusMessage());
    assertEquals(3, e.getServerStatus());

    e = SamplerProbe.probe(sampler(udp.getLocalPort(), "broken.test"));
    assertTrue(e.serverReturnedError());
    assertEquals("Server failure", e.getServerStatusMessage());
    assertEquals(2, e.getServerStatus());

    // the TCP connection closes before the reply: an end of file, which has no message
    e = SamplerProbe.probe(sampler(udp.getLocalPort(), "cut.test"));
    assertTrue(e.getServerStatusMessage(), e.serverReturnedError() && !e.serverInaccessible());
  }

  @Test
  public void refusedOrSilentServerIsInaccessible() throws Exception {
    // This UDP socket never replies, so the lookup runs into the timeout.
    try (DatagramSocket silent = new DatagramSocket(0, lo)) {
      SamplerEvent e = SamplerProbe.probe(sampler(silent.getLocalPort(), "host.test"));
      assertTrue(e.getServerStatusMessage(), e.serverInaccessible());
    }
    // The property is JVM-wide, so it is cleared in the finally block to keep it from reaching
    // other tests.
    System.setProperty("useTcpForDns", "true");
    try {
      SamplerEvent e = SamplerProbe.probe(sampler(SamplerProbe.closedPort(), "host.test"));
      assertTrue(e.getServerStatusMessage(), e.serverInaccessible());
      // a lookup that times out closes its connection
      try (ServerSocket silent = new ServerSocket(0, 5, lo)) {
        SamplerProbe.Relay relay = new SamplerProbe.Relay(silent.getLocalPort());
        e = SamplerProbe.probe(sampler(relay.port(), "host.test"));
        assertTrue(e.getServerStatusMessage(), e.serverInaccessible());
        assertEquals(0, relay.openConnections());
      }
    } finally {
      System.clearProperty("useTcpForDns");
    }
  }
}
