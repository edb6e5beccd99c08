package com.evnolia.osis.ism.dcs;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote API through which monitoring clients connect and disconnect.
 */

public interface MonitorAPI extends Remote {
  /**
   * Connect a monitoring client.
   */
  public void monitorConnect (Monitor monitor, EventFilter ef)
  throws RemoteException;

  /**
   * Disconnect a monitoring client.
   */
  public void monitorDisconnect (Monitor monitor)
  throws RemoteException;
}
