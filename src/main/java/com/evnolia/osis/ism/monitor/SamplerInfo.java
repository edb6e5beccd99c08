/*
 * Bundles a sampler with its agent list and optional thresholds. Instances order by sampler type,
 * then by description, so sorting groups samplers of one type together.
 */
package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.dcs.Threshold;
import com.evnolia.osis.ism.sampler.Sampler;

import java.util.Vector;

public class SamplerInfo implements Comparable{

    private Sampler sampler;
    private Vector agents;
    private Threshold[] thresholds;

    public SamplerInfo(Sampler sampler, Vector agents, Threshold[] thresholds){
	this.sampler = sampler;
	this.agents = agents;
	this.thresholds = thresholds;
    }
    public SamplerInfo(Sampler sampler, Vector agents){
	this(sampler,agents,null);
    }
    public SamplerInfo(){	
	this(null,null);
    }

    public Sampler getSampler(){return sampler;}
    public Vector getAgents(){return agents;}	
    public Threshold[] getThresholds(){return thresholds;}

    /**
     * The cast is unchecked, so comparing with anything but a SamplerInfo throws
     * ClassCastException, and a null sampler on either side throws NullPointerException.
     */
    public int compareTo(Object o){
	// I am only expecting to be compared to another SamplerInfo
	Sampler osampler = ((SamplerInfo)o).getSampler();
	int i = sampler.getType().compareTo(osampler.getType());
	if(i != 0) return i;
	return sampler.getDescription().compareTo(osampler.getDescription());
    }
}
