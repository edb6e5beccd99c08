/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

/**
 * A consumer of named data items on an InfoBus.
 */
public interface InfoBusDataConsumer extends InfoBusEventListener {

	/** A producer announced a data item. */
	void dataItemAvailable(InfoBusItemAvailableEvent event);

	/** A producer withdrew a data item. */
	void dataItemRevoked(InfoBusItemRevokedEvent event);
}
