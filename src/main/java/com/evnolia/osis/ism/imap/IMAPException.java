package com.evnolia.osis.ism.imap;

/**
 *
 * IMAP Exceptions are thrown by methods on objects in the imap package. They usually indicate
 * that something unpleasant happened in the server.
 *
 */
public class IMAPException extends Exception {
    public IMAPException(String message ) {
    super( message );
  }
}
