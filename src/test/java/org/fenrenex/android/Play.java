package org.fenrenex.android;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.fenrenex.android.games.crazy8s.AndroidCrazy8sViewer;
import org.fenrenex.android.games.crazy8s.Crazy8sTable;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;

/**
 * Test support: starts the app's launcher activity as the program does and lets time pass on the
 * main looper. Unless a test starts the game-server stand-in, the server setting (surefire's
 * crazy8s.server) points at a port of this machine where nothing listens, so the account stays
 * offline.
 */
public final class Play {

    private Play() {
    }

    public static ActivityController<GamePlayActivity> launch(Intent intent) {
        ActivityController<GamePlayActivity> controller = Robolectric.buildActivity(GamePlayActivity.class, intent);
        controller.setup();
        idle(100);
        return controller;
    }

    public static GamePlayActivity start() {
        return launch(new Intent()).get();
    }

    /** Lets the given time pass on the main looper. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static GameApplication app(GamePlayActivity activity) {
        return activity.getGameApplication();
    }

    public static Crazy8sModel model(GamePlayActivity activity) {
        return (Crazy8sModel) activity.getGameApplication().getCurrentGame();
    }

    public static Crazy8sTable table(GamePlayActivity activity) {
        return ((AndroidCrazy8sViewer) activity.getViewer()).getTable();
    }

    /** Lets the robots play until seat 0 may move (at most a minute of game time). */
    public static Crazy8sModel untilSeat0Moves(GamePlayActivity activity) {
        for (int i = 0; i < 600 && !model(activity).canShowHint(0); i++)
            idle(100);
        idle(1000);
        return model(activity);
    }
}
