/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

/**
 * A data item does not support the operation asked of it.
 */
public class UnsupportedOperationException extends RuntimeException {

	public UnsupportedOperationException(String message) {
		super(message);
	}
}
