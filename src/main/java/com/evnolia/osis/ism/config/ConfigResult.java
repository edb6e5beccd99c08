package com.evnolia.osis.ism.config;

/**
 * The outcome of a UI bean's processRequest, for the page to show.
 */
public class ConfigResult
{
    /** No request was made (no or unknown submitAction): the form is shown for the first time. */
    public static final int NONE = 0;
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;

    private int status;
    private String message;
    private String samplerName;

    public ConfigResult(int status, String message) {
        this(status, message, null);
    }

    /**
     * @param samplerName the name the server gave the sampler that was added
     */
    public ConfigResult(int status, String message, String samplerName) {
        this.status = status;
        this.message = message;
        this.samplerName = samplerName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSamplerName() {
        return samplerName;
    }
}
