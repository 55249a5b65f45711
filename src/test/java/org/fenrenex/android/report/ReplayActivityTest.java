/*
 * Checks ReplayActivity against the reporter's GameHistory, and checks the report form when
 * nothing is recorded and no server answers. The first test makes a few seat-0 moves, opens the
 * replay and presses each navigation control. After each press, assertShows compares the position
 * label, the seek bar and the table hand sizes with the history entry, and enabled reads the
 * buttons' states. The second test clears the history and checks that the replay ignores the seek
 * bar. It then submits a report and expects a failure notification and one stored report file.
 */
package org.fenrenex.android.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.Play;
import org.fenrenex.android.R;
import org.fenrenex.android.games.crazy8s.AndroidCrazy8sViewer;
import org.fenrenex.android.games.crazy8s.Crazy8sTable;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.card.Card;
import org.fenrenex.game.model.GameModels;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.games.card.crazy8s.move.PlayCard;
import org.fenrenex.gamestore.client.GameStoreClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Notification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The replay steps through the recorded game; and what the report and the replay do with
 * nothing recorded and no server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayActivityTest {

    /**
     * Order of the digits that enabled returns; the close button adds a seventh digit.
     */
    private static final int[] BUTTONS = { R.id.g4a_replayFirst, R.id.g4a_replayPrevPage, R.id.g4a_replayPrevStep,
            R.id.g4a_replayNextStep, R.id.g4a_replayNextPage, R.id.g4a_replayLast };

    /** Runs before the app of the first test is made, which reads the server setting. */
    @BeforeClass
    public static void noServer() {
        // Set before any app is made, so report uploads have no server to reach.
        System.setProperty(GameStoreClient.SERVER_PROPERTY, "http://127.0.0.1:9");
    }

    @Test
    public void replayStepsThroughTheRecordedGame() {
        GamePlayActivity game = Play.start();
        Play.untilSeat0Moves(game);
        GameApplication app = Play.app(game);
        // The app's computed move for seat 0 is submitted straight to the runner.
        app.getGameRunner().getSeatController(0).submitMove(app.getComputedMove());
        if (Play.model(game).getCurrentPlayer() == 0) { // it took for a joker and plays now
            Play.untilSeat0Moves(game);
            app.getGameRunner().getSeatController(0).submitMove(app.getComputedMove());
        }
        Play.idle(500);
        Play.untilSeat0Moves(game);
        GameHistory history = app.getReporter().getHistory();
        int size = history.size();
        // At least three recorded entries are needed for the page and seek checks below.
        assertTrue(size >= 3);

        // The replay opens at the last entry: only the three backward buttons and close are
        // enabled, giving 1110001.
        ReplayActivity replay = Robolectric.buildActivity(ReplayActivity.class).setup().get();
        assertShows(replay, size - 1, history);
        assertEquals("1110001", enabled(replay));
        click(replay, R.id.g4a_replayFirst);
        assertShows(replay, 0, history);
        assertEquals("0001111", enabled(replay));

        // While the step plays on the table, every button except close is disabled; once it ends
        // at entry 1, all seven are enabled.
        click(replay, R.id.g4a_replayNextStep);
        assertEquals("0000001", enabled(replay));
        assertFalse(table(replay).getAnimationQueue().isIdle());
        Play.idle(3000);
        assertShows(replay, 1, history);
        assertEquals("1111111", enabled(replay));

        click(replay, R.id.g4a_replayNextPage);
        // From entry 1, the next page lands on entry 5, or on the last entry if the history is
        // shorter.
        assertShows(replay, Math.min(size - 1, 5), history);
        click(replay, R.id.g4a_replayPrevStep);
        assertShows(replay, Math.min(size - 1, 5) - 1, history);
        click(replay, R.id.g4a_replayPrevPage);
        assertShows(replay, 0, history);
        // The seek bar is the first child of the parent of the controls row.
        SeekBar bar = (SeekBar) ((ViewGroup) replay.findViewById(R.id.g4a_replayFirst).getParent().getParent()).getChildAt(0);
        bar.setProgress(2);
        // The replay moves to the bar's position when onStopTrackingTouch is called, as at the end
        // of a drag.
        replay.onStopTrackingTouch(bar);
        assertShows(replay, 2, history);
        click(replay, R.id.g4a_replayLast);
        assertShows(replay, size - 1, history);

        // a step that the shown game cannot take is reloaded instead
        Crazy8sModel bad = GameModels.copy((Crazy8sModel) history.get(1));
        // Entry 1's last move is replaced with a made-up PlayCard of an UNKNOWN card. Stepping
        // from entry 0 must still end at entry 1 with every button enabled.
        bad.setLastMove(new PlayerMove(0, new PlayCard(Card.UNKNOWN, 99, null), true));
        history.set(1, bad);
        click(replay, R.id.g4a_replayFirst);
        click(replay, R.id.g4a_replayNextStep);
        Play.idle(3000);
        assertShows(replay, 1, history);
        assertEquals("1111111", enabled(replay));
    }

    @Test
    public void withNothingRecordedAndNoServer() throws Exception {
        GamePlayActivity game = Play.start();
        // With the reporter's history cleared, the replay opens empty, and only close is enabled.
        Play.app(game).getReporter().getHistory().clear();

        ReplayActivity replay = Robolectric.buildActivity(ReplayActivity.class).setup().get();
        assertEquals("0000001", enabled(replay));
        SeekBar bar = (SeekBar) ((ViewGroup) replay.findViewById(R.id.g4a_replayFirst).getParent().getParent()).getChildAt(0);
        // A press and release across the bar, which must leave the buttons as they were.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1000, 1, 0));
        Play.idle(100);
        assertEquals("0000001", enabled(replay)); // the empty replay ignores the seek bar

        ReportActivity form = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // With nothing recorded, the review-game control is hidden.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.g4a_reportReviewGame).getVisibility());
        form.findViewById(R.id.g4a_reportSubmitButton).performClick();
        // The upload fails, so the notification shows the failure title and says the report is
        // kept. The report file is polled for up to 60 s, and exactly one must exist in
        // failed-reports.
        Notification failed = ReportActivityTest.awaitNotification(form);
        assertEquals(form.getString(R.string.g4a_reportFailTitle), shadowOf(failed).getContentTitle());
        assertTrue(shadowOf(failed).getContentText().toString().contains("kept on this device"));
        File stored = new File(form.getFilesDir(), "failed-reports");
        for (long end = System.currentTimeMillis() + 60000; (stored.list() == null || stored.list().length == 0)
                && System.currentTimeMillis() < end;)
            Thread.sleep(50);
        assertEquals(1, stored.list().length);
    }

    private static void click(ReplayActivity replay, int id) {
        // Each click is followed by 100 ms of idle so the replay can update.
        replay.findViewById(id).performClick();
        Play.idle(100);
    }

    /** @return Whether each button is enabled (and the close button last) as 1 or 0 */
    private static String enabled(ReplayActivity replay) {
        StringBuilder result = new StringBuilder();
        for (int id : BUTTONS)
            result.append(replay.findViewById(id).isEnabled() ? 1 : 0);
        return result.append(replay.findViewById(R.id.g4a_replayClose).isEnabled() ? 1 : 0).toString();
    }

    private static Crazy8sTable table(ReplayActivity replay) {
        return ((AndroidCrazy8sViewer) replay.getViewer()).getTable();
    }

    private static void assertShows(ReplayActivity replay, int index, GameHistory history) {
        // Child 3 of the controls row is the label, 1-based over the history size: index 2 of 7
        // entries reads 3/7. The seek bar holds the 0-based index, and each table hand has the
        // entry's card count.
        ViewGroup controls = (ViewGroup) replay.findViewById(R.id.g4a_replayFirst).getParent();
        assertEquals((index + 1) + "/" + history.size(), ((TextView) controls.getChildAt(3)).getText().toString());
        assertEquals(index, ((SeekBar) ((ViewGroup) controls.getParent()).getChildAt(0)).getProgress());
        Crazy8sModel record = (Crazy8sModel) history.get(index);
        for (int seat = 0; seat < 4; seat++)
            assertEquals(record.getCardCount(seat), table(replay).getHand(seat).getCards().size());
    }
}
