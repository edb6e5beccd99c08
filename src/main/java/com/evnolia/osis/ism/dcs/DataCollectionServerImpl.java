package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.util.CustomRMISocketFactory;
import com.evnolia.osis.ism.util.LogFile;
import com.swiftmq.router.Router;

import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Implementation of the DataCollectionServer object.  This is an RMI server object that
 * gives external clients the ability to collect data from remote systems,
 * as well as configure a running RMI server.
 */
public
class DataCollectionServerImpl extends UnicastRemoteObject implements DataCollectionServer
{
	public static int registryPort = 1098;
	public static long agentCheckInterval = 60000;
	public static AgentAPIImpl agentAPI;
	public static ConfigAPIImpl configAPI;
	public static MonitorAPIImpl monitorAPI;
	public static DataCollectionServerImpl server = null;
	public static Registry registry = null;
	public static String bindName;
	public static String localAgentAlias;
	protected static LogFile logfile = new LogFile();

	public
	DataCollectionServerImpl() throws RemoteException
	{
		localAgentAlias = System.getProperty("com.evnolia.osis.ism.localAgentAlias");
		configAPI = new ConfigAPIImpl();
		agentAPI = new AgentAPIImpl();
		monitorAPI = new MonitorAPIImpl();
	}

	public AgentAPI
	getAgentAPI(String agentPassword) throws RemoteException
	{
		String clientHost;
		try
		{
			clientHost = RemoteServer.getClientHost();
		} catch (ServerNotActiveException sae) {
			throw new RemoteException("Could not determine client hostname", sae);
		}

		try
		{
			configAPI.agentAccessAllowed(clientHost, agentPassword);
		} catch (SecurityException e) {
			String msg = "Host "+clientHost+" is not authorized";
			logfile.writeNotice(msg);
			throw new RemoteException(msg, e);
		}

		return agentAPI;
	}

	public ConfigAPI
	getConfigAPI(String configPassword) throws RemoteException
	{
		String clientHost;
		try
		{
			clientHost = RemoteServer.getClientHost();
		} catch (ServerNotActiveException sae) {
			throw new RemoteException("Could not determine client hostname", sae);
		}

		try
		{
			configAPI.configAccessAllowed(clientHost, configPassword);
		} catch (SecurityException e) {
			String msg = "Host is not authorized.";
			logfile.writeNotice(msg);
			throw new RemoteException(msg, e);
		}

		return configAPI;
	}

	public MonitorAPI
	getMonitorAPI(String monitorPassword) throws RemoteException
	{
		String clientHost;
		try
		{
			clientHost = RemoteServer.getClientHost();
		} catch (ServerNotActiveException sae) {
			throw new RemoteException("Could not determine client hostname", sae);
		}

		try
		{
			configAPI.monitorAccessAllowed(clientHost, monitorPassword);
		} catch (SecurityException e) {
			String msg = "Host is not authorized.";
			logfile.writeNotice(msg);
			throw new RemoteException(msg, e);
		}

		return monitorAPI;
	}

	public boolean
	ping() throws RemoteException
	{
		return true;
	}

	public static void
	main(String[] args)
	{
		try
		{
			MonitorProperties.getMonitorProperties();

			// Initialize the socket factory for RMI objects created by this server
			int port = Integer.getInteger("com.evnolia.osis.ism.dcs.rmiPort", 0).intValue();
			if (port > 0)
				RMISocketFactory.setSocketFactory( new CustomRMISocketFactory(port) );

			// Set up deserialization filtering before the registry takes calls:
			// RMI's connection threads have no permission to do it
			java.io.ObjectInputFilter.Config.getSerialFilter();

			// Create the registry that this server is bound to
			Integer regPort = Integer.getInteger("com.evnolia.osis.ism.dcs.registryPort", registryPort);
			registryPort = regPort.intValue();
			try {
				registry = LocateRegistry.createRegistry(registryPort);
			} catch (RemoteException re) {
				logfile.writeError("Failed to create registry instance !");
				System.exit(1);
			}

			// Install the RMI security manager if none is set
			if (System.getSecurityManager() == null)
				System.setSecurityManager(new RMISecurityManager());

			// Start the JMS server
			logfile.writeNotice("Starting SwiftMQ Java Message Service");
			String jmsConfig = System.getProperty("com.evnolia.osis.ism.jmsconf", "/usr/internet/monitor/jms/conf/swiftmq.properties");
			String[] routerargs = new String[1];
			routerargs[0] = jmsConfig;
			Router.main(routerargs);
			logfile.writeNotice("SwiftMQ Java Message Service started");

			// Create the server
			server = new DataCollectionServerImpl();

			// Bind the server
			bindName = "//" + InetAddress.getLocalHost().getHostName() + ":" + regPort.intValue() + "/com.evnolia.osis.ism.DCS";
			Naming.rebind(bindName, server);
			logfile.writeNotice("Server bound as "+bindName);

			// Start the task that periodically checks the agents
			new ThreadedTask(new CheckAgents(), agentCheckInterval);
		} catch (Exception e) {
			logfile.writeError("Server exception: "+e.getMessage());
			System.exit(1);
		}
	}
}
