/*
 * Drives the report flow under Robolectric against a local game server started once for the whole
 * class. The first test checks that the in-play report button and the options menu item each start
 * ReportActivity. The second test fills in and submits the form, then reads what the server
 * received and the notification the form posted. The server address reaches the client only
 * through a system property set before any test runs. Both tests share the one static server, so
 * the second test's count of exactly one report holds only while the first test submits nothing.
 */
package org.fenrenex.android.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.Play;
import org.fenrenex.android.R;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.gamestore.client.GameStoreClient;
import org.fenrenex.gamestore.server.GameServerStandIn;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * The report button and menu item open the form; the form sends the report to the
 * game server (stand-in) and tells its id, or keeps it when the server is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * Shared by every test in the class; the sending test reads its reports and games maps
     * directly.
     */
    private static GameServerStandIn server;

    /** Runs before the app of the first test is made, which reads the server setting. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = new GameServerStandIn();
        System.setProperty(GameStoreClient.SERVER_PROPERTY, server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Points any client created after this class at port 9 on the loopback address instead of
        // the stopped server's URL.
        System.setProperty(GameStoreClient.SERVER_PROPERTY, "http://127.0.0.1:9");
    }

    @Test
    public void reportButtonAndMenuItemOpenTheForm() {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        // Writes options version 1 with adFree true and then reloads them, so play starts from
        // these options; commit() makes the write finish before load reads the preferences.
        app.getSharedPreferences("android-options", Context.MODE_PRIVATE).edit()
                .putInt("version", 1).putBoolean("adFree", true).commit();
        app.getAndroidOptions().load(app);
        GamePlayActivity activity = Play.start();

        // The menu is toggled open first; only then is the report button inside it expected to be
        // visible.
        activity.findViewById(R.id.g4a_menuToggle).performClick();
        View button = activity.findViewById(R.id.g4a_menuReport);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertStarted(activity, ReportActivity.class);

        // Runs the create and prepare callbacks on a real menu, as the framework would, so item
        // 0's visibility is already decided when it is checked and clicked.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.getItem(0).isVisible());
        ((RoboMenuItem) menu.getItem(0)).click();
        assertStarted(activity, ReportActivity.class);
    }

    @Test
    public void formSendsTheReportAndKeepsTheSender() throws Exception {
        // Playing until seat 0 has moved leaves a table for the form to capture and a game state
        // for it to send.
        Play.untilSeat0Moves(Play.start());
        ReportActivity form = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ViewGroup shots = form.findViewById(R.id.g4a_reportScreenshots);
        assertTrue(((ImageView) shots.getChildAt(0)).getDrawable().getIntrinsicWidth() > 1); // the table, not blank
        CheckBox includeState = form.findViewById(R.id.g4a_reportIncludeState);
        // Unchecking the state box hides the screenshot strip and checking it shows the strip
        // again.
        includeState.setChecked(false);
        assertEquals(View.GONE, shots.getVisibility());
        includeState.setChecked(true);
        assertEquals(View.VISIBLE, shots.getVisibility());
        form.findViewById(R.id.g4a_reportReviewGame).performClick();
        assertStarted(form, ReplayActivity.class);

        ((EditText) form.findViewById(R.id.g4a_reportFieldName)).setText("Ann");
        ((EditText) form.findViewById(R.id.g4a_reportFieldEmail)).setText("ann@example.org");
        ((EditText) form.findViewById(R.id.g4a_reportFieldSummary)).setText("stuck");
        // The server maps are read only after the notification appears, which the test takes as
        // the sign that sending has finished.
        form.findViewById(R.id.g4a_reportSubmitButton).performClick();
        Notification sent = awaitNotification(form);
        assertEquals(1, server.reports.size());
        // The single key is the report id; the same id must key the stored game and appear in the
        // notification text.
        int id = server.reports.keySet().iterator().next();
        JSONObject report = server.reports.get(id);
        assertEquals("stuck", report.getJSONObject("data").getString("summary"));
        assertTrue(report.has("screenshot") && report.has("state") && server.games.containsKey(id));
        assertTrue(shadowOf(sent).getContentText().toString().contains(String.valueOf(id)));
        assertEquals(R.drawable.g4a_report_notification_icon, sent.getSmallIcon().getResId());

        // A fresh form opening with name and email already filled shows that the sender's details
        // outlived the first activity; the summary is not checked.
        ReportActivity next = Robolectric.buildActivity(ReportActivity.class).setup().get();
        assertEquals("Ann", ((EditText) next.findViewById(R.id.g4a_reportFieldName)).getText().toString());
        assertEquals("ann@example.org", ((EditText) next.findViewById(R.id.g4a_reportFieldEmail)).getText().toString());
    }

    static void assertStarted(Activity from, Class<?> started) {
        // Robolectric's getNextStartedActivity consumes the intent it returns, so repeated calls
        // on the same activity each check a different start.
        assertEquals(started.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the notification that the form's sending thread posts. */
    static Notification awaitNotification(Activity activity) throws InterruptedException {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls every 50 ms for up to 60 seconds; if nothing has been posted by then, get(0) fails
        // with an index error rather than a timeout message.
        for (long end = System.currentTimeMillis() + 60000; shadowOf(manager).size() == 0 && System.currentTimeMillis() < end;)
            Thread.sleep(50);
        return shadowOf(manager).getAllNotifications().get(0);
    }
}
