/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

/**
 * A producer withdraws a data item it announced.
 */
public class InfoBusItemRevokedEvent extends InfoBusEvent {

	InfoBusItemRevokedEvent(String dataItemName, InfoBusDataProducer producer) {
		super(producer, dataItemName);
	}
}
