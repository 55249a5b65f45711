package org.fenrenex.android.play;

/**
 * Told whether the autoplay scenario is driving seat 0.
 */
public final class AutoplayState {

    private AutoplayState() {
    }

    /** Nothing reads the flag yet, so it is not kept. */
    public static void setRunning(boolean running) {
    }
}
