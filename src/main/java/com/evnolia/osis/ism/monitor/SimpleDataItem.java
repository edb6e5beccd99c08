/*
 * Wraps a single value as an InfoBus data item carrying a name and the listener that supplied it.
 * The owner replaces the value with setData, while consumers can only read it. Writing through
 * setValue and locale formatting both throw.
 */
package com.evnolia.osis.ism.monitor;

import java.util.Locale;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBusEventListener;

public class SimpleDataItem implements ImmediateAccess, DataItem {
        protected Object        data;
        protected String        name;
        protected InfoBusEventListener source;

        public SimpleDataItem(Object d, String n, InfoBusEventListener src) {
                data = d;
                name = n;
                source = src;
        }       

        public void setData(Object o) {
                data = o;
        }

        /**
         * Nothing is held that needs freeing, so this does nothing.
         */
        public void release() {
        }

        public Object getValueAsObject() {
                return data;
        }

        public String getValueAsString() {
                // A null value reads as an empty string rather than "null".
                return data != null ? data.toString() : new String("");
        }

        public String getPresentationString(Locale l) {
                throw new javax.infobus.UnsupportedOperationException("Unsupported Locale");
        }

        public void setValue(Object o) {
                throw new javax.infobus.UnsupportedOperationException("setValue not supported");
        }

        public InfoBusEventListener getSource() {
                return source;
        }

        /**
         * Only the "Name" property is answered, in any letter case; every other name yields null.
         * The argument must not be null, since equalsIgnoreCase is called on it.
         */
        public Object getProperty(String name) {
                if (name.equalsIgnoreCase("Name")) {
                        return this.name;
                } else {
                        return null;
                }
        }
}
