/*
 * Drives an offline Crazy 8s match in a Robolectric activity by touching the table as seat 0
 * would, then checks the model, the table sprites and the dialogs after each step. Before each
 * step, deal overwrites the model's hands, discard top and pending take count and copies them onto
 * the table, so the touch that follows meets a known position. robotsAnswer then waits until seat
 * 0 is to move again and checks that the table agrees with the model. Private table state is read
 * by reflection through get, and dialog views are found and clicked through find.
 */
package org.fenrenex.android.games.crazy8s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Predicate;

import org.fenrenex.android.Play;
import org.fenrenex.android.card.CardContainer;
import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.graph.BarGraph;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.android.play.PlayState;
import org.fenrenex.android.rating.EndMatchDialog;
import org.fenrenex.android.sprite.PaintableSprite;
import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.runner.GameRunner;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.games.card.crazy8s.move.TakeCards;
import org.fenrenex.match.MatchResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Seat 0 plays a match against the robots through touches on the table.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayMatchTest {

    @Test
    public void seat0PlaysCardsTakesAndChoosesASuitAndTheRobotsAnswer() {
        // model, table and runner are fetched once and reused after every deal, which changes
        // their contents rather than replacing them.
        GamePlayActivity activity = Play.start();
        Crazy8sModel model = Play.untilSeat0Moves(activity);
        Crazy8sTable table = Play.table(activity);
        GameRunner runner = Play.app(activity).getGameRunner();
        // the first start, with no saved game, deals a new offline match
        assertTrue(activity.getStateMachine().isInState(PlayState.PLAYING));
        // A match id of -1 marks the local offline match; OnlineTest expects the same value after
        // signing out.
        assertEquals(-1, Play.app(activity).getMatch().getMatchId());
        assertEquals(5, table.getHand(0).getCards().size());
        // Robot hands must not show their cards on seat 0's table: each card is either unknown or
        // face down.
        for (int seat = 1; seat < 4; seat++)
            for (Card card : table.getHand(seat).getCards())
                assertTrue(card.isUnknown() || card.isFaceDown());

        // Hand 3H 4S 5D against 3C: the 3H at index 0 matches the discard's face, so dropping it
        // on the discard plays it and leaves 4S 5D.
        deal(activity, "3H 4S 5D", "3C", 0);
        drag(table, table.getHandSprite(0, 0).getCenter(), table.getDiscardCenter());
        Play.idle(100);
        assertEquals(new Cards("3H").get(0), model.getDiscardTop());
        assertEquals(new Cards("4S 5D"), model.getCards(0));
        robotsAnswer(activity, runner);

        deal(activity, "4S 5D", "3C", 0);
        // Dragging from the stock onto the hand takes one card, so the two-card hand from deal
        // grows to three.
        drag(table, table.getStockCenter(), table.getHandSprite(0, 0).getCenter());
        Play.idle(100);
        assertEquals(3, model.getCardCount(0));
        robotsAnswer(activity, runner);

        // a take of none, as a robot playing seat 0 sends it, draws one card
        deal(activity, "4S 5D", "3C", 0);
        // The move goes straight to seat 0's controller and skips the table, so the hand
        // comparison shows that the table follows a move it did not start.
        runner.getSeatController(0).submitMove(new TakeCards(0));
        Play.idle(500);
        assertEquals(model.getCards(0), table.getHand(0).getCards());
        assertEquals(3, model.getCardCount(0));
        robotsAnswer(activity, runner);

        // Hand index 1 is the 8D. Dropping an eight opens SelectSuitDialog instead of moving at
        // once, so the hand still counts 3 until a suit is clicked.
        deal(activity, "4S 8D 5D", "3C", 0);
        drag(table, table.getHandSprite(0, 1).getCenter(), table.getDiscardCenter());
        Play.idle(100);
        Dialog dialog = activity.getDialog();
        assertTrue(dialog instanceof SelectSuitDialog);
        assertEquals(3, model.getCardCount(0));
        dialog.findViewById(org.fenrenex.android.R.id.g4a_selectHeartsButton).performClick();
        Play.idle(100);
        // After the hearts click, the discard shows the 8D but the suit to follow is hearts, and
        // the table's suit sprite must then show hearts.
        assertEquals(new Cards("8D").get(0), model.getDiscardTop());
        assertEquals(Suit.HEARTS, model.getCurrentSuit());
        Play.idle(500);
        // The extra idle above gives the table time to update the suit sprite before its paintable
        // is compared with the hearts entry of the table's suits array, which is indexed by Suit
        // ordinal.
        PaintableSprite suit = (PaintableSprite) get(table, "suitSprite");
        assertTrue(suit.isEnabled());
        assertSame(((Object[]) get(table, "suits"))[Suit.HEARTS.ordinal()], suit.getPaintable());
        robotsAnswer(activity, runner);
    }

    @Test
    public void refusedDropsSnapBackAndAPendingTakeIsTakenWhole() {
        GamePlayActivity activity = Play.start();
        Crazy8sModel model = Play.untilSeat0Moves(activity);
        Crazy8sTable table = Play.table(activity);
        // Move count of the current game before any drop; it is used later to show that
        // startPlayCard submits nothing.
        int moves = lastGame(Play.app(activity).getGameRunner()).size();

        // 4S against 3C matches neither face nor suit, so the drop is refused: the sprite must
        // come back to its recorded position and no toast may appear.
        deal(activity, "4S 3H", "3C", 0);
        Point place = table.getHandSprite(0, 0).getPosition();
        drag(table, table.getHandSprite(0, 0).getCenter(), table.getDiscardCenter());
        Play.idle(1000);
        assertEquals(place, table.getHandSprite(0, 0).getPosition());
        assertNull(ShadowToast.getLatestToast());

        // Dropping a lone 8D is refused with the noActionFinish toast, and the model's hand keeps
        // the 8D.
        deal(activity, "8D", "3C", 0);
        drag(table, table.getHandSprite(0, 0).getCenter(), table.getDiscardCenter());
        Play.idle(1000);
        assertEquals(activity.getString(R.string.noActionFinish), ShadowToast.getTextOfLatestToast());
        assertEquals(new Cards("8D"), model.getCards(0));

        // With a pending take of 2 on 2C, startPlayCard enables the take sprite showing a count of
        // 2 but records no move. The drag from the stock then takes both cards, so the two-card
        // hand becomes four and the take count drops to 0.
        deal(activity, "4S 3H", "2C", 2);
        ((AndroidCrazy8sViewer) activity.getViewer()).startPlayCard();
        Play.idle(100);
        assertTrue(((PaintableSprite) get(table, "takeSprite")).isEnabled());
        assertEquals(2, get(get(table, "takeCardsPaintable"), "count"));
        assertEquals(moves, lastGame(Play.app(activity).getGameRunner()).size());
        drag(table, table.getStockCenter(), table.getHandSprite(0, 0).getCenter());
        Play.idle(500);
        assertEquals(4, model.getCardCount(0));
        assertEquals(0, model.getTakeCount());
        assertEquals(model.getCards(0), table.getHand(0).getCards());
    }

    @Test
    public void gameEndShowsHandsAndGraphThenContinuesAndTheMatchEndsAt250() {
        GamePlayActivity activity = Play.start();
        Crazy8sModel model = Play.untilSeat0Moves(activity);
        Crazy8sTable table = Play.table(activity);
        // Interstitial count before any game ends. The first game end adds one, and the game that
        // ends the match adds two more, for +3 in all.
        int ads = Play.app(activity).getAdController().getInterstitialCount();

        // Turning the direction to counter-clockwise lets the later check show that the table's
        // clockwise field follows the model once the next game starts.
        model.setClockwise(false);
        Dialog dialog = goOut(activity);
        // Stage GAME while the end-of-game dialog is up: every hand is shown, and each hand's
        // label carries the player_score text with that seat's points in hand.
        assertEquals(Stage.GAME, model.getStage());
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(model.getCards(seat), table.getHand(seat).getCards());
            assertEquals(activity.getString(R.string.player_score, model.getPointsInHand(seat)),
                    get(table.getHand(seat), "labelDetails"));
        }
        // The bar graph's private model field is the end-game panel; seat 2's bar label is its
        // points in hand with a plus sign.
        Crazy8sEndGamePanel panel = (Crazy8sEndGamePanel) get(find(dialog.getWindow().getDecorView(),
                v -> v instanceof BarGraph), "model");
        assertEquals("+" + model.getPointsInHand(2), panel.getBarValueLabel(2));
        assertEquals(ads + 1, Play.app(activity).getAdController().getInterstitialCount());
        // The dialog's first button deals the next game: stage MOVE, five cards in each seat, and
        // seat 0's table hand matching the model.
        click(dialog);
        Play.idle(100);
        assertEquals(Stage.MOVE, model.getStage());
        for (int seat = 0; seat < 4; seat++)
            assertEquals(5, model.getCardCount(seat));
        assertEquals(model.getCards(0), table.getHand(0).getCards());
        assertEquals(model.isClockwise(), get(table, "clockwise"));

        Play.untilSeat0Moves(activity);
        // Seat 1 is given 249 match points so that this next game ends the match, which the MATCH
        // stage below confirms.
        model.setPointsInMatch(1, 249);
        // The runner's match result is read later for its contest result, which builds the text
        // expected in the end-of-match dialog.
        MatchResult result = Play.app(activity).getGameRunner().getMatchResult();
        click(goOut(activity));
        assertEquals(Stage.MATCH, model.getStage());
        assertEquals(ads + 3, Play.app(activity).getAdController().getInterstitialCount());
        Dialog endMatch = null;
        // Of all dialogs shown so far, the EndMatchDialog still showing is kept; if none is found,
        // endMatch stays null and the search below fails.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof EndMatchDialog && shown.isShowing())
                endMatch = shown;
        }
        String text = Play.app(activity).getMatchResultText(activity.getResources(), result.getContestResult());
        assertTrue(find(endMatch.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null);
        // Closing the end-of-match dialog starts a new match: a new model object, stage MOVE, and
        // seat 1's match points back to 0.
        click(endMatch);
        Play.idle(100);
        Crazy8sModel next = Play.model(activity);
        assertNotSame(model, next);
        assertEquals(Stage.MOVE, next.getStage());
        assertEquals(0, next.getPointsInMatch(1));
        assertTrue(activity.getStateMachine().isInState(PlayState.PLAYING));
    }

    /** Seat 0 plays its only card, a plain one; returns the end-of-game dialog. */
    private static Dialog goOut(GamePlayActivity activity) {
        // 5C against 3C matches by suit, and as seat 0's only card it ends the game; the 3000 ms
        // idle gives the end-of-game dialog time to open.
        Crazy8sTable table = Play.table(activity);
        deal(activity, "5C", "3C", 0);
        drag(table, table.getHandSprite(0, 0).getCenter(), table.getDiscardCenter());
        Play.idle(3000);
        return activity.getDialog();
    }

    private static void robotsAnswer(GamePlayActivity activity, GameRunner runner) {
        // Waits until seat 0 is to move again. It then checks that the last move of the current
        // game was a robot's, that each table hand has the model's card count with only seat 0
        // active, that seat 0's cards match, and that sprite 0 of the discard pile shows the
        // model's discard top.
        Crazy8sModel model = Play.untilSeat0Moves(activity);
        List<PlayerMove> moves = lastGame(runner);
        assertTrue(moves.get(moves.size() - 1).getSeat() != 0);
        Crazy8sTable table = Play.table(activity);
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(model.getCardCount(seat), table.getHand(seat).getCards().size());
            assertEquals(seat == 0, get(table.getHand(seat), "active"));
        }
        assertEquals(model.getCards(0), table.getHand(0).getCards());
        assertEquals(model.getDiscardTop(), ((CardContainer) get(table, "discardPile")).getSprite(0).getCard());
    }

    private static List<PlayerMove> lastGame(GameRunner runner) {
        // The history holds one move list per game, so the last list is the current game; an empty
        // history throws on the index.
        List<List<PlayerMove>> games = runner.getMoveHistory();
        return games.get(games.size() - 1);
    }

    /**
     * Gives seat 0 the cards, puts the top card on the discard pile with a pending take count (no
     * joker's play after take) and
     * keeps five cards in each robot's hand, so that no robot goes out during a test.
     */
    private static void deal(GamePlayActivity activity, String hand, String top, int takeCount) {
        Crazy8sModel model = Play.model(activity);
        Crazy8sTable table = Play.table(activity);
        Card card = new Cards(top).get(0);
        // Face and suit to follow are also set from the top card, so the rules and the table see
        // the same card.
        model.setDiscardTop(card);
        model.setCurrentFace(card.getFace());
        model.setCurrentSuit(card.getSuit());
        model.setTakeCount(takeCount);
        model.setPlayAfterTake(false);
        table.setDiscardTop(card, card.getSuit());
        // Seat 0's cards and final hand are cleared together and refilled in step by add, which
        // keeps both the same length.
        model.getCards(0).clear();
        model.getFinalHand(0).clear();
        for (Card c : new Cards(hand))
            add(model, 0, c);
        table.setHandCards(0, model.getCards(0));
        // Robot hands are topped up to five with the king of clubs, while the table gets their
        // final hands full of UNKNOWN cards; a hand already holding more than five is not cut.
        for (int seat = 1; seat < 4; seat++) {
            while (model.getCardCount(seat) < 5)
                add(model, seat, Card.KING_CLUBS);
            table.setHandCards(seat, model.getFinalHand(seat));
        }
    }

    private static void add(Crazy8sModel model, int seat, Card card) {
        // Every real card gets an UNKNOWN twin in the final hand, which is what the table shows
        // for that seat.
        model.getCards(seat).add(card);
        model.getFinalHand(seat).add(Card.UNKNOWN);
    }

    private static void drag(Crazy8sTable table, Point from, Point to) {
        // touchDown must claim the touch. A first move of 5 pixels comes before the move to the
        // target, and the release happens there.
        assertTrue(table.touchDown(from.x, from.y));
        table.touchMove(from.x, from.y - 5);
        table.touchMove(to.x, to.y);
        table.touchUp(to.x, to.y);
    }

    private static void click(Dialog dialog) {
        // Clicks the first Button found depth-first under the decor view; the end-of-game and
        // end-of-match dialogs are closed this way.
        find(dialog.getWindow().getDecorView(), v -> v instanceof Button).performClick();
    }

    private static View find(View view, Predicate<View> test) {
        // Depth-first search that tests the view before its children; returns null when nothing
        // matches.
        if (test.test(view))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null)
                return found;
        }
        return null;
    }

    private static Object get(Object object, String name) {
        try {
            // Only fields declared on the object's own class are found, not inherited ones; a
            // missing field fails the test with an AssertionError.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
