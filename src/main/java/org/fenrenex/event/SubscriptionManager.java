package org.fenrenex.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects subscriptions so that they can all be cancelled together.
 */
public class SubscriptionManager {

    private final List<Subscription> subscriptions = new ArrayList<Subscription>();

    public synchronized void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Cancels every subscription added so far and forgets them.
     */
    public void cancelSubscriptions() {
        List<Subscription> cancelled;
        synchronized (this) {
            cancelled = new ArrayList<Subscription>(subscriptions);
            subscriptions.clear();
        }
        for (Subscription subscription : cancelled)
            subscription.cancel();
    }
}
