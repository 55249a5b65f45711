package org.fenrenex.android.play;

/**
 * Whether the autoplay scenario is driving seat 0.
 */
public final class AutoplayState {

    private static volatile boolean running;

    private AutoplayState() {
    }

    public static void setRunning(boolean running) {
        AutoplayState.running = running;
    }
}
