package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertNotNull;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs a sampler in its own thread, as an agent does, and returns the first event its listener
 * gets (the sampler drops the first sample of a run); fails if the thread dies or sends none.
 */
class FirstEvent {

  static SamplerEvent of(SamplerImpl sampler) throws InterruptedException {
    BlockingQueue<SamplerEvent> events = new LinkedBlockingQueue<SamplerEvent>();
    Throwable[] crash = new Throwable[1];
    sampler.setName(sampler.getType());
    sampler.setPollingFrequency(10);
    sampler.addSamplerListener(events::add);
    Thread thread = new Thread(sampler);
    thread.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
    thread.start();
    SamplerEvent event = null;
    for (int i = 0; i < 200 && event == null && crash[0] == null; i++) {
      event = events.poll(100, TimeUnit.MILLISECONDS);
    }
    sampler.stop();
    thread.join(5000);
    if (crash[0] != null) {
      throw new AssertionError(sampler.getType() + " sampler crashed", crash[0]);
    }
    assertNotNull(sampler.getType() + " sampler sent no event", event);
    return event;
  }

  /** A loopback port that nothing listens on. */
  static int closedPort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }
}
