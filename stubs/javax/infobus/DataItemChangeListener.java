/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

import java.util.EventListener;

/**
 * Hears the changes of a data item it registered with.
 */
public interface DataItemChangeListener extends EventListener {

	void dataItemValueChanged(DataItemValueChangedEvent event);

	void dataItemAdded(DataItemAddedEvent event);

	void dataItemDeleted(DataItemDeletedEvent event);

	void dataItemRevoked(DataItemRevokedEvent event);

	void rowsetCursorMoved(RowsetCursorMovedEvent event);
}
