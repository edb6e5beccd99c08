/*
 * Formats RADIUS data for display.
 */
package com.calvilin.radius;

class RadiusDisplay {

    private static final char[] HEX = "0123456789abcdef".toCharArray ();

    /** Two lower-case hex digits a byte, in order. */
    static String toHexString (byte[] data)
    {
        StringBuffer buf = new StringBuffer (data.length * 2);
        for (int i = 0; i < data.length; i++) {
            buf.append (HEX[(data[i] >> 4) & 0x0f]);
            buf.append (HEX[data[i] & 0x0f]);
        }
        return buf.toString ();
    }

}
