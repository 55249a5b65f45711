package org.fenrenex.android.play;

import android.graphics.Canvas;

/**
 * Draws a suggested move over the table, in the table's coordinates.
 */
public interface HintVisualizer {

    void onDraw(Canvas canvas);
}
