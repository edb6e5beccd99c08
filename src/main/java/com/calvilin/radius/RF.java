/*
 * Defines flag bits that sit above the low byte of an attribute number, which holds the number
 * itself; Radius tests these bits before reading or writing a value.
 */
package com.calvilin.radius;

/**
* <p>  
* "RF" = "Radius Flags"
*       Flags combined with attribute numbers to describe how an
*       attribute may be accessed.  Use the constants, not the numbers.
*/
public class RF
{
    public static final int  GET                = 0x08000000;   // this attribute can be read
    public static final int  SET                = 0x04000000;   // this attribute can be written

    public static final int  STRING             = 0x02000000;   //  this attribute returns as string
    public static final int  IPSTRING           = 0x01000000;   //  this attribute returns as ipstring

    public static final int  INT                = 0x00800000;   //  this attribute returns as int

    public static final int  MULTIPLE           = 0x00200000;   //  this attribute is a multiple response value
    
    public static final int  ATTRMASK          = 0x000000FF;
    public static final int  SPECIAL            = 0xFFFFFF00;
    
        /** Returns the attribute number without its flags. */
        public static int tv(int i_val)
        {
        // Strips the flags; for example, 0x04800028 (SET|INT|40) gives 40.
        return i_val & ATTRMASK;
        }
}
