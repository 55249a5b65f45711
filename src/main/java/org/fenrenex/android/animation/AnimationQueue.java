package org.fenrenex.android.animation;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

/**
 * Runs animations one after another on the main looper, one frame every 16 ms. An entry without
 * an animation just runs its completion task when the queue reaches it.
 */
public class AnimationQueue {

    /** Something that changes over a fixed time, shown at a given fraction of it. */
    public interface Animation {
        int getDuration();

        /** Shows the state at the fraction (0 to 1, 1 being the end) of the duration. */
        void step(float fraction);
    }

    private static final int FRAME_MS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ArrayDeque<Object[]> queue = new ArrayDeque<Object[]>();

    private final Runnable onFrame;

    private Object[] current;

    private int frame;

    private int frames;

    private final Runnable stepper = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    /**
     * @param onFrame run after each frame, to redraw
     */
    public AnimationQueue(Runnable onFrame) {
        this.onFrame = onFrame;
    }

    public void add(Animation animation, Runnable onDone) {
        queue.add(new Object[] { animation, onDone });
        if (current == null)
            next();
    }

    public boolean isIdle() {
        return current == null && queue.isEmpty();
    }

    public void clear() {
        queue.clear();
        current = null;
        handler.removeCallbacks(stepper);
    }

    private void next() {
        current = queue.poll();
        if (current == null)
            return;
        Animation animation = (Animation) current[0];
        frames = animation == null ? 0 : Math.max(1, animation.getDuration() / FRAME_MS);
        frame = 0;
        handler.post(stepper);
    }

    private void step() {
        Object[] entry = current;
        if (entry == null)
            return;
        Animation animation = (Animation) entry[0];
        if (animation != null) {
            frame++;
            animation.step((float) frame / frames);
            onFrame.run();
        }
        if (frame < frames) {
            handler.postDelayed(stepper, FRAME_MS);
            return;
        }
        current = null;
        if (entry[1] != null)
            ((Runnable) entry[1]).run();
        // the completion task may have started the next entry already
        if (current == null)
            next();
    }
}
