/*
 * Wraps RadiusCore with flag-checked attribute access. Every public setter and getter takes an
 * attribute number that may carry RF flags; when flag bits are present it checks the GET/SET and
 * type bits, then masks to the low byte and stores or reads the raw value through RadiusCore.
 * Stored values are keyed by the attribute number written in decimal, and each is either one
 * byte[] or a Vector of byte[] when several values are held. The private attrTo* helpers convert
 * those raw bytes into strings, dotted addresses, ints or arrays. Attributes are set before
 * authenticate or accounting, and the response values are read afterwards through the get methods.
 */
package com.calvilin.radius;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* The <code>com.calvilin.radius.Radius</code> class provides authentication and
* accounting requests to a RADIUS server.
* 
* <p> Request attributes are set with the 'setAttribute' methods before a
* request; attributes returned with the response from the RADIUS server may
* be accessed with the 'get' methods.  Attribute numbers may be combined with
* the flags in {@link RF}, which are then checked before access.
*/
public class Radius extends RadiusCore {
    
    private static final String cw =
    "Copyright 1998-2001, Jordan Example, all rights reserved";
    
        /** Authentication/Authorization port. */
        public static final int AUTH_PORT                       = 1812;
        public static final int ALT_AUTH_PORT             = 1645;
        
        /** Accounting port. */
        public static final int ACCT_PORT                       = 1813;
        public static final int ALT_ACCT_PORT             = 1646;
        
        // Private constants
        private static final int Access_Request           =    1;
        public static final int Access_Accept              =    2;
        public static final int Access_Reject              =    3;
        public static final int Access_Challenge        = 11;
        
  /**
    * Creates a new <code>com.calvilin.radius.Radius</code> object with a
    * timeout of 10000 milliseconds.  The host and port of the RADIUS server
    * are needed, as well as the secret (passphrase).
    *
    * @param host Hostname or dotted IP address of the RADIUS server
    * @param port Port number to contact
    * @param secret RADIUS secret for the RADIUS server.
    * @exception SocketException thrown if a socket cannot be opened.
    * @exception UnknownHostException thrown if the host cannot be resolved.
    */
    public Radius (String host, int port, String secret)
    throws SocketException, UnknownHostException {
        super(host, port, secret, 10000);
    }
    
  /**
    * Creates a new <code>com.calvilin.radius.Radius</code> object with a
    * timeout of 10000 milliseconds.  The host and port of the RADIUS server
    * are needed, as well as the secret (passphrase).
    *
    * @param host Address of the RADIUS server
    * @param port Port number to contact
    * @param secret RADIUS secret for the RADIUS server.
    * @exception SocketException thrown if a socket cannot be opened.
    * @exception UnknownHostException thrown if the host cannot be resolved.
    */
    public Radius (InetAddress host, int port, String secret)
    throws SocketException, UnknownHostException {
        super(host, port, secret, 10000);
    }
    
  /**
    * <p> Creates a new <code>com.calvilin.radius.Radius</code> object.
    *     The host and port of the RADIUS server are needed, as well as
    *     the secret (passphrase).
    *
    * @param host Hostname or dotted IP address of the RADIUS server.
    * @param port Port number to contact.
    * @param secret RADIUS secret for the RADIUS server.
    * @param timeoutms The length of time, in milliseconds, to wait
    *                           before timeout for responses from the server.
    *
    * @exception SocketException thrown if a socket cannot be opened.
    * @exception UnknownHostException thrown if the host cannot be resolved.
    */
    public Radius (String host, int port, String secret, int timeoutms)
    throws SocketException, UnknownHostException {
        super(host, port, secret, timeoutms);
    }
    
