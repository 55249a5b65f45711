package org.fenrenex.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.fenrenex.android.R;
import org.fenrenex.android.util.DensityUtils;

/**
 * Tells the user that this version of the app is too old for the game server.
 */
public final class UpgradePrompt {

    private UpgradePrompt() {
    }

    /**
     * @param errorCode
     *            the server's error code; its string resource is the message
     * @param listener
     *            hears button 0 (retry) or 1 (play offline)
     */
    public static void show(Activity activity, int titleResId, String errorCode,
            final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(titleResId)
                .setMessage(new DensityUtils(activity).translate(errorCode))
                .setCancelable(false)
                .setPositiveButton(R.string.g4a_loadMatchErrorRetry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(dialog, 0);
                    }
                })
                .setNegativeButton(R.string.g4a_loadMatchErrorOffline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(dialog, 1);
                    }
                })
                .show();
    }
}
