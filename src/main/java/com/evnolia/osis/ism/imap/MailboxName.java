package com.evnolia.osis.ism.imap;

/**
 * Holds information about a mailbox.
 * 
 */

public class MailboxName {

  // Is the mailbox selectable?
  boolean selectable;
  // Is the mailbox considered interesting?
  boolean interesting;
  // The name of the mailbox
  String name;

  /**
   * Generates a mailbox name object
   *
   * @param name The name of the mailbox.
   * @param selectable Whether the mailbox is selectable
   * @param interesting Whether the mailbox is considered interesting
   *
   */
  MailboxName(
    String name,
    boolean selectable,
    boolean interesting
  ) {
    this.interesting = interesting;
    this.selectable = selectable;
    this.name = name;
  }

  /**
   * Whether the mailbox is considered selectable
   *
   * @return True if the mailbox is selectable.
   */
  public boolean getSelectable() {
    return (selectable);
  }

  /**
   * Whether the mailbox is considered interesting
   *
   * @return True if the mailbox is considered interesting
   */
  public boolean getInteresting() {
    return (interesting);
  }

  /**
   * The mailbox's name.
   *
   * @return The mailbox's name
   */
  public String getName() {
    return (name);
  }
}
