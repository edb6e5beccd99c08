package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.sampler.SamplerEvent;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * <p>
 * Description: agentAPI RMI Remote Interface implemenation </p>
 */
public class AgentAPIImpl extends UnicastRemoteObject implements AgentAPI {

    private ConfigAPIImpl cfg;
    private DataCollectionServerImpl server;

    /**
     * Create access to the Sampler Samples database
     */
    public SamplesDatabase samples_db;
    private String dbUrl, dbUserName, dbPassword;

    /**
     * JMS Topic variable declarations.
     */
    private TopicSession pubSession = null;
    private TopicPublisher publisher = null;
    private TopicConnection tc = null;

    /**
     *
     * Debug flag - set to true when recompiling if you want output of processed samples
     */
    private static boolean DEBUG = false;

    /**
     * <p>
     * Default constructor, sets up samples database access and the JMS publisher
     * </p>
     */
    public AgentAPIImpl() throws RemoteException {

        // Initialize database access
        String dbPort = System.getProperty("com.evnolia.osis.ism.postgresPort", "5432");
        String dbHost = System.getProperty("com.evnolia.osis.ism.postgresHost", "localhost");
        dbUrl = System.getProperty("com.evnolia.osis.ism.samplesDbUrl", "jdbc:postgresql://" + dbHost + ":" + dbPort + "/dcs");
        dbUserName = System.getProperty("com.evnolia.osis.ism.samplesDbUserName", "dcs");
        dbPassword = System.getProperty("com.evnolia.osis.ism.samplesDbPassword", "dcs");
        samples_db = new SamplesDatabase(dbUrl, dbUserName, dbPassword);

        cfg = DataCollectionServerImpl.configAPI;

        // Initialize the JMS connection
        try {
            // Create JNDI initial context
            InitialContext ic = new InitialContext();

            // Look up connection factory
            TopicConnectionFactory tcf = (TopicConnectionFactory) ic.lookup("TopicConnectionFactory");
            tc = tcf.createTopicConnection();

            // Look up topic (data samples will be published to the
            // topic with the same name as monitor processes)
            Topic topic = (Topic) ic.lookup("monitor.samples");
            ic.close();

            // Create a TopicSession, Publisher, and start the JMS server
            pubSession = tc.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            publisher = pubSession.createPublisher(topic);
            tc.start();
            DataCollectionServerImpl.logfile.writeNotice("Created publisher for JMS monitor topic");
        }
        catch (NamingException ne) {
            DataCollectionServerImpl.logfile.writeError(ne.toString());
        }
        catch (JMSException jmse) {
            DataCollectionServerImpl.logfile.writeError(jmse.toString());
        }

    }

    /**
     * Unregister this agent
     *
     * @param force if force is set, calling agent is logically identified as the 'localhost' agent
     */
    public void unregisterAgent(boolean force) throws RemoteException {

        String hostname = null;
        String agentAlias = null;
        try {
            hostname = getClientHost();
            InetAddress address = InetAddress.getByName(hostname);
            hostname = address.getHostName();
        }
        catch (UnknownHostException uhe) {
            //do nothing, as hostname already set by getClientHost()
        }
        catch (ServerNotActiveException sne) {
            hostname = "Unknown";
        }

        if (force && (DataCollectionServerImpl.localAgentAlias != null)) {
            agentAlias = DataCollectionServerImpl.localAgentAlias;
        } else {
            agentAlias = hostname;
        }

        try {
            // Remove the agent from the list of registered agents
            cfg.deleteAgent(agentAlias);
        }
        catch (Exception e) {
            String reason = "Failed to delete agent " + agentAlias + " from list of registered agents";
            DataCollectionServerImpl.logfile.writeNotice(reason, agentAlias);
            throw new RemoteException(reason);
        }
    }

    /**
     * Unregister this agent - non force version of unregisterAgent
     *
     */
    public void unregisterAgent() throws RemoteException {
        unregisterAgent(false);
    }

