/*
 * Keeps a list of sprites and draws them through a fresh sort on each paint. The touch methods
 * drag one sprite at a time: touchDown picks it, touchMove raises it to TOP_DEPTH and moves it by
 * the pointer's change, and touchUp ends the drag and tells the listeners. Moves and the animation
 * queue both end in requestRender, which only tells the listeners to redraw. scheduleAnimation
 * pads an animation with an empty one so that it starts after a delay.
 */
package org.fenrenex.android.sprite;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.fenrenex.android.animation.AnimationQueue;

/**
 * Holds the sprites of a table: draws them in depth order, drags the draggable ones and runs
 * their animations.
 */
public class SpriteManager {

    /** Depth of sprites that are dragged or flying, above everything else. */
    public static final int TOP_DEPTH = 100;

    /**
     * Compares depth and then z; Collections.sort is stable, so sprites that tie keep their order
     * in the sprites list, which is the order they were added.
     */
    private static final Comparator<Sprite> ORDER = new Comparator<Sprite>() {
        @Override
        public int compare(Sprite a, Sprite b) {
            int result = Integer.compare(a.getDepth(), b.getDepth());
            return result != 0 ? result : Integer.compare(a.getZ(), b.getZ());
        }
    };

    private final List<Sprite> sprites = new ArrayList<Sprite>();

    private final List<SpriteListener> listeners = new ArrayList<SpriteListener>();

    /**
     * The queue is handed requestRender, so each time the queue runs this callback the listeners
     * are asked to redraw.
     */
    private final AnimationQueue animations = new AnimationQueue(new Runnable() {
        @Override
        public void run() {
            requestRender();
        }
    });

    /**
     * The sprite picked by the last touchDown; null means touchMove and touchUp do nothing and
     * return false.
     */
    private Sprite touched;

    /**
     * Turns true on the first move after touchDown, so dragStarted and dragDone fire only for real
     * drags.
     */
    private boolean dragging;

    /**
     * Last pointer position; moves shift the sprite by the difference from it.
     */
    private int lastX;

    private int lastY;

    public AnimationQueue getAnimationQueue() {
        return animations;
    }

    public void addSprite(Sprite sprite) {
        sprites.add(sprite);
    }

    public void removeSprite(Sprite sprite) {
        sprites.remove(sprite);
    }

    public void subscribeSpriteListener(SpriteListener listener) {
        listeners.add(listener);
    }

    /**
     * Queues the animation after a pause of delay ms; onDone (may be null) runs when it has ended.
     */
    public void scheduleAnimation(AnimationQueue.Animation animation, Runnable onDone, final int delay) {
        // The pause is an empty animation lasting delay ms, queued just ahead; a delay of 0 or
        // less adds nothing.
        if (delay > 0) {
            animations.add(new AnimationQueue.Animation() {
                @Override
                public int getDuration() {
                    return delay;
                }

                @Override
                public void step(float fraction) {
                }
            }, null);
        }
        animations.add(animation, onDone);
    }

    public void requestRender() {
        for (SpriteListener listener : listeners)
            listener.renderRequested();
    }

    public void paint(Canvas canvas) {
        List<Sprite> ordered = new ArrayList<Sprite>(sprites);
        Collections.sort(ordered, ORDER);
        for (Sprite sprite : ordered) {
            if (sprite.isEnabled())
                sprite.paint(canvas);
        }
    }

    /** Picks the topmost draggable sprite under the point; returns whether there is one. */
    public boolean touchDown(int x, int y) {
        List<Sprite> ordered = new ArrayList<Sprite>(sprites);
        Collections.sort(ordered, ORDER);
        touched = null;
        dragging = false;
        // Walks backwards through the draw order, so the sprite drawn last (on top) wins; the loop
        // stops at the first hit.
        for (int i = ordered.size() - 1; i >= 0 && touched == null; i--) {
            if (ordered.get(i).canDrag(x, y))
                touched = ordered.get(i);
        }
        // Recorded even when no sprite was hit.
        lastX = x;
        lastY = y;
        return touched != null;
    }

    public boolean touchMove(int x, int y) {
        if (touched == null)
            return false;
        if (!dragging) {
            dragging = true;
            touched.setDepth(TOP_DEPTH);
            for (SpriteListener listener : listeners)
                listener.dragStarted(touched);
        }
        Sprite sprite = touched;
        // Moves by the pointer's change: a sprite at (10, 20) with the last point (5, 5) and a
        // move to (8, 9) ends at (13, 24).
        sprite.setPosition(sprite.getPosition().x + x - lastX, sprite.getPosition().y + y - lastY);
        lastX = x;
        lastY = y;
        requestRender();
        return true;
    }

    public boolean touchUp(int x, int y) {
        if (touched == null)
            return false;
        // A release away from the last point counts as a final move, so a release without any
        // earlier move can still start and end a drag.
        if (x != lastX || y != lastY)
            touchMove(x, y);
        Sprite sprite = touched;
        touched = null;
        // A plain tap clears the pick and returns true, but tells no listener of a drag.
        if (dragging) {
            for (SpriteListener listener : listeners)
                listener.dragDone(sprite);
        }
        requestRender();
        return true;
    }
}
