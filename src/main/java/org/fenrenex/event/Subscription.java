package org.fenrenex.event;

/**
 * A listener's registration; cancelling it stops the events.
 */
public interface Subscription {

    void cancel();
}
