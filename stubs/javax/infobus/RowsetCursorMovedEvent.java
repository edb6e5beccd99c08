/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

/**
 * The cursor of a rowset item moved.
 */
public class RowsetCursorMovedEvent extends DataItemChangeEvent {

	RowsetCursorMovedEvent(Object source, Object changedItem) {
		super(source, changedItem);
	}
}
