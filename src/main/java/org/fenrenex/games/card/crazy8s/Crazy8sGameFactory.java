/*
 * Supplies the framework with Crazy 8s games, models and result calculators. createModel assembles
 * a Crazy8sModel from three parts: a hidden model holding the piles, a public model for the
 * CRAZY8S variant and one private model per seat. createGame wraps a model in a new Crazy8sGame,
 * which builds its own rules from it.
 */
package org.fenrenex.games.card.crazy8s;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.game.GameFactory;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.rating.ResultCalculator;
import org.fenrenex.games.card.crazy8s.rating.Crazy8sGameCalculator;
import org.fenrenex.games.card.crazy8s.rating.Crazy8sMatchCalculator;

public class Crazy8sGameFactory implements GameFactory<Crazy8sGame, Crazy8sModel> {

    @Override
    public Crazy8sGame createGame(Crazy8sModel model) {
        return new Crazy8sGame(model);
    }

    @Override
    public Crazy8sModel createModel(GameOptions gameOptions) {
        Crazy8sHiddenModel hiddenModel = new Crazy8sHiddenModel(gameOptions.getSeatCount());
        Crazy8sPublicModel publicModel = new Crazy8sPublicModel(Crazy8sVariant.CRAZY8S);

        List<Crazy8sPrivateModel> list = new ArrayList<Crazy8sPrivateModel>();
        // The private models are counted by Crazy8sRules.SEAT_COUNT, not by the options' seat
        // count passed to the hidden model, and each one gets its seat index.
        for(int player = 0; player < Crazy8sRules.SEAT_COUNT; ++player) {
            list.add(new Crazy8sPrivateModel(player));
        }

        return new Crazy8sModel(hiddenModel,
                publicModel,
                list.toArray(new Crazy8sPrivateModel[] { }));
    }

    @Override
    public ResultCalculator<Crazy8sModel> createResultCalculator(Stage stage) {
        switch(stage) {
            case GAME:
                return new Crazy8sGameCalculator();

            case MATCH:
                return new Crazy8sMatchCalculator();
        }

        // Stages other than GAME and MATCH get no calculator.
        return null;
    }

}
