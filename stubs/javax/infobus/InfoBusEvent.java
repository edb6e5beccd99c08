/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

import java.util.EventObject;

/**
 * An event on an InfoBus about the data item of one name.
 */
public class InfoBusEvent extends EventObject {

	private final String dataItemName;

	InfoBusEvent(Object source, String dataItemName) {
		super(source);
		this.dataItemName = dataItemName;
	}

	public String getDataItemName() {
		return dataItemName;
	}
}
