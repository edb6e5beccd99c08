/*
 * Exposes the monitor and configuration passwords by reading them from the cfg object inherited
 * from UIBean; its RemoteException is passed on to the caller.
 */
package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.config.UIBean;

import java.rmi.RemoteException;

/**
 * <p>Description: UIBean class for monitor</p>
 */

public class MonitorUIBean extends UIBean {

  public MonitorUIBean() {
    super();
  }

  public String getMonitorPassword() throws RemoteException {
    return cfg.getMonitorPassword();
  }
  public String getConfigPassword() throws RemoteException {
    return cfg.getConfigPassword();
  }
}
