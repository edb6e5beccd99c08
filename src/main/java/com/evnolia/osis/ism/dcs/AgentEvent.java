package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.SamplerEvent;

import java.util.EventObject;

/**
 * This event is triggered by an agent when a sample arrives or
 * an error situation arrives
 *
 */
public class AgentEvent extends EventObject {


  private  SamplerEvent sample = null;
  private   String  agentName = null;

  /**
   * Construct a agent event
   *
   *
   * @param agentName the name of the agent, also used as the event source
   */

public AgentEvent (String agentName) {
  super(agentName);
  this.agentName = agentName;
}

 /**
  *
  *  gets the agent name
  */
 public String getAgentName() {
   return agentName;
 }



  /**
   * sets the sample
   *
   *
   */
   public void setSample(SamplerEvent sample) {
    this.sample = sample;
   }
    /**
   * gets the sample
   *
   *
   */
  public SamplerEvent getSample() {
    return sample;
  }


  /**
   * converts to a string representation
   *
   */
  public String toString() {

    return "Agent name: " + agentName + ", " + sample;

  }

}
