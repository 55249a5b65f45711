package org.fenrenex.game.viewer;

/**
 * The observer of one seat: a human viewer shows the game, a robot plays it.
 */
public interface Viewer {

    void dispose();
}
