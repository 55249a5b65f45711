/*
 * Width, height and drawing all come from whatever paintable is set now, so swapping it with
 * setPaintable (as PaintableTurnAnimation does halfway) changes both the sprite's size and its
 * look at once, and paint hands the sprite's depth through.
 */
package org.fenrenex.android.sprite;

import android.graphics.Canvas;

import org.fenrenex.android.paintable.Paintable;

/**
 * A sprite that draws a Paintable.
 */
public class PaintableSprite extends Sprite {

    private Paintable paintable;

    public PaintableSprite(Paintable paintable) {
        this.paintable = paintable;
    }

    public Paintable getPaintable() {
        return paintable;
    }

    public void setPaintable(Paintable paintable) {
        this.paintable = paintable;
    }

    @Override
    public int getWidth() {
        return paintable.getWidth();
    }

    @Override
    public int getHeight() {
        return paintable.getHeight();
    }

    @Override
    protected void paint(Canvas canvas, int x, int y) {
        // The depth goes along with the position, so the paintable also learns the sprite's layer.
        paintable.paint(canvas, x, y, getDepth());
    }
}
