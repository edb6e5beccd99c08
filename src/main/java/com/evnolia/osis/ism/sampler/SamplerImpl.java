/*
 * Holds the connection and scheduling properties shared by all samplers, and runs the polling loop
 * that calls the subclass's poll() every pollingFrequency milliseconds. run() records its own
 * thread in the volatile thread field; stop() clears that field and interrupts the thread, which
 * ends the loop. Subclasses report results through sendEvent(), which skips the first sample and
 * any sample taken after an interrupt, and delivers the rest to a snapshot of the listener list.
 */
package com.evnolia.osis.ism.sampler;

import java.io.Serializable;
import java.util.Vector;

/**
 * This is the superclass of the sampler implementations.
 * It handles status information, background threads, and general properties.
 */
public abstract class SamplerImpl implements Sampler, Serializable
{
    
    /**
     * The server's host name.
     */
    private String host;

    /**
     * The server's port number.
     */
    private int port;

    /**
     * The interval in milliseconds between polling the server.
     */
    private int pollingFrequency = 300000;

    /**
     * A unique name for this sampler.
     */
    private String name;

    /**
     * The sampler type identifier
     */
    private String type = null;

    /**
     * A descriptive string.
     */
    private String description = "None";

    /**
     * The label for the data returned by getPolledData().
     */
    protected String polledDataLabel = "Additional data";

    /**
     * A user name to use for authentication
     */
    private String userName = null;

    /** 
     * An authentication password
     */
    private String password = null;
    
    /**
     * The number of samples gathered.
     */
    private long numSamples = 0;

    /** 
     * The SamplerListeners
     */
    private Vector listeners = new Vector();

    /**
     * Background thread running the polling loop.
     */
    private transient volatile Thread thread = null;

    /**
     * The time in seconds to wait for a response.
     */
    protected int timeout = Sampler.TIMEOUT;

    /**
     * If true, always uses the default timeout.
     */
    private boolean useDefaultTimeout = true;

    /**
     * Enables debug output.
     */
    private static boolean DEBUG = false;

    /**
     * Performs one measurement and must pass its result to sendEvent(); run() calls it repeatedly
     * on the polling thread.
     */
    protected abstract void poll();

    public SamplerImpl()
    {
        try {
            // A missing property gives null, which parseInt rejects with NumberFormatException, so
            // the catch falls back to 30 seconds, just as it does for a non-number.
            String t = System.getProperty(
                "com.evnolia.osis.ism.sampler.timeout");
            timeout = Integer.parseInt(t);   
        }
        catch (Exception e) {
            timeout = Sampler.TIMEOUT;
        }
    }
    
    public String getType()
    {
        return type;
    }

    protected void setType(String type)
    {
        this.type = type;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public synchronized void setHost(String host)
    {
        this.host = host;
    }

    public synchronized void setPort(int port)
    {
        this.port = port;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public void setPollingFrequency(int pollingFrequency)
    {
        this.pollingFrequency = pollingFrequency;
    }

    public int getPollingFrequency()
    {
        return pollingFrequency;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public String getDescription()
    {
        return description;
    }

    public String getPolledDataLabel()
    {
        return polledDataLabel;
    }

    public String[] getPolledData()
    {
        return new String[]{"None"};
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getPassword()
    {
        return this.password;
    }

    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }
    
    public int getTimeout()
    {
        return this.timeout;
    }

    public void setUseDefaultTimeout(boolean b)
    {
        this.useDefaultTimeout = b;
    }
    
    public boolean getUseDefaultTimeout()
    {
        return this.useDefaultTimeout;
    }

    /**
     * Clears the field before interrupting, so the loop condition in run() fails even if poll()
     * consumed the interrupt. A second call finds null and does nothing, and after stop() the
     * sampler can be run again.
     */
    public final synchronized void stop()
    {
        if (this.thread != null) {

            if (DEBUG) System.out.println(
                "SamplerImpl:stop, " + this.thread);
            Thread t = this.thread;
            this.thread = null;
            t.interrupt();
        }
    }
    
    /**
     * Allows one polling thread at a time; a second concurrent run() throws RuntimeException. The
     * first poll happens immediately, and each poll is followed by a sleep of pollingFrequency ms,
     * which is 300000 (five minutes) by default.
     */
    public final void run()
    {   
        if (DEBUG) System.out.println(
            "SamplerImpl.run, thread = " + thread);

        if (thread != null) {
            throw new RuntimeException("Sampler is already running in Thread " +
                                        thread);
        }

        thread = Thread.currentThread();
        
        if (DEBUG) System.out.println("Sampler " + 
                                      name + 
                                      " starting in thread " + thread);
        
        try {
            // Checked again each round, so stop() ends the loop even when no interrupt reaches
            // sleep().
            while (thread == Thread.currentThread()) {
                poll();
                Thread.sleep(pollingFrequency);
            }
        }
        catch (InterruptedException e) {
            // An interrupt during sleep ends the loop quietly.
            if (DEBUG) System.out.println("Sampler " + name + " interrupted");
        }

        if (DEBUG) System.out.println("Sampler " + name + " exiting");
    }

    public synchronized void addSamplerListener(SamplerListener newListener)
    {
        listeners.addElement(newListener);
    }

    public synchronized void removeSamplerListener(SamplerListener removeListener)
    {
        listeners.removeElement(removeListener);
    }

    /**
     * Runs on the polling thread after each poll.
     */
    protected final void sendEvent(SamplerEvent event)
    {
        // Accumulate samples
        numSamples++;

        // The first sample is discarded
        if (numSamples < 2) {
            return;
        }

        // Once stop() has interrupted this thread, a poll that finishes late is not reported.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        Vector listenersClone = null;

        synchronized (this) {
            // Cloning under the lock lets listeners be added or removed during delivery, while
            // handleSample() runs without holding the sampler's lock.
            listenersClone = (Vector)listeners.clone();
        }

        for (int i = 0; i < listenersClone.size(); i++) {
            SamplerListener slistener =
                (SamplerListener)listenersClone.elementAt(i);
            // Listeners run one after another on the polling thread, so a slow listener delays the
            // next poll.
            slistener.handleSample(event);
        }
    }
}
