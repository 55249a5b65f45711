package org.fenrenex.game.viewer;

/**
 * A viewer that shows whose turn it is.
 */
public interface CurrentPlayerAware {

    void showCurrentPlayer(int seat);
}
