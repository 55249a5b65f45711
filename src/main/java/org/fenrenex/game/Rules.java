package org.fenrenex.game;

import org.fenrenex.game.move.MoveHandler;

/**
 * Checks moves against the model without changing it; a move handled by the rules gives a success
 * result only when it is legal.
 */
public interface Rules extends MoveHandler {
}
