/*
 * Draws the bars of a BarGraphModel with the paints and colours of FenreNexBarGraphVisuals; onDraw
 * reads both without a null check, so they must be set before the view draws. Each bar gets an
 * equal slot of the width, its segments stack upward from a common baseline, and two lines of text
 * go below it.
 */
package org.fenrenex.android.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A graph of vertical bars made of stacked segments, with the bar's labels below it.
 */
public class BarGraph extends View {

    private final Paint barPaint = new Paint();

    private FenreNexBarGraphVisuals visuals;

    private BarGraphModel model;

    public BarGraph(Context context) {
        super(context);
        // At least 200 dp tall.
        setMinimumHeight((int) (200 * context.getResources().getDisplayMetrics().density));
    }

    public void setVisuals(FenreNexBarGraphVisuals visuals) {
        this.visuals = visuals;
        invalidate();
    }

    public void setModel(BarGraphModel model) {
        this.model = model;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint text = visuals.getTextPaint();
        float size = text.getTextSize();
        // One and a half text sizes are kept above for the segment labels, and 2.8 below for the
        // two lines under each bar.
        float top = size * 1.5f;
        float bottom = getHeight() - size * 2.8f;
        // Maps getMaxValue to the full bar area: a 400 px view with text size 20 gives top 30 and
        // bottom 344, so a maximum of 10 makes 31.4 px per unit.
        float scale = (bottom - top) / model.getMaxValue();
        int bars = model.getBarCount();
        float slot = (float) getWidth() / bars;
        for (int bar = 0; bar < bars; bar++) {
            float center = slot * bar + slot / 2;
            float y = bottom;
            for (int segment = 0; segment < model.getBarSegmentCount(bar); segment++) {
                float height = model.getBarSegmentValue(bar, segment) * scale;
                barPaint.setColor(visuals.getSegmentColor(segment));
                // Each bar is half its slot wide, centred in the slot.
                canvas.drawRect(center - slot / 4, y - height, center + slot / 4, y, barPaint);
                // Moves the baseline up so the next segment stacks on this one; the label goes a
                // third of a text size above its top.
                y -= height;
                String label = model.getBarSegmentValueLabel(bar, segment);
                if (label != null)
                    canvas.drawText(label, center, y - size / 3, text);
            }
            canvas.drawText(model.getBarValueLabel(bar), center, bottom + size * 1.2f, text);
            canvas.drawText(model.getBarTitle(bar), center, bottom + size * 2.4f, text);
        }
    }
}
