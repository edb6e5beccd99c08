/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

import java.beans.PropertyChangeListener;

/**
 * A bean that listens to InfoBus events; it also hears the "InfoBus"
 * property change of the member it belongs to.
 */
public interface InfoBusEventListener extends PropertyChangeListener {
}
