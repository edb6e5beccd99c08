package com.evnolia.osis.ism.sampler;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

/*
 * This allows inspection of the SSL session at the end of every handshake.
 */
class HttpSamplerClosure implements HandshakeCompletedListener {
   private final HttpSampler sampler;

   HttpSamplerClosure(HttpSampler sampler) {
      this.sampler = sampler;
   }

   public void handshakeCompleted(HandshakeCompletedEvent e) {
      System.out.println("Handshake finished!");
      System.out.println("\t CipherSuite:" + e.getCipherSuite());
      System.out.println("\t SessionId " + e.getSession());
      System.out.println("\t PeerHost " + e.getSession().getPeerHost());
   }
}
