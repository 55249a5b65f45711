package org.fenrenex.game.controller.client;

import org.fenrenex.game.PlayerInfo;

/**
 * Reports the player of every seat of a context through setPlayer.
 */
public abstract class PlayerManager {

    public PlayerManager(ControllerContext context) {
        for (int seat = 0; seat < context.getModel().getSeatCount(); seat++)
            setPlayer(seat, context.getPlayer(seat));
    }

    public abstract void setPlayer(int seat, PlayerInfo playerInfo);

    public void dispose() {
    }
}
