package org.fenrenex.android;

import android.view.View;

import org.fenrenex.android.animation.AnimationQueue;

/**
 * The Android side of a human seat's viewer: the view that shows the game and the queue of its
 * running animations.
 */
public interface GameViewer {

    View getView();

    AnimationQueue getAnimationQueue();
}
