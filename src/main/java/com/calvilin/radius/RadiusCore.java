/*
 * The RADIUS client under Radius: Access-Request (RFC 2865) and Accounting-Request (RFC 2866)
 * over UDP. Request attributes are held by their number in decimal, each as one byte[] or a Vector
 * of byte[]; the attributes of the last reply are held the same way, and also in order as
 * OtherAttributes for display.
 */
package com.calvilin.radius;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* The <code>com.calvilin.radius.RadiusCore</code> class sends requests to a
* RADIUS server and reads its replies.
*/
public class RadiusCore {
    
        // Packet codes
        private static final int Access_Request           =    1;
        private static final int Accounting_Request     =    4;
        private static final int Accounting_Response   =    5;
        
        // Attributes set by the requests themselves
        private static final int User_Name                    =    1;
        private static final int User_Password             =    2;
        private static final int NAS_Identifier             =  32;
        
        private static final int MAX_PACKET_SIZE        = 4096;
        
        private static int lastIdentifier = 0;
        
        private InetAddress host;
        private int port;
        private byte[] secret;
        private DatagramSocket socket;
        
        // request attributes, and those of the last reply
        private Hashtable attributes = new Hashtable ();
        private Hashtable replyAttributes = new Hashtable ();
        private Vector replyList = new Vector ();
        
        private byte[] authenticator = null;
        private DatagramPacket lastReceived = null;
        private long sentTime = 0;
        private long receivedTime = 0;
        
  /**
    * @param host Hostname or dotted IP address of the RADIUS server.
    * @param port Port number to contact.
    * @param secret RADIUS secret for the RADIUS server.
    * @param timeoutms Time in milliseconds to wait for a reply.
    * @exception SocketException thrown if a socket cannot be opened.
    * @exception UnknownHostException thrown if the host cannot be resolved.
    */
    public RadiusCore (String host, int port, String secret, int timeoutms)
    throws SocketException, UnknownHostException {
        this (InetAddress.getByName (host), port, secret, timeoutms);
    }
    
  /**
    * @param host Address of the RADIUS server.
    * @param port Port number to contact.
    * @param secret RADIUS secret for the RADIUS server.
    * @param timeoutms Time in milliseconds to wait for a reply.
    * @exception SocketException thrown if a socket cannot be opened.
    * @exception UnknownHostException thrown if the host cannot be resolved.
    */
    public RadiusCore (InetAddress host, int port, String secret, int timeoutms)
    throws SocketException, UnknownHostException {
        this.host = host;
        this.port = port;
        this.secret = secret.getBytes ();
        socket = new DatagramSocket ();
        socket.setSoTimeout (timeoutms);
        // a connected socket reports a closed port instead of waiting
        socket.connect (host, port);
    }
    
    /**
    * Sends an Access-Request with the user name, the hidden password, the NAS identifier when
    * not null and the attributes set, and keeps the attributes of the reply.
    *
    * @return the code of the reply.
    * @exception IOException if no valid reply arrives.
    */
    public int authenticate (String userName, String password, String nasIdentifier)
    throws IOException {
        
        byte[] auth = new byte [16];
        System.arraycopy (MersenneTwister.nextBytes (), 0, auth, 0, 8);
        System.arraycopy (MersenneTwister.nextBytes (), 0, auth, 8, 8);
        
        ByteArrayOutputStream attrs = new ByteArrayOutputStream ();
        writeAttribute (attrs, User_Name, userName.getBytes ());
        writeAttribute (attrs, User_Password, hidePassword (password.getBytes (), auth));
        if (nasIdentifier != null)
            writeAttribute (attrs, NAS_Identifier, nasIdentifier.getBytes ());
        writeAttributes (attrs);
        
        return exchange (Access_Request, auth, attrs.toByteArray ());
    }
    
