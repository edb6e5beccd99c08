/*
 * Starts an UnboundID in-memory directory holding BASE and ENTRY, points LdapSampler at it through
 * a relay and searches for uid=ism, either anonymously or after a bind. search returns the event
 * and leaves in leftOpen how many connections were still open before shutdown, which the
 * failed-bind test checks.
 */
package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.OperationType;

import java.net.InetAddress;
import java.util.EnumSet;

import org.junit.Test;

public class LdapSamplerTest {

  private static final String BASE = "dc=example,dc=com";
  private static final String ENTRY = "uid=ism," + BASE;

  /** The connections a search left open, counted before the directory stops. */
  private int leftOpen;

  /** Searches a directory holding BASE and ENTRY; with requireBind, searches need a bind. */
  private SamplerEvent search(boolean requireBind, String bindDN, String bindPW)
      throws Exception {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
    // Port 0 on loopback lets the listener take a free port, read back by getListenPort.
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
        InetAddress.getByName("127.0.0.1"), 0, null));
    config.addAdditionalBindCredentials("cn=monitor", "s3cret");
    if (requireBind) {
      // With this, a search on an anonymous connection is refused, so only a successful bind lets
      // it through.
      config.setAuthenticationRequiredOperationTypes(EnumSet.of(OperationType.SEARCH));
    }
    InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
    server.add("dn: " + BASE, "objectClass: domain", "dc: example");
    server.add("dn: " + ENTRY, "objectClass: top", "objectClass: account", "uid: ism");
    server.startListening();
    try {
      SamplerProbe.Relay relay = new SamplerProbe.Relay(server.getListenPort());
      LdapSampler s = new LdapSampler();
      s.setHost("127.0.0.1");
      s.setPort(relay.port());
      s.setBaseDN(BASE);
      s.setBindDN(bindDN);
      s.setBindPW(bindPW);
      s.addSearchOperation("(uid=ism)");
      SamplerEvent e = SamplerProbe.probe(s);
      leftOpen = relay.openConnections();
      return e;
    } finally {
      // shutDown(true) also closes connections still open, which is why leftOpen is counted before
      // it.
      server.shutDown(true);
    }
  }

  /** The entry's DN, each attribute's name and each value. */
  private static final int FOUND = ENTRY.length() + "objectClass".length() + "topaccount".length()
      + "uid".length() + "ism".length();

  @Test
  public void searchesWithoutABind() throws Exception {
    // FOUND is 25 for the DN, 11 plus 10 for objectClass with top and account, and 3 plus 3 for
    // uid with ism: 52 in all.
    assertEquals(FOUND, SamplerProbe.assertOk(search(false, "", "")).getByteCount());
  }

  @Test
  public void searchesAfterABind() throws Exception {
    assertEquals(FOUND, SamplerProbe.assertOk(search(true, "cn=monitor", "s3cret")).getByteCount());
  }

  @Test
  public void reportsAFailedBindAsAServerError() throws Exception {
    SamplerEvent e = search(true, "cn=monitor", "wrong");
    assertTrue(e.serverReturnedError());
    // 49 is LDAP's invalid credentials result code, reported as the status.
    assertEquals(49, e.getServerStatus());
    assertEquals("Invalid credentials", e.getServerStatusMessage());
    // The connection of the failed bind must not stay open.
    assertEquals(0, leftOpen);
  }
}
