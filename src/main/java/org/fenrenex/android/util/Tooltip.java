package org.fenrenex.android.util;

/**
 * A tooltip that a sprite raises on the table.
 */
public class Tooltip {
}
