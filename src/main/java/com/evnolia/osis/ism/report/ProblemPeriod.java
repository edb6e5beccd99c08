package com.evnolia.osis.ism.report;

/**
 * This class represents details of a period of time during which server samples
 * were either inaccessible or erroring.  Instance variables include Agent name,
 * Sampler name, start time, end time, number of contiguous samples indicating
 * the failure, and the most recent server message.  The type is set to one of
 * the static final values (which indicate if the server was INACCESSIBLE or
 * ERROR during the period).  This class stores the same data regardless of the
 * type.
 */
public class ProblemPeriod {

    private String agentName;
    private String samplerName;
    private String serverMessage;
    private long fromTime;
    private long toTime;
    private int numSamples;
    private boolean activeRange;
    private int serverStatus;
    private int type;

    public static final int INACCESSIBLE = 1;
    public static final int ERROR = 2;

    //================================
    //====  Attribute Retrieval  =====
    //================================

    public String getAgentName() { return agentName; }
    public String getSamplerName() { return samplerName; }

    /**
     * The timestamp (in milliseconds of type long) of the oldest sample 
     * in this period of time.
     * @return timestamp of the oldest sample in this period of time 
     */
    public long getFromTime() { return fromTime; }

    /**
     * Returns the timestamp (in milliseconds of type long) of the end of
     * this period of time.
     * @return end time of this period
     */
    public long getToTime() { return toTime; }

    /**
     * The number of contiguous samples that failed to respond in the time
     * period covered by this ProblemPeriod.
     * @return number of contiguous samples in this period
     */
    public int getNumSamples() { return numSamples; }

    /**
     * Indicates whether this problem period was still active at the time
     * of report generation.
     */
    public boolean getActiveRange() { return activeRange; }

    /**
     * Every ProblemPeriod is either INACCESSIBLE or in an ERROR state, and
     * never both.  This method returns one of the enumerated
     * constants (INACCESSIBLE or ERROR) to indicate the type of 
     * ProblemPeriod.
     * @return enumerated type of this ProblemPeriod
     */
    public int getType() { return type; }

    public int getServerStatus() { return serverStatus; }
    public String getServerMessage() { return serverMessage; }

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

    public void setActiveRange(boolean activeRange) {
        this.activeRange = activeRange;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }
}
