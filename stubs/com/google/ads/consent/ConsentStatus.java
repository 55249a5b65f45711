/*
 * Stand-in for com.google.ads.consent.ConsentStatus of Google's Consent SDK (an AAR from Google's
 * Maven repository, which this build cannot reach). Only the constant the app uses.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED
}
