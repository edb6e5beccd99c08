/*
 * Runs a monitoring agent that exports itself over RMI, keeps a table of named samplers and
 * forwards each sample they report to a data collection server. A Connect thread looks up the
 * server, gets an AgentAPI with the password and registers the agent, retrying every 60 seconds
 * until all three steps succeed. The server then drives the agent through the remote add, remove,
 * modify, activate, deactivate and shutdown methods, which are synchronized on the agent. When
 * sending a sample fails or the server calls serverDisconnect, the manager reference is cleared
 * and a new Connect thread stops and drops every sampler before reconnecting.
 */
package com.evnolia.osis.ism.agent;

import com.evnolia.osis.ism.dcs.AgentAPI;
import com.evnolia.osis.ism.dcs.AgentEvent;
import com.evnolia.osis.ism.dcs.DataAgent;
import com.evnolia.osis.ism.dcs.DataCollectionServer;
import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.sampler.SamplerEvent;
import com.evnolia.osis.ism.sampler.SamplerListener;
import com.evnolia.osis.ism.security.ISMSecurityManager;
import com.evnolia.osis.ism.util.CustomRMISocketFactory;
import com.evnolia.osis.ism.util.LogFile;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;
import java.util.Enumeration;
import java.util.Hashtable;

public class DataAgentImpl extends java.rmi.server.UnicastRemoteObject
                           implements DataAgent, SamplerListener {

   // Samplers known to this agent, keyed by sampler name
   private Hashtable tasks = new Hashtable();

   /**
    * When true, samplers run on their own threads and their samples are forwarded; _addSampler
    * starts a new sampler only while this is set.
    */
   private boolean active = false;

   private String hostname;
   /**
    * Null while no server connection is established; handleSample drops samples while it is null.
    */
   private AgentAPI manager = null;
   /**
    * RMI URL of the server; with no properties on host "alpha" it becomes
    * "//alpha:1098/com.evnolia.osis.ism.DCS".
    */
   private String serverName = null;
   /**
    * Sent to getAgentAPI on every connection attempt; the system property takes precedence over
    * the environment variable.
    */
   private String password;
   private LogFile logfile = new LogFile();
   private boolean isLocalAgent = false;

   public DataAgentImpl() throws java.rmi.RemoteException {
      super();

      try {
	 hostname = InetAddress.getLocalHost().getHostName();

	 serverName = "//";
	 serverName += System.getProperty("com.evnolia.osis.ism.agent.dcshost", hostname);
	 serverName += ":";
	 serverName += System.getProperty("com.evnolia.osis.ism.agent.dcsport", "1098");
	 serverName += "/com.evnolia.osis.ism.DCS";

	 // ./agent passes the password in the environment, off the command line
	 password = System.getProperty("com.evnolia.osis.ism.agent.dcspw", System.getenv("ISM_AGENT_DCSPW"));

	 // True when the property is present at all, whatever its value.
	 isLocalAgent = (System.getProperty("com.evnolia.osis.ism.agent.localAgent") != null);
	 
      } catch (java.net.UnknownHostException e) {
	 // A lookup failure skips the rest of the block, leaving serverName and password null and
	 // isLocalAgent false.
	 hostname = "Unknown";
      }

      // Start connection to DataCollectionServer thread
      new Connect();
   }

   /*
    * Remote methods
    */

   public synchronized void addSampler(Sampler sampler) throws java.rmi.RemoteException {
      String idString = _formatIdString(sampler);

      logfile.writeNotice("Received add sampler command for sampler " + idString);
      
      // Samplers are matched by name, so a second add with the same name is ignored and the first
      // keeps running.
      if (!tasks.containsKey(sampler.getName())) {
	 _addSampler(sampler);
	 
	 logfile.writeNotice("Adding sampler " + idString);
      } else {
	 logfile.writeNotice("Sampler " + idString + " has already been added");
      }
   }

   public synchronized void removeSampler(Sampler sampler) throws java.rmi.RemoteException {
      String idString = _formatIdString(sampler);
      
      logfile.writeNotice("Received remove sampler command for sampler " + idString);

      Sampler s;
      // The stored instance is stopped, not the argument: over RMI the argument is a freshly
      // deserialized copy, not the running object.
      if ((s = (Sampler)tasks.get(sampler.getName())) != null) {
	 _removeSampler(s);

	 logfile.writeNotice("Removing sampler " + idString);
      }
   }

   public synchronized void modifySampler(Sampler sampler) throws java.rmi.RemoteException {
      String idString = _formatIdString(sampler);

      logfile.writeNotice("Received modify sampler command for sampler " + idString);
      
      // Replaces by name: the stored sampler is stopped and dropped, and the new one is registered
      // and started if the agent is active.
      if (tasks.containsKey(sampler.getName())) {
	 _removeSampler((Sampler)tasks.get(sampler.getName()));
	 _addSampler(sampler);

	 logfile.writeNotice("Modifying sampler " + idString);
      } else {
	 logfile.writeNotice("Sampler " + idString + " is not running on this agent");
      }
   }

   /**
    * Called from sampler threads; the manager is copied under the lock and the remote call is made
    * outside it, so a slow server does not block remote commands.
    */
   public void handleSample(SamplerEvent event) {
      AgentAPI m;
      synchronized (this) {
	 if (!active || (manager == null)) {
	    return;
	 }
	 m = manager;
      }
      
      AgentEvent agentEvent = new AgentEvent(hostname);
      agentEvent.setSample(event);

      try {
	 m.handleAgentEvent(agentEvent);
      } catch (java.rmi.RemoteException e) {
	 logfile.writeError("Error sending sample data to " + serverName);

	 // Begin attempts to connect to the server again, once for all the samplers
	 synchronized (this) {
	    // Only the first sampler to fail against a given manager starts a reconnect; later
	    // failures find manager changed and skip.
	    if (manager == m) {
	       manager = null;
	       new Connect();
	    }
	 }
      }
   }

   public synchronized void activate() throws java.rmi.RemoteException {
      logfile.writeNotice("Received activate command");

      _activate();
   }

   public synchronized void deactivate() throws java.rmi.RemoteException {
      logfile.writeNotice("Received deactivate command");

      _deactivate();
   }

   public synchronized boolean isActivated() throws java.rmi.RemoteException {
      return active;
   }

	/**
	 * Tells the server first, stops the samplers, gives their threads two seconds, then ends the
	 * process with status 0 even if the sleep is interrupted.
	 */
	public synchronized void shutdown() throws java.rmi.RemoteException {
		logfile.writeNotice("Received shutdown command");

		logfile.writeNotice("Disconnecting from the server");
		// Disconnect from the server
		manager.agentDisconnect(this);
		manager = null;

		logfile.writeNotice("Stopping samplers");
		_deactivate();

		try {  Thread.sleep(2000);  } catch (InterruptedException e) { }
		finally {
			logfile.writeNotice("Shutting down");
			System.exit(0);
		}
	}

   public synchronized void serverDisconnect() throws java.rmi.RemoteException {
      manager = null;

      logfile.writeNotice("Received Server disconnect message");
      new Connect();
   }

   /**
    * Sets the name carried by each AgentEvent built in handleSample.
    */
   public void setHostname(String hostname) throws java.rmi.RemoteException {
      this.hostname = hostname;
   }

   public boolean isLocalAgent() throws java.rmi.RemoteException {
      return isLocalAgent;
   }

   /*
    * Private methods
    */

   private void _activate() {
      // Starts a new thread for each sampler on every call; callers hold the agent lock.
      active = true;
      Enumeration e = tasks.elements();
      while (e.hasMoreElements()) {
	 Sampler s = (Sampler)e.nextElement();
	 new Thread(s).start();
      }
   }

   /**
    * Samplers are stopped but kept in the table, so a later activate restarts them.
    */
   private void _deactivate() {
      active = false;

      Enumeration e = tasks.elements();
      while (e.hasMoreElements()) {
	 Sampler s = (Sampler)e.nextElement();
	 s.stop();
      }
   }
   
   private void _removeSampler(Sampler sampler) {
      // The listener is removed before stopping, so this sampler sends no further samples to
      // handleSample.
      sampler.removeSamplerListener(this);
      sampler.stop();
      tasks.remove(sampler.getName());
   }

   private void _addSampler(Sampler sampler) {
      // put replaces any entry with the same name; addSampler and modifySampler check the table
      // first.
      tasks.put(sampler.getName(), sampler);
      sampler.addSamplerListener(this);
      
      if (active) {
	 new Thread(sampler).start();
      }
   }

   private void _removeAllSamplers() {
      Enumeration e = tasks.elements();
      while (e.hasMoreElements()) {
	 Sampler s = (Sampler)e.nextElement();
	 _removeSampler(s);
	 logfile.writeNotice("Removing sampler " + _formatIdString(s));
      }
   }

   private class Connect implements Runnable {
      /**
       * Constructing a Connect starts its thread at once.
       */
      Connect() { new Thread(this).start(); }

      public void run() {
	 // Each connection attempt starts from an empty, inactive agent; samplers must be added again
	 // afterwards.
	 _deactivate();
	 _removeAllSamplers();
	 
	 DataCollectionServer server = null;
	 while (server == null) {
	    try {
	       logfile.writeNotice("Attempting to connect to " + serverName);
	       // server stays non-null only if the lookup, getAgentAPI and agentConnect all succeed;
	       // any RemoteException resets it to null.
	       server = (DataCollectionServer)Naming.lookup(serverName);
	       manager = server.getAgentAPI(password);
	       manager.agentConnect(DataAgentImpl.this);
	    } catch (MalformedURLException e) {
	       logfile.writeError("Invalid server URL: " + serverName);
	       logfile.writeNotice("Shutting down");
	       // A malformed URL ends the process instead of retrying.
	       System.exit(1);
	    } catch (NotBoundException e) {
	       server = null;
	       logfile.writeNotice("Server not responding");
	    } catch (RemoteException e) {
	       server = null;
	       String msg = null;
	       // The message comes from the nested cause's message, else the cause's text, else the
	       // exception's own text.
	       if (e.detail != null && e.detail.getMessage() != null) {
		 msg = e.detail.getMessage();
	       } else if (e.detail != null) {
		 msg = e.detail.toString();
	       } else {
		 msg = e.toString();
	       }

	       logfile.writeNotice("Connection failed: " + msg);

	       // A rejected agent, or a SecurityException directly or one level nested, ends the
	       // process with status 1 instead of retrying.
	       if ((msg != null) && msg.equals("Unauthorized agent rejected")) {
		  logfile.writeNotice("Shutting down");
		  System.exit(1);
	       }

	       if ((e.detail instanceof SecurityException) ||
		   (e.detail instanceof RemoteException &&
		    ((RemoteException)e.detail).detail instanceof SecurityException))
	       {
		  logfile.writeNotice("Shutting down");
		  System.exit(1);
	       }
	    }

	    if (server != null) {
	       logfile.writeNotice("Connected to " + serverName);
	    } else {
	       // Any other failure waits 60 seconds before the next attempt.
	       try {  Thread.sleep(60000);  } catch (InterruptedException e) { }
	    }
	 }
      }
   }

   /**
    * For name "cpu" and description "load" this gives "[id: cpu, description: load]".
    */
   private String _formatIdString(Sampler sampler) {
      return "[id: " + sampler.getName() + ", " +
			"description: " + sampler.getDescription() + "]";
   }

   public static void main(String args[]) {
      // A positive rmiport puts RMI on a custom socket factory; the default 0 leaves RMI's own
      // factory, and a failure is only printed.
      int port = Integer.getInteger("com.evnolia.osis.ism.agent.rmiport", 0).intValue();
      if (port > 0) {
	 try {
	    RMISocketFactory.setSocketFactory(new CustomRMISocketFactory(port));
	 } catch (Exception e) {
	    System.out.println("Exception setting agent socket factory");
	 }
      }

      String jvmVersion = System.getProperty("java.version");

      String pname = "java.security.policy";
      String policy = System.getProperty(pname);

      // If this is Java2 and the security policy is not set, use the
      // bundled agent policy
      if ((jvmVersion.compareTo("1.2") >= 0) && (policy == null)) {
	 // java.version is compared as a string, so "1.8.0" and "11" both compare at or above "1.2";
	 // the bundled policy is set before the security manager is installed below.
	 policy = ClassLoader.getSystemResource("com/evnolia/osis/ism/agent/agent.policy").toString();
	 java.util.Properties props = System.getProperties();
	 props.put(pname, policy);
      }

      if (System.getSecurityManager() == null) {
	 System.setSecurityManager(new ISMSecurityManager());
      }

      try {
	 // The constructor exports the agent and starts the Connect thread; no reference needs to be
	 // kept.
	 DataAgentImpl agent = new DataAgentImpl();
      } catch (java.rmi.RemoteException e) {
	 e.printStackTrace();
	 System.exit(1);
      }
   }
}
