/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

/**
 * An item was deleted from a collection item.
 */
public class DataItemDeletedEvent extends DataItemChangeEvent {

	DataItemDeletedEvent(Object source, Object changedItem) {
		super(source, changedItem);
	}
}
