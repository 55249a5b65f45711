package org.fenrenex.android.test;

import android.app.Dialog;
import android.graphics.Point;
import android.view.View;

import org.fenrenex.android.GameViewer;

/**
 * Drives the play screen for a scenario: touches, clicks and waits for dialogs. The actions run on
 * the main thread; the waits block the scenario's thread.
 */
public interface DroidScenarioRunner {

    /**
     * @return the viewer of the running game, or null
     */
    GameViewer getViewer();

    /** Touches the view at a point in its own coordinates. */
    void touchDown(View view, Point point);

    void touchMove(View view, Point point);

    void touchUp(View view, Point point);

    /** Waits until a dialog of the type is showing. */
    void waitForDialog(Class<? extends Dialog> type);

    /** Clicks the view with the id in the open dialog, or else in the activity. */
    void click(int viewId);

    /** Waits until no dialog is showing. */
    void waitForDialogDismiss();
}
