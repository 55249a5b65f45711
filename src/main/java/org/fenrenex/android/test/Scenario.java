package org.fenrenex.android.test;

/**
 * A scripted run against the live play screen; {@link TestSession#start} runs it on its own
 * thread. Scenarios named by the launch intent need a public no-argument constructor.
 */
public interface Scenario extends Runnable {

    void stop();
}
