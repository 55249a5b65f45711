package org.fenrenex.android.option;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's preferences for the game (animation speed, game delay, card size), kept in the
 * shared preferences "game-prefs"; each may be marked editable or not. Made in the Application's
 * constructor, before a Context exists; load reads the stored values, and setters store them
 * after that.
 */
public class GamePreferences {

    public static final String ANIMATION_SPEED = "animationSpeed";

    private static final String GAME_DELAY = "gameDelay";

    public static final String CARD_SIZE = "cardSize";

    /** The highest animation speed and card size; both start in the middle. */
    public static final int MAX_LEVEL = 9;

    private final Map<String, Integer> values = new HashMap<String, Integer>();

    private final Map<String, Boolean> editable = new HashMap<String, Boolean>();

    private SharedPreferences prefs;

    public GamePreferences() {
        values.put(ANIMATION_SPEED, 5);
        values.put(GAME_DELAY, 1000);
        values.put(CARD_SIZE, 5);
    }

    public void load(Context context) {
        prefs = context.getSharedPreferences("game-prefs", Context.MODE_PRIVATE);
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            entry.setValue(prefs.getInt(entry.getKey(), entry.getValue()));
        }
    }

    private int get(String key) {
        return values.get(key);
    }

    private void set(String key, int value) {
        values.put(key, value);
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public void setEditable(String key, boolean isEditable) {
        editable.put(key, isEditable);
    }

    public boolean isEditable(String key) {
        Boolean b = editable.get(key);
        return b != null && b;
    }

    /** Sets the game delay (the pause after each move, in milliseconds) used while none is stored. */
    public void setDefaultGameDelay(int delayMillis) {
        values.put(GAME_DELAY, delayMillis);
    }

    /** @return The animation speed, 0 (slowest) to MAX_LEVEL (fastest) */
    public int getAnimationSpeed() {
        return get(ANIMATION_SPEED);
    }

    public void setAnimationSpeed(int speed) {
        set(ANIMATION_SPEED, speed);
    }

    /** @return A duration between maxMs (slowest speed) and minMs (fastest speed) */
    public int getAnimationDuration(int minMs, int maxMs) {
        return maxMs - (maxMs - minMs) * getAnimationSpeed() / MAX_LEVEL;
    }

    /** @return The card size, 0 (smallest) to MAX_LEVEL (largest) */
    public int getCardSize() {
        return get(CARD_SIZE);
    }

    public void setCardSize(int size) {
        set(CARD_SIZE, size);
    }
}
