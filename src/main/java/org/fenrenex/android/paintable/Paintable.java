package org.fenrenex.android.paintable;

import android.graphics.Canvas;

/**
 * Something drawn at a size, which can be turned about its vertical axis (a turn of 90 degrees
 * shows it edge on).
 */
public interface Paintable {

    void paint(Canvas canvas, int x, int y, int z);

    int getWidth();

    int getHeight();

    int getIntrinsicWidth();

    int getIntrinsicHeight();

    void setSize(int width, int height);

    void setYAxisAngle(float angle);
}
