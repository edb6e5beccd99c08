/*
 * Value holder, filled once by its constructor and read through getters only, carrying the sampler
 * and agent names, the Threshold involved and the SamplerEvent behind it; MonitorEventFilter
 * matches on the sampler and agent values.
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.SamplerEvent;

public class MonitorEvent implements Event {
    private String           sampler;
    private String           agent;
    private Threshold        threshold;
    private SamplerEvent  samplerEvent;
    /**
     * No argument is checked; a null sampler makes the event fail every MonitorEventFilter, since
     * the filter compares its own non-null name against it.
     */
    public MonitorEvent(String sampler, String agent, Threshold threshold, SamplerEvent samplerEvent) {
      this.sampler = sampler;
      this.agent = agent;
      this.threshold = threshold;
      this.samplerEvent = samplerEvent;
    }

    public String            getSampler() { return sampler; }
    public String            getAgent() { return agent; }
    public Threshold getThreshold() { return threshold; }
    public SamplerEvent getSamplerEvent() { return samplerEvent; }
}
