package org.fenrenex.gamestore.client;

import java.io.IOException;
import java.util.List;

import org.fenrenex.game.controller.server.GameSeed;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.rating.ILocalSession;
import org.json.JSONObject;
import org.fenrenex.util.SoftwareVersion;

import common.account.user.model.User;

/**
 * The app's connection to the game server.
 */
public interface StoreClient {

    ILocalSession getLocalSession();

    SoftwareVersion getClientVersion();

    /**
     * Sends a problem report; all but the data may be null. Blocks on the network.
     *
     * @return the server's id for the report
     */
    int submitReport(User user, JSONObject data, byte[] screenshot, GameSeed seed, GameModel<?, ?, ?> model,
            List<List<PlayerMove>> moves, byte[] log) throws IOException;
}
