/*
 * Decides whether a dcs Event passes. Anything that is not a MonitorEvent is rejected, a null
 * sampler table lets every MonitorEvent through, and otherwise the event's sampler must be a key
 * whose Vector holds the event's agent, matched by equals through indexOf.
 */
package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.dcs.Event;
import com.evnolia.osis.ism.dcs.EventFilter;
import com.evnolia.osis.ism.dcs.MonitorEvent;

import java.util.Hashtable;
import java.util.Vector;

public class SamplerEventFilter implements 
					  com.evnolia.osis.ism.dcs.EventFilter{

    private Hashtable samplers;

    public SamplerEventFilter(){
	this(null);
    }
    public SamplerEventFilter(Hashtable samplers){
	this.samplers = samplers;
    }

    public boolean apply(Event event){
	Vector v;
	MonitorEvent me;

	if(!(event instanceof MonitorEvent))
	    return false;

	// A null table, as set by the no-argument constructor, means no sampler restriction at all.
	if(samplers == null)
	    return true;

	me = (MonitorEvent)event;

	if(samplers.containsKey(me.getSampler()) == false)
	    return false;
	else{
	    v = (Vector)samplers.get(me.getSampler());
	    if (v == null) {
		return true;
	    } else if (v.indexOf(me.getAgent()) != -1) {
		// The agent is in the sampler's list.
		return true;
	    } else {
		return false;
	    }
	}
    }
}
