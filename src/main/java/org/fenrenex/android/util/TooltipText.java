package org.fenrenex.android.util;

/**
 * The title and content string ids of a tooltip.
 */
public class TooltipText {

    private final int title;

    private final int content;

    public TooltipText(int title, int content) {
        this.title = title;
        this.content = content;
    }

    public int getTitle() {
        return title;
    }

    public int getContent() {
        return content;
    }
}
