package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a sampler in its own thread, as an agent does, and hands back the first event its
 * listeners get (the sampler itself drops the first sample of a run).
 */
class SamplerProbe implements SamplerListener {

  private final BlockingQueue<SamplerEvent> events = new LinkedBlockingQueue<SamplerEvent>();
  private final SamplerImpl sampler;
  private final Thread thread;
  private volatile Throwable crash;

  SamplerProbe(SamplerImpl sampler) {
    this.sampler = sampler;
    sampler.setName(sampler.getType());
    sampler.setPollingFrequency(10);
    sampler.addSamplerListener(this);
    thread = new Thread(sampler);
    thread.setUncaughtExceptionHandler((t, e) -> crash = e);
    thread.start();
  }

  public void handleSample(SamplerEvent event) {
    events.add(event);
  }

  /** The first event sent, or a failure when the sampler's thread died or sent none. */
  SamplerEvent await() throws InterruptedException {
    SamplerEvent event = null;
    for (int i = 0; i < 300 && event == null && crash == null; i++) {
      event = events.poll(100, TimeUnit.MILLISECONDS);
    }
    sampler.stop();
    thread.join(5000);
    if (crash != null) {
      throw new AssertionError(sampler.getType() + " sampler crashed", crash);
    }
    assertNotNull(sampler.getType() + " sampler sent no event", event);
    return event;
  }

  static SamplerEvent probe(SamplerImpl sampler) throws InterruptedException {
    return new SamplerProbe(sampler).await();
  }

  /** Probes and checks that the server was reached and reported no error. */
  static SamplerEvent probeOk(SamplerImpl sampler) throws InterruptedException {
    return assertOk(probe(sampler));
  }

  /** A loopback port that nothing listens on. */
  static int closedPort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  static SamplerEvent assertOk(SamplerEvent event) {
    assertFalse(event.getServerStatusMessage(),
        event.serverInaccessible() || event.serverReturnedError());
    return event;
  }

  /**
   * A loopback relay in front of a server that counts the connections open through it: each
   * from its accept until the sampler or the server ends its side.
   */
  static class Relay {

    private final ServerSocket listener =
        new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final AtomicInteger open = new AtomicInteger();

    Relay(int serverPort) throws IOException {
      daemon(() -> {
        try {
          while (true) {
            Socket client = listener.accept();
            Socket server = new Socket(InetAddress.getLoopbackAddress(), serverPort);
            open.incrementAndGet();
            AtomicBoolean ended = new AtomicBoolean();
            daemon(() -> pump(client, server, ended));
            daemon(() -> pump(server, client, ended));
          }
        } catch (IOException closed) {
        }
      });
    }

    int port() {
      return listener.getLocalPort();
    }

    /** The connections still open once those that end within 3 s have ended; stops the relay. */
    int openConnections() throws Exception {
      for (int i = 0; i < 30 && open.get() > 0; i++) {
        Thread.sleep(100);
      }
      listener.close();
      return open.get();
    }

    private void pump(Socket from, Socket to, AtomicBoolean ended) {
      try {
        InputStream in = from.getInputStream();
        OutputStream out = to.getOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
          out.write(buf, 0, n);
        }
        to.shutdownOutput();
      } catch (IOException e) {
      }
      if (!ended.getAndSet(true)) {
        open.decrementAndGet();
      }
    }

    private static void daemon(Runnable r) {
      Thread t = new Thread(r);
      t.setDaemon(true);
      t.start();
    }
  }
}
