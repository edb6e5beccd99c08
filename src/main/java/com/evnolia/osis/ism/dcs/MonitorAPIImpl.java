package com.evnolia.osis.ism.dcs;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Implements the monitoring API.  Contains a hash of
 * monitors and their corresponding event filter
 * (or subscription requests, if you prefer).  A
 * <code>notifyMonitors</code> method is provided for
 * a caller to publish an event.  Upon publish, each
 * monitor is checked to see if they subscribed to
 * the event.  If so, a new thread is created to send
 * the event.
 */

public class MonitorAPIImpl
extends UnicastRemoteObject
implements MonitorAPI, ConfigListener {
  private Hashtable monitors = new Hashtable();
  private static boolean DEBUG = false;

  public MonitorAPIImpl()
  throws RemoteException {
    super();
  }

  /**
   * Connect a monitoring client.
   */
  public void monitorConnect (Monitor monitor, EventFilter ef)
  throws RemoteException {
    // look up the subscribing host for logging
    String host = _getClientHost();

    addMonitor(monitor, ef);
    DataCollectionServerImpl.logfile.writeNotice("Monitor connected", host);
  }

  /**
   * Disconnect a monitoring client.
   */
  public void monitorDisconnect (Monitor monitor)
  throws RemoteException {
    // look up the unsubscribing host for logging
    String host = _getClientHost();

    removeMonitor(monitor);
    DataCollectionServerImpl.logfile.writeNotice("Monitor disconnected", host);
  }

  /**
   * Determine if the event is wanted by the monitor.  If so,
   * create a new thread to send it.
   */
  public void notifyMonitors(MonitorEvent me) {
    Hashtable table = null;

    // clone the hash so we don't have to maintain a lock
    // while sending
    synchronized(monitors) {
      table = (Hashtable)monitors.clone();
    }

    // run through each subscriber and find out if
    // they subscribe to the event
    Enumeration e = table.keys();
    while (e.hasMoreElements()) {
      Monitor mp = (Monitor)e.nextElement();
      EventFilter ef = (EventFilter)table.get(mp);
      if (ef.apply(me)) {
        // send the event in its own thread
        _sendEvent(mp, me);
      }
    }
  }

  /**
   * Forwards samplerChanged events to all monitors.
   */
  public void samplerChanged(ConfigEvent ce) {
    sendConfigEvent(ce);
  }

  /**
   * Forwards thresholdChanged events to all monitors.
   */
  public void thresholdChanged(ConfigEvent ce) {
    sendConfigEvent(ce);
  }

  /**
   * Forwards attachmentChanged events to all monitors.
   */
  public void attachmentChanged(ConfigEvent ce) {
    sendConfigEvent(ce);
  }

  /**
   * Forwards agentStatusChanged events to all monitors.
   */
  public void agentStatusChanged(ConfigEvent ce) {
    sendConfigEvent(ce);
  }

  private void sendConfigEvent(ConfigEvent ce) {
    Hashtable table = null;

    // clone the hash so we don't have to maintain a lock while sending
    synchronized(monitors) {
      table = (Hashtable)monitors.clone();
    }

    // send ConfigEvent to everyone
    Enumeration e = table.keys();
    while (e.hasMoreElements()) {
      Monitor mp = (Monitor)e.nextElement();
      _sendEvent(mp, ce);
    }
  }

  private synchronized void addMonitor(Monitor monitor, EventFilter ef) {
    // if we don't have any current monitors, then install the
    // listener for ConfigEvents
    if (monitors.isEmpty()) {
      DataCollectionServerImpl.configAPI.addConfigListener(this);
    }

    // install the monitor/filter pair
    monitors.put(monitor, ef);
  }

  private synchronized void removeMonitor(Monitor monitor) {
    // take out the monitor/filter pair
    monitors.remove(monitor);

    // if the monitors hashtable is empty, remove the listener
    // for ConfigEvents
    if (monitors.isEmpty()) {
      DataCollectionServerImpl.configAPI.removeConfigListener(this);
    }
  }

  private void _sendEvent(final Monitor monitor, final Object e) {
    Runnable sendEvent = new Runnable() {
      public void run() {
        try {
          if (e instanceof MonitorEvent) {
            if (MonitorAPIImpl.DEBUG) System.out.println("MonitorAPIImpl._sendEvent, sending event to " + monitor);
            monitor.receiveMonitorEvent((MonitorEvent)e);
          } else if (e instanceof ConfigEvent) {
            if (MonitorAPIImpl.DEBUG) System.out.println("MonitorAPIImpl._sendEvent, sending config event to " + monitor);
            monitor.receiveConfigEvent((ConfigEvent)e);
          }
        } catch (ConnectException ce) {
          // monitor unreachable, drop it
          removeMonitor(monitor);
          DataCollectionServerImpl.logfile.writeNotice("Removing monitor, " + ce.getMessage());
        } catch (RemoteException re) {
          // other remote failures are ignored
        }
      }
    };
    new Thread(sendEvent).start();
  }

  private String _getClientHost() {
    String clientHost = null;
    InetAddress clientIP;
    String client = null;

    try {
      clientHost = RemoteServer.getClientHost();
      clientIP = InetAddress.getByName(clientHost);
      client = clientIP.getHostName();
    } catch (UnknownHostException uhe) {
      client = clientHost;
    } catch (ServerNotActiveException e) {
      client = "Unknown";
    }

    return(client);
  }
}
