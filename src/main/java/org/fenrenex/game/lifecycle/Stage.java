package org.fenrenex.game.lifecycle;

/**
 * The stage a model is in: NONE before the first game, MOVE while a game is played, GAME once a
 * game has ended and MATCH once the match has ended.
 */
public enum Stage {
    NONE, MATCH, GAME, MOVE
}
