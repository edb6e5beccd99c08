package com.evnolia.osis.ism.sampler;

import com.evnolia.osis.ism.dns.DNS;
import com.evnolia.osis.ism.dns.DNSQuery;
import com.evnolia.osis.ism.util.TimedSocket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * DnsSampler samples the DNS protocol.  The sampler
 * periodically connects to a DNS server and reports the response time of a
 * number of DNS lookups
 */
public class DnsSampler extends SamplerImpl {

  private Vector lookups = new Vector();

  private long responseTime;

  private int responseCode = 0;

  private boolean useUDP = true;
  private int numUDPTries = 1;

  // Maximum size of a DNS message sent or received over UDP.
  private int MAX_DATAGRAM_SIZE = 512;

  /**
   * Constructor for DnsSampler
   */
  public DnsSampler() {
    setPort(53);
    setType(Sampler.DNS);
    polledDataLabel = "Lookups";

    String useTcpForDns = System.getProperty("useTcpForDns");
    if (useTcpForDns != null && useTcpForDns.equalsIgnoreCase("true")) {
      useUDP = false;
    }

    String numTriesS = System.getProperty("numDnsUdpTries");
    if (numTriesS != null) {
      try {
        numUDPTries = Integer.parseInt(numTriesS);
      } catch (NumberFormatException e) {
        // default to 1.
        numUDPTries = 1;
      }
      if (numUDPTries < 1) {
        numUDPTries = 1;
      }
    }
  }


