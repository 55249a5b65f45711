/*
 * A move result that always reports failure and carries a reason, which only toString exposes.
 */
package org.fenrenex.game.move;

/**
 * A refused move, with the reason.
 */
public class MoveFailed extends MoveResult {

    private final String reason;

    public MoveFailed(String reason) {
        this.reason = reason;
    }

    @Override
    public boolean isSuccessful() {
        return false;
    }

    @Override
    public String toString() {
        return "FAILED: " + reason;
    }
}