  /**
    * <p> Creates a new <code>com.calvilin.radius.Radius</code> object.
    *     The host and port of the RADIUS server are needed, as well as
    *     the secret (passphrase).
    *
    * @param host Address of the RADIUS server
    * @param port Port number to contact
    * @param secret RADIUS secret for the RADIUS server.
    * @param timeoutms The length of time, in milliseconds, to wait
    *                           before timeout for responses from the server.
    * @exception SocketException thrown if a socket cannot be opened.
    * @exception UnknownHostException thrown if the host cannot be resolved.
    */
    public Radius (InetAddress host, int port, String secret, int timeoutms)
    throws SocketException, UnknownHostException {
        super(host, port, secret, timeoutms);
    }
    
    /**
    * Performs accounting according to the attributes previously set.
    *
    * @param userName - User name
    * @param password - User password
    * @return true if the accounting request was accepted by the server, false otherwise.
    * @exception IOException Thrown if there is a communication error with the RADIUS
    *                        server.
    */
    public boolean accounting (String userName, String password)
    throws IOException {
        return super.accounting (userName, password);
    }
    
    /**
    * Performs an authentication request with the attributes previously set.
    *
    * @param userName - User name
    * @param password - User password
    * @param nasIdentifier - NAS identifier
    * @return the result of the authentication request.
    * @exception IOException Thrown if there is a communication error with the RADIUS
    *                        server.
    */
    public int authenticate (String userName, String password, String nasIdentifier)
    throws IOException {
        
        return super.authenticate (userName, password, nasIdentifier);
        
    }    
    
  /**
    * <p> Sets an attribute from a string.  Attributes flagged as IPSTRING are
    * stored as 4 address bytes, others as the bytes of the string.
    *
    * @param  attribute  the attribute number, optionally combined with RF flags.
    * @param  value  the value to set.
    * @exception RadiusAttributeException Thrown if the attribute cannot be set.
    */
        public void setAttribute (int attribute, String value)
        throws RadiusAttributeException
        {
            // Flags are checked only when the bits above the low byte form a positive int (bit 31
            // clear), so a plain number from 0 to 255 skips both checks; a flagged attribute must
            // carry SET.
            if (((attribute & 0xFFFFFF00) > 0x00000000)&(RF.SET != (attribute & RF.SET)))
                throw new RadiusAttributeException ((attribute & 0xFF) + ": Not a writable attribute");
            
            // A flagged attribute must also declare STRING or IPSTRING; INT alone is refused here
            // and has to use the int overload.
            if (((attribute & 0xFFFFFF00) > 0x00000000)&((RF.STRING|RF.IPSTRING) & attribute)==0)
                throw new RadiusAttributeException ((attribute & 0xFF) + ": Cannot write as a string");
            
            int attr = attribute & 0xFF;
            
            if ((RF.IPSTRING & attribute)==RF.IPSTRING)
                setCoreAttribute (attr, stringToIPBytes (value));
            else
                setCoreAttribute (attr, value.getBytes ());
            
        }
        
        
        /**
         * Discards the attributes held in RadiusCore by delegating to clearCoreAttributes.
         */
        public void clearAttributes ()
        {
            clearCoreAttributes ();
        }
        
 /**
    * <p> Sets an attribute from an integer value, stored as 4 bytes.
    *
    * @param  attribute  the attribute number, optionally combined with RF flags.
    * @param  value is an int value, the value set the attribute for.
    * @exception RadiusAttributeException Thrown if the attribute cannot be set.
    */
        public void setAttribute (int attribute, int value)
        throws RadiusAttributeException
        {
            // Flagged attributes need both SET and INT; plain numbers are written without any
            // check.
            if ((attribute & 0xFFFFFF00) > 0x00000000)
            {
                if (RF.SET != (attribute & RF.SET) )
                    throw new RadiusAttributeException ((attribute & 0xFF) + ": Not a writable attribute");
                if ((attribute & RF.INT) == 0)
                    throw new RadiusAttributeException ((attribute & 0xFF) + ": Cannot write as an integer value");
            }
            
            // Stored as 4 big-endian bytes; for example, 1 becomes 00 00 00 01.
            setCoreAttribute (attribute & 0xFF, intToBytes (value));
            
        }
        
