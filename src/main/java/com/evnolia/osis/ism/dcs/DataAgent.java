/*
 * Remote interface a data collection agent exposes. Through it, samplers are added to, removed
 * from and modified on the agent, and the agent is activated or deactivated, given a hostname,
 * told of a server disconnect and shut down. Every method can throw RemoteException.
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.Sampler;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The interface for a data agent
 */
public
interface DataAgent extends Remote
{
	public void addSampler(Sampler sampler)
		throws RemoteException;
	public void removeSampler(Sampler sampler)
		throws RemoteException;
	public void modifySampler(Sampler sampler)
		throws RemoteException;
	public void activate()
		throws RemoteException;
	public void deactivate()
		throws RemoteException;
	public boolean isActivated()
		throws RemoteException;
	public void setHostname(String hostname)
		throws RemoteException;
	public void serverDisconnect()
		throws RemoteException;
	public void shutdown()
		throws RemoteException;
	public boolean isLocalAgent()
		throws RemoteException;
};
