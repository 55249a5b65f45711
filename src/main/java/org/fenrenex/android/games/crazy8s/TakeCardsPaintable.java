/*
 * Paints a "+N" badge in bold black 48px text, centered on a box the size of the proto paintable.
 * The proto itself is never drawn. Resizing and rotation throw and both angles read as 0, so this
 * paintable fits only sprites that never scale or turn it. setTakeCount updates the count before
 * the badge is shown.
 */
package org.fenrenex.android.games.crazy8s;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.fenrenex.android.paintable.Paintable;

public class TakeCardsPaintable implements Paintable {
    private final Paint paint;
    private final Paintable proto;
    private int count;

    public TakeCardsPaintable(Paintable proto) {
        this.proto = proto;
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(48);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void paint(Canvas canvas, int x, int y, int z) {
        // Ascent is negative, so the baseline lands half an ascent below the middle, which centers
        // the digits. Example: height 80 and ascent -45 give a baseline at y+62.
        canvas.drawText("+" + count, x + getWidth()/2,
                y + (getHeight() - paint.getFontMetricsInt().ascent) / 2, paint);
    }

    public int getWidth() {
        return proto.getWidth();
    }

    public int getHeight() {
        return proto.getHeight();
    }

    public int getIntrinsicWidth() {
        return proto.getIntrinsicWidth();
    }

    public int getIntrinsicHeight() {
        return proto.getIntrinsicHeight();
    }

    public void setSize(int width, int height) {
        throw new UnsupportedOperationException();
    }

    public void resetSize() {
        throw new UnsupportedOperationException();
    }

    public void setXAxisAngle(float angle) {
        throw new UnsupportedOperationException();
    }

    public void setYAxisAngle(float angle) {
        throw new UnsupportedOperationException();
    }

    public float getXAxisAngle() {
        return 0;
    }

    public float getYAxisAngle() {
        return 0;
    }
}
