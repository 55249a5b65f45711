package org.fenrenex.game.lifecycle;

/**
 * The lifecycle events of a running match; ROUND_END is the end of one game.
 */
public enum StageTransition {
    MATCH_START, GAME_START, MOVE_START, MOVE_END, ROUND_END, MATCH_END, GAME_LOADED, MODEL_CHANGED
}
