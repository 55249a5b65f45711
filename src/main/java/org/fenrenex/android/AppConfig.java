package org.fenrenex.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import org.fenrenex.android.games.crazy8s.BuildConfig;

/**
 * The build and distribution flags, read from BuildConfig, and the "rate this app" prompt.
 */
public final class AppConfig {

    /** Set while a scenario drives the app; ads stay off then. */
    public static boolean scenarioMode;

    /** Skips the ad consent check. */
    public static boolean consentDisabled;

    /** Would unlock every paid feature; no build of this project sets it. */
    public static final boolean unlockAll = false;

    /** DIST value of the premium (paid, ad-free) distribution. */
    private static final int DIST_PREMIUM = 2;

    /** DIST value of the demo distribution. */
    private static final int DIST_DEMO = 3;

    /** Matches between two promotion prompts. */
    private static final int PROMOTE_INTERVAL = 5;

    private AppConfig() {
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static boolean isPremium() {
        return BuildConfig.DIST == DIST_PREMIUM;
    }

    public static boolean isDemo() {
        return BuildConfig.DIST == DIST_DEMO;
    }

    public static String getPlatform() {
        return String.valueOf(BuildConfig.PLATFORM);
    }

    /** @return Whether ads (and the banner strip over the table) are shown */
    public static boolean adsEnabled(Context context) {
        return !isPremium() && !scenarioMode;
    }

    /**
     * Counts the finished matches; every few matches the prompt is due, unless the player has
     * already rated the app or said never.
     */
    public static boolean shouldPromote(GameApplication app) {
        SharedPreferences prefs = app.getSharedPreferences("promote", Context.MODE_PRIVATE);
        int response = prefs.getInt("response", 0);
        if (response == 1 || response == 3) {
            return false;
        }
        int matches = prefs.getInt("matches", 0) + 1;
        prefs.edit().putInt("matches", matches).apply();
        return matches % PROMOTE_INTERVAL == 0;
    }

    /** Opens the app's page in the store. */
    public static void promote(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            System.err.println("no store app: " + e.getMessage());
        }
    }

    /**
     * @param response
     *        1 rated now, 2 later, 3 never
     */
    public static void setPromoteResponse(GameApplication app, int response) {
        app.getSharedPreferences("promote", Context.MODE_PRIVATE).edit().putInt("response", response).apply();
    }
}
