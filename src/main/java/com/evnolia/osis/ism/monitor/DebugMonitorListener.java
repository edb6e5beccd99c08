/*
 * Prints each monitor event's sampler and agent to standard error, then passes its sampler event
 * to a DebugSamplerListener; config events are printed whole.
 */
package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.dcs.ConfigEvent;
import com.evnolia.osis.ism.dcs.MonitorEvent;
import com.evnolia.osis.ism.sampler.DebugSamplerListener;

public class DebugMonitorListener
implements MonitorEventListener
{
    private DebugSamplerListener listener;

    public DebugMonitorListener() {
	listener = new DebugSamplerListener();
    }

    public void handleEvent(MonitorEvent evt) {
	System.err.println("Monitor Event Received:");
	System.err.println("    sampler: "+evt.getSampler());
	System.err.println("    agent:   "+evt.getAgent());
	listener.handleSample(evt.getSamplerEvent());
	System.err.println();
    }

    public void handleConfigEvent(ConfigEvent evt) {
	System.err.println("Config Event Received: "+evt);
    }

}
