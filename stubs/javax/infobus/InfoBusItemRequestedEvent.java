/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

/**
 * A consumer asks for a data item; the first producer to answer with
 * {@link #setDataItem} gives it.
 */
public class InfoBusItemRequestedEvent extends InfoBusEvent {

	private Object dataItem = null;

	InfoBusItemRequestedEvent(String dataItemName, InfoBusDataConsumer consumer) {
		super(consumer, dataItemName);
	}

	/**
	 * Answers the request; an item already given is kept.
	 */
	public synchronized void setDataItem(Object item) {
		if (dataItem == null)
			dataItem = item;
	}

	synchronized Object getDataItem() {
		return dataItem;
	}
}
