/*
 * Sends the SMTP sampler's test message through a GreenMail SMTP server on a free port and checks
 * what the server received. send() runs one poll that must succeed and checks the subject and
 * first part of the last message received. It then hands back the parts for the attachment checks.
 * The last test serves the attachment from a local HTTP server whose first download fails.
 */
package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SmtpSamplerTest {

  private GreenMail mail;

  @Before
  public void startServer() {
    // dynamicPort() lets the server take a free port, which send() reads back through
    // getSmtp().getPort().
    mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
    mail.start();
  }

  @After
  public void stopServer() {
    mail.stop();
  }

  /** Sends through the sampler and returns the parts of the last message the server got. */
  private Multipart send(String filename) throws Exception {
    SmtpSampler s = new SmtpSampler();
    s.setHost("127.0.0.1");
    s.setPort(mail.getSmtp().getPort());
    s.setAddress("monitor@localhost");
    s.setFilename(filename);
    SamplerEvent e = SamplerProbe.probeOk(s);
    assertTrue(e.getByteCount() > 0);

    MimeMessage[] got = mail.getReceivedMessages();
    // The last message comes from the latest poll; earlier polls, including the dropped first one,
    // may have delivered more.
    MimeMessage last = got[got.length - 1];
    assertEquals("Internet Monitor test message", last.getSubject());
    Multipart parts = (Multipart) last.getContent();
    assertEquals("Internet Monitor test message content", parts.getBodyPart(0).getContent());
    return parts;
  }

  @Test
  public void sendsATestMessage() throws Exception {
    // An empty file name sends no attachment, which leaves only the text part.
    assertEquals(1, send("").getCount());
  }

  @Test
  public void sendsATestMessageWithAnAttachment() throws Exception {
    File attachment = File.createTempFile("ism-attachment", ".txt");
    Files.write(attachment.toPath(), "first line\nsecond line\n".getBytes());
    try {
      // The attachment is given as a file: URL, the same form as the http: address in the last
      // test.
      Multipart parts = send(attachment.toURI().toURL().toString());
      assertEquals(2, parts.getCount());
      Part file = parts.getBodyPart(1);
      assertEquals(Part.ATTACHMENT, file.getDisposition());
      assertEquals(attachment.getName(), file.getFileName());
      // the file goes as it is, with the line ends it has
      assertEquals("first line\nsecond line\n", file.getContent());
    } finally {
      attachment.delete();
    }
  }

  @Test
  public void fetchesAnAttachmentAgainAfterAFailedDownload() throws Exception {
    // The web server fails the first request; the first poll, whose sample is dropped, gets that.
    AtomicInteger requests = new AtomicInteger();
    HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    web.createContext("/", exchange -> {
      byte[] body = "first line\nsecond line\n".getBytes();
      exchange.getResponseHeaders().set("Content-Type", "text/plain");
      // Only the first request gets status 500; each later one gets 200 with the same body.
      exchange.sendResponseHeaders(requests.incrementAndGet() == 1 ? 500 : 200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    web.start();
    try {
      Multipart parts = send("http://127.0.0.1:" + web.getAddress().getPort() + "/note.txt");
      assertEquals(2, parts.getCount());
      assertEquals("first line\nsecond line\n", parts.getBodyPart(1).getContent());
      // At least two requests show that a later poll fetched the file again after the failed
      // download.
      assertTrue(requests.get() >= 2);
    } finally {
      web.stop(0);
    }
  }
}
