package org.fenrenex.game.move;

/**
 * Marker of the objects that moves are handed to; each game extends it with a method per move.
 */
public interface MoveHandler {
}
