/*
 * Runs HttpSampler against com.sun.net.httpserver servers on loopback that demand basic
 * authentication and answer with PAGE, recording each request in requests. The tests cover GET and
 * POST, error statuses, a request that times out and a forwarding proxy. They also cover HTTPS
 * with a self-signed key made by keytool, both direct and through a CONNECT tunnel. Each server
 * made by start, plus the proxy of getsThroughAProxy, is kept in servers and stopped after each
 * test. httpsServer stores the matching client SSL context in clientContext for probeTrusting to
 * install.
 */
package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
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
      // A delay of 0 stops each server at once, without waiting for exchanges to finish.
      server.stop(0);
    }
  }

  /** Records each request and answers with PAGE. */
  private final HttpHandler page = exchange -> {
    // The body is read for every request, so a GET is recorded with an empty body and ends in a
    // space.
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
    // Every path goes through basic authentication in realm "ism"; other credentials get 401
    // before the handler runs, so such a request is not recorded.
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
    // Port 0 lets the system pick a free port, which sampler reads back from the server's address.
    HttpSampler s = sampler(start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), page));
    // The space in the query reaches the server as "+", and the POST's query arrives as its body,
    // as the last two recorded requests show.
    s.addOperation(HttpOperation.GET, "/status?q=a b");
    s.addOperation(HttpOperation.POST, "/form?name=ism");

    SamplerEvent e = SamplerProbe.probeOk(s);
    assertEquals(200, e.getServerStatus());
    // Each of the two operations reads PAGE once.
    assertEquals(2 * PAGE.length(), e.getByteCount());
    assertEquals("GET /status?q=a+b ", requests.get(requests.size() - 2));
    assertEquals("POST /form name=ism", requests.get(requests.size() - 1));
  }

  @Test
  public void reportsAnErrorStatusAsAServerError() throws Exception {
    HttpSampler s = sampler(start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), page));
    // With the wrong password the authenticator answers 401.
    s.setPassword("wrong");
    s.addOperation("/status");

    SamplerEvent e = SamplerProbe.probe(s);
    assertTrue(e.serverReturnedError());
    assertEquals(401, e.getServerStatus());
    // The message is the reason phrase followed by the path of the failed operation.
    assertEquals("Unauthorized, path = /status", e.getServerStatusMessage());
  }

  @Test
  public void reportsAnErrorStatusOfAnEarlierOperation() throws Exception {
    HttpSampler s = sampler(start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0),
        exchange -> {
          if (exchange.getRequestURI().getPath().equals("/missing")) {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
          } else {
            page.handle(exchange);
          }
        }));
    // /missing fails and /status then succeeds; the event still reports the first failure.
    s.addOperation("/missing");
    s.addOperation("/status");

    SamplerEvent e = SamplerProbe.probe(s);
    assertTrue(e.serverReturnedError());
    assertEquals(404, e.getServerStatus());
    assertEquals("Not Found, path = /missing", e.getServerStatusMessage());
  }

  @Test
  public void closesTheConnectionOfARequestThatTimesOut() throws Exception {
    // Nothing accepts on this socket, so the request is never answered and runs into the timeout.
    try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
      SamplerProbe.Relay relay = new SamplerProbe.Relay(silent.getLocalPort());
      HttpSampler s = new HttpSampler();
      s.setHost("127.0.0.1");
      s.setPort(relay.port());
      s.setTimeout(1);
      s.addOperation("/status");

      SamplerEvent e = SamplerProbe.probe(s);
      assertTrue(e.getServerStatusMessage(), e.serverInaccessible());
      // No connection may stay open through the relay after the timeout.
      assertEquals(0, relay.openConnections());
    }
  }

  @Test
  public void getsThroughAProxy() throws Exception {
    HttpServer origin = start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), page);
    // The proxy fetches the absolute URI it is asked for from the origin server.
    HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // A request to a proxy names the absolute URI, which the handler fetches straight from the
    // origin; NO_PROXY keeps that fetch from going through any JVM-wide proxy setting.
    proxy.createContext("/", exchange -> {
      requests.add("PROXY " + exchange.getRequestURI());
      HttpURLConnection c = (HttpURLConnection) exchange.getRequestURI().toURL()
          .openConnection(Proxy.NO_PROXY);
      // The client's Authorization header is passed on so that the origin's authenticator accepts
      // the fetch.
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
    // The recorded absolute URI shows that the request went through the proxy rather than straight
    // to the origin.
    assertTrue(requests.contains(
        "PROXY http://127.0.0.1:" + origin.getAddress().getPort() + "/index.html"));
  }

  /** The SSL context that trusts the key of the last HTTPS server made. */
  private SSLContext clientContext;

  /** An HTTPS server with a self-signed key for the names in san (keytool's -ext san=...). */
  private HttpsServer httpsServer(String san) throws Exception {
    // keytool must create the store itself, since it rejects an existing empty file, so the
    // temporary name is freed first.
    File store = File.createTempFile("ism-https", ".p12");
    store.delete();
    // The output is discarded so the child process never blocks on a full pipe.
    Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
        "-genkeypair", "-alias", "ism", "-keyalg", "RSA", "-dname", "CN=localhost",
        "-ext", "san=" + san,
        "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
        "-storepass", "changeit").redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    // A nonzero exit means no store was written, and the test stops here.
    assertEquals(0, keytool.waitFor());
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(store)) {
      keys.load(in, "changeit".toCharArray());
    }
    // The keys are in memory once loaded, so the file is no longer needed.
    store.delete();
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, "changeit".toCharArray());
    TrustManagerFactory tmf =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // The same store serves as the trust store, so the client trusts this self-signed key.
    tmf.init(keys);
    SSLContext serverContext = SSLContext.getInstance("TLS");
    // The server side needs only the key and the client side only the trust.
    serverContext.init(kmf.getKeyManagers(), null, null);
    clientContext = SSLContext.getInstance("TLS");
    clientContext.init(null, tmf.getTrustManagers(), null);

    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
    return start(server, page);
  }

  /** Probes with the sampler's default SSL context trusting the last HTTPS server's key. */
  private SamplerEvent probeTrusting(HttpSampler s) throws Exception {
    s.setUseSSL(true);
    // The default context is JVM-wide, so it is restored in finally even when the probe throws.
    SSLContext before = SSLContext.getDefault();
    SSLContext.setDefault(clientContext);
    try {
      return SamplerProbe.probe(s);
    } finally {
      SSLContext.setDefault(before);
    }
  }

  @Test
  public void getsOverHttps() throws Exception {
    // The key names the address the sampler connects to.
    HttpSampler s = sampler(httpsServer("ip:127.0.0.1,dns:localhost"));
    s.addOperation("/secure");

    SamplerEvent e = SamplerProbe.assertOk(probeTrusting(s));
    assertEquals(200, e.getServerStatus());
    assertEquals(PAGE.length(), e.getByteCount());
  }

  @Test
  public void refusesATrustedKeyForAnotherHost() throws Exception {
    HttpSampler s = sampler(httpsServer("dns:other.example"));
    s.addOperation("/secure");

    SamplerEvent e = probeTrusting(s);
    assertTrue(e.serverReturnedError());
    assertTrue(e.getServerStatusMessage(),
        e.getServerStatusMessage().startsWith("Unable to establish SSL connection to 127.0.0.1:"));
  }

  @Test
  public void getsOverHttpsThroughAProxyTunnel() throws Exception {
    HttpsServer origin = httpsServer("ip:127.0.0.1");
    // The proxy answers CONNECT in HTTP/1.1, as common proxies do, and then relays the bytes.
    ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    Thread tunnels = new Thread(() -> {
      try {
        while (true) {
          Socket client = proxy.accept();
          BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
          String connect = in.readLine();
          requests.add(connect);
          // Skips the request headers up to the blank line that ends them.
          while (!in.readLine().isEmpty()) {
          }
          String[] target = connect.split(" ")[1].split(":");
          Socket server = new Socket(target[0], Integer.parseInt(target[1]));
          // After the 200 reply the bytes are copied both ways on their own threads, and this
          // thread goes back to accept.
          client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
          pipe(client, server);
          pipe(server, client);
        }
      } catch (IOException closed) {
      }
    });
    tunnels.setDaemon(true);
    tunnels.start();

    HttpSampler s = sampler(origin);
    s.setUseProxy(true);
    s.setProxyHost("127.0.0.1");
    s.setProxyPort(proxy.getLocalPort());
    s.addOperation("/secure");
    try {
      SamplerEvent e = SamplerProbe.assertOk(probeTrusting(s));
      assertEquals(PAGE.length(), e.getByteCount());
      assertTrue(requests.contains(
          "CONNECT 127.0.0.1:" + origin.getAddress().getPort() + " HTTP/1.0"));
    } finally {
      // Closing the proxy makes accept throw, which ends the tunnel thread.
      proxy.close();
    }
  }

  /** Copies what from sends to to, until from ends. */
  private static void pipe(Socket from, Socket to) {
    Thread t = new Thread(() -> {
      try {
        from.getInputStream().transferTo(to.getOutputStream());
        // Shutting down output passes the end of stream on to the other side while the reverse
        // direction keeps flowing.
        to.shutdownOutput();
      } catch (IOException ended) {
      }
    });
    t.setDaemon(true);
    t.start();
  }
}
