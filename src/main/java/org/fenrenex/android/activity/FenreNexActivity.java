package org.fenrenex.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.GameViewer;
import org.fenrenex.android.report.GameReporter;
import org.fenrenex.android.report.ReplayActivity;
import org.fenrenex.android.report.ReportActivity;
import org.fenrenex.logging.LogLevel;

/**
 * The base of the app's activities: reaches the application, holds the current viewer and the
 * open dialog, and has the shop, report and time-machine hooks.
 */
public abstract class FenreNexActivity extends Activity {

    private GameViewer viewer;

    private Dialog dialog;

    public GameApplication getGameApplication() {
        return (GameApplication) getApplication();
    }

    /** Takes the viewer of the running game and shows its view. */
    public void setViewer(GameViewer viewer) {
        this.viewer = viewer;
        View view = viewer.getView();
        setupView(view);
        showGameView(view);
    }

    /** @return The viewer of the running game, or null */
    public GameViewer getViewer() {
        return viewer;
    }

    /** Prepares a game view before it is shown: the screen stays on while it is. */
    protected void setupView(View view) {
        view.setKeepScreenOn(true);
    }

    /** Puts the game view on the screen; the activities that show games override this. */
    protected void showGameView(View view) {
    }

    /** Shows a view over the whole activity; the play screen overrides this. */
    protected void setOverlay(View view) {
    }

    /** @return The dialog that is open, or null */
    public Dialog getDialog() {
        return dialog;
    }

    /** Called by the app's dialogs when they open (with themselves) and close (with null). */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void writeLog(LogLevel level, String message) {
        getGameApplication().getLogger().log(level, message, null);
    }

    /** @return Whether the time machine has been bought */
    public boolean hasTimeMachine() {
        GameApplication app = getGameApplication();
        return app.isFeatureUnlocked("time_machine") || app.hasTimeMachine();
    }

    /** @return Whether the hint has been bought */
    public boolean isHintEnabled() {
        return getGameApplication().isHintEnabled();
    }

    /** Opens the time machine (the replay of the game) when there is a game to go back in, else the settings. */
    public void showSettingsOrMachine() {
        if (getReporter() != null && getReporter().isReplayAvailable()) {
            startActivity(new Intent(this, ReplayActivity.class));
        } else {
            showSettings();
        }
    }

    /** Shows the settings; the play screen overrides this. */
    protected void showSettings() {
    }

    /** Opens the form to report a problem. */
    public void showReportingDialogIfNeeded() {
        startActivity(new Intent(this, ReportActivity.class));
    }

    /** Clears the screen of the game that the runner has just been reset from. */
    protected void restartGame() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        viewer = null;
    }

    /** Opens the shop; the play screen overrides this. */
    public void showShopDialog() {
    }

    /** Called when purchases were made or restored: the menu shows what they unlock. */
    public void onPurchasesChanged() {
        invalidateOptionsMenu();
    }

    /** @return The recorder of the running game, which knows whether it can be replayed */
    protected GameReporter getReporter() {
        return getGameApplication().getReporter();
    }
}
