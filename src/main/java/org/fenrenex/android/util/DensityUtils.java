package org.fenrenex.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts dp to pixels, and looks up the app's resources by name.
 */
public class DensityUtils {

    private final Context context;

    public DensityUtils(Context context) {
        this.context = context;
    }

    public static int dpToPx(Resources resources, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    /** @return The id of the resource of that type and name, or 0 if there is none */
    public int getResourceId(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * @return The string resource named like the key (for example a server error code
     *         "g4a_..."), or the key itself if there is none
     */
    public String translate(String key) {
        int id = getResourceId("string", key);
        return id == 0 ? key : context.getString(id);
    }
}
