/*
 * Prints each sampler event to standard error: the sampler name, a flag line for an inaccessible
 * server or a server error, the status message, then response time, byte count and server status.
 */
package com.evnolia.osis.ism.sampler;

public class DebugSamplerListener implements SamplerListener {


  public void handleSample(SamplerEvent se) {

    System.err.println("Event Received: " + se.getSamplerName());
    if (se.serverInaccessible()) {
      System.err.println("    ** Server Inaccessible **");
    }
    if (se.serverReturnedError()) {
      System.err.println("    ** Server ERROR **");
    }
    // The message line is skipped only when the message is null; an empty message still prints.
    if (se.getServerStatusMessage() != null) {
      System.err.println("    Status Message: " + se.getServerStatusMessage());
    }
    System.err.println("    response time:  " + Long.toString(se.getResponseTime()));
    System.err.println("    byte count:     " + Long.toString(se.getByteCount()));
    System.err.println("    server status:  " + Integer.toString(se.getServerStatus()));


  }

}