    /**
    * Sends an Accounting-Request with the user name and the attributes set (the password is
    * not sent: RFC 2866 leaves User-Password out of accounting).
    *
    * @return true if the server answered with an Accounting-Response.
    * @exception IOException if no valid reply arrives.
    */
    public boolean accounting (String userName, String password)
    throws IOException {
        
        ByteArrayOutputStream attrs = new ByteArrayOutputStream ();
        writeAttribute (attrs, User_Name, userName.getBytes ());
        writeAttributes (attrs);
        
        return exchange (Accounting_Request, new byte [16], attrs.toByteArray ()) == Accounting_Response;
    }
    
    /**
    * Sends one request and reads and checks its reply.
    */
    private int exchange (int code, byte[] auth, byte[] attrs)
    throws IOException {
        
        int identifier = nextIdentifier ();
        int length = 20 + attrs.length;
        byte[] packet = new byte [length];
        packet[0] = (byte) code;
        packet[1] = (byte) identifier;
        packet[2] = (byte) (length >>> 8);
        packet[3] = (byte) length;
        System.arraycopy (attrs, 0, packet, 20, attrs.length);
        
        // the accounting authenticator is the digest of the packet with a zero one
        if (code == Accounting_Request)
            auth = md5 (packet, secret);
        System.arraycopy (auth, 0, packet, 4, 16);
        authenticator = auth;
        
        byte[] buf = new byte [MAX_PACKET_SIZE];
        DatagramPacket reply = new DatagramPacket (buf, buf.length);
        sentTime = System.currentTimeMillis ();
        socket.send (new DatagramPacket (packet, length, host, port));
        socket.receive (reply);
        receivedTime = System.currentTimeMillis ();
        
        int replyLength = ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF);
        if (reply.getLength () < 20 || replyLength < 20 || replyLength > reply.getLength ())
            throw new IOException ("Malformed RADIUS reply of " + reply.getLength () + " bytes");
        if ((buf[1] & 0xFF) != identifier)
            throw new IOException ("RADIUS reply to another request");
        
        // Response Authenticator = MD5(Code+ID+Length+Request Authenticator+Attributes+Secret)
        byte[] check = new byte [replyLength];
        System.arraycopy (buf, 0, check, 0, replyLength);
        System.arraycopy (auth, 0, check, 4, 16);
        byte[] expected = md5 (check, secret);
        for (int i = 0; i < 16; i++)
            if (expected[i] != buf[4 + i])
                throw new IOException ("RADIUS reply authenticator mismatch (wrong secret?)");
        
        lastReceived = reply;
        replyAttributes.clear ();
        replyList.removeAllElements ();
        int pos = 20;
        while (pos + 2 <= replyLength)
        {
            int type = buf[pos] & 0xFF;
            int len = buf[pos + 1] & 0xFF;
            if (len < 2 || pos + len > replyLength)
                throw new IOException ("Malformed RADIUS attribute " + type);
            byte[] data = new byte [len - 2];
            System.arraycopy (buf, pos + 2, data, 0, len - 2);
            addAttribute (replyAttributes, type, data);
            replyList.addElement (new OtherAttributes (type, data));
            pos += len;
        }
        
