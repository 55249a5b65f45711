package org.fenrenex.game.config;

import java.util.Arrays;
import java.util.List;

import org.fenrenex.game.GameVariant;
import org.fenrenex.util.SoftwareVersion;

/**
 * Keeps the game id, version and variants; the game supplies the rest.
 */
public abstract class AbstractGameConfig implements GameConfig {

    private final String gameId;

    private final SoftwareVersion version;

    private final List<GameVariant> variants;

    protected AbstractGameConfig(String gameId, SoftwareVersion version, GameVariant... variants) {
        this.gameId = gameId;
        this.version = version;
        this.variants = Arrays.asList(variants);
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public SoftwareVersion getVersion() {
        return version;
    }

    @Override
    public List<GameVariant> getVariants() {
        return variants;
    }
}
