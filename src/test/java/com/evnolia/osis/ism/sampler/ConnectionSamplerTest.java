/*
 * Checks that ConnectionSampler opens a TCP connection to a loopback server socket, which the
 * server then accepts.
 */
package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertNotNull;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class ConnectionSamplerTest {

  @Test
  public void connectsToAListeningPort() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
      ConnectionSampler s = new ConnectionSampler();
      s.setHost("127.0.0.1");
      s.setPort(server.getLocalPort());
      SamplerProbe.probeOk(s);
      // The connection waits in the backlog until accepted; the timeout makes accept fail rather
      // than hang when none came.
      server.setSoTimeout(1000);
      assertNotNull(server.accept());
    }
  }
}
