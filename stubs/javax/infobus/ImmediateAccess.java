/*
 * Stand-in for the JavaBeans InfoBus API (javax.infobus), which no package
 * registry serves: only the members the Internet Monitor uses.
 */
package javax.infobus;

import java.util.Locale;

/**
 * A data item whose value can be read at once.
 */
public interface ImmediateAccess {

	String getValueAsString();

	Object getValueAsObject();

	String getPresentationString(Locale locale);

	void setValue(Object value);
}
