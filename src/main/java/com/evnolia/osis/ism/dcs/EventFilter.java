package com.evnolia.osis.ism.dcs;

import java.io.Serializable;

/**
 * Interface for an event filter.  Typically the filter is
 * used to specify subscription criteria for events.  In
 * an implementation of this interface, implementing classes
 * should override the <code>apply</code> method, and check
 * the relevant contents of the event object.
 */

public interface EventFilter extends Serializable {
  public boolean apply(Event event);
}
