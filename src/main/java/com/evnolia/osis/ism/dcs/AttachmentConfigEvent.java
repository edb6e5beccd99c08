package com.evnolia.osis.ism.dcs;

/**
 * This event is triggered when something about the
 * association of a sampler with an agent changes
 *
 * @see  ConfigAPI
 */
public class AttachmentConfigEvent extends ConfigEvent
{

   /**
     * The name of the sampler that has been
     * attached/detached
     */
    private String samplerName;

    /**
     * The name of the agent with which a sampler
     * has been attached/detached
     */
    private String agentName;



    /** Constructor
     *
     */
    public AttachmentConfigEvent(Object source, int eventType, String samplerName, String agentName)
    {
	super (source, eventType);
	this.samplerName = samplerName;
	this.agentName = agentName;
    }

    /**
     * Return the sampler name
     */
    public String getSamplerName() {
	 return samplerName;
     }

    /**
     * Return the agent name
     */
    public String getAgentName() {
	 return agentName;
     }
}
