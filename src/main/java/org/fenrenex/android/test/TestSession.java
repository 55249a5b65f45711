package org.fenrenex.android.test;

import java.util.concurrent.CountDownLatch;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.GameViewer;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.util.TaskRunner;

/**
 * Runs scenarios against the play screen and drives its views for them.
 */
public class TestSession implements DroidScenarioRunner {

    /** How long a wait for a dialog may take, in milliseconds. */
    private static final long TIMEOUT = 10000;

    private final FenreNexActivity activity;

    private final TaskRunner taskRunner;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TestSession(FenreNexActivity activity, TaskRunner taskRunner) {
        this.activity = activity;
        this.taskRunner = taskRunner;
    }

    /** Whether the scenario was named by the launch intent; nothing in the session depends on it. */
    public void setFromUrl(boolean fromUrl) {
    }

    /**
     * Runs the scenario on a thread of its own.
     */
    public void start(Scenario scenario) {
        if (scenario instanceof BaseScenario) {
            ((BaseScenario) scenario).setRunner(this);
        }
        new Thread(scenario, "scenario").start();
    }

    public GameApplication getGameApplication() {
        return activity.getGameApplication();
    }

    /**
     * @return whether no game task is waiting and the table's animations are done
     */
    public boolean isReady() {
        GameViewer viewer = getViewer();
        return taskRunner.isIdle() && (viewer == null || viewer.getAnimationQueue().isIdle());
    }

    @Override
    public GameViewer getViewer() {
        return activity.getViewer();
    }

    @Override
    public void touchDown(View view, Point point) {
        touch(view, MotionEvent.ACTION_DOWN, point);
    }

    @Override
    public void touchMove(View view, Point point) {
        touch(view, MotionEvent.ACTION_MOVE, point);
    }

    @Override
    public void touchUp(View view, Point point) {
        touch(view, MotionEvent.ACTION_UP, point);
    }

    @Override
    public void waitForDialog(Class<? extends Dialog> type) {
        awaitDialog(type, true);
    }

    @Override
    public void click(final int viewId) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = activity.getDialog();
                View view = dialog == null ? null : dialog.findViewById(viewId);
                (view != null ? view : activity.findViewById(viewId)).performClick();
            }
        });
    }

    @Override
    public void waitForDialogDismiss() {
        awaitDialog(Dialog.class, false);
    }

    private void touch(final View view, final int action, final Point point) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                long now = SystemClock.uptimeMillis();
                MotionEvent event = MotionEvent.obtain(now, now, action, point.x, point.y, 0);
                view.dispatchTouchEvent(event);
                event.recycle();
            }
        });
    }

    /**
     * Waits until a dialog of the type is showing (open) or none is (not open). On the main thread
     * nothing can change while it waits, so there it only checks.
     */
    private void awaitDialog(Class<? extends Dialog> type, boolean open) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (true) {
            Dialog dialog = activity.getDialog();
            if ((type.isInstance(dialog) && dialog.isShowing()) == open) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("dialog " + type.getSimpleName() + (open ? " not shown" : " not dismissed"));
            }
            pause(50);
        }
    }

    /**
     * Waits on the scenario's thread in real time; SystemClock.sleep would move the app's clock
     * where that clock is simulated (Robolectric).
     */
    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs the action on the main thread and returns when it is done.
     */
    void onMainThread(final Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    action.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