    /**
     * <p> This method sets an attribute for future transmission
     *           to the RADIUS server.
     * @param attribute is the number for the attribute to set
     * @param val contains the data to send to the server.
     * @exception RadiusAttributeException Thrown when the attribute cannot be set,
     *                                                       and indicates the reason for failure.
     */
        public void setAttribute (int attribute, byte[] val)
        throws RadiusAttributeException
        {
            // Only SET is checked; the bytes are passed on as given, with no type check.
            if ((attribute & 0xFFFFFF00) > 0x00000000)
            {
                if (RF.SET != (attribute & RF.SET) )
                    throw new RadiusAttributeException ((attribute & 0xFF) + ": Not a writable attribute");
            }
            
            setCoreAttribute (attribute & 0xFF, val);
            
        }
        
    /**
     * <p> This method sets a tagged attribute for future transmission
     *           to the RADIUS server.  This does the same as the raw byte array
     *           method, but puts the tag in front of the data.
     * @param attribute is the number for the attribute to set
     * @param tag the tag for the attribute
     * @param data contains the data to send to the server, without the tag.
     * @exception RadiusAttributeException Thrown when the attribute cannot be set,
     *                                                       and indicates the reason for failure.
     */
        public void setAttribute (int attribute, int tag, byte[] data)
        throws RadiusAttributeException
        {
            // Tagged values follow the same SET rule as raw bytes.
            if ((attribute & 0xFFFFFF00) > 0x00000000)
            {
                if (RF.SET != (attribute & RF.SET) )
                    throw new RadiusAttributeException ((attribute & 0xFF) + ": Not a writable attribute");
            }
            
            // Builds the tag followed by the data; tag 0x101 with data 41 42 gives 01 41 42,
            // because only the tag's low byte is kept.
            int len = data.length;
            byte[] val = new byte [len + 1];
            val[0] = (byte) (tag & 0xFF);
            System.arraycopy (data, 0, val, 1, len);
            setCoreAttribute (attribute & 0xFF, val);
            
        }
        
 /**
    * <p> This method returns a flag to indicate if an attribute is present.
    *
    * @param attribute the attribute number, optionally combined with RF flags.
    * @return boolean - false if the attribute is not readable or not present.
    */
        public boolean exists (int attribute)
        {
            // Starts true and is cleared if a flagged attribute lacks GET or if nothing is stored
            // under its decimal key, so exists reports absence by returning false and never
            // throws.
            boolean present = true;
            // is it a get
            if (((attribute & 0xFFFFFF00) > 0x00000000)&(RF.GET != (attribute & RF.GET)))
                present = false;
            
            // does it exist
            if (present)
                if (getCoreAttribute ("" + (attribute & 0xFF)) == null) present = false;
            
            // return true or false
            return present;
        }
        
 /**
    * <p> This method returns the value for an attribute value returned from the server.
    *
    * @param attribute the attribute number, combined with RF flags.
    * @return string - The string value contained in the attribute.
    * @exception RadiusAttributeException thrown if this attribute cannot be returned
    *                                                        as a string.
    */
    public String getString (int attribute)
    throws RadiusAttributeException {
        
        // Unlike the other getters, the MULTIPLE test below also runs for plain numbers, but it
        // fires only when that bit is set.
        if (((attribute & 0xFFFFFF00) > 0x00000000)&(RF.GET != (attribute & RF.GET)))
            throw new RadiusAttributeException ((attribute & 0xFF) + ": Not a readable attribute");
        if ((RF.MULTIPLE & attribute)==RF.MULTIPLE)
            throw new RadiusAttributeException ((attribute & 0xFF) + ": Returns multiple responses");
  
        // The key is the attribute number in decimal; for example, 0x0600002C gives "44".
        String aid = "" + (attribute & 0xFF);
  
        // STRING is tested before IPSTRING; an attribute with neither flag, including any plain
        // number, always throws, so getString needs a type flag.
        if ((attribute & RF.STRING) == RF.STRING)
            return attrToString (aid);
        else
            if ((attribute & RF.IPSTRING) == RF.IPSTRING)
                return attrToIPString (aid);
        else
            throw new RadiusAttributeException ((attribute & 0xFF) + ": Does not return an " + "ipstring");
  
    }
  
