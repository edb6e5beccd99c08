/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * Does the work of an {@link InfoBusMember}: holds its bus and tells the
 * member's listeners of the "InfoBus" property, in the order they
 * registered.  Joining and leaving go through the member's own
 * <code>setInfoBus</code>, so a member that overrides it (to pass the bus
 * on to its parts) is heard.
 */
public class InfoBusMemberSupport {

	/** The bus that components join with {@link #joinInfoBus(Component)}. */
	private static final String DEFAULT_BUS = "-default";

	private final InfoBusMember member;
	private InfoBus infobus = null;
	private InfoBus joinedBus = null;
	private final PropertyChangeSupport propertyListeners;
	private final VetoableChangeSupport vetoableListeners;

	public InfoBusMemberSupport(InfoBusMember member) {
		this.member = member;
		propertyListeners = new PropertyChangeSupport(member);
		vetoableListeners = new VetoableChangeSupport(member);
	}

	/**
	 * Joins the bus of that name.
	 *
	 * @exception InfoBusMembershipException the member is on a bus already
	 * @exception PropertyVetoException a listener refused the bus
	 */
	public void joinInfoBus(String busName)
		throws InfoBusMembershipException, PropertyVetoException {
		if (getInfoBus() != null)
			throw new InfoBusMembershipException("already a member of " + getInfoBus());
		InfoBus bus = InfoBus.get(busName);
		try {
			member.setInfoBus(bus);
		}
		catch (PropertyVetoException e) {
			bus.release();
			throw e;
		}
		synchronized (this) {
			joinedBus = bus;
		}
	}

	/**
	 * Joins the bus that the components of this VM share.
	 */
	public void joinInfoBus(Component component)
		throws InfoBusMembershipException, PropertyVetoException {
		joinInfoBus(DEFAULT_BUS);
	}

	/**
	 * Leaves the bus: the member's bus becomes null.
	 *
	 * @exception InfoBusMembershipException the member is on no bus
	 * @exception PropertyVetoException a listener refused to leave
	 */
	public void leaveInfoBus()
		throws PropertyVetoException, InfoBusMembershipException {
		InfoBus bus = getInfoBus();
		if (bus == null)
			throw new InfoBusMembershipException("not a member of an InfoBus");
		member.setInfoBus(null);
		synchronized (this) {
			if (joinedBus == null)
				return;
			bus = joinedBus;
			joinedBus = null;
		}
		bus.release();
	}

	/**
	 * Sets the bus after the vetoable listeners agreed, then tells the
	 * property listeners.
	 */
	public void setInfoBus(InfoBus newBus) throws PropertyVetoException {
		InfoBus oldBus = getInfoBus();
		vetoableListeners.fireVetoableChange("InfoBus", oldBus, newBus);
		synchronized (this) {
			infobus = newBus;
		}
		propertyListeners.firePropertyChange("InfoBus", oldBus, newBus);
	}

	public synchronized InfoBus getInfoBus() {
		return infobus;
	}

	public void addInfoBusVetoableListener(VetoableChangeListener vcl) {
		vetoableListeners.addVetoableChangeListener(vcl);
	}

	public void removeInfoBusVetoableListener(VetoableChangeListener vcl) {
		vetoableListeners.removeVetoableChangeListener(vcl);
	}

	public void addInfoBusPropertyListener(PropertyChangeListener pcl) {
		propertyListeners.addPropertyChangeListener(pcl);
	}

	public void removeInfoBusPropertyListener(PropertyChangeListener pcl) {
		propertyListeners.removePropertyChangeListener(pcl);
	}
}
