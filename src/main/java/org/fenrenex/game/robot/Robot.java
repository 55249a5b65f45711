package org.fenrenex.game.robot;

import org.fenrenex.game.move.Move;
import org.fenrenex.game.viewer.Viewer;

/**
 * A computer player bound to a model and a seat.
 */
public interface Robot extends Viewer {

    /**
     * @return the move the robot makes now; it is its seat's turn
     */
    Move getMove();
}