 /**
    * <p> This method returns the integer value of an attribute returned
    * from the server.
    *
    * @param attribute the attribute number, optionally combined with RF flags.
    * @return int - The integer value contained in the server response attribute, or -1.
    * @exception RadiusAttributeException Thrown if the attribute value cannot be
    *                                                      returned as a integer.
    */
    public int getInt (int attribute)
    throws RadiusAttributeException {
        
        // Plain numbers go straight to attrToInt; flagged ones must carry GET and INT and must not
        // carry MULTIPLE.
        String aid = "" + (attribute & 0xFF);
        if ((attribute & 0xFFFFFF00) > 0x00000000)
        {
            if (RF.GET != (attribute & RF.GET) )
                throw new RadiusAttributeException ((attribute & 0xFF) + ": Not a readable attribute");
            if (RF.MULTIPLE == (attribute & RF.MULTIPLE) )
                throw new RadiusAttributeException ((attribute & 0xFF) + ": Returns multiple responses");
            if ((RF.INT & attribute) == RF.INT)
                return attrToInt (aid);
            else
                throw new RadiusAttributeException ((attribute & 0xFF) + ": Does not return an integer");
        }
        // Yields -1 when the value is absent or several values are stored.
        return attrToInt (aid);
    }
    
  /**
    * <p> This method returns the byte array for an attribute value returned 
    * from the server.
    *
    * @param attribute the attribute number, optionally combined with RF flags.
    * @return byte[] - The byte array of the attribute value.
    * @exception RadiusAttributeException Thrown if the attribute cannot be read.
    */
    public byte[] getBinary (int attribute)
    throws RadiusAttributeException {
        
        String aid = "" + (attribute & 0xFF);
        // Only GET and MULTIPLE are checked; the result is null when the value is absent or
        // several values are stored, as attrToBinary decides.
        if ((attribute & 0xFFFFFF00) > 0x00000000)
        {
            if (RF.GET != (attribute & RF.GET) )
                throw new RadiusAttributeException ((attribute & 0xFF) + ": Not a readable attribute");
            if (RF.MULTIPLE == (attribute & RF.MULTIPLE) )
                throw new RadiusAttributeException ((attribute & 0xFF) + ": Returns multiple responses");
        }
        return attrToBinary (aid);
    }
    
 /** 
    * <p> This method returns an array of strings for an attribute
    * value returned from the server.
    *
    * @param attribute the attribute number, optionally combined with RF flags.
    *
    * @return String[] - An array of the string values for the attribute value.
    * @exception RadiusAttributeException Thrown if the attribute value cannot be returned
    *                                                     as a string.
    */
    public String[] getMultiString (int attribute)
    throws RadiusAttributeException {
        
        // Readability is tested first; a flagged attribute then chooses string or dotted-address
        // decoding, while a plain number is always decoded as strings.
        if (((attribute & 0xFFFFFF00) > 0x00000000)&(RF.GET != (attribute & RF.GET)))
            throw new RadiusAttributeException ((attribute & 0xFF) + ": Not a readable attribute");
            String aid = "" + (attribute & 0xFF);
            
        if ((attribute & 0xFFFFFF00) > 0x00000000)
        {
            if ((RF.STRING & attribute) == RF.STRING)
                return attrToStringArray (aid);
            else
                if ((attribute & RF.IPSTRING) == RF.IPSTRING)
                return attrToIPStringArray (aid);
            else
                throw new RadiusAttributeException ((attribute & 0xFF) + ": Does not return an " + "ipstring");
        }
        return attrToStringArray (aid);
    }
    
