/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

import java.awt.datatransfer.DataFlavor;

/**
 * A producer announces a data item; a consumer that wants it asks the
 * producer for it with {@link #requestDataItem}.
 */
public class InfoBusItemAvailableEvent extends InfoBusEvent {

	private final InfoBusDataProducer producer;

	InfoBusItemAvailableEvent(String dataItemName, InfoBusDataProducer producer) {
		super(producer, dataItemName);
		this.producer = producer;
	}

	/**
	 * Asks the producer that announced the item for it.
	 *
	 * @param consumer the consumer asking
	 * @param flavors the forms the consumer takes; not used, items pass as they are
	 * @return the item the producer gave, or null
	 */
	public Object requestDataItem(InfoBusDataConsumer consumer, DataFlavor[] flavors) {
		InfoBusItemRequestedEvent request =
			new InfoBusItemRequestedEvent(getDataItemName(), consumer);
		producer.dataItemRequested(request);
		return request.getDataItem();
	}
}
