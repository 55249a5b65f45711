package org.fenrenex.game.test;

/**
 * What a test script is asked to do when it gets the initiative.
 */
public enum GameAction {
    MOVE
}
