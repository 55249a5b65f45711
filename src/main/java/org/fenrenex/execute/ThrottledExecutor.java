package org.fenrenex.execute;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

/**
 * Runs tasks one at a time in the order they came; a task may be given a pause before it, so that
 * what came before can be seen. This class runs the tasks on the calling thread and skips the
 * pauses; a subclass that owns a UI thread overrides schedule to wait for real.
 */
public class ThrottledExecutor implements Executor {

    private final Deque<Object[]> tasks = new ArrayDeque<Object[]>();

    private boolean running;

    @Override
    public void execute(Runnable task) {
        executeDelayed(task, 0);
    }

    /**
     * Runs the task after the ones queued before it, pausing for the delay first.
     */
    public void executeDelayed(Runnable task, long delayMillis) {
        synchronized (this) {
            tasks.add(new Object[] { task, Long.valueOf(delayMillis) });
            if (running)
                return;
            running = true;
        }
        runTasks();
    }

    public synchronized boolean isIdle() {
        return !running && tasks.isEmpty();
    }

    /**
     * Runs the queued tasks until the queue is empty or a task waits for its pause.
     */
    protected void runTasks() {
        while (true) {
            final Object[] next;
            synchronized (this) {
                next = tasks.poll();
                if (next == null) {
                    running = false;
                    return;
                }
            }
            long delay = ((Long) next[1]).longValue();
            if (delay > 0 && schedule(new Runnable() {
                @Override
                public void run() {
                    ((Runnable) next[0]).run();
                    runTasks();
                }
            }, delay))
                return;
            ((Runnable) next[0]).run();
        }
    }

    /**
     * Runs the step after the delay; returns false to have it run at once instead.
     */
    protected boolean schedule(Runnable step, long delayMillis) {
        return false;
    }
}
