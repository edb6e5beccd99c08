package com.evnolia.osis.ism.dcs;

import java.io.Serializable;

/**
 * Marker interface for events.  Typically an event is
 * assigned to a subject (e.g. an agent) that wants
 * to publish an event, and one or more observers that
 * subscribe to the event.
 */

public interface Event extends Serializable {
}
