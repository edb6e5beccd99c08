/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

import java.util.Vector;

/**
 * Keeps the change listeners of a data item and tells them of changes,
 * on the caller's thread, in the order they registered.
 */
public class DataItemChangeManagerSupport {

	private final Object source;
	private final Vector listeners = new Vector();

	/**
	 * @param source the change manager the events come from
	 */
	public DataItemChangeManagerSupport(Object source) {
		this.source = source;
	}

	public synchronized void addDataItemChangeListener(DataItemChangeListener listener) {
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public synchronized void removeDataItemChangeListener(DataItemChangeListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Hands the changed item to each listener.
	 *
	 * @param changedItem the item whose value changed
	 * @param propertyMap properties of the change; this stand-in sends none
	 */
	public void fireItemValueChanged(Object changedItem, Object propertyMap) {
		Vector list;
		synchronized (this) {
			list = (Vector) listeners.clone();
		}
		for (int i = 0; i < list.size(); i++) {
			DataItemValueChangedEvent event =
				new DataItemValueChangedEvent(source, changedItem);
			((DataItemChangeListener) list.elementAt(i)).dataItemValueChanged(event);
		}
	}
}