    /**
     * Register this agent
     *
     * @param force if force is set, calling agent is logically identified as the 'localhost' agent
     */
    public void registerAgent(boolean force) throws RemoteException {

        String hostname = null;
        String agentAlias = null;
        Agent agent = null;

        try {
            hostname = getClientHost();
            InetAddress address = InetAddress.getByName(hostname);
            hostname = address.getHostName();
        }
        catch (UnknownHostException uhe) {
            //do nothing, as hostname already set by getClientHost()
        }
        catch (ServerNotActiveException sne) {
            hostname = "Unknown";
        }

        if (force && (DataCollectionServerImpl.localAgentAlias != null)) {
            agentAlias = DataCollectionServerImpl.localAgentAlias;
        } else {
            agentAlias = hostname;
        }

        try {
            agent = cfg.getAgent(agentAlias);
        }
        catch (SecurityException se) {
            String reason = "Access denied: " + agentAlias;
            DataCollectionServerImpl.logfile.writeNotice(reason, agentAlias);
            throw new RemoteException(reason);
        }

        // If agent is currently registered, then delete it
        if (agent != null) {
            try {
                cfg.deleteAgent(agentAlias);
            }
            catch (Exception e) {
                String reason = "Failed to delete agent " + agentAlias + " from list of registered agents";
                DataCollectionServerImpl.logfile.writeNotice(reason, agentAlias);
                throw new RemoteException(reason);
            }
        }

        // Add the agent to the list of registered agents
        agent = new Agent(agentAlias);
        try {
            cfg.addAgent(agent);
        }
        catch (Exception e) {
            String reason = "Failed to add agent " + agentAlias + " to list of registered agents";
            DataCollectionServerImpl.logfile.writeNotice(reason, agentAlias);
            throw new RemoteException(reason);
        }
    }

    /**
     * Register this agent - non force version of registerAgent
     *
     */
    public void registerAgent() throws RemoteException {
        registerAgent(false);
    }


    /**
     * Called by a DataAgent when connecting to this server in order to provide the
     * server with a remote reference to the DataAgent.
     *
     * @param dataAgent a reference to the remote DataAgent
     */
    public void agentConnect(DataAgent dataAgent) throws RemoteException {

        String hostname = null;
        String agentAlias = null;

        try {
            hostname = getClientHost();
            InetAddress address = InetAddress.getByName(hostname);
            hostname = address.getHostName();
        }
        catch (UnknownHostException uhe) {
            //do nothing, as hostname already set by getClientHost()
        }
        catch (ServerNotActiveException sne) {
            hostname = "Unknown";
        }

        if (dataAgent.isLocalAgent() && DataCollectionServerImpl.localAgentAlias != null) {
            agentAlias = DataCollectionServerImpl.localAgentAlias;
        } else {
            agentAlias = hostname;
        }

        // Retrieve Agent entry, and return if the agent is currently not listed as an
        // authorized agent to connect to the server
        Agent agent = null;
        agent = cfg.getAgent(agentAlias);
        if (agent == null) {
            DataCollectionServerImpl.logfile.writeNotice("Attempted connection from unauthorized agent", agentAlias);
            throw new RemoteException("Unauthorized agent rejected");
        }

        try {

            // Set hostname (for logging) into DataAgent object, then add any samplers
            // assigned to the agent to the agent
            dataAgent.setHostname(agentAlias);
            String samplerList[] = agent.getAttachedSamplers();
            if (samplerList != null) {
                for (int i = 0; i < samplerList.length; i++) {
                    Sampler sampler = cfg.getSampler(samplerList[i]);
                    dataAgent.addSampler(sampler);
                }
            }

            // Now store the remote reference to the DataAgent
            agent.setDataAgent(dataAgent);
            agent.setConnectionState(true);

            // Apply the agent's stored activation state, this will result in any assigned
            // samplers also having their activation state changed
            if (!agent.getActivationState()) {
                cfg.deactivateAgent(agentAlias);
            } else {
                cfg.activateAgent(agentAlias);
            }

            DataCollectionServerImpl.logfile.writeNotice("Agent connected", agent.getName());

            // Post config event for the agent
            AgentStatusConfigEvent cfgEvent = new AgentStatusConfigEvent(this, ConfigEvent.CONNECTED,
                agent.getName());
            cfg.sendConfigEvent(cfgEvent);

        }
        catch (RemoteException e) {
            // Failure has occurred sending status to the agent
            DataCollectionServerImpl.logfile.writeError("Could not send samplers to agent, " + e.getMessage(), agentAlias);
            DataCollectionServerImpl.logfile.writeNotice("Agent not connected", agentAlias);
            if (agent != null) {
                agent.setDataAgent(null);
                agent.setConnectionState(false);
            }
            throw new RemoteException("Server failed to send samplers to agent");
        }
    }


