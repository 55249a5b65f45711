/*
 * Holds the one centred, white, 14 dp text paint that BarGraph uses for every label, and the
 * segment colours.
 */
package org.fenrenex.android.graph;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Colours and text of a bar graph.
 */
public class FenreNexBarGraphVisuals {

    private static final int[] SEGMENT_COLORS = { 0xFF78909C, 0xFFFFB300 };

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FenreNexBarGraphVisuals(Context context) {
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public int getSegmentColor(int segment) {
        // Colours repeat by segment index: segment 2 gets the first colour again.
        return SEGMENT_COLORS[segment % SEGMENT_COLORS.length];
    }
}
