/*
 * Holds one attribute's type byte and a copy of its data, cut to the length's low 8 bits, for
 * display.
 */
package com.calvilin.radius;

class OtherAttributes {
    
    byte type;
    int dataLen;
    byte[] data;
    
    OtherAttributes (int type, byte[] data)
    {
        this.type = (byte) (type & 0x00ff);
        // For example, 300 bytes give 300 & 0xff = 44 bytes copied.
        this.dataLen = data.length & 0x00ff;
        this.data = new byte [dataLen];
        System.arraycopy (data, 0, this.data, 0, dataLen);
    }    
    
    public String toString ()
    {
        return "Tag: " + type + ", Length: " + (dataLen + 3) + ", Data: " + RadiusDisplay.toHexString (data);
    }    
    
}