    /**
     * Called by a DataAgent when disconnecting from this server. Results in the
     * removal of the DataAgent reference
     *
     * @param dataAgent a reference to the (to be removed) remote DataAgent
     */
    public void agentDisconnect(DataAgent dataAgent) throws RemoteException {

        String hostname = null;
        String agentAlias = null;

        try {
            hostname = getClientHost();
            InetAddress address = InetAddress.getByName(hostname);
            hostname = address.getHostName();
        }
        catch (UnknownHostException uhe) {
            //do nothing, as hostname already set by getClientHost()
        }
        catch (ServerNotActiveException sne) {
            hostname = "Unknown";
        }

        try {
            if (dataAgent.isLocalAgent() && DataCollectionServerImpl.localAgentAlias != null) {
                agentAlias = DataCollectionServerImpl.localAgentAlias;
            } else {
                agentAlias = hostname;
            }
        }
        catch (RemoteException re) {
            agentAlias = hostname;
            DataCollectionServerImpl.logfile.writeError
                ("Could not query remote agent for local agent info " + re.getMessage(), agentAlias);
        }

        // Retrieve Agent entry (none if the agent is not listed), set connect status to
        // disconnect, then remove the remote DataAgent reference
        Agent agent = cfg.getAgent(agentAlias);
        if (agent != null) {
            agent.setConnectionState(false);
            agent.setDataAgent(null);
        }

        DataCollectionServerImpl.logfile.writeNotice("Agent disconnected", agentAlias);

        // Post config event for the agent
        AgentStatusConfigEvent cfgEvent = new AgentStatusConfigEvent(this, ConfigEvent.DISCONNECTED,
            agentAlias);
        cfg.sendConfigEvent(cfgEvent);
    }


