package org.fenrenex.android.sprite;

import org.fenrenex.android.animation.AnimationQueue;
import org.fenrenex.android.paintable.Paintable;

/**
 * Turns a sprite about its vertical axis: the first half shows the old paintable turning away,
 * the second half the new one turning in.
 */
public class PaintableTurnAnimation implements AnimationQueue.Animation {

    private final PaintableSprite sprite;

    private final Paintable to;

    private final int duration;

    public PaintableTurnAnimation(PaintableSprite sprite, Paintable to, int duration) {
        this.sprite = sprite;
        this.to = to;
        this.duration = duration;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void step(float fraction) {
        if (fraction < 0.5f) {
            sprite.getPaintable().setYAxisAngle(fraction * 180);
        } else {
            sprite.getPaintable().setYAxisAngle(0);
            sprite.setPaintable(to);
            to.setYAxisAngle((1 - fraction) * 180);
        }
    }
}
