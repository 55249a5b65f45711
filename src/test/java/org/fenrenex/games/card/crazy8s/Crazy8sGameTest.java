/*
 * Exercises Crazy8sGame move handling on a seeded four-seat model. Each test sets hands and turn
 * state directly, then applies moves the way the runner does: the rules check first, then the
 * game's apply. The tests cover the queen, ace, eight, two and joker, drawing with a stock
 * refilled from the discard pile, and scoring at the end of a game and of the match. In setUp, the
 * match and the first game are started before turn() overwrites the dealt turn state. As a result,
 * each test begins at seat 0, clockwise, with no face or suit set and nothing pending to take.
 */
package org.fenrenex.games.card.crazy8s;

import static org.fenrenex.games.card.crazy8s.Crazy8sRulesTest.hand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.Move;
import org.fenrenex.games.card.crazy8s.move.PlayCard;
import org.fenrenex.games.card.crazy8s.move.TakeCards;
import org.junit.Before;
import org.junit.Test;

public class Crazy8sGameTest {

    private Crazy8sModel model;
    private Crazy8sGame game;

    @Before
    public void setUp() {
        model = Crazy8sRulesTest.newModel(42);
        game = new Crazy8sGameFactory().createGame(model);
        game.startMatch();
        game.startGame();
        turn(0, null, null);
    }

    /**
     * Resets all of the turn state at once so a test can jump to any seat; passing a null face and
     * suit clears the current card, as setUp does.
     */
    private void turn(int seat, Face face, Suit suit) {
        model.setCurrentPlayer(seat);
        model.setCurrentFace(face);
        model.setCurrentSuit(suit);
        model.setClockwise(true);
        model.setTakeCount(0);
        model.setPlayAfterTake(false);
    }

    /** Checks the move against the rules, then applies it, as the runner does. */
    private void apply(int seat, Move move) {
        // The move's text is the failure message, so a refused move shows which card or take it
        // was.
        assertTrue(move.toString(), move.handle(seat, game.getRules()).isSuccessful());
        assertTrue(game.applyMove(seat, move).isSuccessful());
    }

    private void play(int seat, String card, int index, Suit suit) {
        apply(seat, new PlayCard(Card.parse(card), index, suit));
    }

    /** Every card of the two decks and the four jokers is somewhere, exactly once each. */
    private void assertFullDeck() {
        Cards all = new Cards(model.getStockPile());
        all.addAll(model.getDiscardPile());
        // The discard top is held apart from the discard pile, so it is added on its own.
        all.add(model.getDiscardTop());
        for (int seat = 0; seat < 4; seat++)
            all.addAll(model.getCards(seat));
        Map<String, Integer> counts = new HashMap<>();
        for (Card card : all)
            counts.merge(card.toString(), 1, Integer::sum);
        // Two decks of 52 plus four jokers give 2 × 52 + 4 = 108 cards; 52 distinct cards plus JK
        // give 53 keys, each counted twice except JK, which is counted four times.
        assertEquals(108, all.size());
        assertEquals(53, counts.size());
        for (Map.Entry<String, Integer> e : counts.entrySet())
            assertEquals(e.getKey(), e.getKey().equals("JK") ? 4 : 2, (int) e.getValue());
    }

    @Test
    public void queenSkipsAceReversesEightSelectsSuit() {
        // Each hand keeps a second card so the played card is not the last one. Clockwise from
        // seat 0, the queen skips seat 1 and passes the turn to seat 2.
        hand(model, 0, "QH 5C");
        play(0, "QH", 0, null);
        assertEquals(2, model.getCurrentPlayer());

        hand(model, 2, "AH 5C");
        // The ace reverses direction, so from seat 2 the turn now goes counterclockwise to seat 1.
        play(2, "AH", 0, null);
        assertFalse(model.isClockwise());
        assertEquals(1, model.getCurrentPlayer());

        hand(model, 1, "QH 5C");
        // Counterclockwise from seat 1, the queen skips seat 0 and lands on seat 3.
        play(1, "QH", 0, null);
        assertEquals(3, model.getCurrentPlayer());

        hand(model, 3, "5C 8D");
        // The eight sits at index 1 and names spades; play continues counterclockwise to seat 2.
        play(3, "8D", 1, Suit.SPADES);
        assertEquals(Face.EIGHT, model.getCurrentFace());
        assertEquals(Suit.SPADES, model.getCurrentSuit());
        assertEquals(2, model.getCurrentPlayer());
    }

