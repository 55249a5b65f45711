/*
 * Runs the app against GameServerStandIn, which is set as the store client's server through a
 * system property for the whole class. Each test acts on a started activity and then calls until,
 * which idles the main looper and sleeps until the background request's outcome shows: the PLAYING
 * state, a positive match id, or a new dialog caught by shown. Dialog text and buttons are found
 * by walking the decor view with views, and click presses the i-th Button in that order.
 * matchDownloadErrors stops the server, so its finally block makes a new one.
 */
package org.fenrenex.android.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.Play;
import org.fenrenex.android.R;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.gamestore.client.GameStoreClient;
import org.fenrenex.gamestore.server.GameServerStandIn;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * The app with the game-server stand-in (the account button, the online match, loading a game by
 * id and its error), and what it does when the server refuses it or stops answering.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    /**
     * Shared by all tests; replaced after matchDownloadErrors stops it.
     */
    private static GameServerStandIn server;

    /**
     * The property's value before startServer, which stopServer puts back.
     */
    private static String offlineUrl;

    /** Before the app of each test is made, since its client reads the server setting then. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServerStandIn();
        offlineUrl = System.setProperty(GameStoreClient.SERVER_PROPERTY, server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.setProperty(GameStoreClient.SERVER_PROPERTY, offlineUrl);
    }

    @Test
    public void accountButtonSignsInAndOut() {
        GamePlayActivity activity = Play.start();
        GameApplication app = Play.app(activity);
        // A result recorded locally before signing in; it must reach the server's results under
        // the account id gained by signing in.
        app.getStoreClient().getLocalSession().recordResult(1, app.getStoreAccount(), app.getMatchResult(),
                app.getMatch());
        View button = activity.findViewById(R.id.g4a_menuAccount);

        button.performClick();
        until(() -> playing(activity) && app.getMatch().getMatchId() > 0);
        assertTrue(app.getStoreAccount().isOnline());
        // The account button's background switches between the connected and disconnected
        // drawables.
        assertEquals(R.drawable.g4a_button_connected, shadowOf(button.getBackground()).getCreatedFromResId());
        String accountId = app.getStoreAccount().getAccountId();
        until(() -> server.results.containsKey(accountId));

        button.performClick();
        // Signing out opens a dialog, and its first button is clicked to go ahead.
        click(ShadowDialog.getLatestDialog(), 0);
        until(() -> playing(activity) && !app.getStoreAccount().isOnline());
        // Back offline, the match is a local one again with id -1.
        assertEquals(-1, app.getMatch().getMatchId());
        assertEquals(R.drawable.g4a_button_disconnected, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void matchDownloadErrors() throws Exception {
        GamePlayActivity activity = Play.start();
        GameApplication app = Play.app(activity);
        View button = activity.findViewById(R.id.g4a_menuAccount);
        button.performClick();
        until(() -> playing(activity) && app.getStoreAccount().isOnline());
        try {
            // Refusing versions below 99 makes the next download show the old-client dialog. The
            // refusal is lifted before the positive button is pressed, and the match then loads
            // with a positive id.
            server.refuseVersionsBelow("99");
            activity.resetGame();
            AlertDialog upgrade = (AlertDialog) shown();
            assertTrue(texts(upgrade).contains(activity.getString(R.string.g4a_oldClientVersion)));
            server.refuseVersionsBelow(null);
            upgrade.getButton(Dialog.BUTTON_POSITIVE).performClick();
            until(() -> playing(activity) && app.getMatch().getMatchId() > 0);

            // With the server stopped, resetGame shows the load error; button 1 leads back to an
            // offline match, signed out.
            server.stop();
            activity.resetGame();
            Dialog error = shown();
            assertTrue(texts(error).contains(activity.getString(R.string.g4a_loadMatchErrorTitle)));
            click(error, 1);
            until(() -> playing(activity));
            assertEquals(-1, app.getMatch().getMatchId());
            assertFalse(app.getStoreAccount().isOnline());

            // Signing in with no server leaves PLAYING for a while and returns to it still
            // offline, with the local match id.
            button.performClick();
            assertFalse(playing(activity));
            until(() -> playing(activity));
            assertFalse(app.getStoreAccount().isOnline());
            assertEquals(-1, app.getMatch().getMatchId());
        } finally {
            server = new GameServerStandIn();
            System.setProperty(GameStoreClient.SERVER_PROPERTY, server.getUrl());
        }
    }

    @Test
    public void loadGameById() throws Exception {
        GamePlayActivity activity = Play.start();
        GameApplication app = Play.app(activity);
        Crazy8sModel reported = Play.untilSeat0Moves(activity);
        // Seat 0's hand as text identifies the reported game when it is loaded back.
        String hand = reported.getCards(0).toString();
        // The report upload returns the id under which the game is loaded later.
        int id = app.getStoreClient().submitReport(app.getStoreAccount().getUser(), new JSONObject(), null,
                app.getMatch().getSeed(), reported, app.getMoveHistory(), null);
        activity.resetGame();
        Play.untilSeat0Moves(activity);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);

        load(activity, menu, id);
        until(() -> playing(activity) && Play.model(activity).getCards(0).toString().equals(hand));

        // An id with no report behind it: the not-found text appears, and dismissing it keeps the
        // current game and hand.
        load(activity, menu, 424242);
        Dialog failed = shown();
        assertTrue(texts(failed).contains("g4a_gameNotFound"));
        click(failed, 0);
        assertTrue(playing(activity));
        assertEquals(hand, Play.model(activity).getCards(0).toString());
    }

    @Test
    public void crashIsKeptAndSentAtNextStart() {
        GamePlayActivity activity = Play.start();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        try {
            // Menu item 3 throws. The exception is handed to the default handler as an uncaught
            // crash would be, and crash-report.txt must then exist.
            activity.onMenuItemClick(menu.getItem(3));
            fail();
        } catch (RuntimeException e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
        File kept = new File(activity.getFilesDir(), "crash-report.txt");
        assertTrue(kept.exists());

        // The next start sends the kept report to the server and deletes the file.
        Play.start();
        until(() -> !kept.exists());
        assertTrue(server.crashes.get(0).contains("Just a test"));
    }

    private static boolean playing(GamePlayActivity activity) {
        return activity.getStateMachine().isInState(PlayState.PLAYING);
    }

    private static void load(GamePlayActivity activity, RoboMenu menu, int id) {
        // Item 1 opens the load dialog; the id is typed into its input and button 0 confirms.
        activity.onMenuItemClick(menu.getItem(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.g4a_loadGameDialogInput)).setText(String.valueOf(id));
        click(dialog, 0);
    }

    /** Lets the main looper run until the background thread's answer has arrived. */
    private static void until(BooleanSupplier done) {
        // Each round idles the looper for 50 ms and sleeps for 10 ms so background threads can
        // progress; after 60 s the final assert fails the test.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            Play.idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** @return the dialog that a background thread's answer opens */
    private static Dialog shown() {
        // A dialog counts only once it differs from the latest one before the call and is showing.
        Dialog before = ShadowDialog.getLatestDialog();
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static List<View> views(View view, List<View> out) {
        // Depth-first list of the view and all its descendants, each parent before its children.
        out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            views(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static String texts(Dialog dialog) {
        // One line for each TextView; Button extends TextView, so button labels are included.
        StringBuilder text = new StringBuilder();
        for (View view : views(dialog.getWindow().getDecorView(), new ArrayList<View>()))
            if (view instanceof TextView)
                text.append(((TextView) view).getText()).append('\n');
        return text.toString();
    }

    /** Clicks button i of a MessageDialog. */
    private static void click(Dialog dialog, int i) {
        // Buttons are numbered in depth-first order.
        List<View> buttons = new ArrayList<View>();
        for (View view : views(dialog.getWindow().getDecorView(), new ArrayList<View>()))
            if (view instanceof Button)
                buttons.add(view);
        buttons.get(i).performClick();
    }
}
