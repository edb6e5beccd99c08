package com.evnolia.osis.ism.pop;

import com.evnolia.osis.ism.util.TimedSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * A POP3 client (RFC 1939).  Each command returns a popStatus; errors are
 * returned inside it rather than thrown.
 */
public class pop3
{
    private String host;
    private String user;
    private String password;

    private Socket socket = null;
    private BufferedReader in = null;
    private OutputStream out = null;

    public pop3(String host, String user, String password)
    {
        this.host = host;
        this.user = user;
        this.password = password;
    }

    /**
     * Connects to the server and reads its greeting.
     *
     * @param host the server
     * @param port the port
     * @param timeout the time limit in milliseconds for the connect and for
     *                each answer, 0 for none
     */
    public popStatus connect(String host, int port, int timeout)
    {
        this.host = host;
        try {
            socket = TimedSocket.getSocket(host, port, timeout);
            socket.setSoTimeout(timeout);
            in = new BufferedReader(new InputStreamReader(
                socket.getInputStream(), "ISO-8859-1"));
            out = socket.getOutputStream();
            return readStatus();
        }
        catch (IOException e) {
            close();
            return new popStatus(e.toString(), true);
        }
    }

    /**
     * Logs in with USER and PASS.
     */
    public popStatus login()
    {
        popStatus status = command("USER " + user, false);
        if (status.OK()) {
            status = command("PASS " + password, false);
        }
        return status;
    }

    /**
     * Lists the messages: one scan line ("n size") per message.
     */
    public popStatus list()
    {
        return command("LIST", true);
    }

    /**
     * Retrieves message n: its lines.
     */
    public popStatus retr(int n)
    {
        return command("RETR " + n, true);
    }

    /**
     * Ends the session and closes the connection.
     */
    public popStatus quit()
    {
        popStatus status = command("QUIT", false);
        close();
        return status;
    }

    /**
     * Sends a command and reads the status line and, when multiLine is set
     * and the answer is +OK, the lines up to the final ".".
     */
    private popStatus command(String command, boolean multiLine)
    {
        if (socket == null) {
            return new popStatus("Not connected to " + host, true);
        }
        try {
            out.write((command + "\r\n").getBytes("ISO-8859-1"));
            out.flush();
            popStatus status = readStatus();
            if (multiLine && status.OK()) {
                Vector lines = new Vector();
                String line;
                while (!(line = readLine()).equals(".")) {
                    // a leading "." is doubled by the server
                    if (line.startsWith(".")) {
                        line = line.substring(1);
                    }
                    lines.addElement(line);
                }
                String[] responses = new String[lines.size()];
                lines.copyInto(responses);
                status.setResponses(responses);
            }
            return status;
        }
        catch (IOException e) {
            close();
            return new popStatus(e.toString(), true);
        }
    }

    private popStatus readStatus()
        throws IOException
    {
        return new popStatus(readLine());
    }

    private String readLine()
        throws IOException
    {
        String line = in.readLine();
        if (line == null) {
            throw new IOException("Connection closed by " + host);
        }
        return line;
    }

    private void close()
    {
        try {
            if (socket != null) {
                socket.close();
            }
        }
        catch (IOException e) {
        }
        socket = null;
    }
}
