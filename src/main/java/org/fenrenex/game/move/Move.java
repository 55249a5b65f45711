package org.fenrenex.game.move;

import java.io.Serializable;

/**
 * One player action; it hands itself to a game-specific handler (the rules, the game or a viewer).
 */
public interface Move extends Serializable {

    MoveResult handle(int seat, MoveHandler moveHandler);
}
