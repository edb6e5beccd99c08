package com.evnolia.osis.ism.sampler;

import com.evnolia.osis.ism.util.TimedSocket;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * ConnectionSampler times a connect/disconnect to a host and port.
 * This sampler does not know (or care) what service it is
 * connecting to.
 *
 * main() accepts the following system properties:
 *
 * timeout (seconds)
 *
 */
public class ConnectionSampler extends SamplerImpl {


  private long responseTime;

  /**
   * Constructor for ConnectionSampler
   */
  public ConnectionSampler() {
    setPort(23);
    setType(Sampler.CONNECTION);
    polledDataLabel = "Operation";
  }


  /**
   * performOperations performed by the sampler every polling period.
   * Times a single connect/disconnect.
   */
  private void performOperations()
          throws ServerInaccessible, ServerError {

    Socket socket;

    try {
      if (Thread.currentThread().isInterrupted()) {
        return;
      }

      responseTime = 0;

      // Time the connection operation. 
      long singleOpStartTime = System.currentTimeMillis();
      socket = TimedSocket.getSocket(getHost(), getPort(), timeout * 1000);
      socket.close();
      responseTime += System.currentTimeMillis() - singleOpStartTime;

    } catch (UnknownHostException e) {
      throw new ServerError("Unknown host: " + getHost());
    } catch (InterruptedIOException e) {
      throw new ServerInaccessible("Connection timeout");
    } catch (IOException e) {
      if (e.getMessage().indexOf("Connection refused") >= 0) {
        throw new ServerInaccessible("Connection refused");
      } else {
        throw new ServerError("I/O error: " + e.getMessage());
      }

    }
  }


  public String[] getPolledData() {
    // The polled data for this sampler is always just the "Connect/Disconnect"
    String[] d = new String[1];
    d[0] = "Connect/Disconnect";
    return d;
  }


  /**
   * The poll method is called on each polling interval.
   */
  protected void poll() {

    SamplerEvent event = new SamplerEvent(this);

    try {
      performOperations();
    } catch (ServerInaccessible si) {
      event.setServerInaccessible(true);
      event.setServerStatusMessage(si.getMessage());
    } catch (ServerError se) {
      event.setServerReturnedError(true);
      event.setServerStatusMessage(se.getMessage());
    }

    // NOTE that you must set the response time prior
    // to sending the event.
    event.setResponseTime(responseTime);

    sendEvent(event);
  }


  /**
   *  main() is only used for testing.
   */
  public static void main(String args[]) {

    // Create the sampler.  
    SamplerImpl s = new ConnectionSampler();
    s.setName("CONN");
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

    // Spin off a new thread to run it.
    Thread thread = new Thread(s);
    thread.start();
  }

}
