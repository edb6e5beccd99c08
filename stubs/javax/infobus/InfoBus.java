/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

import java.awt.datatransfer.DataFlavor;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A named bus that joins data producers and consumers of one VM.
 * Members join it by name through {@link InfoBusMemberSupport}; events are
 * delivered on the caller's thread, to each listener in the order it was
 * added.  Data items pass as they are: the data flavors are not used.
 */
public class InfoBus {

	private static final Hashtable buses = new Hashtable();

	private final String name;
	private int members = 0;
	private final Vector producers = new Vector();
	private final Vector consumers = new Vector();

	private InfoBus(String name) {
		this.name = name;
	}

	/**
	 * The bus of that name, made when no member holds it; each call counts a
	 * member until {@link #release}.
	 */
	static InfoBus get(String name) {
		synchronized (buses) {
			InfoBus bus = (InfoBus) buses.get(name);
			if (bus == null) {
				bus = new InfoBus(name);
				buses.put(name, bus);
			}
			bus.members++;
			return bus;
		}
	}

	/**
	 * A member got by {@link #get} left; the last one to leave drops the name.
	 */
	void release() {
		synchronized (buses) {
			if (--members <= 0 && buses.get(name) == this)
				buses.remove(name);
		}
	}

	/** Adds a producer; one added twice is held once. */
	public synchronized void addDataProducer(InfoBusDataProducer producer) {
		if (!producers.contains(producer))
			producers.addElement(producer);
	}

	public synchronized void removeDataProducer(InfoBusDataProducer producer) {
		producers.removeElement(producer);
	}

	/** Adds a consumer; one added twice is held once. */
	public synchronized void addDataConsumer(InfoBusDataConsumer consumer) {
		if (!consumers.contains(consumer))
			consumers.addElement(consumer);
	}

	public synchronized void removeDataConsumer(InfoBusDataConsumer consumer) {
		consumers.removeElement(consumer);
	}

	/**
	 * Tells each consumer that the producer has an item of that name.
	 */
	public void fireItemAvailable(String dataItemName, DataFlavor[] flavors,
				      InfoBusDataProducer source) {
		Vector list;
		synchronized (this) {
			list = (Vector) consumers.clone();
		}
		for (int i = 0; i < list.size(); i++) {
			((InfoBusDataConsumer) list.elementAt(i)).dataItemAvailable(
				new InfoBusItemAvailableEvent(dataItemName, source));
		}
	}

	/**
	 * Tells each consumer that the producer withdrew its item of that name.
	 */
	public void fireItemRevoked(String dataItemName, InfoBusDataProducer source) {
		Vector list;
		synchronized (this) {
			list = (Vector) consumers.clone();
		}
		for (int i = 0; i < list.size(); i++) {
			((InfoBusDataConsumer) list.elementAt(i)).dataItemRevoked(
				new InfoBusItemRevokedEvent(dataItemName, source));
		}
	}

	/**
	 * Asks the producers in turn for an item of that name.
	 *
	 * @return the first item a producer gave, or null
	 */
	public Object findDataItem(String dataItemName, DataFlavor[] flavors,
				   InfoBusDataConsumer consumer) {
		Vector list;
		synchronized (this) {
			list = (Vector) producers.clone();
		}
		InfoBusItemRequestedEvent request =
			new InfoBusItemRequestedEvent(dataItemName, consumer);
		for (int i = 0; i < list.size(); i++) {
			((InfoBusDataProducer) list.elementAt(i)).dataItemRequested(request);
			if (request.getDataItem() != null)
				return request.getDataItem();
		}
		return null;
	}

	public String toString() {
		return "InfoBus[" + name + "]";
	}
}
