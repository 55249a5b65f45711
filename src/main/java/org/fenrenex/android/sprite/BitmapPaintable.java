package org.fenrenex.android.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.fenrenex.android.paintable.Paintable;

/**
 * A bitmap resource drawn at a size; turned about the vertical axis it gets narrower.
 */
public class BitmapPaintable implements Paintable {

    private final Bitmap bitmap;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private int width;

    private int height;

    private float angle;

    public BitmapPaintable(Resources resources, int drawableId) {
        bitmap = BitmapFactory.decodeResource(resources, drawableId);
        width = getIntrinsicWidth();
        height = getIntrinsicHeight();
    }

    @Override
    public void paint(Canvas canvas, int x, int y, int z) {
        int w = (int) (width * Math.abs(Math.cos(Math.toRadians(angle))));
        int left = x + (width - w) / 2;
        canvas.drawBitmap(bitmap, null, new Rect(left, y, left + w, y + height), paint);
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
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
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
