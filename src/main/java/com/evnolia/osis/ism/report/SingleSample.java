/*
 * Carries the measured values and the server outcome for one sample. It holds a timestamp, a
 * response time, a byte count, the agent and sampler names, the server status and message, two
 * outcome flags and a Threshold. It does no validation or derivation, and every field keeps its
 * Java default until its setter is called.
 */
package com.evnolia.osis.ism.report;

import com.evnolia.osis.ism.dcs.Threshold;

/**
 * Represents a single sample.
 */
public class SingleSample {
    private long timestamp;
    private long responseTime;
    private long byteCount;
    private String agentName;
    private String samplerName;
    private String serverMessage;
    private int serverStatus;
    /**
     * Set separately from serverError, and the class does not check the two flags against each
     * other.
     */
    private boolean serverInaccessible;
    private boolean serverError;
    /**
     * Stored as given and only handed back by getThreshold.
     */
    private Threshold threshold;


    public long getTimestamp() {
        return timestamp;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public long getByteCount() {
        return byteCount;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getSamplerName() {
        return samplerName;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public int getServerStatus() {
        return serverStatus;
    }

    public boolean getServerInaccessible() {
        return serverInaccessible;
    }

    public boolean getServerError() {
        return serverError;
    }

    public Threshold getThreshold() {
        return threshold;
    }

    //=====================
    //=== Setter Methods
    //=====================
    public void setTimestamp(long timestamp) {
        // No check is made against the sample's other values, so ordering and range depend on the
        // caller.
        this.timestamp = timestamp;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setByteCount(long byteCount) {
        this.byteCount = byteCount;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setSamplerName(String samplerName) {
        this.samplerName = samplerName;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }

    public void setServerInaccessible(boolean serverInaccessible) {
        this.serverInaccessible = serverInaccessible;
    }

    public void setServerError(boolean serverError) {
        this.serverError = serverError;
    }

    public void setThreshold(Threshold threshold) {
        this.threshold = threshold;
    }
}
