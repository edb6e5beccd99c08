package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.dcs.ConfigEvent;
import com.evnolia.osis.ism.dcs.DataCollectionServer;
import com.evnolia.osis.ism.dcs.MonitorAPI;
import com.evnolia.osis.ism.dcs.MonitorEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Timer;

/**
 * RMI Object that is the basic foundation for implementing the "monitor"
 * functionality of the Internet Service Monitor.  This defines the
 * Monitor Client to DCA-Connector interaction within the system.
 *
 * It's primary "interaction" is to receive MonitorEvent objects from
 * the server and then respond to only those events of interest.  It
 * uses an event filtering mechanism to allow the server to filter events
 * to only send those events that are subscribed to.
 */
public class MonitorImpl extends UnicastRemoteObject implements com.evnolia.osis.ism.dcs.Monitor {
  private MonitorAPI  monitor = null;
  private DataCollectionServer server;
  private Hashtable samplerAgents;
  private Vector    listeners; // List of MonitorEventListeners
  private boolean   connected = false;
  private PropertyChangeSupport changes = new PropertyChangeSupport(this);
  private Timer timer;

  private static boolean DEBUG = false;

  /**
   * Constructs a new MonitorImpl instance.  This object implements the
   * RMI based remote monitor object.
   *
   * @param dcs The DataCollectionServer this monitor is to connect to.
   * @param monitor The MonitorAPI used to connect and disconnect.
   */
  public MonitorImpl(DataCollectionServer dcs, MonitorAPI monitor) throws RemoteException {
    super();
    this.server = dcs;
    this.monitor = monitor;
    samplerAgents = new Hashtable();
    listeners = new Vector();

    // pings the server; disconnects when the ping fails
    ActionListener pingListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            try {
                server.ping();
            } catch (RemoteException re) {
                try { 
                    disconnect();
                } catch (RemoteException re2) { } // ignore
            }
        }
    };
    
    timer = new Timer(30000, pingListener);
  }

  /**
   * Receives the MonitorEvent message from the server.  If this event has been
   * filtered correctly from the server it should be an event that would be
   * directly meaningful to this client.
   *
   * @param levent The monitor event object that the server distributed to us.
   *
   */
  public void receiveMonitorEvent(MonitorEvent levent) throws RemoteException {
      Vector thelist = null;
      if (Thread.currentThread().isInterrupted()) {
          return;
      }
      
      synchronized (this) {
          thelist = (Vector) listeners.clone();
      }
      for (int i = 0; i < thelist.size(); i++) {
          ((MonitorEventListener) thelist.elementAt(i)).handleEvent(levent);
      }
  }

  /**
   * Receives the ConfigEvent message from the server.  If this event has been
   * filtered correctly from the server it's basically a configuration event 
   * that would be directly meaningful to this client sent from the DCS.
   *
   * @param cevent The ConfigEvent object that the server distributed to us.
   *
   */
    public void receiveConfigEvent(ConfigEvent cevent)
    throws RemoteException {
	if (DEBUG) {
	    System.out.println("MonitorImpl.receiveConfigEvent: " + cevent);
	}
	Vector thelist = null;
	if (Thread.currentThread().isInterrupted()) {
	    return;
	}
	
	synchronized (this) {
	    thelist = (Vector) listeners.clone();
	}

	for (int i = 0; i < thelist.size(); i++) {
	    ((MonitorEventListener) thelist.elementAt(i)).handleConfigEvent(cevent);
	}
	
    }  

  /** 
   * Records the list of agents for a sampler name.
   *
   * @param samplerName  Name of the sampler.
   * @param agents  The list of agents for the sampler.
   */
  public synchronized void addSampler(String samplerName, String agents[]) {

    if (samplerName == null) {
      throw new IllegalArgumentException("Must specify a sampler name");
    }
    samplerAgents.put(samplerName, agents);
   
  }

  /**
   * Removes the recorded agents of a sampler name.
   *
   * @param samplerName The name of the sampler to remove.
   */
  public synchronized void removeSampler(String samplerName) {

    if (samplerName == null) {
      throw new IllegalArgumentException("Must specify a sampler name");
    }
    samplerAgents.remove(samplerName);

  }
  
  /**
   * Connect to the monitor server.
   *
   * Connects this MonitorImpl to the MonitorAPI with a SamplerEventFilter,
   * then starts pinging the server.
   */
  public synchronized void connect()
    throws RemoteException {

    try {      
      monitor.monitorConnect(this, new SamplerEventFilter());
    }
    catch (RemoteException e) {
      setConnected(false); // notify of an apparently not so connected.
      throw e;
    }
    setConnected(true);

    // once we've been notified of connection, then start up the timer.
    timer.start();
  }
  
  /**
   * Connect to the monitor server.
   *
   * Actually use passed in DataCollectionServer to instantiate the monitor.
   *
   */
  public synchronized void connect(DataCollectionServer dcs, MonitorAPI monitor)
	throws RemoteException {

		this.server = dcs;
		this.monitor = monitor;

		connect();

	 }
	  
  /**
   * Disconnect the server gracefully.
   *
   * This removes the monitor communication link between the MonitorAPI and
   * the DCS.
   */
  public synchronized void disconnect() throws RemoteException {
    timer.stop();
    setConnected(false); // notify of disconnect.    
    monitor.monitorDisconnect(this);
  }

  /**
   * Add an interested part to the list if being notified of Monitor Events.
   *
   * This Object will be notified of each Monitor event as they arrive.
   * This is simply a callback just like any other event listener.
   *
   * @param listener A handle to some object that wants to be told of
   * events that are distributed by the event server.  The listener can disconnect
   * themselves at any time.
   */
  public synchronized void addMonitorEventListener(MonitorEventListener listener) {
    listeners.addElement(listener);
  }


  /**
   * Remove an interested party from the list of being notified of Monitor Events.
   *
   * If the listener is not registered no negative effects occur.
   *
   * @param listener The listener object your trying to disassociate from monitoring
   * events.
   */  
  public synchronized void removeMonitorEventListener(MonitorEventListener listener) {
    listeners.removeElement(listener);
  }
  /**
   * Set the connected status.
   *
   * Sets the connected status of the communcation's link to the server and
   * fires a "connected" property change.
   *
   * @param status The new status switch value of the connection.
   */
  synchronized void setConnected(boolean status) {
    Boolean oldValue = new Boolean(connected);
    connected = status;
    Boolean newValue = new Boolean(connected);
    changes.firePropertyChange("connected",
			       oldValue,
			       newValue);
  }

  /**
   * Gets the connected status.
   *
   * @return Flag indicating connected or not.
   */
  public synchronized boolean getConnected() {
    return connected;
  }

  /**
   * Register PropertyChangeListener.
   *
   * Allows a PropertyChangeListener to subscribe to the status of this
   * MonitorClient.
   *
   * @param l The listener to be registered.
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    changes.addPropertyChangeListener(l);
  }

  /**
   * Unregister a PropertyChangeListener.
   * 
   * Allows a PropertyChangeListener to unsubscribe to the status of this
   * MonitorClient.
   *
   * @param l The listener to be unregistered.
   */
  public void removePropertyChangeListener(PropertyChangeListener l) {
    changes.removePropertyChangeListener(l);
  }

}
