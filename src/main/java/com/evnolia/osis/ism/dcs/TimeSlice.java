/*
 * Stores thirteen values as a Serializable value object: an agent string, a sampler string, a
 * from/to time pair, three int counts, and long totals, bounds and timestamps. It computes and
 * validates nothing. Any relation between fields, such as fromtime not exceeding totime or
 * lowResponseTime not exceeding highResponseTime, must be kept by the code that fills it. Values
 * arrive either all at once through the full constructor or one by one through setters, and leave
 * through matching getters.
 */
package com.evnolia.osis.ism.dcs;

import java.io.Serializable;

public class TimeSlice
implements Serializable
{

    /**
     * Copies each argument into its field as given, with no range, null or ordering checks, so the
     * object holds exactly what the caller passed.
     */
    public TimeSlice(String agent, String sampler, long fromtime, long totime, int numSamples, 
            long responseTime, long byteCount, int numInaccessible, int numError, long lowResponseTime, 
            long highResponseTime, long earliestTimestamp, long latestTimestamp)
    {
        this.agent = agent;
        this.sampler = sampler;
        this.fromtime = fromtime;
        this.totime = totime;
        this.numSamples = numSamples;
        this.responseTime = responseTime;
        this.byteCount = byteCount;
        this.numInaccessible = numInaccessible;
        this.numError = numError;
        this.lowResponseTime = lowResponseTime;
        this.highResponseTime = highResponseTime;
        this.earliestTimestamp = earliestTimestamp;
        this.latestTimestamp = latestTimestamp;
    }

    /**
     * Leaves both strings null and every number zero until the setters are called, so a partly
     * filled object reports zero for anything not set.
     */
    public TimeSlice()
    {
    }

    public void setAgent(String agent)
    {
        this.agent = agent;
    }

    public void setSampler(String sampler)
    {
        this.sampler = sampler;
    }

    /**
     * The accessor names use FromTime and ToTime while the fields are fromtime and totime, so
     * bean-style property names come from these methods rather than the field names.
     */
    public void setFromTime(long fromtime)
    {
        this.fromtime = fromtime;
    }

    public void setToTime(long totime)
    {
        this.totime = totime;
    }

    public void setNumSamples(int numSamples)
    {
        this.numSamples = numSamples;
    }

    public void setResponseTime(long responseTime)
    {
        this.responseTime = responseTime;
    }

    public void setByteCount(long byteCount)
    {
        this.byteCount = byteCount;
    }

    public void setNumInaccessible(int numInaccessible)
    {
        this.numInaccessible = numInaccessible;
    }

    public void setNumError(int numError)
    {
        this.numError = numError;
    }

    public void setLowResponseTime(long lowResponseTime)
    {
        this.lowResponseTime = lowResponseTime;
    }

    public void setHighResponseTime(long highResponseTime)
    {
        this.highResponseTime = highResponseTime;
    }

    public void setEarliestTimestamp(long earliestTimestamp)
    {
        this.earliestTimestamp = earliestTimestamp;
    }

    public void setLatestTimestamp(long latestTimestamp)
    {
        this.latestTimestamp = latestTimestamp;
    }

    public String getAgent()
    {
        return agent;
    }

    public String getSampler()
    {
        return sampler;
    }

    public long getFromTime()
    {
        return fromtime;
    }

    public long getToTime()
    {
        return totime;
    }

    public int getNumSamples()
    {
        return numSamples;
    }

    public long getResponseTime()
    {
        return responseTime;
    }

    public long getByteCount()
    {
        return byteCount;
    }

    public int getNumInaccessible()
    {
        return numInaccessible;
    }

    public int getNumError()
    {
        return numError;
    }

    public long getLowResponseTime()
    {
        return lowResponseTime;
    }

    public long getHighResponseTime()
    {
        return highResponseTime;
    }

    public long getEarliestTimestamp()
    {
        return earliestTimestamp;
    }

    public long getLatestTimestamp()
    {
        return latestTimestamp;
    }

    /**
     * These fields have package access, so classes in this package can read or overwrite them
     * directly, bypassing the setters and getters.
     */
    String agent;
    String sampler;
    long fromtime;
    long totime;
    int numSamples;
    long responseTime;
    long byteCount;
    int numInaccessible;
    int numError;
    long lowResponseTime;
    long highResponseTime;
    long earliestTimestamp;
    long latestTimestamp;
}
