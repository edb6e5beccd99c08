package com.evnolia.osis.ism.dcs;

/** 
 * An event representing a change in configuration data for thresholds.
 */

public class ThresholdConfigEvent extends ConfigEvent
{
	private String samplerName;
	private String thresholdName;

	public ThresholdConfigEvent(Object source, int id, String samplerName, String thresholdName)
	{
		super(source, id);
		this.samplerName = samplerName;
		this.thresholdName = thresholdName;
	}

	public String getSamplerName() {return samplerName;}
	public String getThresholdName() {return thresholdName;}
}