 /** 
    * <p> This method returns an array of integer values for an attribute.
    *
    * @param attribute the attribute number, optionally combined with RF flags.
    *
    * @return int[] An array of integer values as the attribute value.
    * @exception RadiusAttributeException Thrown if the attribute value cannot be
    *                                                      returned as a multi-int
    */
    public int[] getMultiInt (int attribute)
    throws RadiusAttributeException {
        
        // Flagged attributes need GET and INT but not MULTIPLE, so a single stored value comes
        // back as a one-element array through getMultipleObjects.
        String aid = "" + (attribute & 0xFF);
        if ((attribute & 0xFFFFFF00) > 0x00000000)
        {
            if (RF.GET != (attribute & RF.GET) )
                throw new RadiusAttributeException ((attribute & 0xFF) + ": Not a readable attribute");
            
            if ((RF.INT & attribute) == RF.INT)
                return attrToIntArray (aid);
            else
                throw new RadiusAttributeException ((attribute & 0xFF) + ": Does not return an integer");
        }
        return attrToIntArray (aid);
    }
    
  /** 
    * <p> This method returns a vector with multiple byte array values in it.
    *
    * @param attribute the attribute number, optionally combined with RF flags.
    * @return Vector - a vector containing one or more byte arrays (for this attribute).
    *                       Type of the elements is byte []
    * @exception RadiusAttributeException Thrown if the attribute value cannot be returned.
    */
    public Vector getMultiBinary (int attribute)
    throws RadiusAttributeException {
        
        // Only GET is checked; a single value yields a one-element Vector, and an absent one
        // yields null.
        String aid = "" + (attribute & 0xFF);
        if ((attribute & 0xFFFFFF00) > 0x00000000)
        {
            if (RF.GET != (attribute & RF.GET) )
                throw new RadiusAttributeException ((attribute & 0xFF) + ": Not a readable attribute");
        }
        return attrToBinaryArray (aid);
    }
    
 /** 
    * <p> Returns the attributes of the server response as an attribute list.
    */
    public AttributeList toAttributeList ()
    throws RadiusAttributeException {
        return super.toAttributeList ();
    }
    
    public byte[] getAuthenticator ()
    {
        return super.getAuthenticator ();
    }
    
    public String toString()
    {
        return super.toString ();
    }
    
    public String times ()
    {
        return super.times ();
    }
    
    /**
     *  Converts an int value to 4 bytes, most significant byte first.
    */
    private byte[] intToBytes (int n_value)
    {
        // 4 bytes at 8 bits
        byte[] a_values = new byte [4];
        
        // Unsigned shifts take the bytes from most to least significant, and each cast keeps the
        // low 8 bits; 0x0A000001 gives 0A 00 00 01.
        a_values[0] = (byte) (n_value >>> 24);
        a_values[1] = (byte) (n_value >>> 16);
        a_values[2] = (byte) (n_value >>>    8);
        a_values[3] = (byte) (n_value & 0x000000FF);
        
        return a_values;
    }
    
 /** 
    * <p> This method returns the address value of an attribute returned from the server.
    *
    * @param attr the attribute key.
    * @return InetAddress - The InetAddress object value for the attribute, or null.
    */
    private InetAddress attrToInetAddress (String attr)
    {
        // Returns null in three cases: several stored values, no value, or a string getByName
        // rejects; the string is a numeric literal, so it is parsed rather than looked up.
        if (isVectorObject (attr))
            return null;
        
        String ip = attrToIPString (attr);
        if (ip == null)
            return null;
        try {
            return InetAddress.getByName (ip);
        } catch (UnknownHostException uhe) {
            return null;
        }
    }
    
 /**
    * <p> This method returns the dotted-IP string for an attribute value returned 
    * from the server.
    *
    * @param attr the attribute key.
    * @return String - The ipstring value, in human-readable dotted IP string format.
    */
    private String attrToIPString (String attr)
    {
        if (isVectorObject (attr))
            return null;
        
        byte[] val = (byte[]) getCoreAttribute (attr);
        if (val == null)
            return null;
        
        StringBuffer strbuf = new StringBuffer ();
        strbuf.append (0x00FF & val[0]).append ('.');       // &'d for unsigned
        strbuf.append (0x00FF & val[1]).append ('.');
        strbuf.append (0x00FF & val[2]).append ('.');
        strbuf.append (0x00FF & val[3]);
        return strbuf.toString ();
    }
    
