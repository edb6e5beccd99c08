/*
 * Carries the failure text for attribute access in its own field instead of passing it to
 * Exception, so toString and getMessage are both overridden and return the same prefixed text,
 * such as "RadiusAttributeException: 42: Not a readable attribute".
 */
package com.calvilin.radius;

/**
* com.calvilin.radius.RadiusAttributeExceptions are thrown by the {@link Radius} class
* if an attribute cannot be accessed in the requested way.
*/
public class RadiusAttributeException extends Exception {
    
    private String msg;
    
    /**
     * @param msg Error message
     */
    public RadiusAttributeException (String msg)
    {
        this.msg = msg;
    }
    
    /**
     * Returns the exception name and message string
     * @return String The exception name and error message
     */
    public String toString ()
    {
        return "RadiusAttributeException: " + msg;
    }
    
    /**
     * Returns a message
     * @return String The same text as toString ()
     */
    public String getMessage ()
    {
        return this.toString ();
    }
    
}
