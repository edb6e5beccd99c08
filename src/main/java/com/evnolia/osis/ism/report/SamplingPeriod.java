package com.evnolia.osis.ism.report;

import com.evnolia.osis.ism.dcs.Threshold;

/**
 * This class represents statistics computed over a range of samples.
 * Within an Agent/Sampler pair, the data set is broken into smaller
 * sets, one per period of time.
 * 
 * Total response time and total byte count are kept rather than only
 * averages, so that averages can be derived from the totals.
 *
 * Instance variables include a field for the X axis label, and starting
 * and ending timestamps.
 */
public class SamplingPeriod {
    private String agentName;
    private String samplerName;
    private String xLabel;
    private long fromTime;
    private long toTime;
    private long responseTime;
    private long byteCount;
    private long lowResponseTime;
    private long highResponseTime;
    private long earliestTimestamp;
    private long latestTimestamp;
    private int numSamples = 0;
    private int numInaccessible;
    private int numError;
    private Threshold threshold;

    public String getAgentName() {
        return agentName;
    }

    public String getSamplerName() {
        return samplerName;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public int getNumSamples() {
        return numSamples;
    }

    public int getNumInaccessible() {
        return numInaccessible;
    }

    public int getNumError() {
        return numError;
    }

    public long getEarliestTimestamp() {
        return earliestTimestamp;
    }

    public long getLatestTimestamp() {
        return latestTimestamp;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public long getByteCount() {
        return byteCount;
    }

    public long getLowResponseTime() {
        return lowResponseTime;
    }

    public long getHighResponseTime() {
        return highResponseTime;
    }

    public String getXLabel() {
        return xLabel;
    }

    public Threshold getThreshold() {
        return threshold;
    }

    public int getNumResponding() {
        return numSamples - numInaccessible - numError;
    }

    //=============
    //=== Roll-ups
    //=============
    /**
     * Returns the average response time over the responding samples
     * (samples that were neither inaccessible nor in error), or 0 if
     * none responded.
     */
    public long getAvgResponseTime() {
        if (getNumResponding() > 0) {
            return responseTime / getNumResponding();
        }
        return 0;
    }

    /**
     * Returns the average byte count over the responding samples,
     * consistent with getAvgResponseTime(), or 0 if none responded.
     */
    public long getAvgByteCount() {
        if (getNumResponding() > 0) {
            return byteCount / getNumResponding();
        }
        return 0;
    }

    public long getAvgThroughput() {
        if (getNumResponding() > 0) {
            double responsesPerSecond = (getAvgResponseTime() > 0 ? 1000.0 / getAvgResponseTime() : 0.0);
            return (long) (responsesPerSecond * getAvgByteCount());
        }
        return 0;
    }

    public double getPctInaccessible() {
        return (numSamples == 0 ? 0.0 : (double) numInaccessible / numSamples);
    }

    public double getPctError() {
        return (numSamples == 0 ? 0.0 : (double) numError / numSamples);
    }

    public double getPctResponding() {
        return (numSamples == 0 ? 0.0 : (double) getNumResponding() / numSamples);
    }


    //======================
    //=== Setter methods ===
    //======================

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setSamplerName(String samplerName) {
        this.samplerName = samplerName;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public void setToTime(long toTime) {
        this.toTime = toTime;
    }

    public void setNumSamples(int numSamples) {
        this.numSamples = numSamples;
    }

    public void setNumInaccessible(int numInaccessible)  {
        this.numInaccessible = numInaccessible;
    }

    public void setNumError(int numError)  {
        this.numError = numError;
    }

    public void setEarliestTimestamp(long earliestTimestamp) {
        this.earliestTimestamp = earliestTimestamp;
    }

    public void setLatestTimestamp(long latestTimestamp) {
        this.latestTimestamp = latestTimestamp;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setByteCount(long byteCount) {
        this.byteCount = byteCount;
    }

    public void setLowResponseTime(long lowResponseTime) {
        this.lowResponseTime = lowResponseTime;
    }

    public void setHighResponseTime(long highResponseTime) {
        this.highResponseTime = highResponseTime;
    }

    public void setXLabel(String xLabel) {
        this.xLabel = xLabel;
    }

    public void setThreshold(Threshold threshold) {
        this.threshold = threshold;
    }
}
