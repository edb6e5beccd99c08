package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.KeyStore;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Test;

public class HttpSamplerTest {

  private static final String PAGE = "<html>monitored page</html>";

  /** What the servers were asked: method, URI and body of each request. */
  private final List<String> requests = new Vector<String>();
  private final List<HttpServer> servers = new Vector<HttpServer>();

  @After
  public void stopServers() {
    for (HttpServer server : servers) {
      server.stop(0);
    }
  }

  /** Records each request and answers with PAGE. */
  private final HttpHandler page = exchange -> {
    String body = new String(exchange.getRequestBody().readAllBytes());
    requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
    reply(exchange, PAGE.getBytes());
  };

  private static void reply(HttpExchange exchange, byte[] body) throws java.io.IOException {
    exchange.sendResponseHeaders(200, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  private <S extends HttpServer> S start(S server, HttpHandler handler) {
    server.createContext("/", handler).setAuthenticator(new BasicAuthenticator("ism") {
      public boolean checkCredentials(String user, String password) {
        return user.equals("monitor") && password.equals("s3cret");
      }
    });
    server.start();
    servers.add(server);
    return server;
  }

  private HttpSampler sampler(HttpServer server) {
    HttpSampler s = new HttpSampler();
    s.setHost("127.0.0.1");
    s.setPort(server.getAddress().getPort());
    s.setUserName("monitor");
    s.setPassword("s3cret");
    return s;
  }

  @Test
  public void getsAndPostsPathsWithBasicAuthentication() throws Exception {
    HttpSampler s = sampler(start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), page));
    s.addOperation(HttpOperation.GET, "/status?q=a b");
    s.addOperation(HttpOperation.POST, "/form?name=ism");

    SamplerEvent e = SamplerProbe.probeOk(s);
    assertEquals(200, e.getServerStatus());
    assertEquals(2 * PAGE.length(), e.getByteCount());
    assertEquals("GET /status?q=a+b ", requests.get(requests.size() - 2));
    assertEquals("POST /form name=ism", requests.get(requests.size() - 1));
  }

  @Test
  public void reportsAnErrorStatusAsAServerError() throws Exception {
    HttpSampler s = sampler(start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), page));
    s.setPassword("wrong");
    s.addOperation("/status");

    SamplerEvent e = SamplerProbe.probe(s);
    assertTrue(e.serverReturnedError());
    assertEquals(401, e.getServerStatus());
    assertEquals("Unauthorized, path = /status", e.getServerStatusMessage());
  }

  @Test
  public void getsThroughAProxy() throws Exception {
    HttpServer origin = start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), page);
    // The proxy fetches the absolute URI it is asked for from the origin server.
    HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    proxy.createContext("/", exchange -> {
      requests.add("PROXY " + exchange.getRequestURI());
      HttpURLConnection c = (HttpURLConnection) exchange.getRequestURI().toURL()
          .openConnection(Proxy.NO_PROXY);
      c.setRequestProperty("Authorization", exchange.getRequestHeaders().getFirst("Authorization"));
      try (InputStream in = c.getInputStream()) {
        reply(exchange, in.readAllBytes());
      }
    });
    proxy.start();
    servers.add(proxy);

    HttpSampler s = sampler(origin);
    s.setUseProxy(true);
    s.setProxyHost("127.0.0.1");
    s.setProxyPort(proxy.getAddress().getPort());
    s.addOperation("/index.html");

    SamplerEvent e = SamplerProbe.probeOk(s);
    assertEquals(PAGE.length(), e.getByteCount());
    assertTrue(requests.contains(
        "PROXY http://127.0.0.1:" + origin.getAddress().getPort() + "/index.html"));
  }

  @Test
  public void getsOverHttps() throws Exception {
    // A self-signed key for the server, which the sampler's default SSL context then trusts.
    File store = File.createTempFile("ism-https", ".p12");
    store.delete();
    Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
        "-genkeypair", "-alias", "ism", "-keyalg", "RSA", "-dname", "CN=localhost",
        "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
        "-storepass", "changeit").redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    assertEquals(0, keytool.waitFor());
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(store)) {
      keys.load(in, "changeit".toCharArray());
    }
    store.delete();
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, "changeit".toCharArray());
    TrustManagerFactory tmf =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(keys);
    SSLContext serverContext = SSLContext.getInstance("TLS");
    serverContext.init(kmf.getKeyManagers(), null, null);
    SSLContext clientContext = SSLContext.getInstance("TLS");
    clientContext.init(null, tmf.getTrustManagers(), null);

    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
    HttpSampler s = sampler(start(server, page));
    s.setUseSSL(true);
    s.addOperation("/secure");

    SSLContext before = SSLContext.getDefault();
    SSLContext.setDefault(clientContext);
    try {
      SamplerEvent e = SamplerProbe.probeOk(s);
      assertEquals(200, e.getServerStatus());
      assertEquals(PAGE.length(), e.getByteCount());
    } finally {
      SSLContext.setDefault(before);
    }
  }
}
