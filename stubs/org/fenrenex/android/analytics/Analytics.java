/*
 * Stand-in for the analytics service: events are only recorded in memory, one line each, as
 * "category/action/label/value".
 */
package org.fenrenex.android.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;

public final class Analytics {

    /** The recorded events, oldest first. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private Analytics() {
    }

    public static void init(Context context) {
    }

    public static void event(String category, String action, String label, Long value) {
        EVENTS.add(category + "/" + action + "/" + label + "/" + value);
    }

    public static void purchase(String productId) {
        event("purchase", productId, null, null);
    }
}
