package com.evnolia.osis.ism.dcs;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface for remote monitoring clients.
 */

public interface Monitor extends Remote {
  /**
   * Receive MonitorEvents from the Monitoring API
   * implementation.
   */
  public void receiveMonitorEvent (MonitorEvent event)
  throws RemoteException;

  /**
   * Receive ConfigEvents from the Monitoring API
   * implementation.
   */
  public void receiveConfigEvent (ConfigEvent event)
  throws RemoteException;
}
