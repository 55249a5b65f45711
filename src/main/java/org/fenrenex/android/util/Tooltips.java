package org.fenrenex.android.util;

import android.content.Context;
import android.view.View;

/**
 * Gives views the platform's tooltip (shown on long press or hover).
 */
public final class Tooltips {

    private Tooltips() {
    }

    public static void attach(Context context, View view, TooltipText text) {
        view.setTooltipText(context.getString(text.getTitle()) + "\n" + context.getString(text.getContent()));
    }
}
