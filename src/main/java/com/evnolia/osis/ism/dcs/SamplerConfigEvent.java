package com.evnolia.osis.ism.dcs;

/* class to hold information from Sampler Config events */
public class SamplerConfigEvent extends ConfigEvent {
    private String samplerName;

    public SamplerConfigEvent(Object source, int type, String samplerName){
	super(source, type);
	this.samplerName = samplerName;
    }

    public String getSamplerName(){
	return samplerName;
    }
}