    @Test
    public void twoAndJokerMakeTheNextPlayerTake() {
        turn(0, Face.KING, Suit.HEARTS);
        hand(model, 0, "2H 5C");
        // The two sets a take of 2 for seat 1, who draws both: one card plus two makes three, and
        // the turn passes on to seat 2.
        play(0, "2H", 0, null);
        assertEquals(2, model.getTakeCount());
        hand(model, 1, "7S");
        apply(1, new TakeCards(2));
        assertEquals(3, model.getCards(1).size());
        assertEquals(0, model.getTakeCount());
        assertEquals(2, model.getCurrentPlayer());

        hand(model, 2, "JK 5C");
        // The joker sets a take of 5 and clears the face and suit, so seat 3 must draw five: one
        // card plus five makes six.
        play(2, "JK", 0, null);
        assertEquals(5, model.getTakeCount());
        assertNull(model.getCurrentFace());
        assertNull(model.getCurrentSuit());
        assertEquals(3, model.getCurrentPlayer());
        hand(model, 3, "4D");
        apply(3, new TakeCards(5));
        assertEquals(6, model.getCards(3).size());
        assertEquals(6, model.getCardCount(3));
        assertEquals(0, model.getTakeCount());
        // After this take, seat 3 keeps the turn, unlike seat 1 after taking two; its play of 4D
        // then moves the turn clockwise to seat 0.
        assertEquals(3, model.getCurrentPlayer());
        play(3, "4D", 0, null);
        assertEquals(0, model.getCurrentPlayer());
    }

    @Test
    public void emptyStockIsRefilledFromDiscardPile() {
        // With the stock empty, taking one card turns the discard pile 3C 4C 5C into the stock and
        // draws from it; the sorted union of the stock and the drawn card must still be exactly
        // those three, while KH stays on top.
        model.getStockPile().clear();
        model.getDiscardPile().setCards(new Cards("3C 4C 5C"));
        model.setDiscardTop(Card.KING_HEARTS);
        hand(model, 0, "5H");
        apply(0, new TakeCards(1));

        Cards seen = new Cards(model.getStockPile());
        seen.add(model.getCards(0).getCard(1));
        seen.sort((a, b) -> a.toString().compareTo(b.toString()));
        assertEquals("3C 4C 5C", seen.toString());
        assertEquals(2, model.getCardCount(0));
        assertTrue(model.getDiscardPile().isEmpty());
        assertEquals(Card.KING_HEARTS, model.getDiscardTop());

        // With both the stock and the discard pile empty, the take still succeeds but adds
        // nothing, so the hand stays at one card.
        model.getStockPile().clear();
        hand(model, 1, "5H");
        apply(1, new TakeCards(1));
        assertEquals(1, model.getCards(1).size());
    }

    @Test
    public void lastCardEndsGameScoresHandsAndEndsMatchAt250() {
        // Seat 2 starts at 200. KS QH JD TC score 40 there, bringing it to 240; 2S to 9S without
        // the 8 sum to 36.
        model.setPointsInMatch(2, 200);
        hand(model, 0, "5H");
        hand(model, 1, "AS 8H JK");
        hand(model, 2, "KS QH JD TC");
        hand(model, 3, "2S 3S 4S 5S 6S 7S 9S");
        play(0, "5H", 0, null);

        assertEquals(Stage.GAME, model.getStage());
        int[] inHand = { 0, 39, 40, 36 };
        int[] inMatch = { 0, 39, 240, 36 };
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(inHand[seat], model.getPointsInHand(seat));
            assertEquals(inMatch[seat], model.getPointsInMatch(seat));
            assertEquals(model.getCards(seat), model.getFinalHand(seat));
        }
        // The starting player moves from seat 0 to seat 1 for the next game.
        assertEquals(1, model.getStartingPlayer());

        // The new deal leaves 87 of the 108 cards in the stock, and assertFullDeck confirms that
        // no card was lost or duplicated between games.
        game.startGame();
        assertEquals(Stage.MOVE, model.getStage());
        assertEquals(87, model.getStockPile().size());
        assertFullDeck();
        turn(0, null, null);
        hand(model, 0, "5H");
        hand(model, 2, "KS");
        play(0, "5H", 0, null);
        // KS adds 10 to seat 2, taking 240 to 250; that ends the match and moves the starting
        // player on to seat 2.
        assertEquals(250, model.getPointsInMatch(2));
        assertEquals(Stage.MATCH, model.getStage());
        assertEquals(2, model.getStartingPlayer());
    }
}
