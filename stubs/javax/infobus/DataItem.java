/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

/**
 * A named piece of data that a producer hands to consumers.
 */
public interface DataItem {

	/** A property of the item, such as its "name"; null if it has none. */
	Object getProperty(String propertyName);

	/** The producer the item came from. */
	InfoBusEventListener getSource();

	/** The consumer no longer needs the item. */
	void release();
}
