package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.Sampler;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Details of a data collection agent.
 */
public class Agent implements Serializable {

	private String name;
	/** Description. */
	private String description = "None";
	/** DCS proxy for connection. */
	private DataAgent dataAgent;
	/** True if activated. */
	private boolean isActivated = true;
	/** True if connected. */
	private boolean isConnected = false;
	/** Names of the samplers attached to the agent. */
	private Vector samplers = new Vector();

	public Agent() {
	}

	public Agent(String name) {
		this();
		this.name = name;
	}

	/**
	 * Gets the name attribute of the Agent object.
	 * @return The name value
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name attribute of the Agent object.
	 * @param name The new name value
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the description attribute of the Agent object.
	 * @return The descriptipm value
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description attribute of the Agent object.
	 * @param description The new descriptipm value
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the Remote Agent Object
	 * @return The Remote Agent Object
	 */
	public DataAgent getDataAgent() {
		return dataAgent;
	}

	/**
	 * Sets the Remote Agent Object
	 * @param dataAgent The DCS proxy
	 */
	public void setDataAgent(DataAgent dataAgent) {
		this.dataAgent = dataAgent;
	}

	/**
	 * Gets the activation state flag
	 * @return True if activated
	 */
	public boolean getActivationState() {
		return isActivated;
	}

	/**
	 * Sets the activation state flag
	 * @param isActivated Activation flag
	 */
	public void setActivationState(boolean isActivated) {
		this.isActivated = isActivated;
	}

	/**
	 * Gets the connection state flag
	 * @return True if connected
	 */
	public boolean getConnectionState() {
		isConnected = false;
		if (dataAgent != null) {
			try {
				dataAgent.isActivated();
				isConnected = true;
			} catch (RemoteException re) {
				dataAgent = null;
				isConnected = false;
				if (DataCollectionServerImpl.configAPI != null) {
					DataCollectionServerImpl.configAPI.sendConfigEvent(new AgentStatusConfigEvent(this,
							ConfigEvent.CONNECTIONLOST, name));
					DataCollectionServerImpl.logfile.writeError("Connection to agent " + name + " lost");
				}
			}
		}
		return isConnected;
	}

	/**
	 * Sets the connection state flag
	 * @param isConnected New connection state
	 */
	public void setConnectionState(boolean isConnected) {
		this.isConnected = isConnected;
	}

	/**
	 * Return attached samplers.
	 * @return array of sampler names (null if there are none attached)
	 */
	public String[] getAttachedSamplers() {
		if (samplers.size() == 0) {
			return null;
		}
		String[] names = new String[samplers.size()];
		samplers.copyInto(names);
		return names;
	}

	/**
	 * Test if a sampler is already attached.
	 * @param samplerName name of sampler
	 * @return true if sampler is attached to agent
	 */
	public boolean isAttached(String samplerName) {
		return samplers.contains(samplerName);
	}

	/**
	 * Attach a sampler to this agent.
	 * @param sampler sampler
	 */
	public void attachSampler(Sampler sampler) {
		if (!samplers.contains(sampler.getName())) {
			samplers.addElement(sampler.getName());
			if (isConnected) {
				try {
					dataAgent.addSampler(sampler);
				} catch (RemoteException e) {
					dataAgent = null;
					isConnected = false;
				}
			}
		}
	}

	/**
	 * Detach a sampler from this agent.
	 * @param sampler sampler
	 * @return true if sampler was detached
	 */
	public boolean detachSampler(Sampler sampler) {
		boolean removed = samplers.removeElement(sampler.getName());
		if (removed && isConnected) {
			try {
				dataAgent.removeSampler(sampler);
			} catch (RemoteException e) {
				dataAgent = null;
				isConnected = false;
			}
		}
		return removed;
	}

	/**
	 * Modify details of a sampler.
	 * @param sampler sampler
	 */
	public void modifySampler(Sampler sampler) {
		if (samplers.contains(sampler.getName())) {
			if (isConnected) {
				try {
					dataAgent.modifySampler(sampler);
				} catch (RemoteException e) {
					dataAgent = null;
					isConnected = false;
				}
			}
		}
	}
}
