/*
 * Checks Crazy8sRules move validation without applying any move, on a seeded model where seat 1 is
 * to move against the king of hearts. The static helpers that build the model and replace hands
 * are also used by Crazy8sGameTest.
 */
package org.fenrenex.games.card.crazy8s;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.option.GameOptions;
import org.junit.Before;
import org.junit.Test;

public class Crazy8sRulesTest {

    private Crazy8sModel model;
    private Crazy8sRules rules;

    static Crazy8sModel newModel(long seed) {
        GameOptions options = new GameOptions("crazy8s", 1, seed, Crazy8sVariant.CRAZY8S, 4, false);
        Crazy8sModel model = new Crazy8sGameFactory().createModel(options);
        model.setup(options, seed);
        return model;
    }

    /** Replaces a seat's hand, keeping the public hand in step with one UNKNOWN per card. */
    static void hand(Crazy8sModel model, int seat, String cards) {
        model.getCards(seat).setCards(new Cards(cards));
        model.getFinalHand(seat).clear();
        for (int i = 0; i < model.getCards(seat).size(); i++)
            model.getFinalHand(seat).add(Card.UNKNOWN);
    }

    @Before
    public void setUp() {
        model = newModel(42);
        rules = new Crazy8sRules(model);
        model.setCurrentPlayer(1);
        model.setCurrentFace(Face.KING);
        model.setCurrentSuit(Suit.HEARTS);
    }

    private boolean play(int seat, String card, int index) {
        // Every play names clubs as the chosen suit, and only the success flag is returned.
        return rules.movePlayCard(seat, Card.parse(card), index, Suit.CLUBS).isSuccessful();
    }

    @Test
    public void playCardRefusesWrongSeatBadIndexAndActionCardAsLast() {
        hand(model, 0, "KH 5C");
        hand(model, 1, "KH 5C");
        // Seat 0 is refused because seat 1 is to move; indexes -1 and 2 fall outside a two-card
        // hand.
        assertFalse(play(0, "KH", 0));
        assertTrue(play(1, "KH", 0));
        assertFalse(play(1, "KH", -1));
        assertFalse(play(1, "KH", 2));

        // A plain card may be the last one in hand, but a queen or a joker as the only card is
        // refused.
        hand(model, 1, "5H");
        assertTrue(play(1, "5H", 0));
        hand(model, 1, "QH");
        assertFalse(play(1, "QH", 0));
        hand(model, 1, "JK");
        assertFalse(play(1, "JK", 0));
    }

    @Test
    public void playCardNeedsFaceOrSuitOrEightAndOnlyTwoOrJokerAgainstPendingTake() {
        hand(model, 1, "5C KS 3H 8D 2C JK");
        // Against KH, 5C matches neither face nor suit, KS matches the face, 3H matches the suit,
        // and 8D passes as an eight; each index refers to the unchanged six-card hand, since
        // nothing is applied.
        assertFalse(play(1, "5C", 0));
        assertTrue(play(1, "KS", 1));
        assertTrue(play(1, "3H", 2));
        assertTrue(play(1, "8D", 3));

        // With a take of 2 pending, even a matching king is refused, while 2C and the joker are
        // allowed.
        model.setTakeCount(2);
        assertFalse(play(1, "KS", 1));
        assertTrue(play(1, "2C", 4));
        assertTrue(play(1, "JK", 5));
    }

    @Test
    public void takeCardsCountMustMatchPendingTake() {
        // With nothing pending, seat 1 may take 0 or 1 cards but not 2; seat 0 is refused because
        // it is not its turn.
        assertFalse(rules.moveTakeCards(0, 1).isSuccessful());
        assertTrue(rules.moveTakeCards(1, 0).isSuccessful());
        assertTrue(rules.moveTakeCards(1, 1).isSuccessful());
        assertFalse(rules.moveTakeCards(1, 2).isSuccessful());

        // Once 7 cards are pending, only that exact count is accepted.
        model.setTakeCount(7);
        assertTrue(rules.moveTakeCards(1, 7).isSuccessful());
        assertFalse(rules.moveTakeCards(1, 1).isSuccessful());
    }
}