    /**
     * Publish a SAMPLE_RECEIVED notification message to the monitor.samples
     * JMS topic.
     *
     * @param event AgentEvent sent from the data agent
     * @param sample SamplerEvent sent from the data agent
     * @param sampler Sampler written to the samples database for the processed sample
     * @param sample_time The time the sample was written to the database
     * @param threshold Threshold that was exceeded (null if no threshold exceeded)
     */
    private void publishSampleReceivedMessage(AgentEvent event, SamplerEvent sample, Sampler sampler, long sample_time, Threshold threshold) {

        // No publisher when the JMS connection failed at construction
        if (publisher == null)
            return;

        synchronized (pubSession) {
            try {

                // Create a JMS map message
                MapMessage msg = pubSession.createMapMessage();

                // Set message sampler id and agent name property values.  These values
                // will be used by the client to filter what messages it will receive
                msg.setStringProperty("SamplerId", sample.getSamplerName());
                msg.setStringProperty("AgentName", event.getAgentName());
                msg.setStringProperty("MessageType", "SampleReceived");

                // Set sampler properties
                msg.setString("SamplerType", sampler.getType());
                msg.setString("SamplerHost", sampler.getHost());
                msg.setInt("SamplerPort", sampler.getPort());
                msg.setInt("SamplerPollInterval", sampler.getPollingFrequency());

                String description = sampler.getDescription();
                if (description != null && description.length() > 0) {
                    msg.setString("SamplerDescription", description);
                }

                // Set sample properties
                msg.setLong("TimeStamp", sample_time);
                msg.setLong("ResponseTime", sample.getResponseTime());
                msg.setLong("ByteCount", sample.getByteCount());

                String status_msg = sample.getServerStatusMessage();
                if (status_msg != null && status_msg.length() > 0) {
                    msg.setString("ServerMessage", status_msg);
                }
                msg.setInt("ServerStatus", sample.getServerStatus());
                msg.setBoolean("ServerInaccessible", sample.serverInaccessible());
                msg.setBoolean("ServerError", sample.serverReturnedError());

                if (threshold != null) {
                    // Set threshold properties
                    msg.setString("ThresholdId", threshold.getName());
                    msg.setLong("ThresholdValue", threshold.getValue());
                    String label;
                    if (((label = threshold.getLabel()) != null) && (label.length() > 0)) {
                        msg.setString("ThresholdLabel", label);
                    }
                    String color;
                    if (((color = threshold.getColor()) != null) && (color.length() > 0)) {
                        msg.setString("ThresholdColor", color);
                    }
                    msg.setInt("ThresholdTrigger", threshold.getTriggerTarget());

                    switch (threshold.getActionType()) {
                        case Threshold.NONE:      msg.setString("ThresholdAction", "none"); break;
                        case Threshold.EMAIL:
                                msg.setString("ThresholdAction", "email");
                                msg.setString("ThresholdEmailAddress", threshold.getEmailAddress());
                                msg.setString("ThresholdEmailSubject", threshold.getEmailSubject());
                                break;
                        case Threshold.SYSTEM_CALL:
                                msg.setString("ThresholdAction", "system_call");
                                msg.setString("ThresholdSystemCall", threshold.getSystemCall());
                                break;
                    }
                }

                // Post the message
                publisher.publish(msg);
            }
            catch (JMSException jmse) {
                jmse.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Publish a THRESHOLD_CHANGED notification message to the monitor.samples
     * JMS topic.
     *
     * This method will be called whenever a sample is received whose
     * threshold does not match the previous threshold value.
     *
     * @param event AgentEvent sent from the data agent
     * @param sample SamplerEvent sent from the data agent
     * @param sampler Sampler written to the samples database for the processed sample
     * @param sample_time The time the sample was written to the database
     * @param new_threshold Threshold that was exceeded (null if no threshold exceeded)
     * @param old_threshold Previously exceeded threshold (null if none)
     */
    private void publishThresholdChangedMessage(AgentEvent event, SamplerEvent sample, Sampler sampler, long sample_time, Threshold new_threshold, Threshold old_threshold) {

        // No publisher when the JMS connection failed at construction
        if (publisher == null)
            return;

        synchronized (pubSession) {
            try {

                // Create a JMS map message
                MapMessage msg = pubSession.createMapMessage();

                // Set message sampler id and agent name property values.  These values
                // will be used by the client to filter what messages it will receive
                msg.setStringProperty("SamplerId", sample.getSamplerName());
                msg.setStringProperty("AgentName", event.getAgentName());
                msg.setStringProperty("MessageType", "ThresholdChanged");

                // Set sampler properties
                msg.setString("SamplerType", sampler.getType());
                msg.setString("SamplerHost", sampler.getHost());
                msg.setInt("SamplerPort", sampler.getPort());
                msg.setInt("SamplerPollInterval", sampler.getPollingFrequency());

                String description = sampler.getDescription();
                if (description != null && description.length() > 0) {
                    msg.setString("SamplerDescription", description);
                }

                // Set sample properties
                msg.setLong("TimeStamp", sample_time);
                msg.setLong("ResponseTime", sample.getResponseTime());
                msg.setLong("ByteCount", sample.getByteCount());

                String status_msg = sample.getServerStatusMessage();
                if (status_msg != null && status_msg.length() > 0) {
                    msg.setString("ServerMessage", status_msg);
                }
                msg.setInt("ServerStatus", sample.getServerStatus());
                msg.setBoolean("ServerInaccessible", sample.serverInaccessible());
                msg.setBoolean("ServerError", sample.serverReturnedError());


                // Set properties for the new (possibly null) threshold value
                //
                String label, color;
                if (new_threshold != null) {
                    msg.setString("NewThresholdId", new_threshold.getName());
                    msg.setLong("NewThresholdValue", new_threshold.getValue());
                    if (((label = new_threshold.getLabel()) != null) && (label.length() > 0)) {
                        msg.setString("NewThresholdLabel", label);
                    }
                    if (((color = new_threshold.getColor()) != null) && (color.length() > 0)) {
                        msg.setString("NewThresholdColor", color);
                    }
                    msg.setInt("NewThresholdTrigger", new_threshold.getTriggerTarget());

                    switch (new_threshold.getActionType()) {
                        case Threshold.NONE:      msg.setString("NewThresholdAction", "none"); break;
                        case Threshold.EMAIL:
                                msg.setString("NewThresholdAction", "email");
                                msg.setString("NewThresholdEmailAddress", new_threshold.getEmailAddress());
                                msg.setString("NewThresholdEmailSubject", new_threshold.getEmailSubject());
                                break;
                        case Threshold.SYSTEM_CALL:
                                msg.setString("NewThresholdAction", "system_call");
                                msg.setString("NewThresholdSystemCall", new_threshold.getSystemCall());
                                break;
                    }
                }
                else {
                    msg.setString("NewThresholdId", "No threshold");
                }

                // Set properties for the old (possibly null) threshold value
                //
                if (old_threshold != null) {
                    msg.setString("OldThresholdId", old_threshold.getName());
                    msg.setLong("OldThresholdValue", old_threshold.getValue());
                    if (((label = old_threshold.getLabel()) != null) && (label.length() > 0)) {
                        msg.setString("OldThresholdLabel", label);
                    }
                    if (((color = old_threshold.getColor()) != null) && (color.length() > 0)) {
                        msg.setString("OldThresholdColor", color);
                    }
                    msg.setInt("OldThresholdTrigger", old_threshold.getTriggerTarget());

                    switch (old_threshold.getActionType()) {
                        case Threshold.NONE:      msg.setString("OldThresholdAction", "none"); break;
                        case Threshold.EMAIL:
                                msg.setString("OldThresholdAction", "email");
                                msg.setString("OldThresholdEmailAddress", old_threshold.getEmailAddress());
                                msg.setString("OldThresholdEmailSubject", old_threshold.getEmailSubject());
                                break;
                        case Threshold.SYSTEM_CALL:
                                msg.setString("OldThresholdAction", "system_call");
                                msg.setString("OldThresholdSystemCall", old_threshold.getSystemCall());
                                break;
                    }
                }
                else {
                    msg.setString("OldThresholdId", "No threshold");
                }

                // Post the message
                publisher.publish(msg);
            }
            catch (JMSException jmse) {
                jmse.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Polled by DataAgents to pass sampler results.
     * <p>
     * The Data Collection Server will attempt to save the specified sample
     * in the samples database, then determine any threshold exceptions that
     * have occurred and react accordingly, and finally send any changed status
     * messages to JMS and RMI clients.
     * <p>
     * These steps are encapsulated in the following methods:
     *      <br>- pass sample to internal class for storage in the sample database
     *      <br>- pass sample to threshold class for threshold processing
     *      <br>- publish the sample to the monitor JMS topic
     *      <br>- send thresholdExceed or thresholdReturned messages to any active monitors
     *
     * @param event AgentEvent encapsulating an SamplerEvent sample
     */
    public
    void handleAgentEvent(AgentEvent event) throws RemoteException {
        SamplerEvent sample = event.getSample();
        String samplerName = sample.getSamplerName();
        Sampler sampler = null;
        try {
            sampler = DataCollectionServerImpl.configAPI.getSampler(samplerName);
        }
        catch (RemoteException re) {
            sampler = null;
        }
        if (sampler == null) {
            String reason = "Received sample for nonexistent sampler " + samplerName;
            DataCollectionServerImpl.logfile.writeNotice(reason);
            return;
        }

        if (sample.serverInaccessible() || sample.serverReturnedError()) {
            sample.setResponseTime(0);
            sample.setByteCount(0);
        }
        else {
            // A successful sample always gets a response time of at least 1
            if (sample.getResponseTime() <= 0) {
                sample.setResponseTime(1);
            }
        }
        long sample_time = 0;

        try {
            sample_time = samples_db.addSample(event);
        }
        catch (SQLException e) {
            DataCollectionServerImpl.logfile.writeError("Error writing sample to database, sampler: " + samplerName + ", agent: " + event.getAgentName());
        }

        ThresholdInfo ti = cfg.getThresholdInfo(samplerName);
        ProcessSampleResult result = ti.processSample(event);
        Threshold threshold = result.getExceededThreshold();

        // Publish a sample notification message
        publishSampleReceivedMessage(event, sample, sampler, sample_time, threshold);

        // If the threshold changed as a result processing the sample, then
        // publish a threshold changed message
        if (result.thresholdChanged()) {
            publishThresholdChangedMessage(event, sample, sampler, sample_time, threshold, result.getOldThreshold());
        }

        // Event processed, now notify any active monitors
        MonitorEvent mevent = new MonitorEvent(samplerName, event.getAgentName(), threshold, event.getSample());
        DataCollectionServerImpl.monitorAPI.notifyMonitors(mevent);

        // Dump incoming sample if in debug mode
        if (DEBUG) {
            System.out.println("Smpl from " + event.getAgentName() + ", Smplr=" +
                samplerName + ", rspTime=" + sample.getResponseTime() +
                ", Inacsbl=" + sample.serverInaccessible() + ", Err=" +
                sample.serverReturnedError());
        }
    }

    /**
     * Closes connection to JMS server.
     */
    void shutdown() {
        if (tc == null)
            return;
        try {
            tc.stop();
            tc.close();
            tc = null;
            DataCollectionServerImpl.logfile.writeNotice("Closing connection to JMS server");
        }
        catch (JMSException jmse) {
        }
    }
}
