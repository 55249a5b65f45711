/*
 * Stand-in for the GDPR consent bookkeeping around Google's Consent SDK: it knows of no region that
 * requires consent, and keeps a given consent only in memory.
 */
package org.fenrenex.android.ad;

import android.content.Context;

public class ConsentHelper {

    private int consent;

    public ConsentHelper(Context context) {
    }

    public boolean isConsentRequired() {
        return false;
    }

    public void refresh() {
    }

    /** @return 1 when consent was given, 0 when not yet */
    public int getConsent() {
        return consent;
    }

    public void setConsent(int consent) {
        this.consent = consent;
    }

    public void requestConsent() {
    }
}
