/*
 * Serializable holder for three outcomes of processing a sample: the Threshold that was exceeded,
 * whether the threshold changed, and the previous Threshold. Each field stays null or false until
 * its setter is called.
 */
package com.evnolia.osis.ism.dcs;

import java.io.Serializable;

/**
 * ProcessSampleResult represents the return value from ThresholdInfo.processSample
 */
public class ProcessSampleResult implements Serializable {
  private Threshold exceededThreshold;
  private boolean thresholdChanged;
  private Threshold oldThreshold;

  public void setExceededThreshold(Threshold t) {
    exceededThreshold = t;
  }

  public Threshold getExceededThreshold() {
    return exceededThreshold;
  }

  public void setThresholdChanged(boolean b) {
    thresholdChanged = b;
  }

  public boolean thresholdChanged() {
    return thresholdChanged;
  }

  public void setOldThreshold(Threshold t) {
    oldThreshold = t;
  }

  public Threshold getOldThreshold() {
    return oldThreshold;
  }
}
