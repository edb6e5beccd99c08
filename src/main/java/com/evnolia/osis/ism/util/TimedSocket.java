package com.evnolia.osis.ism.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens a socket whose connect gives up after a time limit.
 */
public class TimedSocket {

    /**
     * Connects to host:port.
     *
     * @param host the host name or address
     * @param port the port
     * @param timeout the connect limit in milliseconds, 0 for none
     * @return the connected socket
     * @exception java.io.InterruptedIOException when the limit passes first
     * @exception IOException when the connection fails
     */
    public static Socket getSocket(String host, int port, int timeout)
        throws IOException
    {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeout);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }
}
