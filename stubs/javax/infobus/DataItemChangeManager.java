/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

/**
 * A data item that tells listeners when its value changes.
 */
public interface DataItemChangeManager {

	void addDataItemChangeListener(DataItemChangeListener listener);

	void removeDataItemChangeListener(DataItemChangeListener listener);
}
