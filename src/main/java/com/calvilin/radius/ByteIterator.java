/*
 * Converts between numbers and their big-endian bytes, as RADIUS carries them on the wire.
 */
package com.calvilin.radius;

class ByteIterator {

    /** The bytes, most significant first, read as one unsigned number (at most four are kept). */
    static int concoctInt (byte[] val)
    {
        int result = 0;
        for (int i = 0; i < val.length; i++)
            result = (result << 8) | (val[i] & 0x00ff);
        return result;
    }

    /** The eight bytes of a long, most significant first. */
    static byte[] decoct (long val)
    {
        byte[] result = new byte [8];
        for (int i = 7; i >= 0; i--) {
            result[i] = (byte) (val & 0x00ff);
            val >>>= 8;
        }
        return result;
    }

}
