/*
 * Runs the executor's steps through a main-looper Handler and adds a pause. The paused flag and
 * the held list are shared under the object's lock. While paused, newly submitted delayed tasks
 * are kept as wrappers that submit them again on resume, and posted steps that come due are kept
 * to run on resume. isIdle counts held work as busy.
 */
package org.fenrenex.android.util;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import org.fenrenex.execute.ThrottledExecutor;

/**
 * The game's task queue on the main thread: delays wait on the main looper, and the queue can be
 * paused (tasks that arrive or come due while paused run in order on resume).
 */
public class TaskRunner extends ThrottledExecutor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<Runnable> held = new ArrayList<Runnable>();

    private boolean paused;

    @Override
    public void executeDelayed(final Runnable task, final long delayMillis) {
        synchronized (this) {
            if (paused) {
                // Held as a resubmission, so the whole delay counts again from resume.
                held.add(new Runnable() {
                    @Override
                    public void run() {
                        TaskRunner.super.executeDelayed(task, delayMillis);
                    }
                });
                return;
            }
        }
        super.executeDelayed(task, delayMillis);
    }

    @Override
    protected boolean schedule(final Runnable step, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the step comes due, so a pause after posting still holds it.
                synchronized (TaskRunner.this) {
                    if (paused) {
                        held.add(step);
                        return;
                    }
                }
                step.run();
            }
        }, delayMillis);
        return true;
    }

    @Override
    public synchronized boolean isIdle() {
        return super.isIdle() && held.isEmpty();
    }

    public synchronized void pause() {
        paused = true;
    }

    public void resume() {
        List<Runnable> due;
        synchronized (this) {
            paused = false;
            // Copied and cleared under the lock, then run outside it; a task that pauses again
            // during this loop does not stop the rest of the copy.
            due = new ArrayList<Runnable>(held);
            held.clear();
        }
        for (Runnable task : due) {
            task.run();
        }
    }
}