 /** 
    * <p> This method returns the integer value of an attribute returned
    * from the server.
    *
    * @param attr the attribute key.
    * @return int - The integer value for the attribute, or -1.
    */
    private int attrToInt (String attr)
    {
        // Returns -1 both for several stored values and for an absent value, so callers see the
        // same -1 in either case.
        if (isVectorObject (attr))
            return -1;
        
        byte[] val = (byte[]) getCoreAttribute (attr);
        if (val == null)                                
            return -1;
        
        return ByteIterator.concoctInt (val);
    }
    
 /** 
    * @param attr the attribute key.
    * @return String - The string for the attribute.
    */
    private String attrToString (String attr)
    {
        // multiple values cannot be returned as one
        if (isVectorObject (attr)) return null;
        
        byte[] val = (byte[]) getCoreAttribute (attr);
        if (val == null) return null;
        
        // Decoded with the platform default charset, which matches the getBytes used by
        // setAttribute(int, String).
        return new String (val);
    }
    
 /** 
    * @param attr the attribute key.
    * @return byte[] - The byte array for the attribute.
    */
    private byte[] attrToBinary (String attr)
    {
        // multiple values cannot be returned as one
        if (isVectorObject (attr)) return null;
        
        // Returns whatever getCoreAttribute holds for the key, or null when nothing is stored.
        return (byte[]) getCoreAttribute (attr);
    }
    
 /**
    * <p> Internal use.  Converts a dotted IP string into bytes (4 bytes).
    *
    * @param ip_str a dotted IP string.
    * @return byte[] - The 4 address bytes; unparsable parts are 0.
    */
    private byte[] stringToIPBytes (String ip_str)
    {
        
        // The tokenizer drops empty fields, so "10..1" yields only 10 and 1.
        StringTokenizer st_ = new StringTokenizer (ip_str, ".");
        // 4 bytes
        
        byte[] ipBytes = new byte [4];
        
        // Reads at most 4 tokens; missing ones leave zeros and extra ones are ignored, so "10.1"
        // gives 0A 01 00 00.
        for (int cnt_ = 0;(cnt_ < 4)    &&st_.hasMoreTokens (); cnt_++)
        {
            try {
                Integer n_tok = new Integer (st_.nextToken ());
                // Out-of-range values wrap; for example, 300 & 0xFF = 44.
                ipBytes[cnt_] = (byte)(n_tok.intValue ()&0xFF);   // low 8 bits only
            }
            catch (NumberFormatException nfe)
            {
                // A non-numeric part such as "x" becomes 0 instead of failing the whole address.
                ipBytes[cnt_] = (byte) 0x00;
            }
            
        }
        return ipBytes;
    }
    
    
 /** 
    * <p> This method returns the address values of an attribute returned
    * from the server.
    *
    * @param attr the attribute key.
    * @return InetAddress[] - The addresses for the attribute, or null.
    */
    private InetAddress[]attrToInetAddressArray (String attr)
    {
        // Formats each value as a dotted address and resolves it; one failure makes the whole
        // result null rather than leaving a gap.
        Object[] objects = getMultipleObjects (attr);
        if (objects == null) return null;
        InetAddress[] returnvec = new InetAddress [objects.length];
        byte[] val;
        StringBuffer strbuf;
        for (int x = 0; x < objects.length; x++)
        {
            val = (byte[]) objects[x];
            strbuf = new StringBuffer ();
            // Each value needs at least 4 bytes, and any bytes after the fourth are ignored.
            strbuf.append (0x00FF & val[0]).append ('.');       // &'d for unsigned
            strbuf.append (0x00FF & val[1]).append ('.');
            strbuf.append (0x00FF & val[2]).append ('.');
            strbuf.append (0x00FF & val[3]);
            
            try {
                returnvec[x] = InetAddress.getByName (strbuf.toString ());
            } catch (UnknownHostException uhe) {
                return null;
            }
        }
        return returnvec;
    }
    
