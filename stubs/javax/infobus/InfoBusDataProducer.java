/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

/**
 * A producer of named data items on an InfoBus.
 */
public interface InfoBusDataProducer extends InfoBusEventListener {

	/**
	 * A consumer asks for a data item; the producer answers with
	 * <code>event.setDataItem</code> when it has an item of that name.
	 */
	void dataItemRequested(InfoBusItemRequestedEvent event);
}
