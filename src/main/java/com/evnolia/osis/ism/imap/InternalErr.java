package com.evnolia.osis.ism.imap;

/**
 * Internal error, should never happen.
 * This generally happens because of a parsing
 * problem with the input stream coming from
 * the IMAP server.
 */

public class InternalErr extends Exception {
    public InternalErr( String message ) {
    super( message );
  }
}
