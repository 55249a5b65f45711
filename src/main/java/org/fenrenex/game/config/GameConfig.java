package org.fenrenex.game.config;

import java.util.List;

import org.fenrenex.game.GameFactory;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.controller.client.ControllerFactory;
import org.fenrenex.game.option.OptionManager;
import org.fenrenex.game.rating.RatingCalculator;
import org.fenrenex.game.robot.RobotRegister;

/**
 * The static description of a game: id, version, variants, robots, ratings, the human controller
 * and the game factory.
 */
public interface GameConfig {

    String getGameId();

    List<GameVariant> getVariants();

    RobotRegister<?> createRobotRegister();

    @SuppressWarnings("rawtypes")
    List<RatingCalculator> createRatingCalculators(GameVariant variant, boolean publicServer);

    ControllerFactory createHumanControllerFactory();

    GameFactory<?, ?> createGameFactory();

    /**
     * @return the options a match is played with
     */
    OptionManager getOptionManager();
}
