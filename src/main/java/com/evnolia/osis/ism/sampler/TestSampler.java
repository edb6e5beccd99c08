/*
 * Implements a sampler that makes no network request: each poll waits one second and reports a
 * fixed response time of 1000 ms. main starts polling threads on one instance and calls stop,
 * printing the active thread count around each stop.
 */
package com.evnolia.osis.ism.sampler;

public class TestSampler extends SamplerImpl {

  private long minValue;
  private long maxValue;


  public TestSampler() {
    setType("TEST");
  }

  public void setMinValue(long min) {
    minValue = min;
  }

  public void setMaxValue(long max) {
    maxValue = max;
  }

  protected void poll() {
    // Sleep a second, then report a fixed response time.
    try {
      Thread.sleep(1000);
    } catch (InterruptedException e) {
      // Restores the interrupt flag so the polling thread can still see it; the event is sent
      // regardless.
      Thread.currentThread().interrupt();
    }

    SamplerEvent se = new SamplerEvent(this);
    se.setResponseTime(1000);
    sendEvent(se);
  }

  public static void main(String[] args) {
    SamplerImpl samp = new TestSampler();
    samp.setPollingFrequency(5000);
    samp.setName("test");

    System.out.println("Type = " + samp.getType());

    System.out.println("Before start, num threads = " +
         Thread.activeCount() + "\n");
    // Ten rounds; each waits 1.5 s, less than the 5 s polling frequency, before calling stop.
    for(int i = 0; i < 10; ++i) {
      // start a new polling thread
      new Thread(samp).start();
      try { Thread.sleep(1500); } catch (Exception e) { }
      System.out.println("after start, num threads = " +
          Thread.activeCount());
      samp.stop();
      System.out.println("after stop, num threads = " +
          Thread.activeCount() + "\n");
    }
  }

}
