package com.evnolia.osis.ism.util;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 * This overrides the regular RMISocketFactory by allowing the specification
 * of a port to use for RMI connections. This port is used as a default if
 * a port is not specified in the object requesting a connection.
 */
public class CustomRMISocketFactory extends RMISocketFactory {
    private int defaultPort;

    /**
     * Construct a new socket factory that uses the specified port as
     * the default port.
     * @param port The default port to use for RMI connections.
     */
    public CustomRMISocketFactory(int port) {
        this.defaultPort = port;
    }

    /**
     * Create a socket for the server to use, using the specified port
     * or the default port if the specified port is 0.
     */
    public ServerSocket createServerSocket (int port) throws IOException {
        int portToUse = (port != 0 ? port : this.defaultPort);
        return new ServerSocket(portToUse);
    }

    /**
     * Create a socket for a client to use, using the specified port.
     */
    public Socket createSocket (String host, int port) throws IOException {
        return (new Socket(host, port));
    }
}
