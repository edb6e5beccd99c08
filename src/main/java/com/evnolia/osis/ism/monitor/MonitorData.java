/*
 * Turns server monitor and config events into two InfoBus data items. SamplerMonitorList is a
 * Hashtable keyed by sampler name, each value a SamplerInfo holding the sampler, its agents and
 * its thresholds, all fetched through ConfigAPI. SampleResult holds the latest MonitorEvent.
 * Config events either rebuild the whole table or replace one entry. dataInterlock guards the
 * table, its data item and configapi. Bus membership follows InfoBus property changes.
 */
package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.dcs.AgentStatusConfigEvent;
import com.evnolia.osis.ism.dcs.AttachmentConfigEvent;
import com.evnolia.osis.ism.dcs.ConfigAPI;
import com.evnolia.osis.ism.dcs.ConfigEvent;
import com.evnolia.osis.ism.dcs.MonitorEvent;
import com.evnolia.osis.ism.dcs.SamplerConfigEvent;
import com.evnolia.osis.ism.dcs.Threshold;
import com.evnolia.osis.ism.dcs.ThresholdConfigEvent;
import com.evnolia.osis.ism.sampler.Sampler;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

//
// The MonitorData will provide InfoBus data through the 
// "SamplerMonitorList" and "SampleResult" names. 
//
public class MonitorData implements javax.infobus.InfoBusDataProducer, MonitorEventListener {
    private javax.infobus.InfoBus ibus = null;
    private Hashtable monitorList = new Hashtable();
    /**
     * These initial empty values remain only if the constructor's fetch throws; otherwise the
     * constructor replaces them.
     */
    private ChangeDataItem monitorListDataItem = 
	new ChangeDataItem(monitorList, "SamplerMonitorList", this);
    private SimpleDataItem sample = 
	new SimpleDataItem(null, "SampleResult", this);
    /**
     * Held around every read or swap of monitorList, monitorListDataItem and configapi, so a
     * consumer asking for the list never sees a half-rebuilt table.
     */
    private Object dataInterlock = new Object();
    private Object availInterlock = new Object();

    private static boolean DEBUG = false;

    //Configuration API instance.
    private ConfigAPI configapi = null;

    /**
     * Constructor of MonitorData.
     * @param api a ConfigAPI instance.
     */    
    public MonitorData(ConfigAPI api) {
    	configapi = api;
	try {
	    // If getSamplers returns null, monitorList becomes null; a RemoteException keeps the empty
	    // table and just prints the trace.
	    monitorList = _getMonitorList();
	    monitorListDataItem = 
		new ChangeDataItem(monitorList, "SamplerMonitorList", this);
	}
        catch (RemoteException rex) {
	    rex.printStackTrace();
	}	    
    }

    /**
     * Sets the ConfigAPI instance to this MonitorData.
     * @param api a ConfigAPI instance
     */
    public void setConfigAPI(ConfigAPI api)
    throws RemoteException {
    	try {
    		synchronized (dataInterlock) {
    			configapi = api;
			// The rebuild and the data item update happen under the lock in one step; a
			// RemoteException leaves configapi already switched while the old table is kept.
			monitorList = _getMonitorList();
	    		monitorListDataItem.setData(monitorList);
    		}
    	}
    	catch (RemoteException rex) {
    		throw rex;
    	}
    }

    // 
    // Revokes the monitor list and leaves the InfoBus.
    //
    public void finalize() {
      // Withdraws the list item before leaving the bus, so consumers are told it is gone while
      // this producer is still registered.
      if (ibus != null) {
	ibus.fireItemRevoked("SamplerMonitorList", this);
	ibus.removeDataProducer(this);
        ibus = null;
      }
    }

    public void dataItemRequested(javax.infobus.InfoBusItemRequestedEvent ev) {

      if (ev == null) return;

      String name = ev.getDataItemName();
      if (name == null) return;

      if (name.equals("SamplerMonitorList")) {
		 synchronized (dataInterlock) {
		 	ev.setDataItem(monitorListDataItem);
		 }
      } else if (name.equals("SampleResult")) {
        // Not under dataInterlock; writes to sample are serialized on the item itself in
        // handleEvent.
        ev.setDataItem(sample);
      }
    }

    public void propertyChange(java.beans.PropertyChangeEvent ev) {
	String name = ev.getPropertyName();
	if (name.equals("InfoBus")) {
	  Object old = ev.getOldValue();
	  Object newValue = ev.getNewValue();

	  if (old != null && old instanceof javax.infobus.InfoBus) {
	    ibus.fireItemRevoked("SamplerMonitorList", this);
	    
	    ((javax.infobus.InfoBus)old).removeDataProducer(this);
	    ibus = null;
	  }
	  // Joining a bus announces only the list; SampleResult is announced separately for each event
	  // in handleEvent.
	  if (newValue != null && newValue instanceof javax.infobus.InfoBus) {
	    ibus = (javax.infobus.InfoBus)newValue;
	    ibus.addDataProducer(this);
	    ibus.fireItemAvailable("SamplerMonitorList", null, this);
	  }
	}
    }
    
