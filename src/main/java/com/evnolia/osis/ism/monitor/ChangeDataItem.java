package com.evnolia.osis.ism.monitor;

import java.util.Locale;

import javax.infobus.DataItem;
import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemChangeManager;
import javax.infobus.DataItemChangeManagerSupport;
import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBusEventListener;

public class ChangeDataItem implements ImmediateAccess, DataItem, DataItemChangeManager 
{   
    /**                                                                                                                                            
     * the value of the data item                                                                                                              
     */                                                                                                                                            
    protected Object data;                                                                                                                         
    /**                                                                                                                                            
     * the name of the data item                                                                                                               
     */                                                                                                                                            
    protected String name;                                                                                                                         
    /**                                                                                                                                            
     * the data item change manager helper                                                                                                     
     */                                                                                                           
    protected DataItemChangeManagerSupport changeSupport;     
    /**
     * point to source for DataItem
     */
    protected InfoBusEventListener source;

    /**
     * Construct the Change Data Item : use the specified data, name and
     * source as specified.
     */
    public ChangeDataItem(Object data, String name, InfoBusEventListener source)
    {
	this.data = data;
	this.name = name;
	this.source = source;
	// Allocate the helper class for change manager support.
	this.changeSupport = new DataItemChangeManagerSupport(this);
    }

    /**                                                                                                                                            
     * Set the data item data value.                                                                                                           
     * @param data the new data value                                                                                                          
     */                                                                                                                                            
    public void setData(Object data) {
	this.data = data;
	changeSupport.fireItemValueChanged(this,
					   null);

    }

    /** 
     * Returns the object that this <code>ChangeDataItem</code> refers to.
     * @return the contained object
     */
    public Object getValueAsObject() {
	return data; 
    }

    /** 
     * Returns this <code>ChangeDataItem</code> as a <code>String</code>. See
     * {@link javax.infobus.ImmediateAccess#getValueAsString() getValueAsString()}
     * the method documentation for details of how the string is generated. The
     * ChangeDataItem uses toString() on the contained object ( when that object is not
     * null ) 
     * 
     * @return a non-null String
     */
    public String getValueAsString() {
        return data != null ? data.toString() : new String("");
    }

    /**                                                                                             
     * <b>NOT SUPPORTED</b>                                                                         
     * Returns this <code>ChangeDataItem</code> as a localized string. This implementation
     * always throws
     * <code>javax.infobus.UnsupportedOperationException("Unsupported Locale")</code>.
     * @param locale a <code>java.util.Locale</code> that identifies the desired locale             
     * @return never returns normally
     * @exception javax.infobus.UnsupportedOperationException Always.
     */                                                                                             
    public String getPresentationString(Locale locale) {
	throw new javax.infobus.UnsupportedOperationException("Unsupported Locale");
    }

    /**
     *<b>NOT SUPPORTED</b>. 
     * This <code>ChangeDataItem</code> class does not support set.
     * @throws javax.infobus.UnsupportedOperationException Always.
     */
    public void setValue(Object value) {
	throw new javax.infobus.UnsupportedOperationException("setValue not supported");
    }

    /**
     * Add the <code>DataItemChangeListener</code> specified to this
     * <code>DataItemChangeManager</code>.
     */
    public void addDataItemChangeListener(DataItemChangeListener listener)
    {
      changeSupport.addDataItemChangeListener(listener);
    }

    /**
     * Remove the <code>DataItemChangeListener</code> specified from this
     * <code>DataItemChangeManager</code>. If the listener specified is not a
     * registered lister then nothing happens.
     */
    public void removeDataItemChangeListener(DataItemChangeListener listener)
    {
      changeSupport.removeDataItemChangeListener(listener);
    }

    /**
     * Retrieves the <code>InfoBusEventListener</code> that is the source of 
     * this <code>DataItem</code>.
     * @return this <code>DataItem</code> source <code>
     * InfoBusEventListener</code>
     */
    public InfoBusEventListener getSource() {
	return source;
    }

    /**
     * Get the property with the specified name. This ChangeDataItem call
     * recognizes only the name property, otherwise it returns null. 
     */
    public Object getProperty(String propertyName) {
	if ("name".equalsIgnoreCase(propertyName)) { return name; }
	return null;
    }

    /** 
     * Release resources held by this ChangeDataItem. It is a no-op.
     */
    public void release() {}

}