  /**
   * performOperations performed by the sampler every polling period
   * Returns a byte count
   */
  private long performOperations()
          throws ServerInaccessible, ServerError {

    long byteCount = 0;
    long singleOpStartTime;
    String lastLookup = null;
    DNSQuery query = null;
    DatagramSocket socket = null;
    Socket qSocket = null;

    try {
      if (Thread.currentThread().isInterrupted()) {
        return 0;
      }

      Vector lookupsClone;
      String host;
      int port;
      synchronized (this) {
        lookupsClone = (Vector) this.lookups.clone();
        host = this.getHost();
        port = this.getPort();
      }

      responseTime = 0;
      for (int i = 0; i < lookupsClone.size(); i++) {

        boolean useTcp = !useUDP;
        responseCode = 0;

        // Time each lookup individually.
        lastLookup = (String) lookupsClone.elementAt(i);

        query = new DNSQuery(lastLookup, 1, 1);
        byte[] mesg = query.extractQuery();

        if (!useTcp && mesg.length > MAX_DATAGRAM_SIZE) {
          useTcp = true;
        }

        singleOpStartTime = System.currentTimeMillis();

        if (!useTcp) {
          boolean noReply = true;
          for (int numTries = 0; noReply && numTries < numUDPTries; numTries++) {
            InetAddress addr;
            DatagramPacket toSend;
            DatagramPacket toReceive;
            int dataLen = 0;
            byte[] buf;

            socket = null;
            socket = new DatagramSocket();
            if (timeout > 0) {
              socket.setSoTimeout(timeout * 1000);
            }
            addr = InetAddress.getByName(host);
            toSend = new DatagramPacket(mesg, mesg.length, addr, port);
            socket.send(toSend);
            buf = new byte[MAX_DATAGRAM_SIZE];
            toReceive = new DatagramPacket(buf, buf.length);

            // A failed receive is retried until the last try.  If the reply
            // comes back truncated, the lookup is retried using TCP.
            try {
              socket.receive(toReceive);
            } catch (java.io.IOException ioe) {
              socket.close();
              if (numTries == numUDPTries - 1) {
                throw ioe;
              } else {
                continue;
              }
            }


            noReply = false;

            dataLen = toReceive.getLength();
            buf = toReceive.getData();

            query.receiveResponse(buf, dataLen);

            if (query.isTruncated()) {
              useTcp = true;
            } else {
              byteCount += dataLen;
              responseCode = query.getResponseCode();
            }

            socket.close();
          }

        }

        if (useTcp) {

          DataOutputStream output = null;
          DataInputStream input = null;

          qSocket = TimedSocket.getSocket(host, port, timeout * 1000);
          if (timeout > 0) {
            qSocket.setSoTimeout(timeout * 1000);
          }
          output = new DataOutputStream(new BufferedOutputStream(qSocket.getOutputStream()));
          output.writeShort(mesg.length);
          output.write(mesg);
          output.flush();

          int rspLen = 0;
          input = new DataInputStream(new BufferedInputStream(qSocket.getInputStream()));
          rspLen = input.readUnsignedShort();
          byte[] buf = new byte[rspLen];
          input.readFully(buf);
          byteCount += rspLen;

          query.receiveResponse(buf, rspLen);

          responseCode = query.getResponseCode();

          // Close stuff.
          output.close();
          input.close();
          qSocket.close();
        }

        responseTime += System.currentTimeMillis() - singleOpStartTime;

      }  // Next lookup.

      return byteCount;

    } catch (InterruptedIOException e) {
      throw new ServerInaccessible("Connection timeout to DNS server " + getHost() + ":" + getPort());
    } catch (UnknownHostException e) {
      throw new ServerError("Unknown DNS host " + getHost());
    } catch (IOException e) {

      if (query != null) {
        responseCode = query.getResponseCode();
      }

      if (responseCode != 0) {
        String errString = null;
        if (responseCode == 3) {
          errString = "Name not known (" + lastLookup + ")";
        } else {
          errString = com.evnolia.osis.ism.dns.DNS.codeName(responseCode);
        }
        throw new ServerError(errString);
      }

      if (e.getMessage() != null && e.getMessage().indexOf("Connection refused") >= 0) {
        throw new ServerInaccessible("Connection refused to DNS server " + getHost() + ":" + getPort());
      } else {
        throw new ServerError("I/O error: " + e.getMessage());
      }
    } finally {
      // Close what an error left open.
      if (socket != null) {
        socket.close();
      }
      if (qSocket != null) {
        try {
          qSocket.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public synchronized void addLookup(String lookup) {
    lookups.addElement(lookup);
  }

  public synchronized void removeLookup(String lookup) {
    lookups.removeElement(lookup);
  }

  public synchronized String[] getLookups() {
    if (lookups.size() == 0) {
      return null;
    }
    String[] rVal = new String[lookups.size()];
    lookups.copyInto(rVal);
    return rVal;
  }


  public String[] getPolledData() {
    return this.getLookups();
  }


  /**
   * The poll method is called on each polling interval.
   */
  protected void poll() {

    long byteCount = 0;
    SamplerEvent event = new SamplerEvent(this);

    try {
      byteCount = performOperations();
      // NOTE that you must set the response time and byte count prior
      // to sending the event.
      event.setResponseTime(responseTime);
      event.setByteCount(byteCount);
    } catch (ServerInaccessible si) {
      event.setServerInaccessible(true);
      event.setServerStatusMessage(si.getMessage());
    } catch (ServerError se) {
      event.setServerReturnedError(true);
      event.setServerStatusMessage(se.getMessage());
    }

    event.setServerStatus(responseCode);
    sendEvent(event);

  }


  /**
   *  main() is only used for testing.
   */
  public static void main(String args[]) {

    if (args.length < 3) {
      System.out.println("Usage: DnsSampler dnshost dnsport hostsToLookup");
      System.exit(0);
    }

    // Create the sampler.  Note that there are no constructor
    // arguments - these parameters are required however they
    // may be changed later via accessors.
    DnsSampler s = new DnsSampler();
    s.setName("DNS");
    s.setPollingFrequency(10000);

    // Parse command line arguments.
    s.setHost(args[0]);
    s.setPort(Integer.parseInt(args[1]));

    String timeoutProperty = System.getProperty("timeout");
    if (timeoutProperty != null) {
      try {
        s.setTimeout(Integer.parseInt(timeoutProperty));
      } catch (NumberFormatException nfe) {
        System.out.println("Illegal timeout value");
      }
    }

    s.addSamplerListener(new DebugSamplerListener());

    // The remaining command line arguments are the names to look up.
    for (int i = 2; i < args.length; i++) {
      s.addLookup(args[i]);
    }

    // Spin off a new thread to run it.
    Thread thread = new Thread(s);
    thread.start();
  }

}