 /**
    * <p> This method returns all values of an attribute returned
    * from the server.
    *
    * @param attr the attribute key.
    * @return Vector - The Vector containing all values of the attribute.
    */
    private Vector attrToBinaryArray (String attr)
    {
        // Copies the values into a new Vector, so a single stored byte[] also comes back as a
        // one-element Vector.
        Object[] objects = getMultipleObjects (attr);
        if (objects == null) return null;
        
        Vector returnvec = new Vector ();
        for (int x = 0; x < objects.length; x++)
            returnvec.addElement (objects[x]);
        
        return returnvec;
    }
    
 /** 
    * <p> This method returns an array of dotted-IP strings for an attribute value returned 
    * from the server.
    *
    * @param attr the attribute key.
    * @return String [] - The array of values represented in ip-string format.
    */
    private String[] attrToIPStringArray (String attr)
    {
        Object[] objects = getMultipleObjects (attr);
        if (objects == null) return null;
        String[] returnvec = new String [objects.length];
        byte[] val;
        StringBuffer strbuf;
        // Applies the same dotted formatting as attrToIPString to each stored value.
        for (int x = 0; x < objects.length; x++)
        {
            val = (byte[]) objects[x];
            strbuf = new StringBuffer ();
            strbuf.append (0x00FF & val[0]).append ('.');       // &'d for unsigned
            strbuf.append (0x00FF & val[1]).append ('.');
            strbuf.append (0x00FF & val[2]).append ('.');
            strbuf.append (0x00FF & val[3]);
            
            returnvec[x] = strbuf.toString ();
        }
        return returnvec;
    }
    
 /** 
    * <p> This method returns an array of Strings for an attribute value returned 
    * from the server.
    *
    * @param attr the attribute key.
    * @return String[] - An array of the string values for an attribute.
    */
    private String[] attrToStringArray (String attr)
    {
        Object[] objects = getMultipleObjects (attr);
        if (objects == null) return null;
        String[] returnvec = new String [objects.length];
        // Each value is decoded with the platform default charset.
        for (int x = 0; x < objects.length; x++)
            returnvec[x] = new String ((byte[]) objects[x]);
        
        return returnvec;
    }
    
 /** 
    * <p> This method returns the int values of an attribute
    * returned by the server.
    *
    * @param attr the attribute key.
    * @return int[] - An array containing multiple integer values for the attribute.
    */
    private int[] attrToIntArray (String attr)
    {
        // Each stored byte[] is converted by ByteIterator.concoctInt; an absent attribute gives
        // null, not an empty array.
        Object[] objects = getMultipleObjects (attr);
        if (objects == null) return null;
        int[] returnvec = new int [objects.length];
        for (int x = 0; x < objects.length; x++)
            returnvec[x] = ByteIterator.concoctInt ((byte[]) objects[x]);
        
        return returnvec;
    }
    
 /** 
    * This method returns the values of an attribute as an array,
    * whether it holds one value or several.
    * @param attr the attribute key.
    * @return Object[] - The byte arrays of the attribute, or null if absent.
    */
    private Object[] getMultipleObjects (String attr)
    {
        // An absent key gives null, a single byte[] is wrapped in a one-element array, and a
        // Vector is copied element by element, so callers always get an Object[] of stored values.
        if (getCoreAttribute (attr) == null) return null;
        if (!isVectorObject (attr))
        {
            Object[] returnvec = new Object [1];               // only 1 object here
            returnvec[0] = getCoreAttribute (attr);
            return returnvec;
        }
        
        Vector vec = (Vector) getCoreAttribute (attr);
        Object[] returnvec = new Object [vec.size ()];
        for (int x = 0; x < vec.size (); x++)
            returnvec[x] = vec.elementAt (x);
        
        return returnvec;
    }
    
}
