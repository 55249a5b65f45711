/*
 * Validates Crazy 8s moves against the current model state and scores cards. The two move methods
 * only read the model (current player, hand size, current face and suit, pending take count) and
 * return either MoveResult.SUCCESS or a MoveFailed with a reason. They change nothing, so applying
 * a move is up to the caller. The face constants name the special cards, and that same set drives
 * both the last-card check and isActionCard.
 */
package org.fenrenex.games.card.crazy8s;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.Rules;
import org.fenrenex.game.move.MoveFailed;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.games.card.crazy8s.move.Crazy8sMoveHandler;

public class Crazy8sRules implements Rules, Crazy8sMoveHandler {
    public static final int MATCH_POINTS = 250;

    /**
     * Used as the seat count of the variant and as the seat loop bound in the human controller.
     */
    public static final int SEAT_COUNT = 4;

    public static final Face SELECT_SUIT = Face.EIGHT;

    public static final Face SKIP_TURN = Face.QUEEN;

    public static final Face REVERSE_DIRECTION = Face.ACE;

    public static final Face TAKE_TWO = Face.TWO;

    private final Crazy8sModel model;

    public Crazy8sRules(Crazy8sModel model) {
        this.model = model;
    }

    @Override
    public MoveResult movePlayCard(int seat, Card card, int cardIndex, Suit designatedSuit) {
        // The turn check runs first, so a player out of turn is rejected before any card rule is
        // looked at.
        if (seat != model.getCurrentPlayer())
            return new MoveFailed("illegal player: " + seat);

        int cardCount = model.getCardCount(seat);
        if (cardIndex < 0 || cardIndex >= cardCount)
            return new MoveFailed("index out of bounds: " + cardIndex + ", count=" + cardCount);

        Face face = card.getFace();

        // A hand of one card means this play would empty it, and jokers and the four special faces
        // may not be that card; a lone queen fails even when it matches the pile.
        if (cardCount == 1 && (card.isJoker() || face == SELECT_SUIT || face == SKIP_TURN || face == REVERSE_DIRECTION
                || face == TAKE_TWO))
            return new MoveFailed("Cannot end with special card");

        if (card.isJoker()) {
            // a joker may always be played, no further checks required
            return MoveResult.SUCCESS;
        }

        // With nothing pending, an eight plays on anything; otherwise the face must equal the
        // current face, and failing that the suit must equal the current suit. A null current face
        // or suit skips that check, so any card is accepted when nothing has been set yet.
        if (model.getTakeCount() == 0) {
            // normal rules
            if (!card.isJoker() && face != SELECT_SUIT) {
                Face currentFace = model.getCurrentFace();
                if (currentFace != null && face != currentFace) {
                    Suit currentSuit = model.getCurrentSuit();
                    if (currentSuit != null && (card.getSuit() != currentSuit))
                        return new MoveFailed("Card face or suit must match");
                }
            }
        } else if (!card.isJoker() && face != TAKE_TWO) {
            // While cards are pending only a two may answer, since jokers already returned above;
            // a seven played with a take count of 2 gets this failure.
            return new MoveFailed("Must take cards");
        }
        return MoveResult.SUCCESS;
    }

    @Override
    public MoveResult moveTakeCards(int seat, int count) {
        if (seat != model.getCurrentPlayer())
            return new MoveFailed("illegal player: " + seat);
        int takeCount = model.getTakeCount();
        // With nothing pending a player may take zero or one card; with cards pending the count
        // must equal the pending number exactly, so a take count of 4 rejects a request for 2.
        if (takeCount == 0) {
            if (count != 1 && count != 0)
                return new MoveFailed("Player can only take one card");
        } else {
            if (count != takeCount)
                return new MoveFailed("illegal count: " + count + ", takeCount=" + takeCount);
        }
        return MoveResult.SUCCESS;
    }

    public static int getScore(Cards cards) {
        int result = 0;
        for (Card card : cards) {
            result += getScore(card);
        }
        return result;
    }

    /**
     * Jokers score 20, aces 11, ten through king 10, and two through nine their number; any other
     * face throws a RuntimeException naming it. A hand of ace, eight and joker totals 11 + 8 + 20
     * = 39 through getScore(Cards).
     */
    public static int getScore(Card card) {
        if (card.isJoker())
            return 20;
        switch (card.getFace()) {
        case EIGHT:
            return 8;
        case ACE:
            return 11;
        case KING:
        case QUEEN:
        case JACK:
        case TEN:
            return 10;
        case NINE:
            return 9;
        case SEVEN:
            return 7;
        case SIX:
            return 6;
        case FIVE:
            return 5;
        case FOUR:
            return 4;
        case THREE:
            return 3;
        case TWO:
            return 2;
        default:
            throw new RuntimeException("" + card.getFace());
        }
    }

    /**
     * Covers the same cards that movePlayCard forbids as the last card of a hand.
     */
    public static boolean isActionCard(Card card) {
        if (card.isJoker())
            return true;
        Face face = card.getFace();
        return face == SELECT_SUIT || face == SKIP_TURN || face == REVERSE_DIRECTION || face == TAKE_TWO;
    }
}
