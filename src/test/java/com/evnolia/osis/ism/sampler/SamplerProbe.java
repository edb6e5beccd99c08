package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
}
