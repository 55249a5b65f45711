package org.fenrenex.android.graph;

/**
 * The data of a bar graph: bars of stacked segments, each with labels.
 */
public interface BarGraphModel {

    int getBarCount();

    int getBarSegmentCount(int bar);

    float getBarSegmentValue(int bar, int segment);

    /** The label above the segment, or null. */
    String getBarSegmentValueLabel(int bar, int segment);

    /** The label below the bar. */
    String getBarValueLabel(int bar);

    String getBarTitle(int bar);

    /** The value that fills the height of the graph. */
    float getMaxValue();
}
