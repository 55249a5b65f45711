package org.fenrenex.game.move;

/**
 * The outcome of checking or applying a move.
 */
public class MoveResult {

    public static final MoveResult SUCCESS = new MoveResult();

    public boolean isSuccessful() {
        return true;
    }

    @Override
    public String toString() {
        return "SUCCESS";
    }
}
