package com.evnolia.osis.ism.imap;

/**
 * Used to take asynchronous actions. 
 */
public interface AsynchronousAction {
  /**
   * Run the asynchronous action, given the specified string and object as state.
   */
  void run(String messageFromServer, Object state);
}
