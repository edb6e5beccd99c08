/*
 * Runs NntpSampler against a small news server on a loopback socket that records each command in
 * commands and answers it from serve. Two tests read the group ism.test, one with a greeting that
 * allows posting and one that does not. Both compare the last seven commands with the expected
 * sequence.
 */
package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class NntpSamplerTest {

  /** The commands the news server got. */
  private final List<String> commands = new Vector<String>();

  /** Whether the server allows posting (code 200) or not (201). */
  private String posting = "200";

  /** A news server (RFC 3977) holding articles 1 and 2 of the group ism.test. */
  private void serve(Socket client) throws IOException {
    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
    OutputStream out = client.getOutputStream();
    String reply = posting + " ism test news server ready";
    // The loop starts with an empty line so the greeting is sent before any command is read; it
    // ends when the client closes and readLine returns null.
    for (String line = ""; line != null; line = in.readLine()) {
      if (!line.isEmpty()) {
        commands.add(line);
        String[] word = line.toLowerCase().split(" ");
        if (word[0].equals("mode")) {
          reply = posting + " reader mode";
        } else if (word[0].endsWith("group")) {
          reply = !word[1].equals("ism.test") ? "411 no such group"
              : word[0].equals("group") ? "211 2 1 2 ism.test" : "211 2 1 2 ism.test\r\n1\r\n2\r\n.";
        } else if (word[0].equals("head")) {
          // Multi-line replies end with a line holding only a dot, as the protocol requires.
          reply = "221 " + word[1] + " <" + word[1] + "@ism>\r\nSubject: article " + word[1] + "\r\n.";
        } else if (word[0].equals("article")) {
          reply = "220 " + word[1] + " <" + word[1] + "@ism>\r\nSubject: article " + word[1]
              + "\r\n\r\ntext of article " + word[1] + "\r\n.";
        } else {
          reply = "500 unknown command";
        }
      }
      out.write((reply + "\r\n").getBytes());
      out.flush();
    }
  }

  @Test
  public void readsFromAServerThatDoesNotAllowPosting() throws Exception {
    // Runs the same test with a greeting of 201.
    posting = "201";
    readsTheHeadersAndArticlesOfAGroup();
  }

  @Test
  public void readsTheHeadersAndArticlesOfAGroup() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
      Thread responder = new Thread(() -> {
        while (true) {
          // Serves clients one at a time; when the server socket closes, accept throws and the
          // thread ends.
          try (Socket client = server.accept()) {
            serve(client);
          } catch (IOException e) {
            return;
          }
        }
      });
      responder.start();

      NntpSampler s = new NntpSampler();
      s.setHost("127.0.0.1");
      s.setPort(server.getLocalPort());
      // With "all", the commands expected below show the group listed, then the head and then the
      // article of each number.
      s.addGroup("ism.test all");

      SamplerEvent e = SamplerProbe.probeOk(s);
      assertTrue(e.getByteCount() > 0);
      assertEquals(Arrays.asList("mode reader", "group ism.test", "listgroup ism.test",
          "head 1", "head 2", "article 1", "article 2"),
          commands.subList(commands.size() - 7, commands.size()));
    }
  }
}
