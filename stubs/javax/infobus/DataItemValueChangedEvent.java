/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

/**
 * The value of the item changed.
 */
public class DataItemValueChangedEvent extends DataItemChangeEvent {

	DataItemValueChangedEvent(Object source, Object changedItem) {
		super(source, changedItem);
	}
}
