package org.fenrenex.game.lifecycle;

import org.fenrenex.game.move.PlayerMove;

/**
 * Turn and move events of one seat; every method does nothing here.
 */
public class GameAdapter {

    /**
     * The seat may move now.
     */
    public void moveAllowed() {
    }

    public void moveExecuted(PlayerMove playerMove) {
    }

    public void playSuspended() {
    }
}
