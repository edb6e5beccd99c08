/*
 * Remote entry point whose getters each take a password and return the matching API. The
 * implementation rejects unauthorized hosts with RemoteException, and ping just returns true.
 */
package com.evnolia.osis.ism.dcs;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RMI interface for the DataCollectionServer server.
 */
public
interface DataCollectionServer extends Remote
{
	public AgentAPI getAgentAPI(String password)
		throws RemoteException;
	public ConfigAPI getConfigAPI(String password)
		throws RemoteException;
	public MonitorAPI getMonitorAPI(String password)
		throws RemoteException;
	public boolean ping()
		throws RemoteException;
};
