package org.fenrenex.game.viewer;

import org.fenrenex.game.PlayerInfo;

/**
 * Creates the viewer of one seat.
 */
public interface ViewerFactory<M> {

    Viewer createViewer(M model, int seat, PlayerInfo info);
}
