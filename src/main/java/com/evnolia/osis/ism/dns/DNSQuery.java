package com.evnolia.osis.ism.dns;

import java.io.IOException;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * A DNS query for one name (RFC 1035), and the header of its response.
 */
public class DNSQuery
{
    private static Random random = new Random();

    private String name;
    private int qtype;
    private int qclass;
    private int id;

    private boolean truncated = false;
    private int responseCode = 0;

    /**
     * @param name the name to look up
     * @param qtype the query type (1 for A)
     * @param qclass the query class (1 for IN)
     */
    public DNSQuery(String name, int qtype, int qclass)
    {
        this.name = name;
        this.qtype = qtype;
        this.qclass = qclass;
        this.id = random.nextInt(0x10000);
    }

    /**
     * Returns the query message: the header asking for recursion and one
     * question.
     */
    public byte[] extractQuery()
    {
        byte[] labels = encodeName(name);
        byte[] mesg = new byte[12 + labels.length + 4];

        mesg[0] = (byte) (id >> 8);
        mesg[1] = (byte) id;
        mesg[2] = 0x01;                 // RD
        mesg[5] = 1;                    // QDCOUNT
        System.arraycopy(labels, 0, mesg, 12, labels.length);
        int i = 12 + labels.length;
        mesg[i++] = (byte) (qtype >> 8);
        mesg[i++] = (byte) qtype;
        mesg[i++] = (byte) (qclass >> 8);
        mesg[i] = (byte) qclass;
        return mesg;
    }

    /**
     * Reads the header of the response.
     *
     * @exception IOException if the response is not one to this query or
     * the server returned a non-zero response code.
     */
    public void receiveResponse(byte[] buf, int length)
        throws IOException
    {
        if (length < 12) {
            throw new IOException("Short DNS response (" + length + " bytes)");
        }
        if ((((buf[0] & 0xFF) << 8) | (buf[1] & 0xFF)) != id) {
            throw new IOException("DNS response to another query");
        }
        truncated = (buf[2] & 0x02) != 0;
        responseCode = buf[3] & 0x0F;
        if (responseCode != 0) {
            throw new IOException("DNS error: " + DNS.codeName(responseCode));
        }
    }

    /**
     * Returns true if the response was truncated (TC).
     */
    public boolean isTruncated()
    {
        return truncated;
    }

    /**
     * Returns the response code (RCODE) of the response.
     */
    public int getResponseCode()
    {
        return responseCode;
    }

    /**
     * The name as length-prefixed labels ending with the root.
     */
    private static byte[] encodeName(String name)
    {
        byte[] buf = new byte[name.length() + 2];
        int i = 0;
        StringTokenizer st = new StringTokenizer(name, ".");
        while (st.hasMoreTokens()) {
            String label = st.nextToken();
            buf[i++] = (byte) label.length();
            for (int j = 0; j < label.length(); j++) {
                buf[i++] = (byte) label.charAt(j);
            }
        }
        buf[i++] = 0;
        byte[] labels = new byte[i];
        System.arraycopy(buf, 0, labels, 0, i);
        return labels;
    }
}
