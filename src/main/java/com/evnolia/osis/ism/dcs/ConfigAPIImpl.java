/*
 * Keeps the data collection server's configuration in memory and serves it to clients as an
 * exported RMI remote object. The configuration covers samplers, agents, one threshold set per
 * sampler, sampler types, access rules and archive settings. The constructor loads everything from
 * a PostgreSQL database through ConfigAccess. Most mutating methods first change the in-memory
 * tables, then write the changed record back through config, then broadcast a ConfigEvent to
 * registered listeners. Samplers, agents and threshold sets are linked only by name: agents answer
 * isAttached by sampler name, and thresholdInfo is keyed by sampler name. Most failures are logged
 * and rethrown as RemoteException with the original as cause; a failure while loading ends the
 * process.
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.sampler.SamplerType;
import com.evnolia.osis.ism.util.NameGenerator;
import com.swiftmq.admin.cli.CLI;

import java.io.IOException;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.naming.InitialContext;

/**
 * Class ConfigAPIImpl .... provide all of the configuration
 * this class will implement the ConfigAPI
 */

public class ConfigAPIImpl extends UnicastRemoteObject implements ConfigAPI
{

        // Persistence stuff
        private ConfigAccess config;

        // The following represent the configuration
        public Hashtable agents = new Hashtable();
        /**
         * Sampler name to Sampler. Presence of a key here is how getSamplerAgents tells a known
         * sampler from an unknown one, and generated names are checked against these keys.
         */
        public Hashtable samplers = new Hashtable();
        /**
         * One ThresholdInfo per sampler, created in addSampler and removed in deleteSampler. The
         * threshold methods fetch it and use it directly, so for an unknown sampler name they hit
         * a NullPointerException, which surfaces as RemoteException.
         */
        public Hashtable thresholdInfo = new Hashtable(); // by sampler name
        /**
         * Guarded by the lock on this: addConfigListener and removeConfigListener are
         * synchronized, and sendConfigEvent copies the list while holding the same lock.
         */
        private Vector configListeners = new Vector();
        /**
         * Holds the passwords, the registry port and the allowed and denied host lists for the
         * AGENT, MONITOR and CONFIG roles. It is filled by restoreDCSInfo and restoreHostEntries,
         * and saved with saveDCSInfo or saveHostEntries.
         */
        private AccessInfo accessInfo = new AccessInfo();
        /**
         * Archive schedule and retention settings. Each archive setter changes one value and then
         * saves the whole object with saveArchiveInfo.
         */
        private ArchiveInfo archiveInfo = new ArchiveInfo();
        /**
         * Web server access rules, handled by WebAccess through a config file rather than through
         * ConfigAccess. Its methods report failures as IOException.
         */
        private WebAccess webAccess = new WebAccess();
        /**
         * SamplerType entries matched by getType(). setSamplerTypes replaces this reference
         * outright, while modifySamplerType and deleteSamplerType edit the Vector in place.
         */
        public Vector samplerTypes = new Vector();

/**
 * The UnicastRemoteObject super constructor exports the object before restoreConfig runs. Any
 * exception while loading, including a database that cannot be reached, is logged and ends the JVM
 * with status 1, so the server never runs with a partly loaded configuration.
 */
public ConfigAPIImpl() throws RemoteException
{
        try {
                restoreConfig();
        } catch (Exception e) {
                log("Error restoring configuration info from database", e);
                DataCollectionServerImpl.logfile.writeError("Server exiting");
                System.exit(1);
        }
}

// Log an exception
private void log(String msg, Exception e)
{
        // Only e.toString() is written, which is the exception class and message, so stack traces
        // are not kept in the log file.
        DataCollectionServerImpl.logfile.writeError(msg + ": " + e.toString());
}

// Add a sampler with default settings
public String addSampler(Sampler s) throws RemoteException
{
        // A null agent list means the sampler is stored, saved and given its three default
        // thresholds, but is attached to no agent.
        return addSampler(s, null);
}

/**
Add a sampler, initialize its db values, initialize its thresholds,
and if "agentNames" is not null, register it with those agents.
@return - the name of the sampler
 */
public String addSampler(Sampler s, Vector agentNames) throws RemoteException
{
        // Stays null only if an exception is thrown, and in that case the catch rethrows, so
        // callers always get a real name back.
        String name = null;

        try {
                // A null name is replaced with a generated one that is not already a key. A
                // caller-supplied name that matches an existing sampler overwrites that entry in
                // the table.
                if(s.getName() == null) s.setName(generateSamplerName());
                samplers.put(s.getName(), s);
                // The sampler is stored and saved before its thresholds and attachments exist. If
                // a later step throws, it stays in both the table and the database, while the
                // caller receives a RemoteException.
                config.saveSampler(s);
                name = s.getName();

                // The ThresholdInfo must be in the table before the defaults are attached, because
                // _attachThresholdToSampler finds it by sampler name.
                ThresholdInfo ti = new ThresholdInfo(s.getName());
                thresholdInfo.put(s.getName(), ti);
                // Add default thresholds
                _attachThresholdToSampler (new Threshold(null, Threshold.SERVICE_ERROR, "Error", "Magenta", Threshold.NONE, 1, 0, "", "", ""), s.getName(), false);
                // Each default threshold is passed with a null name, so _attachThresholdToSampler
                // generates a name unique within this ThresholdInfo. Each is attached with notify
                // false, so no ThresholdConfigEvent is sent for it; listeners only get the
                // sampler's ADDED event at the end.
                _attachThresholdToSampler (new Threshold(null, Threshold.SERVICE_INACCESSIBLE, "Inaccessible", "Red", Threshold.NONE, 1, 0, "", "", ""), s.getName(), false);
                _attachThresholdToSampler (new Threshold(null, 0L, "Accessible", "Green", Threshold.NONE, 1, 0, "", "", ""), s.getName(), false);

                // if a list of agents is specified, attach the sampler to each of them
                if (agentNames != null) {
                        // Each named agent is attached with notify false, so the attachments
                        // produce no AttachmentConfigEvent of their own. The agents are processed
                        // in the order given.
                        Enumeration eAgents = agentNames.elements();
                        while (eAgents.hasMoreElements()) {
                                String agent = (String)eAgents.nextElement();
                                _attachSamplerToAgent(s.getName(), agent, false);
                        }
                }
                                      
                // Sent only after the sampler, its default thresholds and any attachments are in
                // place, so listeners reacting to ADDED find the full state.
                sendConfigEvent(new SamplerConfigEvent(this, ConfigEvent.ADDED, s.getName()));

        } catch (Exception e) {
                String emsg = "Error adding sampler";
                log(emsg, e);
                // The same log-then-wrap pattern appears in most methods. The original exception
                // is kept as the cause, and the message names the operation that failed.
                throw new RemoteException(emsg, e);
        }

        return name;
}

//  Delete a  Sampler, delete any threshold info, and detach from any attached agent
public void deleteSampler(String samplerName) throws RemoteException
{
        try {
                // if our sampler is attached to any agent, detach it
                Enumeration eAgents = agents.keys();
                // Every agent is tried, and _detachSamplerFromAgent saves and reports only where
                // the agent's detachSampler returns true. This must run before the sampler leaves
                // the samplers table, because _detachSamplerFromAgent looks the sampler up there
                // and does nothing when it is missing.
                while (eAgents.hasMoreElements()){
                        String agent = (String)eAgents.nextElement();
                        // specify false to not send an attachment event
                        _detachSamplerFromAgent(samplerName, agent, false);
                }

                // delete the associated threshold info from the database
                config.deleteThresholdInfo((ThresholdInfo)thresholdInfo.get(samplerName));
                // delete the sampler from the database
                config.deleteSampler((Sampler)samplers.get(samplerName));

                // remove the sampler and thresholdinfo from cache hashtables
                thresholdInfo.remove(samplerName);
                // The sampler leaves both tables only after both database deletes return. If
                // either delete throws, the cached sampler and its thresholds remain and no
                // DELETED event is sent.
                samplers.remove(samplerName);
                sendConfigEvent(new SamplerConfigEvent(this, ConfigEvent.DELETED, samplerName));

        } catch (Exception e) {
                String emsg = "Error deleting sampler";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}


// Pass the modified sampler to every agent it is attached to, then save it
public void modifySampler(Sampler s) throws RemoteException
{
        try {
                // Every agent is scanned, and each one holding this sampler name gets the new
                // definition before the table and database are updated. An agent call that throws
                // stops the loop, so later agents, the table and the database are not updated.
                Enumeration eAgents = agents.elements();
                while (eAgents.hasMoreElements()){
                        Agent agent = (Agent)(eAgents.nextElement());
                        if(agent.isAttached(s.getName())){
                                agent.modifySampler(s);
                        }
                }

                // Replaces the entry by name. A sampler whose name is not in the table yet gets
                // added here without a ThresholdInfo.
                samplers.put(s.getName(), s);
                config.saveSampler(s);
                sendConfigEvent(new SamplerConfigEvent(this, ConfigEvent.MODIFIED, s.getName()));

        } catch (Exception e) {
                String emsg = "Error modifying sampler";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

/**
 * Makes the set of attached agents equal agentNames, then applies modifySampler. Example: attached
 * {A, B} and passed {B, C} gives A detached, C attached and B untouched. A null agentNames
 * detaches every agent. All attach and detach calls pass notify false, so the only event sent is
 * modifySampler's MODIFIED.
 */
public void modifySampler(Sampler s, Vector agentNames)
    throws RemoteException
{
        String samplerName = s.getName();

        // Detach agents not in the list we were passed.
        Vector attachedAgents = this.getSamplerAgents(samplerName);
        // getSamplerAgents returns null for an unknown sampler name. That skips the detach pass
        // and makes every passed agent count as not yet attached.
        if (attachedAgents != null) {
                Enumeration dettagents = attachedAgents.elements();
                while (dettagents.hasMoreElements()) {
                        String agentName = (String) dettagents.nextElement();
                        if ((agentNames == null) || (agentNames.indexOf(agentName) == -1))
                        {
                                //
                                // this agent not in the list of agents
                                // passed into this function, detach it.
                                this._detachSamplerFromAgent(samplerName,
                                    agentName, false);
                        }
                }
        }

        // Attach any agents not already attached
        if (agentNames != null) {
                // Compared against the list taken before detaching. This is enough, because every
                // agent detached above was absent from agentNames and so cannot appear here.
                Enumeration attagents = agentNames.elements();
                while (attagents.hasMoreElements()) {
                        String agentName = (String) attagents.nextElement();
                        if ((attachedAgents == null) || (attachedAgents.indexOf(agentName) == -1))
                        {
                                //
                                // this agent not already attached to this instance
                                // of this sampler, attach it.
                                this._attachSamplerToAgent(samplerName, agentName,
                                    false);
                        }
                }
        }

        // Modify the sampler
        this.modifySampler(s);
}

/**
 * The public form always sends an AttachmentConfigEvent ADDED. The private form lets batch callers
 * such as addSampler and modifySampler suppress it.
 */
public void attachSamplerToAgent(String samplerName, String agentName) throws RemoteException
{
        _attachSamplerToAgent(samplerName, agentName, true);
}

/**
 * If either name is unknown, no attachment is made, but config.saveAgent is still called with the
 * looked-up agent and the event is still sent when notify is true. For an unknown agent name that
 * agent is null.
 */
private void _attachSamplerToAgent(String samplerName, String agentName, boolean notify) throws RemoteException
{
        try {
                Sampler sampler = (Sampler)samplers.get(samplerName);
                Agent agent = (Agent)agents.get(agentName);

                // if there's a real agent, attach this sampler to the appropriate agent
                if(agent != null && sampler != null){
                        agent.attachSampler(sampler);
                }
                config.saveAgent(agent);
                if (notify) sendConfigEvent(new AttachmentConfigEvent(this, ConfigEvent.ADDED, samplerName, agentName));

        } catch (Exception e) {
                String emsg = "Error attaching sampler to agent";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

/**
 * Returns true only when both names are known and the agent's detachSampler returns true;
 * otherwise it returns false and nothing is saved or announced.
 */
public boolean detachSamplerFromAgent(String samplerName, String agentName) throws RemoteException
{
        return _detachSamplerFromAgent(samplerName, agentName, true);
}

private boolean _detachSamplerFromAgent(String samplerName, String agentName, boolean notify) throws RemoteException
{
        boolean status = false;

        try {
                Sampler sampler = (Sampler)samplers.get(samplerName);
                Agent agent = (Agent)agents.get(agentName);

                if(agent != null && sampler != null){
                        status = agent.detachSampler(sampler);
                }

                // if we removed the sampler from the agent, update the config
                if(status == true){
                        // Saving and the DELETED event happen only when the agent reported a
                        // removal. A refused or repeated detach therefore leaves the database and
                        // listeners alone.
                        config.saveAgent(agent);
                        if (notify) sendConfigEvent(new AttachmentConfigEvent(this, ConfigEvent.DELETED, samplerName, agentName));
                }

        } catch (Exception e) {
                String emsg = "Error detaching sampler from agent";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }

        return status;
}

/**
 * The agent goes into the table and its ADDED event goes out before activation. Listeners
 * therefore hear ADDED before ACTIVATED.
 */
public void addAgent(Agent agent) throws RemoteException
{
        try {
                agents.put(agent.getName(), agent);
                sendConfigEvent(new AgentStatusConfigEvent(this, ConfigEvent.ADDED, agent.getName()));
                // activateAgent saves the agent itself, so an agent added in the active state is
                // saved twice: once there and once on the next line.
                if (agent.getActivationState()) activateAgent(agent.getName());
                config.saveAgent(agent);
        } catch (Exception e) {
                String emsg = "Error adding agent";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

/**
 * Shuts the agent down first, but only if it is connected, and ignores any error from the agent.
 * Then it deletes the database record, removes the table entry and sends DELETED. An unknown name
 * still reaches config.deleteAgent, with null.
 */
public void deleteAgent(String agentName) throws RemoteException
{
        try {
                shutdownAgent(agentName);
                config.deleteAgent((Agent)agents.get(agentName));
                agents.remove(agentName);
                sendConfigEvent(new AgentStatusConfigEvent(this, ConfigEvent.DELETED, agentName));
        } catch (Exception e) {
                String emsg = "Error deleting agent";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

/**
 * Replaces the stored Agent by name and saves it. Unlike activateAgent and deactivateAgent, it
 * sends no command to the remote agent.
 */
public void modifyAgent(Agent agent) throws RemoteException
{
        try {
                agents.put(agent.getName(), agent);
                config.saveAgent(agent);
                sendConfigEvent(new AgentStatusConfigEvent(this, ConfigEvent.MODIFIED, agent.getName()));
        } catch (Exception e) {
                String emsg = "Error modifying agent";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

// Tell the agent to start polling based on the activation state of the agent
public void activateAgent(String name) throws RemoteException
{
        // An unknown name is ignored without an error or event. The flag is set and saved whether
        // or not the agent is connected.
        try {
                Agent agent = (Agent)agents.get(name);
                if (agent != null) {
                        agent.setActivationState(true);
                        config.saveAgent(agent);
                        // The remote activate call is made only while the agent reports a
                        // connection. The ACTIVATED event is sent in both cases.
                        if (agent.getConnectionState()){
                                DataCollectionServerImpl.logfile.writeNotice("Sending activate command to agent " + name);
                                agent.getDataAgent().activate();
                        }
                        sendConfigEvent(new AgentStatusConfigEvent(this, ConfigEvent.ACTIVATED, agent.getName()));
                }
        } catch (Exception e) {
                String emsg = "Error activating agent";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

// Set the agent so that it will not poll, based on the activation state of the agent
public void deactivateAgent(String name) throws RemoteException
{
        // Mirror of activateAgent. The flag is set to false and saved, deactivate is sent only to
        // a connected agent, and DEACTIVATED is always sent for a known name.
        try {
                Agent agent = (Agent)agents.get(name);
                if (agent != null) {
                        agent.setActivationState(false);
                        config.saveAgent(agent);
                        if (agent.getConnectionState()){
                                DataCollectionServerImpl.logfile.writeNotice("Sending deactivate command to agent " + name);
                                agent.getDataAgent().deactivate();
                        }
                        sendConfigEvent(new AgentStatusConfigEvent(this, ConfigEvent.DEACTIVATED, agent.getName()));
                }
        } catch (Exception e) {
                String emsg = "Error deactivating agent";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

// Tell the agent to shut down
public void shutdownAgent(String name) throws RemoteException
{
        // Does nothing for an unknown or disconnected agent, and sends no event.
        try {
                Agent agent = (Agent)agents.get(name);
                if (agent != null && agent.getConnectionState()) {
                        DataCollectionServerImpl.logfile.writeNotice("Sending shutdown command to agent " + name);
                        // Any failure of the remote shutdown call is discarded. deleteAgent
                        // therefore goes on to remove an agent that cannot be reached.
                        try { agent.getDataAgent().shutdown(); } catch (Exception e) {}
                }
        } catch (Exception e) {
                String emsg = "Error shutting down agent";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

// Add the threshold to the sampler's threshold info and save it
public void attachThresholdToSampler(Threshold t, String samplerName) throws RemoteException
{
        // The public form always sends a ThresholdConfigEvent ADDED. addSampler uses the private
        // form with notify false for its defaults.
        _attachThresholdToSampler(t, samplerName, true);
}

/**
 * The sampler's ThresholdInfo must already exist. With an unknown sampler name, ti is null and the
 * first use of it throws, which is reported as "Error attaching threshold to sampler".
 */
private void _attachThresholdToSampler(Threshold t, String samplerName, boolean notify) throws RemoteException
{
        try {
                ThresholdInfo ti = (ThresholdInfo)thresholdInfo.get(samplerName);
                // A name is generated only when none is given. Uniqueness is checked against this
                // sampler's thresholds only.
                if(t.getName() == null) t.setName(generateThresholdName(ti));
                ti.addThreshold(t);
                // The whole ThresholdInfo is saved each time, not just the new threshold. The
                // detach and modify methods follow the same pattern.
                config.saveThresholdInfo(ti);
                if (notify) sendConfigEvent(new ThresholdConfigEvent(this, ConfigEvent.ADDED, samplerName, t.getName()));
        } catch (Exception e) {
                String emsg = "Error attaching threshold to sampler";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

//  delete the threshold from the sampler's threshold info and save it
public void detachThresholdFromSampler(String thresholdName, String samplerName) throws RemoteException
{
        try {
                ThresholdInfo ti = (ThresholdInfo)thresholdInfo.get(samplerName);
                // What happens for a threshold name that is not present depends on
                // ThresholdInfo.deleteThreshold. If that call returns normally, the info is saved
                // and DELETED is sent regardless.
                ti.deleteThreshold(thresholdName) ;
                config.saveThresholdInfo(ti);
                sendConfigEvent(new ThresholdConfigEvent(this, ConfigEvent.DELETED, samplerName, thresholdName));
        } catch (Exception e) {
                String emsg = "Error detaching threshold from sampler";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

// Set values for the sampler threshold, then update db
public void modifySamplerThreshold(Threshold t, String samplerName) throws RemoteException
{
        try {
                ThresholdInfo ti = (ThresholdInfo)thresholdInfo.get(samplerName);
                // The whole Threshold is handed to modifyThreshold, and the event carries t's name
                // as the threshold name.
                ti.modifyThreshold(t);
                config.saveThresholdInfo(ti);
                sendConfigEvent(new ThresholdConfigEvent(this, ConfigEvent.MODIFIED, samplerName, t.getName()));
        } catch (Exception e) {
                String emsg = "Error modifying threshold";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

// Get the list of thresholds for the sampler name
public Threshold [] getThresholds(String samplerName) throws RemoteException
{
        try {
                ThresholdInfo ti = (ThresholdInfo)thresholdInfo.get(samplerName);
                // Returns whatever ThresholdInfo.getThresholds gives. An unknown sampler name
                // becomes a RemoteException here, whereas getThresholdInfo returns null for it.
                return ti.getThresholds();
        } catch (Exception e) {
                String emsg = "Error getting thresholds";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

/**
 * Get a list of all the agents that are attached to the
 * given sampler id.
 */
public Vector getSamplerAgents(String samplerName) throws RemoteException
{
        // Null, not an empty Vector, marks an unknown sampler. modifySampler(Sampler, Vector)
        // relies on this difference. A known sampler with no agents yields an empty Vector.
        if (!samplers.containsKey(samplerName)) {
                return null;
        }
        // Agent names are collected in Hashtable enumeration order, which is not sorted and can
        // differ between runs.
        Vector rv = new Vector();
        Enumeration agentsEnum = agents.elements();
        while (agentsEnum.hasMoreElements()) {
                Agent agent = (Agent) agentsEnum.nextElement();
                if (agent.isAttached(samplerName)) {
                        rv.addElement(agent.getName());
                }
        }
        return rv;
}

// Get the threshold info for the sampler
public ThresholdInfo getThresholdInfo(String samplerName) throws RemoteException
{
        try {
                // Returns null for an unknown sampler instead of throwing.
                return (ThresholdInfo)thresholdInfo.get(samplerName);
        } catch (Exception e) {
                String emsg = "Error getting threshold info";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

/** Do a bubble sort on an array of Sampler objects. */
private Sampler[] bubbleSort(Sampler[] input)
{
        // Works on a clone of the array, so the caller's array order is untouched; the Sampler
        // objects themselves are shared.
        Sampler[] output = (Sampler[]) input.clone();
        for (int j = 0; j < output.length; j++) {
                for (int k = 0; k < output.length - 1; k++) {
                        // Adjacent samplers swap only when both descriptions are non-null and the
                        // left one is greater by String.compareTo. That comparison is
                        // case-sensitive, so "Zeta" sorts before "alpha". A null description is
                        // never compared and so blocks movement past it: [c, null, a] stays [c,
                        // null, a]. The sort makes n full passes over n-1 pairs, with no early
                        // exit.
                        if ((output[k].getDescription() != null) && (output[k + 1].getDescription() != null) && (output[k].getDescription().compareTo(output[k + 1].getDescription()) > 0)) {
                                Sampler temp = output[k+1];
                                output[k+1] = output[k];
                                output[k] = temp;
                        }
                }
        }
        return output;
}


// Return a list of all of the sampler metadata, sorted by description
public Sampler [] getSamplers() throws RemoteException
{
        try {
                // Returns null rather than an empty array when there are no samplers, so callers
                // must check for null.
                if(samplers.size() == 0) return null;
                Sampler [] s = new Sampler[samplers.size()];
                Enumeration sampEnum = samplers.elements();

                // The array is filled in Hashtable order and then sorted by description with
                // bubbleSort.
                for (int i = 0; sampEnum.hasMoreElements(); i++) {
                        s[i] = (Sampler) sampEnum.nextElement();
                }
                return bubbleSort(s);
        } catch (Exception e) {
                String emsg = "Error getting samplers";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

// Return a sampler by name
public Sampler getSampler(String samplerName) throws RemoteException
{
        try {
                return (Sampler) samplers.get(samplerName);
        } catch (Exception e) {
                String emsg = "Error getting sampler";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

/** Get a list of all the agents that are currently configured */
public Agent [] getAgents() throws RemoteException
{
        try {
                // Null when there are no agents. Otherwise the array is in Hashtable enumeration
                // order and not sorted, unlike getSamplers.
                if(agents.size() == 0) return null;
                Agent [] a = new Agent [agents.size()];
                Enumeration agentsEnum = agents.elements();
                for (int i = 0; agentsEnum.hasMoreElements(); i++) {
                        a[i] = (Agent) agentsEnum.nextElement();
                }
                return a;
        } catch (Exception e) {
                String emsg = "Error getting agents";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

// Return an agent by name
public Agent getAgent(String name) throws RemoteException
{
        try {
                return (Agent) agents.get(name);
        } catch (Exception e) {
                String emsg = "Error getting agent";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

private void restoreConfig() throws Exception
{
        String postgresPort = System.getProperty("com.evnolia.osis.ism.postgresPort", "5432");
        String postgresHost = System.getProperty("com.evnolia.osis.ism.postgresHost", "localhost");
        String configDbUrl = System.getProperty("com.evnolia.osis.ism.configDbUrl", 
                                                "jdbc:postgresql://" + postgresHost + ":" +
                                                postgresPort + "/dcsconfig");
        String configDbUserName = System.getProperty("com.evnolia.osis.ism.configDbUserName", 
                                                     "dcs");
        String configDbPassword = System.getProperty("com.evnolia.osis.ism.configDbPassword", 
                                                     "CHANGE_ME");
        config = new ConfigAccess(configDbUrl, configDbUserName, configDbPassword);

        // Order matters. Samplers are restored before threshold info and agents, because both of
        // those calls take the samplers table. restoreHostEntries runs after restoreDCSInfo has
        // filled the same accessInfo.
        config.restoreDCSInfo(accessInfo);
        config.restoreArchiveInfo(archiveInfo);
        config.restoreSamplerTypes(samplerTypes);
        config.restoreSamplers(samplers, this);
        config.restoreThresholdInfo(samplers, thresholdInfo);
        config.restoreAgents(agents, samplers);
        config.restoreHostEntries(accessInfo);
}

/**
 * Prints the in-memory configuration to standard output in sections: access, archive, agents,
 * samplers, attachments and thresholds.
 */
private void dumpConfig()
{
        System.out.println("");
        System.out.println("********* Config info ********");
        System.out.println("DCS Access Info");
        accessInfo.show();
        System.out.println("Archive info");
        archiveInfo.show();
        System.out.println("Agent info");
        Enumeration agentsEnum = agents.keys();
        while(agentsEnum.hasMoreElements()){
                String name = (String)agentsEnum.nextElement();
                Agent a = (Agent)agents.get(name);
                System.out.println("    Agent " + a.getName());
                System.out.println("      Description = " + a.getDescription());
                System.out.println("      Active = " + a.getActivationState());
                System.out.println("      Connected = " + a.getConnectionState());
        }

        System.out.println("Sampler info");
        Enumeration samplerEnum = samplers.keys();
        while(samplerEnum.hasMoreElements()){
                String name = (String)samplerEnum.nextElement();
                Sampler s = (Sampler)samplers.get(name);
                System.out.println("    Sampler " + s.getName());
                System.out.println("      Type = " + s.getType());
                System.out.println("      Frequency = " + s.getPollingFrequency());
                System.out.println("      Host = " + s.getHost());
                System.out.println("      Port = " + s.getPort());
                System.out.println("      Description = " + s.getDescription());
        }

        System.out.println("Attachment info");
        Enumeration attachmentEnum = agents.keys();
        while(attachmentEnum.hasMoreElements()){
                String name = (String)attachmentEnum.nextElement();
                Agent a = (Agent)agents.get(name);
                System.out.println("    Agent " + name);
                // Attachments are read from each Agent, which may return null; the loop condition
                // treats null as no attachments.
                String [] samplerNames = a.getAttachedSamplers();
                for(int i = 0; samplerNames != null && i < samplerNames.length; i++){
                        System.out.println("      Sampler = " + samplerNames[i]);
                }
        }

        System.out.println("Threshold info");
        Enumeration thresholdEnum = thresholdInfo.keys();
        while(thresholdEnum.hasMoreElements()){
                String name = (String)thresholdEnum.nextElement();
                ThresholdInfo ti = (ThresholdInfo)thresholdInfo.get(name);
                System.out.println("    Thresholds for " + name);
                Threshold [] a = ti.getThresholds();
                for(int i = 0; a != null && i < a.length; i++){
                        Threshold t = a[i];
                        System.out.println("      Threshold at " + t.getValue() + ", label = " + t.getLabel() + ", color = " + t.getColor());
                        // Any action type other than EMAIL or SYSTEM_CALL prints as NONE, and only
                        // those two types print their extra fields.
                        String actionString = "NONE";
                        if(t.getActionType() == Threshold.EMAIL) actionString = "EMAIL";
                        else if(t.getActionType() == Threshold.SYSTEM_CALL) actionString = "SYSTEM";
                        System.out.println("        trigTarget = " + t.getTriggerTarget() + ", sleepAfterTrig = " + t.getSleepAfterTrigger() + ", actionType = " + actionString);
                        if(t.getActionType() == Threshold.EMAIL){
                                System.out.println("        emailAddress = " + t.getEmailAddress());
                                System.out.println("        emailSubject = " + t.getEmailSubject());
                        }
                        else if(t.getActionType() == Threshold.SYSTEM_CALL){
                                System.out.println("        systemCall = " + t.getSystemCall());
                        }
                }
        }
}

// Tell the server to shut down and release its resources.
public synchronized void shutdown() throws RemoteException
{
        try {
                // Teardown runs in this order: unbind from the RMI registry, release the samples
                // database, tell each agent the server is leaving, shut down agentAPI, stop the
                // SwiftMQ router, then exit. The method is synchronized on this, the lock the
                // listener methods use, and the normal path ends in System.exit, so a second call
                // blocks behind the first.
                DataCollectionServerImpl.logfile.writeNotice("Received shutdown command");

        // Unbind our name from the RMI registry
        try { Naming.unbind(DataCollectionServerImpl.bindName); } catch (Exception e) { }

        // Release the samples database
        DataCollectionServerImpl.agentAPI.samples_db.release();

        // A RemoteException from one agent is logged and the loop moves on to the next. Any other
        // exception, here or in the unbind and release steps above, escapes to the outer catch.
        // There it aborts shutdown with a RemoteException before agentAPI and the router are
        // stopped.
        Enumeration agentsEnum = agents.elements();
        while(agentsEnum.hasMoreElements()){
                Agent a = (Agent)agentsEnum.nextElement();
                try {
                        DataAgent da = a.getDataAgent();
                        if(da != null) da.serverDisconnect();
                } catch (RemoteException r) {
                        String emsg = "Error disconnecting agent " + a.getName();
                        DataCollectionServerImpl.logfile.writeError(emsg + ": " + r.toString());
                }
        }


        } catch (Exception e) {
                String emsg = "Error shutting down DCS";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }

        // Reached only when the unbind, release and disconnect block completed without an uncaught
        // exception.
        DataCollectionServerImpl.agentAPI.shutdown();

        // Tell the swiftMQ service to shutdown
        QueueConnection qc = null;
        try {
                InitialContext ictx = new InitialContext();
                // The JMS connection factory is looked up by JNDI name, and the admin CLI runs
                // over a new queue connection. It waits up to 10000 ms for the InternetMonitor
                // router, sends "sr InternetMonitor", then "halt".
                QueueConnectionFactory qcFactory = (QueueConnectionFactory) ictx.lookup("QueueConnectionFactory");
                qc = qcFactory.createQueueConnection();
                ictx.close();
                CLI cli = new CLI(qc);
                cli.waitForRouter("InternetMonitor", 10000L);
                cli.executeCommand("sr InternetMonitor");
                DataCollectionServerImpl.logfile.writeNotice("Stopping SwiftMQ Java Message Service");
                cli.executeCommand("halt");
                cli.close();
                qc.close();
        } catch (Exception s) {
                // Any failure while talking to the router ends the JVM at once with status 0. That
                // skips the two final notices and the 20 second wait below.
                System.exit(0);
        }

        DataCollectionServerImpl.logfile.writeNotice("Server shutting down");

        // Wait a while before exiting
        try { Thread.sleep(20000); } catch (Exception e) {
        } finally {
                // Runs whether the 20000 ms sleep completes or is interrupted, so reaching this
                // point always ends the JVM with status 0.
                DataCollectionServerImpl.logfile.writeNotice("Server exit");
                System.exit(0);
        }

}

public int getRegistryPort()
{
        return accessInfo.getRegistryPort();
}

/**
 * When the port changes, the old name is unbound and a new bind name is built from the local host
 * name and the port. For example, port 1099 on host dcs1 gives
 * //dcs1:1099/com.evnolia.osis.ism.DCS. A new registry is then created on that port and the server
 * is rebound there. If creating the registry throws, the old name is already unbound and the
 * stored port is unchanged.
 */
public void setRegistryPort(int port) throws RemoteException
{
        try {
                if(port != accessInfo.getRegistryPort()){
                        // We've been passed a new port
                        // Unbind our object from the old port
                        Naming.unbind(DataCollectionServerImpl.bindName);

                        // Bind to the new port
                        // This is the binding name used in RMI registry
                        DataCollectionServerImpl.bindName = "//" + InetAddress.getLocalHost().getHostName() + ":" +
                                Integer.toString(port) + "/com.evnolia.osis.ism.DCS";

                        // Create a registry on the new port
                        DataCollectionServerImpl.registry = LocateRegistry.createRegistry(port);
                        // Binds DataCollectionServerImpl.server, not this object, under the new
                        // name.
                        Naming.rebind(DataCollectionServerImpl.bindName, DataCollectionServerImpl.server);
                        // The registry on the original port is left running
                        DataCollectionServerImpl.logfile.writeNotice("Server re-bound as " + DataCollectionServerImpl.bindName);

                }

                // new Port specified
                accessInfo.setRegistryPort(port);
                // The new port is saved only after any rebinding succeeded. An unchanged port just
                // re-saves the same access info.
                config.saveDCSInfo(accessInfo);
        } catch (Exception e) {
                String emsg = "Error saving registry port";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

public String getAgentPassword()
{
        return accessInfo.getPassword(AccessInfo.AGENT);
}
/**
 * The password is changed in memory before saving. If saveDCSInfo throws, the new password stays
 * in effect for this run but is not stored. The monitor and config password setters behave the
 * same way.
 */
public void setAgentPassword(String newPassword) throws RemoteException
{
        try {
                accessInfo.setPassword(AccessInfo.AGENT, newPassword);
                config.saveDCSInfo(accessInfo);
        } catch (Exception e) {
                String emsg = "Error saving agent password";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

public String getMonitorPassword()
{
        return accessInfo.getPassword(AccessInfo.MONITOR);
}
public void setMonitorPassword(String newPassword) throws RemoteException
{
        try {
                accessInfo.setPassword(AccessInfo.MONITOR, newPassword);
                config.saveDCSInfo(accessInfo);
        } catch (Exception e) {
                String emsg = "Error saving monitor password";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

public String getConfigPassword()
{
        return accessInfo.getPassword(AccessInfo.CONFIG);
}

public void setConfigPassword(String newPassword) throws RemoteException
{
        try {
                accessInfo.setPassword(AccessInfo.CONFIG, newPassword);
                config.saveDCSInfo(accessInfo);
        } catch (Exception e) {
                String emsg = "Error saving config password";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

public ArchiveInfo getArchiveInfo()
{
        // pass back a clone so that edits by the client don't affect
        // the live configuration
        return (ArchiveInfo)archiveInfo.clone();
}

public long getLastArchiveTimestamp()
{
        return archiveInfo.getLastArchiveTimestamp();
}

/**
 * Same pattern as every archive setter below: one field is changed, then the whole ArchiveInfo is
 * saved. A failed save leaves the new value in memory.
 */
public void setLastArchiveTimestamp(long timestamp) throws RemoteException
{
        try {
                archiveInfo.setLastArchiveTimestamp(timestamp);
                config.saveArchiveInfo(archiveInfo);
        } catch (Exception e) {
                String emsg = "Error saving archive info";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}


public int getDaysToRetainSamples()
{
        return archiveInfo.getDaysToRetainSamples();
}


public void setDaysToRetainSamples(int days) throws RemoteException
{
        try {
                archiveInfo.setDaysToRetainSamples(days);
                config.saveArchiveInfo(archiveInfo);
        } catch (Exception e) {
                String emsg = "Error saving archive info";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

public String getBackupPath()
{
        return archiveInfo.getBackupPath();
}


public void setBackupPath(String path) throws RemoteException
{
        try {
                archiveInfo.setBackupPath(path);
                config.saveArchiveInfo(archiveInfo);
        } catch (Exception e) {
                String emsg = "Error saving archive info";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

public int getNumBackupsToRetain()
{
        return archiveInfo.getNumBackupsToRetain();
}


public void setNumBackupsToRetain(int num) throws RemoteException
{
        try {
                archiveInfo.setNumBackupsToRetain(num);
                config.saveArchiveInfo(archiveInfo);
        } catch (Exception e) {
                String emsg = "Error saving archive info";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

public int getArchiveDayFrequency()
{
        return archiveInfo.getArchiveDayFrequency();
}


public void setArchiveDayFrequency(int frequency) throws RemoteException
{
        try {
                archiveInfo.setArchiveDayFrequency(frequency);
                config.saveArchiveInfo(archiveInfo);
        } catch (Exception e) {
                String emsg = "Error saving archive info";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

public int getArchiveHour()
{
        return archiveInfo.getArchiveHour();
}

public void setArchiveHour(int hour) throws RemoteException
{
        try {
                archiveInfo.setArchiveHour(hour);
                config.saveArchiveInfo(archiveInfo);
        } catch (Exception e) {
                String emsg = "Error saving archive info";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

public int getArchiveMinute()
{
        return archiveInfo.getArchiveMinute();
}


public void setArchiveMinute(int minute) throws RemoteException
{
        try {
                archiveInfo.setArchiveMinute(minute);
                config.saveArchiveInfo(archiveInfo);
        } catch (Exception e) {
                String emsg = "Error saving archive info";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

public boolean getArchiveEnabled()
{
        return archiveInfo.getArchiveEnabled();
}

public void setArchiveEnabled(boolean enabled) throws RemoteException
{
        try {
                archiveInfo.setArchiveEnabled(enabled);
                config.saveArchiveInfo(archiveInfo);
        } catch (Exception e) {
                String emsg = "Error saving archive info";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

public String getRetainLevel()
{
        return archiveInfo.getRetainLevel();
}

public void setRetainLevel(String level) throws RemoteException
{
        try {
                archiveInfo.setRetainLevel(level);
                config.saveArchiveInfo(archiveInfo);
        } catch (Exception e) {
                String emsg = "Error saving archive info";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

/**
 * Shared by the three per-role setters. Memory is updated before the try, so a failed save still
 * leaves the new lists active. Only that role's entries are saved, and the error message names the
 * role through AccessInfo.description.
 */
private void setHostEntries(int type, String[] allowed, String[] denied) throws RemoteException
{
        accessInfo.setHostEntries(type, allowed, denied);
        try {
                config.saveHostEntries(type, accessInfo);
        } catch (Exception e) {
                String emsg = "Error saving " + AccessInfo.description(type) + " hosts entries";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

public void setAgentHostEntries(String[] allowed, String[] denied) throws RemoteException
{
        setHostEntries(AccessInfo.AGENT, allowed, denied);
}

public void setMonitorHostEntries(String[] allowed, String[] denied) throws RemoteException
{
        setHostEntries(AccessInfo.MONITOR, allowed, denied);
}

public void setConfigHostEntries(String[] allowed, String[] denied) throws RemoteException
{
        setHostEntries(AccessInfo.CONFIG, allowed, denied);
}

/**
 * Update the web server access configuration.
 */
public void updateWebAccess(boolean denyFirst, String[] allowedHosts, String[]
deniedHosts)
        throws RemoteException
{
        // Only IOException is converted to RemoteException, and nothing is logged here, unlike the
        // database-backed setters.
        try {
                webAccess.updateAccess(denyFirst, allowedHosts, deniedHosts);
        }
        catch (IOException e) {
                throw new RemoteException("Error processing web server config file", e);
        }
}
public void readWebConfigFile() throws RemoteException
{
        try {
                webAccess.readConfigFile();
        }
        catch (IOException e) {
                throw new RemoteException("Error reading web server config file",e);
        }
}
public boolean getWebDenyFirst() throws RemoteException
{
        return webAccess.denyFirst();
}

public String[] getAgentHostsAllowed()
{
        return accessInfo.getHostsAllowed(AccessInfo.AGENT);
}

public String[] getConfigHostsAllowed()
{
        return accessInfo.getHostsAllowed(AccessInfo.CONFIG);
}

public String[] getMonitorHostsAllowed()
{
        return accessInfo.getHostsAllowed(AccessInfo.MONITOR);
}

public String[] getWebHostsAllowed()
{
        return webAccess.getHostsAllowed();
}

public String[] getAgentHostsDenied()
{
        return accessInfo.getHostsDenied(AccessInfo.AGENT);
}

public String[] getConfigHostsDenied()
{
        return accessInfo.getHostsDenied(AccessInfo.CONFIG);
}

public String[] getMonitorHostsDenied()
{
        return accessInfo.getHostsDenied(AccessInfo.MONITOR);
}

public String[] getWebHostsDenied()
{
        return webAccess.getHostsDenied();
}

/**
 * Returns nothing. A rejected client is reported by the SecurityException that
 * AccessInfo.accessAllowed throws to the caller. The config and monitor checks work the same way
 * with their own roles.
 */
public void agentAccessAllowed(String clientHost, String password) throws SecurityException
{
        accessInfo.accessAllowed(AccessInfo.AGENT, clientHost, password);
}

public void configAccessAllowed(String clientHost, String password) throws SecurityException
{
        accessInfo.accessAllowed(AccessInfo.CONFIG, clientHost, password);
}

public void monitorAccessAllowed(String clientHost, String password) throws SecurityException
{
        accessInfo.accessAllowed(AccessInfo.MONITOR, clientHost, password);
}

/**
 * Saves the complete list of defined sampler data types.  This list becomes
 * the current list of sampler types for all clients.  The list may be empty.
 */
public void setSamplerTypes(Vector samplerTypes) throws RemoteException
{
        try {
                // Keeps a reference to the passed Vector rather than copying it, and saves the new
                // list.
                this.samplerTypes = samplerTypes;
                config.saveSamplerTypes(this.samplerTypes);
        } catch (Exception e) {
                String emsg = "Error saving sampler types";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}
/**
 * Retrieves the current set of defined sampler data types.
 * If no data types are available, null is returned.
 */
public SamplerType[] getSamplerTypes() throws RemoteException
{
        try {
                // Null, not an empty array, when no types are defined. The array is filled in
                // Vector order.
                if (samplerTypes.isEmpty()) {
                        return null;
                }
                SamplerType[] samplerTypeArray = new SamplerType[samplerTypes.size()];
                samplerTypes.toArray(samplerTypeArray);
                return samplerTypeArray;
        } catch (Exception e) {
                String emsg = "Error getting sampler types";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}
/**
 * Retrieves the current set of enabled sampler data types.
 * If no sampler data types are defined, null is returned.
 */
public SamplerType[] getEnabledSamplerTypes() throws RemoteException
{
        try {
                if (samplerTypes.isEmpty()) {
                        return null;
                }
                // Clone the samplerTypes vector so that samplerTypes is not affected by list manipulations
                // Shallow copy ok.
                Vector localTypes = (Vector)samplerTypes.clone();
                // Disabled types are removed only from the copy. If every type is disabled, the
                // result is an empty array, not null.
                ListIterator iter = localTypes.listIterator();
                while (iter.hasNext()) {
                        SamplerType st = (SamplerType)iter.next();
                        if (!st.getEnabled())
                                iter.remove();
                }
                SamplerType[] samplerTypeArray = new SamplerType[localTypes.size()];
                localTypes.toArray(samplerTypeArray);
                return samplerTypeArray;
        } catch (Exception e) {
                String emsg = "Error getting sampler types";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

/**
 * Adding and modifying share one path: replace the entry with the same type key, or append a new
 * one.
 */
public void addSamplerType(SamplerType type) throws RemoteException
{
        modifySamplerType(type);
}
public void modifySamplerType(SamplerType type) throws RemoteException
{
        try {
                // Scans all entries, so if several share a type key the last match is the one
                // replaced. Example: with [cpu, disk], a new disk entry replaces index 1, while a
                // new net entry is appended at index 2.
                Enumeration items = samplerTypes.elements();
                SamplerType oldType = null;
                while (items.hasMoreElements()) {
                        SamplerType samplerType = (SamplerType)items.nextElement();
                        if (samplerType.getType().equals(type.getType()))
                                oldType = samplerType;
                }
                if (oldType != null) {
                        samplerTypes.set(samplerTypes.indexOf(oldType), type);
                }
                else {
                        samplerTypes.add(type);
                }
                // The full list is saved on every change.
                config.saveSamplerTypes(samplerTypes);
        } catch (Exception e) {
                String emsg = "Error saving sampler types";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}
/**
 * Removes at most one entry, the last match found. An unknown name still re-saves the unchanged
 * list.
 */
public void deleteSamplerType(String typename) throws RemoteException
{
        try {
                Enumeration items = samplerTypes.elements();
                SamplerType oldType = null;
                while (items.hasMoreElements()) {
                        SamplerType samplerType = (SamplerType)items.nextElement();
                        if (samplerType.getType().equals(typename))
                                oldType = samplerType;
                }
                if (oldType != null) {
                        samplerTypes.remove(oldType);
                }
                config.saveSamplerTypes(samplerTypes);
        } catch (Exception e) {
                String emsg = "Error saving sampler types";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}
/**
 * Retrieves the reference named by typename or null if not found
 */
public SamplerType getSamplerType(String typename) throws RemoteException
{
        // Returns the first entry with this type key, or null if there is none.
        Enumeration items = samplerTypes.elements();
        while (items.hasMoreElements()) {
                SamplerType samplerType = (SamplerType)items.nextElement();
                if (samplerType.getType().equals(typename))
                        return samplerType;
        }
        return null;
}
public void restoreSamplerTypeDefaults(String typename) throws RemoteException
{
        try {
                // The named type is removed and the list saved before
                // config.ensureDefaultSamplerTypes works on the same Vector, so that call sees the
                // list without the removed entry.
                deleteSamplerType(typename);
                config.ensureDefaultSamplerTypes(samplerTypes);
        } catch (Exception e) {
                String emsg = "Error restoring sampler type defaults";
                log(emsg, e);
                throw new RemoteException(emsg, e);
        }
}

/**
 * Registering the same listener twice means it is notified twice per event.
 */
public synchronized void addConfigListener(ConfigListener listener)
{
        configListeners.addElement(listener);
}

/**
 * removeElement drops only the first matching entry, so a listener added twice needs two removals.
 */
public synchronized void removeConfigListener(ConfigListener listener)
{
        configListeners.removeElement(listener);
}

protected final void sendConfigEvent(ConfigEvent ce){
        Vector senditerVector;

        // Work on a shallow copy of the listener list so that listeners
        // can be added or removed while events are being sent.

        synchronized (this) {
                // The copy is made under the same lock as add and remove. Listener calls then run
                // outside that lock, in registration order, on the thread that made the change.
                senditerVector = (Vector)configListeners.clone();
        }

        // print dbug info if needed
        int dbug = 0;
        // dbug is a local constant 0 here, so printConfigEvent is called only if this value is
        // edited.
        if(dbug != 0)
                printConfigEvent(ce);

        for (int i = 0; i < senditerVector.size(); i++) {
                ConfigListener listener = (ConfigListener)senditerVector.elementAt(i);
                // An exception from any listener stops delivery to the rest and reaches the
                // calling method. Most callers then report failure as a RemoteException even
                // though the change was already stored. An event of any other ConfigEvent subclass
                // reaches no listener method.
                if (ce instanceof SamplerConfigEvent)
                        listener.samplerChanged(ce);
                else if (ce instanceof AttachmentConfigEvent)
                        listener.attachmentChanged(ce);
                else if (ce instanceof ThresholdConfigEvent)
                        listener.thresholdChanged(ce);
                else if (ce instanceof AgentStatusConfigEvent)
                        listener.agentStatusChanged(ce);
        }
}

// Print debug help config event
private void printConfigEvent(ConfigEvent ce){
        // The action code is mapped to a word, with "Undefined" for codes not listed, and one
        // message is printed per event type.
        String msg;
        String action = "Undefined";
        if(ce.getConfigAction() == ConfigEvent.NONE) action = "NONE";
        else if(ce.getConfigAction() == ConfigEvent.ADDED) action = "added";
        else if(ce.getConfigAction() == ConfigEvent.MODIFIED) action = "modified";
        else if(ce.getConfigAction() == ConfigEvent.DELETED) action = "deleted";
        else if(ce.getConfigAction() == ConfigEvent.CONNECTED) action = "connected";
        else if(ce.getConfigAction() == ConfigEvent.DISCONNECTED) action = "disconnected";
        else if(ce.getConfigAction() == ConfigEvent.ACTIVATED) action = "activated";
        else if(ce.getConfigAction() == ConfigEvent.DEACTIVATED) action = "deactivated";
        else if(ce.getConfigAction() == ConfigEvent.CONNECTIONLOST) action = "connection was lost";


        // print some information about the event
        if (ce instanceof SamplerConfigEvent)   {
                SamplerConfigEvent ace = (SamplerConfigEvent) ce;
                System.out.println("Sending SamplerConfigEvent");
                msg = "  Sampler " + ace.getSamplerName() + " was " + action;
                System.out.println(msg);
        }
        else if (ce instanceof AttachmentConfigEvent)   {
                AttachmentConfigEvent ace = (AttachmentConfigEvent) ce;
                System.out.println("Sending AttachmentConfigEvent");
                msg = "  An attachment between sampler " + ace.getSamplerName() + " and agent " + ace.getAgentName() + " was " + action;
                System.out.println(msg);
        }
        else if (ce instanceof ThresholdConfigEvent)   {
                ThresholdConfigEvent ace = (ThresholdConfigEvent) ce;
                System.out.println("Sending ThresholdConfigEvent");
                msg = "  Threshold " + ace.getThresholdName() + " from sampler " + ace.getSamplerName() + " was " + action;
                System.out.println(msg);
        }
        else if (ce instanceof AgentStatusConfigEvent)   {
                AgentStatusConfigEvent ace = (AgentStatusConfigEvent) ce;
                System.out.println("Sending AgentStatusConfigEvent");
                msg = "  Agent " + ace.getAgentName() + " " + action;
                System.out.println(msg);
        }
}

private String generateSamplerName()
{
        // Regenerates until the name is not a sampler key, so the result never overwrites an
        // existing sampler. The loop ends only when NameGenerator yields a fresh name.
        String name = NameGenerator.generateUniqueName();
        while(samplers.containsKey(name)){
                name = NameGenerator.generateUniqueName();
        }
        return name;
}

private String generateThresholdName(ThresholdInfo ti)
{
        // Uniqueness is only checked within one ThresholdInfo, so two samplers may hold thresholds
        // with the same name.
        String name = NameGenerator.generateUniqueName();
        while(ti.getThreshold(name) != null){
                name = NameGenerator.generateUniqueName();
        }
        return name;
}


}
