package org.fenrenex.game.controller.server;

import java.io.Serializable;

import org.fenrenex.game.model.GameModel;

/**
 * The seed a match is dealt from, so that it can be played again the same way.
 */
public class GameSeed implements Serializable {

    private static final long serialVersionUID = -5526383385209127395L;

    private final long seed;

    public GameSeed(long seed) {
        this.seed = seed;
    }

    public static GameSeed create(GameModel<?, ?, ?> model) {
        return new GameSeed(model.getSeed());
    }

    public long getSeed() {
        return seed;
    }

    @Override
    public String toString() {
        return "GameSeed[" + seed + "]";
    }
}
