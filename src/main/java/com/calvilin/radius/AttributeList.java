/*
 * An ordered list of attribute numbers and values, to be set on a Radius before a request; the
 * numbers may carry RF flags, which Radius checks when the list is exported.
 */
package com.calvilin.radius;

import java.util.Vector;

/**
* A list of RADIUS attributes and their values.
*/
public class AttributeList {
    
    private Vector attributes = new Vector ();
    private Vector values = new Vector ();
    
    /**
    * Adds a string value (stored as an address if the number carries IPSTRING).
    */
    public void add (int attribute, String value)
    {
        attributes.addElement (new Integer (attribute));
        values.addElement (value);
    }
    
    /**
    * Adds an integer value.
    */
    public void add (int attribute, int value)
    {
        attributes.addElement (new Integer (attribute));
        values.addElement (new Integer (value));
    }
    
    /**
    * Adds a raw value.
    */
    void add (int attribute, byte[] value)
    {
        attributes.addElement (new Integer (attribute));
        values.addElement (value);
    }
    
    /**
    * Sets each attribute of the list on a Radius, in order.
    *
    * @param radius the Radius to set them on.
    * @exception RadiusAttributeException Thrown if an attribute cannot be set.
    */
    public void export (Radius radius)
    throws RadiusAttributeException
    {
        for (int i = 0; i < attributes.size (); i++)
        {
            int attribute = ((Integer) attributes.elementAt (i)).intValue ();
            Object value = values.elementAt (i);
            if (value instanceof String)
                radius.setAttribute (attribute, (String) value);
            else if (value instanceof Integer)
                radius.setAttribute (attribute, ((Integer) value).intValue ());
            else
                radius.setAttribute (attribute, (byte[]) value);
        }
    }
    
}