  /**
   * MonitorEventListener interface method.
   * @param event A generic MonitorEvent.
   */
    public void handleEvent(MonitorEvent event) {
       // Events are dropped while this producer is on no bus. Each one overwrites the previous
       // sample, so only the latest is kept.
       if (ibus != null) {
         synchronized (sample) {
           if (DEBUG) {
                        System.out.println("start sending sample data");
		   }
           sample.setData(event);
           ibus.fireItemAvailable("SampleResult", null, this);
           if (DEBUG) {
                        System.out.println("finish sending sample data");
		   }
         }
       }
    }
    
  /**
   * MonitorEventListener interface method.  Recieves configuration event 
   * information from the server.
   * @param event A generic ConfigEvent.
   */
    public void handleConfigEvent(ConfigEvent event) {	
	if (DEBUG) {
	    System.out.println("MonitorData.handleConfigEvent: event = " + event);
	}

	if (event instanceof AttachmentConfigEvent) {
	     
	     int action = event.getConfigAction();
	     // Attachment changes refresh only the agents of one sampler; MODIFIED is ignored, and so
	     // is a sampler not yet in the table.
	     if (action == ConfigEvent.ADDED ||
		 action == ConfigEvent.DELETED) {
		 AttachmentConfigEvent aconf = (AttachmentConfigEvent) event;
		 String samplerName = aconf.getSamplerName();
		 synchronized (dataInterlock) {
		     try {
			 Vector agents = configapi.getSamplerAgents(samplerName);
			 SamplerInfo info = (SamplerInfo) monitorList.get(samplerName);
			 if (info != null) {
			     // Builds a new SamplerInfo instead of changing the old one, keeping the sampler
			     // and thresholds and swapping in the fresh agent list.
			     SamplerInfo newInfo = 
				 new SamplerInfo(info.getSampler(), 
						 agents,
						 info.getThresholds());
			     monitorList.put(samplerName, newInfo);
			     monitorListDataItem.setData(monitorList);
			 }
		     }
		     catch (RemoteException rex) {
			 // Do nothing for now.
		     }
		 }
	     }
	}
	else if (event instanceof AgentStatusConfigEvent) {
	     
	     int action = event.getConfigAction();
	     if ((action == ConfigEvent.DELETED) || (action == ConfigEvent.ADDED)) {
		     synchronized (dataInterlock) {	         
		         try{
					// Fetches the new table first, so a RemoteException leaves the old one intact;
					// only after success is the old table cleared, so any holder of the old
					// reference sees it empty rather than stale.
					Hashtable newMonitorList =_getMonitorList();
			 		if(monitorList != null)	{
		 	 			monitorList.clear();
			 		}
			 		monitorList = newMonitorList;
			 		monitorListDataItem.setData(monitorList);
		         }
				 catch (RemoteException rex) {
					rex.printStackTrace();
			    }
		     }
	     }
	}
	else if (event instanceof SamplerConfigEvent) {
	     
	     int action = event.getConfigAction();
	     // Sampler changes, MODIFIED included, force a full rebuild; a failed fetch is swallowed
	     // and the table is left unchanged.
	     if ((action == ConfigEvent.DELETED) || (action == ConfigEvent.ADDED) || (action == ConfigEvent.MODIFIED)) {
		     
		synchronized (dataInterlock) {	         
			try{
				Hashtable newMonitorList =_getMonitorList();
				if(monitorList != null)	{
					monitorList.clear();
				}
				monitorList = newMonitorList;
				monitorListDataItem.setData(monitorList);		    	
			}
			catch (RemoteException rex) {
				// Do nothing for now.
			}
		}
	     }

	}
	else if (event instanceof ThresholdConfigEvent) {
	     
	     int action = event.getConfigAction();
	     if ((action == ConfigEvent.DELETED) || 
			(action == ConfigEvent.ADDED) || 
			(action == ConfigEvent.MODIFIED)) {
	     	ThresholdConfigEvent tconf = (ThresholdConfigEvent) event;
	     	String samplerName = tconf.getSamplerName();
	     	synchronized (dataInterlock) {		
		    try {
			Threshold[] thresholds = configapi.getThresholds(samplerName);
			SamplerInfo info = (SamplerInfo) monitorList.get(samplerName);
			if (info != null) {
			    // Same per-entry swap as for attachments, but only the thresholds are replaced.
			    SamplerInfo newInfo = 
				new SamplerInfo(info.getSampler(), 
						info.getAgents(),
						thresholds);
			    monitorList.put(samplerName, newInfo);
			    monitorListDataItem.setData(monitorList);
			}
		    }
		    catch (RemoteException rex) {
			// Do nothing for now.
		    }
		}
	     }
    	}
	
    }

    //
    // get and return a monitorList based on the current configAPI instance.
    //
    private Hashtable _getMonitorList()
    throws RemoteException {
	Hashtable list = null;
	// Costs 1 + 2n remote calls, for example 7 for three samplers; any RemoteException aborts the
	// whole build, a repeated name keeps its last entry, and a null sampler array yields null.
	Sampler[] samplers = configapi.getSamplers();
	if (samplers != null) {
	    list = new Hashtable(samplers.length);
	    for (int i = 0; i < samplers.length; i++) {
		String samplerName = samplers[i].getName();
		Vector agents = configapi.getSamplerAgents(samplerName);
		Threshold[] thresholds = configapi.getThresholds(samplerName);
		list.put(samplerName, new SamplerInfo(samplers[i], agents, thresholds));
	    }
	    return list;
	}
	else {
	    return list;
	}
    }
}
