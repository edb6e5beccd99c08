package com.evnolia.osis.ism.dcs;

/**
 * This event is triggered when something about the
 * status of an agent changes
 *
 * @see  ConfigAPI
 */
public class AgentStatusConfigEvent extends ConfigEvent
{

   /**
     * The name of the agent that has a changed status
     */
    private String agentName;



    /** Constructor
     *
     */
    public AgentStatusConfigEvent(Object source, int eventType, String agentName)
    {
	super (source, eventType);
	this.agentName = agentName;
    }

    /**
     * Return the agent name
     */
    public String getAgentName() {
	 return agentName;
     }
}
