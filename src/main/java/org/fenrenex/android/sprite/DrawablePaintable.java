/*
 * Draws one drawable resource at a set size. The width is squeezed by the cosine of the turn angle
 * about the vertical axis and stays centred in the full width. The size starts at the drawable's
 * intrinsic size. setSize and setYAxisAngle only store values that the next paint reads.
 */
package org.fenrenex.android.sprite;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import org.fenrenex.android.paintable.Paintable;

/**
 * A drawable resource drawn at a size; turned about the vertical axis it gets narrower.
 */
public class DrawablePaintable implements Paintable {

    private final Drawable drawable;

    private int width;

    private int height;

    private float angle;

    public DrawablePaintable(Resources resources, int drawableId) {
        drawable = resources.getDrawable(drawableId, null);
        width = getIntrinsicWidth();
        height = getIntrinsicHeight();
    }

    @Override
    public void paint(Canvas canvas, int x, int y, int z) {
        // With a width of 100 and an angle of 60, the cosine is 0.5, so w is 50 and left is x+25.
        // An angle of 180 gives the full width again, with no mirroring.
        int w = (int) (width * Math.abs(Math.cos(Math.toRadians(angle))));
        int left = x + (width - w) / 2;
        drawable.setBounds(left, y, left + w, y + height);
        drawable.draw(canvas);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setYAxisAngle(float angle) {
        this.angle = angle;
    }
}
