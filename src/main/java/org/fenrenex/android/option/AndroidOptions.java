package org.fenrenex.android.option;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device-level settings of the app (volume, fullscreen, problem reporting, ad-free), kept in
 * the shared preferences "android-options". Made before a Context exists; load fills it.
 */
public class AndroidOptions {

    /** Hears of every change made through a setter. */
    public interface ChangeListener {
        void onChanged();
    }

    private static final String PREFS = "android-options";

    private int version;

    private int volume = 70;

    private boolean fullscreen;

    private boolean reportingEnabled = true;

    private boolean adFree;

    private ChangeListener changeListener;

    /** Sets the format version; stored values of another version are not read. */
    public void setVersion(int version) {
        this.version = version;
    }

    public void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getInt("version", version) != version) {
            return;
        }
        volume = prefs.getInt("volume", volume);
        fullscreen = prefs.getBoolean("fullscreen", fullscreen);
        reportingEnabled = prefs.getBoolean("reportingEnabled", reportingEnabled);
        adFree = prefs.getBoolean("adFree", adFree);
    }

    public void save(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putInt("version", version)
            .putInt("volume", volume)
            .putBoolean("fullscreen", fullscreen)
            .putBoolean("reportingEnabled", reportingEnabled)
            .putBoolean("adFree", adFree)
            .apply();
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private void changed() {
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /** @return The volume, 0 to 100 */
    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
        changed();
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        changed();
    }

    public boolean isReportingEnabled() {
        return reportingEnabled;
    }

    public void setReportingEnabled(boolean reportingEnabled) {
        this.reportingEnabled = reportingEnabled;
        changed();
    }

    public boolean isAdFree() {
        return adFree;
    }
}
