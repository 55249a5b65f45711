package org.fenrenex.android.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import org.fenrenex.android.util.DensityUtils;

/**
 * Draws the hint arrow.
 */
public final class HintView {

    private HintView() {
    }

    /**
     * Draws a thick arrow from one point to another, its head at the second point.
     */
    public static void drawArrow(Context context, Canvas canvas, Point from, Point to) {
        float width = DensityUtils.dpToPx(context.getResources(), 6);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(200, 255, 200, 0));
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        double angle = Math.atan2(to.y - from.y, to.x - from.x);
        float head = 3 * width;
        // The shaft stops where the head begins, so the head keeps its point.
        float endX = (float) (to.x - head * Math.cos(angle));
        float endY = (float) (to.y - head * Math.sin(angle));
        canvas.drawLine(from.x, from.y, endX, endY, paint);
        Path path = new Path();
        path.moveTo(to.x, to.y);
        path.lineTo((float) (endX + head * Math.sin(angle)), (float) (endY - head * Math.cos(angle)));
        path.lineTo((float) (endX - head * Math.sin(angle)), (float) (endY + head * Math.cos(angle)));
        path.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }
}
