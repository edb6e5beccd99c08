/*
 * Declares the remote interface a configuration client uses to manage the data collection server.
 * It covers agents, samplers with their thresholds and agent attachments, archive and backup
 * settings, the three passwords, the host allow and deny lists for the agent, monitor and config
 * roles, web access rules and sampler types. Every method throws RemoteException, so any call can
 * fail in transport as well as on the server. Clients obtain it from
 * DataCollectionServer.getConfigAPI. In the server implementation, that call first checks the
 * caller's host and config password. Console reaches shutdown this way.
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.sampler.SamplerType;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Interface defining the API for remotely configuring the DCS
 */
public
interface ConfigAPI extends Remote
{
	// Agent methods
	public void addAgent(Agent agent)
		throws RemoteException;
	public void deleteAgent(String agentName)
		throws RemoteException;
	public void modifyAgent(Agent agent)
		throws RemoteException;
	public void activateAgent(String agentName)
		throws RemoteException;
	public void deactivateAgent(String agentName)
		throws RemoteException;
	public void shutdownAgent(String agentName)
		throws RemoteException;
	public Agent[] getAgents()
		throws RemoteException;
	public Agent getAgent(String agentName)
		throws RemoteException;

	// Sampler methods
	public String addSampler(Sampler sampler)
		throws RemoteException;
	/**
	 * Takes the agents to attach the sampler to along with the sampler itself. The Vector is raw,
	 * so the element type of agentNames is not checked at compile time and has to match what the
	 * server expects. The returned String is produced by the server, as in the single-argument
	 * form.
	 */
	public String addSampler(Sampler sampler, Vector agentNames)
		throws RemoteException;
	public void deleteSampler(String samplerName)
		throws RemoteException;
	public void modifySampler(Sampler sampler)
		throws RemoteException;
	public void modifySampler(Sampler sampler, Vector agentNames)
		throws RemoteException;
	public void attachSamplerToAgent(String samplerName, String agentName)
		throws RemoteException;
	/**
	 * Unlike attachSamplerToAgent and the threshold attach and detach calls, this call returns a
	 * boolean to the caller rather than void.
	 */
	public boolean detachSamplerFromAgent(String samplerName, String agentName)
		throws RemoteException;
	public Sampler[] getSamplers()
		throws RemoteException;
	public Sampler getSampler(String samplerName)
		throws RemoteException;
	public void attachThresholdToSampler(Threshold threshold, String samplerName)
		throws RemoteException;
	public void detachThresholdFromSampler(String thresholdName, String samplerName)
		throws RemoteException;
	public void modifySamplerThreshold(Threshold threshold, String samplerName)
		throws RemoteException;
	public Vector getSamplerAgents(String samplerName)
		throws RemoteException;
	public Threshold[] getThresholds(String samplerName)
		throws RemoteException;
	public ThresholdInfo getThresholdInfo(String samplerName)
		throws RemoteException;

	// Other misc. methods
	public void shutdown()
		throws RemoteException;
	/**
	 * Console does not call this to find the server. It reads the registry port from the first
	 * column of the dcsinfo table and falls back to 1098.
	 */
	public int getRegistryPort()
		throws RemoteException;
	public void setRegistryPort(final int port)
		throws RemoteException;
	/**
	 * The agent, monitor and config passwords each have a getter and setter pair. They line up
	 * with the three password-taking getters on DataCollectionServer.
	 */
	public String getAgentPassword()
		throws RemoteException;
	public void setAgentPassword(String password)
		throws RemoteException;
	public String getMonitorPassword()
		throws RemoteException;
	public void setMonitorPassword(String password)
		throws RemoteException;
	public String getConfigPassword()
		throws RemoteException;
	public void setConfigPassword(String password)
		throws RemoteException;
	public ArchiveInfo getArchiveInfo()
		throws RemoteException;
	public long getLastArchiveTimestamp()
		throws RemoteException;
	public void setLastArchiveTimestamp(long timestamp)
		throws RemoteException;
	public int getDaysToRetainSamples()
		throws RemoteException;
	public void setDaysToRetainSamples(int daysToRetain)
		throws RemoteException;
	public String getBackupPath()
		throws RemoteException;
	public void setBackupPath(String path)
		throws RemoteException;
	public int getNumBackupsToRetain()
		throws RemoteException;
	public void setNumBackupsToRetain(int numBackups)
		throws RemoteException;
	public int getArchiveDayFrequency()
		throws RemoteException;
	public void setArchiveDayFrequency(int dayFrequency)
		throws RemoteException;
	public int getArchiveHour()
		throws RemoteException;
	public void setArchiveHour(int hour)
		throws RemoteException;
	public int getArchiveMinute()
		throws RemoteException;
	public void setArchiveMinute(int minute)
		throws RemoteException;
	public boolean getArchiveEnabled()
		throws RemoteException;
	public void setArchiveEnabled(boolean enabled)
		throws RemoteException;
	public String getRetainLevel()
		throws RemoteException;
	public void setRetainLevel(String retainLevel)
		throws RemoteException;

	// Agent, monitor and config access control methods
	public String[] getAgentHostsAllowed()
		throws RemoteException;
	public String[] getAgentHostsDenied()
		throws RemoteException;
	/**
	 * Sets the allowed and denied agent host lists in one call, so callers always pass both
	 * arrays. The monitor and config pairs below follow the same pattern.
	 */
	public void setAgentHostEntries(String[] allow, String[] deny)
		throws RemoteException;
	public String[] getMonitorHostsAllowed()
		throws RemoteException;
	public String[] getMonitorHostsDenied()
		throws RemoteException;
	public void setMonitorHostEntries(String[] allow, String[] deny)
		throws RemoteException;
	public String[] getConfigHostsAllowed()
		throws RemoteException;
	public String[] getConfigHostsDenied()
		throws RemoteException;
	public void setConfigHostEntries(String[] allow, String[] deny)
		throws RemoteException;

	// Web access control methods
	public void readWebConfigFile()
		throws RemoteException;
	public boolean getWebDenyFirst()
		throws RemoteException;
	public String[] getWebHostsAllowed()
		throws RemoteException;
	public String[] getWebHostsDenied()
		throws RemoteException;
	/**
	 * Takes the deny-first flag together with both host lists, matching the three web getters
	 * above it.
	 */
	public void updateWebAccess(boolean denyFirst, String[] allow, String[] deny)
		throws RemoteException;

	// Sampler type methods
	public void setSamplerTypes(Vector samplerTypes)
		throws RemoteException;
	/**
	 * The getters return typed arrays, while setSamplerTypes takes a raw Vector whose elements are
	 * not type-checked at compile time.
	 */
	public SamplerType[] getSamplerTypes()
		throws RemoteException;
	public SamplerType[] getEnabledSamplerTypes()
		throws RemoteException;
	public void addSamplerType(SamplerType samplerType)
		throws RemoteException;
	public void modifySamplerType(SamplerType samplerType)
		throws RemoteException;
	public void deleteSamplerType(String typename)
		throws RemoteException;
	public SamplerType getSamplerType(String name)
		throws RemoteException;
	/**
	 * Identifies the sampler type only by its name string.
	 */
	public void restoreSamplerTypeDefaults(String typename)
		throws RemoteException;
};
