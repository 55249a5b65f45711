package org.fenrenex.android.report;

import android.content.Context;
import android.content.pm.PackageManager;

import org.fenrenex.android.games.crazy8s.BuildConfig;

/**
 * The app's version name.
 */
public final class VersionInfo {

    private VersionInfo() {
    }

    /** @return The package's versionName, or BuildConfig's when the package gives none */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (name != null) {
                return name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            System.err.println("no package info: " + e.getMessage());
        }
        return BuildConfig.VERSION_NAME;
    }
}
