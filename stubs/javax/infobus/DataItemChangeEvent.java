/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

import java.util.EventObject;

/**
 * A change of a data item, sent by its change manager.
 */
public class DataItemChangeEvent extends EventObject {

	private final Object changedItem;

	DataItemChangeEvent(Object source, Object changedItem) {
		super(source);
		this.changedItem = changedItem;
	}

	/** The data item that changed. */
	public Object getChangedItem() {
		return changedItem;
	}
}
