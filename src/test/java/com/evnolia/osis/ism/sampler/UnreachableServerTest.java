package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A server that refuses the connection, or takes it and says nothing, is inaccessible. */
public class UnreachableServerTest {

  /** One sampler of each kind, set up for a server at port with a timeout of a second. */
  private static List<SamplerImpl> samplers(int port) {
    HttpSampler http = new HttpSampler();
    http.addOperation("/");
    FtpSampler ftp = new FtpSampler();
    ftp.setUserName("monitor");
    ftp.setPassword("s3cret");
    ftp.addOperation(FtpOperation.PWD, null, null);
    SmtpSampler smtp = new SmtpSampler();
    smtp.setAddress("monitor@localhost");
    ImapSampler imap = new ImapSampler();
    imap.setUserName("monitor");
    imap.setPassword("s3cret");
    NntpSampler nntp = new NntpSampler();
    nntp.addGroup("ism.test");
    LdapSampler ldap = new LdapSampler();
    ldap.addSearchOperation("(uid=ism)");
    List<SamplerImpl> all = new ArrayList<SamplerImpl>(
        Arrays.asList(http, ftp, smtp, imap, nntp, ldap, new ConnectionSampler()));
    for (SamplerImpl s : all) {
      s.setHost("127.0.0.1");
      s.setPort(port);
      s.setTimeout(1);
    }
    return all;
  }

  /** Probes all at once, each in its own thread. */
  private static void assertInaccessible(List<SamplerImpl> samplers) throws Exception {
    List<SamplerProbe> probes = new ArrayList<SamplerProbe>();
    for (SamplerImpl s : samplers) {
      probes.add(new SamplerProbe(s));
    }
    for (SamplerProbe probe : probes) {
      SamplerEvent e = probe.await();
      assertTrue(e.getSamplerName() + ": " + e.getServerStatusMessage(), e.serverInaccessible());
    }
  }

  @Test
  public void refusedConnections() throws Exception {
    int port;
    try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      port = closed.getLocalPort();
    }
    assertInaccessible(samplers(port));
  }

  @Test
  public void silentServers() throws Exception {
    try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
      List<SamplerImpl> all = samplers(silent.getLocalPort());
      all.remove(all.size() - 1); // a connection sampler only connects
      assertInaccessible(all);
    }
  }
}
