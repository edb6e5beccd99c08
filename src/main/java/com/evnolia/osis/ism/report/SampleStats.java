/*
 * Holds the statistics for one named data set, filled in by a caller through its setters and read
 * back through getters that derive fractions, throughput and threshold figures when asked. Stored
 * counts and times are taken as given and never cross-checked. The per-threshold counts live in a
 * table keyed by threshold value. The sampling-period and problem-period arrays stay null until
 * their setters are called.
 */
package com.evnolia.osis.ism.report;

import com.evnolia.osis.ism.dcs.Threshold;

import java.util.Hashtable;

/**
 * This class represents the basic statistics computed across all samples for
 * a particular Agent/Sampler pair.
 * 
 * In addition to the statistics for the entire data set, this class maintains
 * a set of SamplingPeriods.  These represent statistics for smaller
 * intervals within the full data set.
 *
 * This class may also maintain a set of ProblemPeriods, logging information
 * about when the server was INACCESSIBLE or returning with ERROR messages
 * during the period of time covered by the samples.
 */
public class SampleStats {

    private String name;
    private int numSamples = 0;
    private int numInaccessible = 0;
    private int numError = 0;
    private int numResponding = 0;
    private long earliestTimestamp = 0;
    private long latestTimestamp = 0;
    private long lowResponseTime = 0;
    private long highResponseTime = 0;
    /**
     * Set directly by the caller rather than derived from totalResponseTime and the counts, so it
     * can disagree with the per-period averages.
     */
    private long avgResponseTime = 0;
    private long avgByteCount = 0;
    private long totalResponseTime = 0;

    /**
     * Maps a Long threshold value to an Integer count, so counts are matched to thresholds only by
     * numeric value.
     */
    private Hashtable thresholdStats;
    private SamplingPeriod[] samplingPeriods;
    private ProblemPeriod[] inaccessibilityPeriods;
    private ProblemPeriod[] errorPeriods;

    /**
     * Stays 0 until set, and it is read only by samplesPreDateStats.
     */
    private long statsBeginTimestamp;

    public SampleStats(String name) {
        this.name = name;
        thresholdStats = new Hashtable();
    }

    public void setNumSamples(int numSamples) {
        this.numSamples = numSamples;
    }

    public void setNumInaccessible(int numInaccessible)  {
        this.numInaccessible = numInaccessible;
    }

    public void setNumError(int numError) {
        this.numError = numError;
    }

    public void setNumResponding(int numResponding) {
        this.numResponding = numResponding;
    }

    public void setEarliestTimestamp(long earliestTimestamp) {
        this.earliestTimestamp = earliestTimestamp;
    }

    public void setLatestTimestamp(long latestTimestamp) {
        this.latestTimestamp = latestTimestamp;
    }

    public void setLowResponseTime(long lowResponseTime) {
        this.lowResponseTime = lowResponseTime;
    }

    public void setHighResponseTime(long highResponseTime) {
        this.highResponseTime = highResponseTime;
    }

    public void setAvgResponseTime(long avgResponseTime) {
        this.avgResponseTime = avgResponseTime;
    }

    public void setAvgByteCount(long avgByteCount) {
        this.avgByteCount = avgByteCount;
    }

    /**
     * Hashtable.put replaces any earlier count for the same value, so the last call for a value
     * wins.
     */
    public void setThresholdCount(long thresholdValue, int count) {
        Long key = new Long(thresholdValue);
        thresholdStats.put(key, new Integer(count));
    }

    public String getName() {
        return name;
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

    public int getNumResponding() {
        return numResponding;
    }

    public long getEarliestTimestamp() {
        return earliestTimestamp;
    }

    public long getLatestTimestamp() {
        return latestTimestamp;
    }

    public long getLowResponseTime() {
        return lowResponseTime;
    }

    public long getHighResponseTime() {
        return highResponseTime;
    }

    public long getAvgByteCount() {
        return avgByteCount;
    }

    /**
     * Divides 1000 by the stored average response time to get responses per second, then
     * multiplies by the average byte count. For example, an average of 250 and 2000 bytes gives
     * 4.0 × 2000 = 8000. A zero average gives 0 instead of dividing by zero.
     */
    public long getAvgThroughput() {
        double responsesPerSecond = (getAvgResponseTime() > 0 ? 1000.0 / getAvgResponseTime() : 0.0);
        return (long) (responsesPerSecond * avgByteCount);
    }

    public long getAvgResponseTime() {
        return avgResponseTime;
    }

    /**
     * Returns a fraction from 0.0 to 1.0, not a number scaled to 100. For example, 3 of 12 samples
     * gives 0.25. With no samples it returns 0.0 rather than dividing by zero.
     */
    public double getPctInaccessible() {
        return (numSamples == 0 ? 0.0 : (double) numInaccessible / numSamples);
    }

    public double getPctError() {
        return (numSamples == 0 ? 0.0 : (double) numError / numSamples);
    }

    public double getPctResponding() {
        return (numSamples == 0 ? 0.0 : (double) numResponding / numSamples);
    }

    /**
     * A threshold whose value was never passed to setThresholdCount reports 0.
     */
    public int getNumOverThreshold(Threshold thres) {
        Long key = new Long(thres.getValue());
        Integer numOverThreshold = (Integer) thresholdStats.get(key);
        return (numOverThreshold == null ? 0 : numOverThreshold.intValue());
    }

    public double getPctOverThreshold(Threshold thres) {
        int numOverThreshold = getNumOverThreshold(thres);
        return (numOverThreshold == 0) ? 0.0 : (double) numOverThreshold / numSamples;
    }

    /**
     * Callers get the same table this object writes to, so changes they make show up in
     * getNumOverThreshold.
     */
    public Hashtable getThresholdStats() {
        return thresholdStats;
    }

    public SamplingPeriod[] getSamplingPeriods() {
        return samplingPeriods;
    }

    public void setSamplingPeriods(SamplingPeriod[] samplingPeriods) {
        this.samplingPeriods = samplingPeriods;
    }

    /**
     * Uses each period's own average, which is its total divided by its responding samples.
     * Periods averaging 120, 0 and 340 give 340. A null array, or an empty one, gives 0, and
     * because the scan starts at 0 it never returns a negative value.
     */
    public long getSamplingPeriodMaxAvgResponseTime() {
        long maxAvgResp = 0;
        for (int i=0; samplingPeriods != null && i < samplingPeriods.length; i++) {
            maxAvgResp = Math.max(maxAvgResp, samplingPeriods[i].getAvgResponseTime());
        }
        return maxAvgResp;
    }

    public ProblemPeriod[] getInaccessibilityPeriods() {
        return inaccessibilityPeriods;
    }


    public void setInaccessibilityPeriods(ProblemPeriod[] inaccessibilityPeriods) {
        this.inaccessibilityPeriods = inaccessibilityPeriods;
    }

    public ProblemPeriod[] getErrorPeriods() {
        return errorPeriods;
    }

    public void setErrorPeriods(ProblemPeriod[] errorPeriods) {
        this.errorPeriods = errorPeriods;
    }

    public long getStatsBeginTimestamp() {
        return statsBeginTimestamp;
    }

    public void setStatsBeginTimestamp(long statsBeginTimestamp) {
        this.statsBeginTimestamp = statsBeginTimestamp;
    }

    /**
     * If statsBeginTimestamp was never set, it is 0 and this is true only for a negative earliest
     * timestamp.
     */
    public boolean samplesPreDateStats() {
        return earliestTimestamp < statsBeginTimestamp;
    }
}