        return buf[0] & 0xFF;
    }
    
    private static synchronized int nextIdentifier ()
    {
        lastIdentifier = (lastIdentifier + 1) & 0xFF;
        return lastIdentifier;
    }
    
    /**
    * User-Password hiding (RFC 2865, 5.2): the password padded with zeros to a multiple of 16,
    * each block XORed with MD5(secret + previous block), the first with the authenticator.
    */
    private byte[] hidePassword (byte[] password, byte[] auth)
    {
        int len = (password.length + 15) / 16 * 16;
        if (len == 0) len = 16;
        byte[] hidden = new byte [len];
        System.arraycopy (password, 0, hidden, 0, password.length);
        byte[] previous = auth;
        for (int i = 0; i < len; i += 16)
        {
            byte[] b = md5 (secret, previous);
            for (int j = 0; j < 16; j++)
                hidden[i + j] ^= b[j];
            previous = new byte [16];
            System.arraycopy (hidden, i, previous, 0, 16);
        }
        return hidden;
    }
    
    private static byte[] md5 (byte[] a, byte[] b)
    {
        try {
            MessageDigest md = MessageDigest.getInstance ("MD5");
            md.update (a);
            md.update (b);
            return md.digest ();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException ("MD5: " + e);
        }
    }
    
    private static void writeAttribute (ByteArrayOutputStream out, int type, byte[] data)
    {
        out.write (type);
        out.write (data.length + 2);
        out.write (data, 0, data.length);
    }
    
    /** Writes the attributes set, each value of a Vector as its own attribute. */
    private void writeAttributes (ByteArrayOutputStream out)
    {
        Enumeration keys = attributes.keys ();
        while (keys.hasMoreElements ())
        {
            String key = (String) keys.nextElement ();
            int type = Integer.parseInt (key);
            Object value = attributes.get (key);
            if (value instanceof Vector)
            {
                Vector vec = (Vector) value;
                for (int i = 0; i < vec.size (); i++)
                    writeAttribute (out, type, (byte[]) vec.elementAt (i));
            }
            else
                writeAttribute (out, type, (byte[]) value);
        }
    }
    
    /** Adds a value under the decimal key; a second value turns the entry into a Vector. */
    private static void addAttribute (Hashtable table, int attr, byte[] val)
    {
        String key = "" + attr;
        Object old = table.get (key);
        if (old == null)
            table.put (key, val);
        else if (old instanceof Vector)
            ((Vector) old).addElement (val);
        else
        {
            Vector vec = new Vector ();
            vec.addElement (old);
            vec.addElement (val);
            table.put (key, vec);
        }
    }
    
    /**
    * Sets an attribute (number without flags) for the next request; setting one again adds
    * another value.
    */
    protected void setCoreAttribute (int attr, byte[] val)
    {
        addAttribute (attributes, attr, val);
    }
    
    /**
    * Returns the value of a reply attribute: a byte[], a Vector of byte[], or null.
    *
    * @param attr the attribute number in decimal.
    */
    protected Object getCoreAttribute (String attr)
    {
        return replyAttributes.get (attr);
    }
    
    /**
    * Returns true if the reply holds several values of the attribute.
    */
    protected boolean isVectorObject (String attr)
    {
        return replyAttributes.get (attr) instanceof Vector;
    }
    
    /**
    * Discards the attributes set and those of the last reply.
    */
    protected void clearCoreAttributes ()
    {
        attributes.clear ();
        replyAttributes.clear ();
        replyList.removeAllElements ();
    }
    
    /**
    * Returns the attributes of the last reply, in order, as an attribute list.
    */
    public AttributeList toAttributeList ()
    throws RadiusAttributeException {
        AttributeList list = new AttributeList ();
        for (int i = 0; i < replyList.size (); i++)
        {
            OtherAttributes oa = (OtherAttributes) replyList.elementAt (i);
            list.add (oa.type & 0xFF, oa.data);
        }
        return list;
    }
    
    /**
    * Returns the request authenticator of the last request.
    */
    public byte[] getAuthenticator ()
    {
        return authenticator;
    }
    
    /**
    * Returns the packet of the last valid reply, or null.
    */
    public DatagramPacket getLastReceivedPacket ()
    {
        return lastReceived;
    }
    
    /**
    * Returns when the last request was sent and its reply received.
    */
    public String times ()
    {
        return "sent: " + new Date (sentTime) + ", received: " + new Date (receivedTime)
            + ", round trip: " + (receivedTime - sentTime) + " ms";
    }
    
    /**
    * Describes the last reply: its header and attributes.
    */
    public String toString ()
    {
        if (lastReceived == null)
            return "No reply";
        byte[] buf = lastReceived.getData ();
        byte[] auth = new byte [16];
        System.arraycopy (buf, 4, auth, 0, 16);
        StringBuffer sb = new StringBuffer ();
        sb.append ("Code: ").append (buf[0] & 0xFF);
        sb.append (", Identifier: ").append (buf[1] & 0xFF);
        sb.append (", Length: ").append (((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF));
        sb.append (", Authenticator: ").append (RadiusDisplay.toHexString (auth));
        for (int i = 0; i < replyList.size (); i++)
            sb.append ('\n').append (replyList.elementAt (i));
        return sb.toString ();
    }
    
}
