package org.fenrenex.game;

import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.model.GameModelImpl;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.rating.ResultCalculator;

/**
 * Per-game factory of the model, the game that applies the moves and the result calculators.
 */
public interface GameFactory<G extends AbstractGame<M>, M extends GameModelImpl<?, ?, ?>> {

    G createGame(M model);

    M createModel(GameOptions options);

    /**
     * @return the calculator of the result at the end of the stage, or null for none
     */
    ResultCalculator<M> createResultCalculator(Stage stage);
}
