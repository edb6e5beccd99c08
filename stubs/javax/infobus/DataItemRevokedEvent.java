/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

/**
 * The item was revoked by its producer.
 */
public class DataItemRevokedEvent extends DataItemChangeEvent {

	DataItemRevokedEvent(Object source, Object changedItem) {
		super(source, changedItem);
	}
}
