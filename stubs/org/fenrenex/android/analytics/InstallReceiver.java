/* Stand-in for the install-referrer tracking: there is no referrer service, so nothing is registered. */
package org.fenrenex.android.analytics;

import android.content.Context;

public final class InstallReceiver {

    private InstallReceiver() {
    }

    public static void register(Context context) {
    }
}
