package org.fenrenex.games.card.crazy8s.move;

import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.move.MoveResult;

/**
 * Takes cards from the stock; a count of 0 still takes one card when the game applies the move.
 */
public class TakeCards implements Move {

    private static final long serialVersionUID = -4126833950471180313L;

    /** the number of cards to take */
    private int count;

    public TakeCards(int count) {
        this.count = count;
    }

    /**
     * Leaves the count at 0.
     */
    public TakeCards() {

    }

    public int getCount() {
        return count;
    }

    @Override
    public MoveResult handle(int seat, MoveHandler moveHandler) {
        // The handler must be a Crazy8sMoveHandler, or this cast throws ClassCastException.
        Crazy8sMoveHandler crazy8sMoveHandler = (Crazy8sMoveHandler) moveHandler;
        return crazy8sMoveHandler.moveTakeCards(seat, count);
    }

    @Override
    public String toString() {
        return "TakeCards[count=" + count + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + count;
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
        TakeCards other = (TakeCards) obj;
        if (count != other.count)
            return false;
        return true;
    }

}
