/*
 * Stand-in for com.google.ads.consent.ConsentInformation of Google's Consent SDK (an AAR from
 * Google's Maven repository, which this build cannot reach). There is no ad network behind it, so
 * the status it is given goes nowhere.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static final ConsentInformation INSTANCE = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public void setConsentStatus(ConsentStatus status) {
    }
}
