/*
 * Tests the autoplay item of the options menu and the URL and SCENARIO launch extras of
 * GamePlayActivity. The first test sets up a position for seat 0 and clicks the item. It counts
 * seat 0's moves in the runner's history while idling the looper, then clicks again and waits for
 * the thread named scenario to end. The second test checks that the URL extra is stored, that an
 * unknown scenario class leaves seat 0 idle, and that the named Ran scenario sets its static flag.
 */
package org.fenrenex.android.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.android.Play;
import org.fenrenex.android.test.Scenario;
import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.games.card.crazy8s.move.TakeCards;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import android.content.Context;
import android.content.Intent;

/**
 * Autoplay from the options menu, and the launch extras. The scenario runs on its own thread;
 * the test thread keeps the paused main looper going while it waits.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoplayTest {

    @Test
    public void scenarioItemPlaysSeat0ThroughTheTableUntilClickedAgain() {
        GamePlayActivity activity = Play.start();
        // seat 0 holds eights and faces a joker: take 5 from the stock (five more eights), play after take
        Crazy8sModel model = Play.untilSeat0Moves(activity);
        Cards hand = model.getCards(0);
        // Every card in seat 0's hand becomes an eight, with suits cycling through Suit.values().
        for (int i = 0; i < hand.size(); i++)
            hand.set(i, Card.of(Face.EIGHT, Suit.values()[i % 4]));
        for (int i = 0; i < 5; i++)
            model.getStockPile().add(Card.of(Face.EIGHT, Suit.HEARTS));
        // A joker on top with no face or suit to follow, a take of 5 and play-after-take: the
        // first autoplay move must take 5, and the next must play a card.
        model.setDiscardTop(Card.newJoker());
        model.setCurrentFace(null);
        model.setCurrentSuit(null);
        model.setTakeCount(5);
        model.setPlayAfterTake(true);
        Play.table(activity).setHandCards(0, hand);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        RoboMenuItem item = (RoboMenuItem) menu.getItem(4);

        item.click();
        // Looked up right after the click; among live threads named scenario, the newest has the
        // highest id.
        Thread thread = newestScenarioThread();
        List<PlayerMove> moves = untilSeat0Moved(activity, 3);
        assertTrue(moves.toString(), moves.size() >= 3);
        assertEquals(5, ((TakeCards) moves.get(0).getMove()).getCount());
        // The second move of seat 0 must be an eight played with clubs chosen, matched against
        // PlayCard's toString form.
        assertTrue(moves.toString(), moves.get(1).getMove().toString().matches("PlayCard\\[card=\\d+:8.,suit=C\\]"));
        // Autoplay picks the suit itself, so no suit dialog is left open.
        assertEquals(null, activity.getDialog());
        assertTrue(AutoplayState.isRunning());

        item.click();
        // Move count at the second click; it is the baseline for how many moves may still follow.
        int stopped = seat0Moves(activity).size();
        long end = System.currentTimeMillis() + 60000;
        // Idles at least 300 rounds of 100 ms, and past that only while the thread lives, up to 60
        // s from before the loop.
        for (int i = 0; i < 300 || thread.isAlive() && System.currentTimeMillis() < end; i++)
            Play.idle(100);
        assertFalse(thread.isAlive());
        assertFalse(AutoplayState.isRunning());
        // a move already posted may still be made
        assertTrue(seat0Moves(activity).size() <= stopped + 1);
    }

    @Test
    public void launchExtrasNameThePlayerAndTheScenario() throws InterruptedException {
        // The URL extra is stored whole as playerName. The unknown scenario class starts nothing,
        // so seat 0 makes no move in 5 s of idling and can still be shown a hint.
        Intent intent = new Intent().putExtra("URL", "http://127.0.0.1:9/play/Ann").putExtra("SCENARIO", "no.such.Scenario");
        GamePlayActivity activity = Play.launch(intent).get();
        assertEquals("http://127.0.0.1:9/play/Ann", activity.getSharedPreferences("login-prefs", Context.MODE_PRIVATE)
                .getString("playerName", null));
        Play.untilSeat0Moves(activity);
        for (int i = 0; i < 50; i++)
            Play.idle(100);
        assertEquals(0, seat0Moves(activity).size());
        assertTrue(Play.model(activity).canShowHint(0));

        // a plain name without a slash starts too
        assertTrue(Play.launch(new Intent().putExtra("URL", "Ann")).get().getStateMachine().isInState(PlayState.PLAYING));

        // Ran sets its flag on the scenario thread, so the test thread polls it with sleeps for up
        // to 60 s.
        Play.launch(new Intent().putExtra("SCENARIO", Ran.class.getName()));
        long end = System.currentTimeMillis() + 60000;
        while (!Ran.ran && System.currentTimeMillis() < end)
            Thread.sleep(10);
        assertTrue(Ran.ran);
    }

    /** The scenario that the launch extra names; it ends at once, so no thread is left running. */
    public static class Ran implements Scenario {
        /**
         * volatile so that the write from the scenario thread is seen by the test thread's poll.
         */
        static volatile boolean ran;

        public void run() {
            ran = true;
        }

        public void stop() {
        }
    }

    private static Thread newestScenarioThread() {
        // Returns null when no live thread is named scenario.
        Thread newest = null;
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("scenario") && (newest == null || thread.getId() > newest.getId()))
                newest = thread;
        return newest;
    }

    private static List<PlayerMove> untilSeat0Moved(GamePlayActivity activity, int count) {
        // Polls for up to 120 s and then returns whatever is there, so the caller's size check
        // reports a shortfall.
        long end = System.currentTimeMillis() + 120000;
        while (seat0Moves(activity).size() < count && System.currentTimeMillis() < end)
            Play.idle(100);
        return seat0Moves(activity);
    }

    private static List<PlayerMove> seat0Moves(GamePlayActivity activity) {
        // Gathers seat 0's moves across every game in the history, in game order.
        List<PlayerMove> moves = new ArrayList<PlayerMove>();
        for (List<PlayerMove> game : Play.app(activity).getGameRunner().getMoveHistory())
            for (PlayerMove move : game)
                if (move.getSeat() == 0)
                    moves.add(move);
        return moves;
    }
}
