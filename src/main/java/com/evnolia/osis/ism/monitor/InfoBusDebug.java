/*
 * Logs every item requested, made available or revoked on the InfoBus it is attached to, acting as
 * both producer and consumer so that it sees both sides. It joins a bus only when a caller
 * delivers an "InfoBus" property change to it. propertyChange records that bus in ibus, and
 * finalize uses the field to detach.
 */
package com.evnolia.osis.ism.monitor;

import java.beans.PropertyChangeEvent;

import javax.infobus.InfoBus;
import javax.infobus.InfoBusDataConsumer;
import javax.infobus.InfoBusDataProducer;
import javax.infobus.InfoBusItemAvailableEvent;
import javax.infobus.InfoBusItemRequestedEvent;
import javax.infobus.InfoBusItemRevokedEvent;

public class InfoBusDebug implements InfoBusDataProducer, InfoBusDataConsumer 
{
    private InfoBus ibus = null;

    public void finalize()
    {
	if ( ibus != null ) 
	{
	    ibus.removeDataConsumer(this);
	    ibus.removeDataProducer(this);
	    ibus = null;
	}
    }

    public void dataItemRequested(InfoBusItemRequestedEvent event )
    {
      // A null event is ignored.
      if ( event == null ) return;

      String name = event.getDataItemName();
System.out.println("InfoBusDebug.dataItemRequested: "+name);
    }

    public void dataItemAvailable(InfoBusItemAvailableEvent evt )
    {
System.out.println("InfoBusDebug.dataItemAvailable: "+evt.getDataItemName());
    }

    public void dataItemRevoked( InfoBusItemRevokedEvent evt )
    {
System.out.println("InfoBusDebug.dataItemRevoked: "+evt.getDataItemName());
    }

    public void propertyChange( PropertyChangeEvent evt )
    {
      if ( evt.getPropertyName().equals( "InfoBus" ))
      {
        // InfoBus property has changed
        Object oldVal = evt.getOldValue();
        Object newVal = evt.getNewValue();
System.out.println("InfoBusDebug.propertyChange: InfoBus, oldVal = "+oldVal+", newVal = "+newVal);

        // The old bus is left before the new one is joined, so the object is never registered on
        // two buses at once.
        if ( (oldVal != null) && (oldVal instanceof InfoBus ))
        {
          ((InfoBus)oldVal).removeDataProducer(this);
          ((InfoBus)oldVal).removeDataConsumer(this);
          ibus = null;
        }

        if ( (newVal != null) && (newVal instanceof InfoBus ))
        {
          ibus = (InfoBus)newVal;
          ibus.addDataProducer(this);
          ibus.addDataConsumer(this);
        }
      }
    }

    }
