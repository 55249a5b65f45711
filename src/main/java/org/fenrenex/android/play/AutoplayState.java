package org.fenrenex.android.play;

/**
 * Tells whether the autoplay scenario is driving seat 0.
 */
public final class AutoplayState {

    private static volatile boolean running;

    private AutoplayState() {
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setRunning(boolean running) {
        AutoplayState.running = running;
    }
}
