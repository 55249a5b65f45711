package org.fenrenex.game.controller.client;

import org.fenrenex.event.Subscription;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.lifecycle.GameAdapter;
import org.fenrenex.game.lifecycle.StageController;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.viewer.Viewer;

/**
 * What a seat's controller needs: the model, its seat and viewer, the players, move submission,
 * events and the play-flow commands.
 */
public interface ControllerContext {

    GameModel<?, ?, ?> getModel();

    int getSeat();

    Viewer getViewer();

    PlayerInfo getPlayer(int seat);

    Subscription subscribeGameListener(GameAdapter listener);

    Subscription subscribeLifecycleListener(StageController listener);

    boolean isMoveAllowed();

    void submitMove(Move move);

    void resumePlay();

    void continueGame();

    void dispose();
}
