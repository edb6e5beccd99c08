/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

/**
 * An item was added to a collection item.
 */
public class DataItemAddedEvent extends DataItemChangeEvent {

	DataItemAddedEvent(Object source, Object changedItem) {
		super(source, changedItem);
	}
}
