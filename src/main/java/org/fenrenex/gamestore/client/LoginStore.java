package org.fenrenex.gamestore.client;

/**
 * The stored login data of the game server client, as text values under keys.
 */
public interface LoginStore {

    /** @return the stored value, or null */
    String get(String key);

    void put(String key, String value);
}
