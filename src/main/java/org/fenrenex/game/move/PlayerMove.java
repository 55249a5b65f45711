/*
 * Records a move with the seat that made it and whether it succeeded; equality and hashing cover
 * all three fields, so recorded moves can be compared or used as keys.
 */
package org.fenrenex.game.move;

import java.io.Serializable;

/**
 * A move as recorded: the seat that made it and whether it succeeded.
 */
public class PlayerMove implements Serializable {

    private static final long serialVersionUID = -3620917185325633218L;

    private final int seat;

    private final Move move;

    private final boolean successful;

    public PlayerMove(int seat, Move move, boolean successful) {
        this.seat = seat;
        this.move = move;
        this.successful = successful;
    }

    public int getSeat() {
        return seat;
    }

    public Move getMove() {
        return move;
    }

    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PlayerMove))
            return false;
        PlayerMove other = (PlayerMove) obj;
        // Moves are compared with their own equals, so two records match only if the Move class
        // defines value equality or both hold the same instance; a null move equals only a null
        // move.
        return seat == other.seat && successful == other.successful
                && (move == null ? other.move == null : move.equals(other.move));
    }

    @Override
    public int hashCode() {
        return 31 * seat + (move == null ? 0 : move.hashCode()) + (successful ? 1 : 0);
    }

    @Override
    public String toString() {
        return "PlayerMove[seat=" + seat + "," + move + (successful ? "]" : ",failed]");
    }
}
