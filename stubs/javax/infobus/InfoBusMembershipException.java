/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

/**
 * A member joins a bus while it is on one, or leaves while it is on none.
 */
public class InfoBusMembershipException extends Exception {

	public InfoBusMembershipException(String message) {
		super(message);
	}
}
