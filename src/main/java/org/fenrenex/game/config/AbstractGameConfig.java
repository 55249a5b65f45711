package org.fenrenex.game.config;

import java.util.Arrays;
import java.util.List;

import org.fenrenex.game.GameVariant;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.OptionManager;
import org.fenrenex.game.option.StaticOptionManager;
import org.fenrenex.util.SoftwareVersion;

/**
 * Keeps the game id and variants; the game supplies the rest.
 */
public abstract class AbstractGameConfig implements GameConfig {

    private final String gameId;

    private final List<GameVariant> variants;

    protected AbstractGameConfig(String gameId, SoftwareVersion version, GameVariant... variants) {
        this.gameId = gameId;
        this.variants = Arrays.asList(variants);
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public List<GameVariant> getVariants() {
        return variants;
    }

    /**
     * Offers no choice: the first variant with its seats, a new seed for each match.
     */
    @Override
    public OptionManager getOptionManager() {
        GameVariant variant = variants.get(0);
        return new StaticOptionManager(new GameOptions(gameId, variant.getVariantId(), 0, variant,
                variant.getSeatCount(), true));
    }
}
