/*
 * Records a card play: the card, its index in the player's hand and the suit named with it. handle
 * passes these values to movePlayCard on whatever handler it is given, so the same object is
 * validated by the rules and replayed by the viewer. equals and hashCode use all three fields, so
 * two plays of the same card from the same slot with the same suit are equal.
 */
package org.fenrenex.games.card.crazy8s.move;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.move.MoveResult;

public class PlayCard implements Move {

    private static final long serialVersionUID = 1158344527259746622L;

    /** the played card */
    private Card card;

    /** the index of the card in the player's hand */
    private int index;

    /**
     * The suit chosen by the player when playing the card
     */
    private Suit designatedSuit;

    public PlayCard(Card card, int index, Suit designatedSuit) {
        this.card = card;
        this.index = index;
        this.designatedSuit = designatedSuit;
    }

    /**
     * Leaves card and suit null and index 0; equals, hashCode and toString all cope with the null
     * fields.
     */
    public PlayCard() {

    }

    public int getIndex() {
        return index;
    }

    @Override
    public MoveResult handle(int seat, MoveHandler moveHandler) {
        // The cast throws ClassCastException for any handler that is not a Crazy8sMoveHandler.
        Crazy8sMoveHandler crazy8sMoveHandler = (Crazy8sMoveHandler) moveHandler;
        return crazy8sMoveHandler.movePlayCard(seat, card, index, designatedSuit);
    }

    @Override
    public String toString() {
        // The index comes before the card, giving for example card=3:<card>,suit=null for a play
        // that names no suit.
        return "PlayCard[card=" + index + ":" + card + ",suit=" + designatedSuit + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((card == null) ? 0 : card.hashCode());
        result = prime * result + ((designatedSuit == null) ? 0 : designatedSuit.hashCode());
        result = prime * result + index;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PlayCard other = (PlayCard) obj;
        if (card == null) {
            if (other.card != null)
                return false;
        } else if (!card.equals(other.card))
            return false;
        // Suits are compared by reference, and a null suit on both sides counts as equal.
        if (designatedSuit != other.designatedSuit)
            return false;
        if (index != other.index)
            return false;
        return true;
    }

}
