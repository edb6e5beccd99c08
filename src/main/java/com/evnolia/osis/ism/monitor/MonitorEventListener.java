package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.dcs.ConfigEvent;
import com.evnolia.osis.ism.dcs.MonitorEvent;

import java.util.EventListener;

public interface MonitorEventListener extends EventListener {
  /**
   * Handles an incoming MonitorEvent.
   * @param event A generic MonitorEvent.
   */
   void handleEvent(MonitorEvent event);
  
  /**
   * Handles an incoming ConfigEvent.
   * @param event A generic ConfigEvent.
   */
   void handleConfigEvent(ConfigEvent event);
}
