/*
 * Stores and reads the client's login values as strings in the given shared preferences, one entry
 * per key.
 */
package org.fenrenex.android.settings;

import android.content.SharedPreferences;

import org.fenrenex.gamestore.client.LoginStore;

/**
 * The game-store client's login data, kept in shared preferences.
 */
public class PreferenceStore implements LoginStore {

    private final SharedPreferences prefs;

    public PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public String get(String key) {
        // An absent key gives null.
        return prefs.getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }
}
