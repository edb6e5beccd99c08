/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * A bean that belongs to an InfoBus; usually it hands these calls to an
 * {@link InfoBusMemberSupport}.
 */
public interface InfoBusMember {

	void setInfoBus(InfoBus infobus) throws PropertyVetoException;

	InfoBus getInfoBus();

	void addInfoBusVetoableListener(VetoableChangeListener vcl);

	void removeInfoBusVetoableListener(VetoableChangeListener vcl);

	void addInfoBusPropertyListener(PropertyChangeListener pcl);

	void removeInfoBusPropertyListener(PropertyChangeListener pcl);
}
