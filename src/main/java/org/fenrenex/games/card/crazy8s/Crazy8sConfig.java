/*
 * Ties Crazy 8s into the generic game framework. The constructor registers the name "crazy8s", the
 * version and the single CRAZY8S variant. The overrides hand the framework its robot register,
 * rating calculators, human controller factory and game factory, and each create method builds new
 * objects on every call.
 */
package org.fenrenex.games.card.crazy8s;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameFactory;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.config.AbstractGameConfig;
import org.fenrenex.game.controller.client.ControllerFactory;
import org.fenrenex.game.rating.AvgGamePoints;
import org.fenrenex.game.rating.AvgHandDuplicatePct;
import org.fenrenex.game.rating.AvgMatchDuplicatePct;
import org.fenrenex.game.rating.AvgMatchPosition;
import org.fenrenex.game.rating.GameWinStreak;
import org.fenrenex.game.rating.MatchWinStreak;
import org.fenrenex.game.rating.RatingCalculator;
import org.fenrenex.game.rating.RatingDescriptor;
import org.fenrenex.game.rating.TotalMatchesWon;
import org.fenrenex.game.robot.RobotRegister;
import org.fenrenex.game.viewer.Viewer;
import org.fenrenex.game.viewer.ViewerFactory;
import org.fenrenex.games.card.crazy8s.human.Crazy8sHumanControllerFactory;
import org.fenrenex.games.card.crazy8s.robot.Crazy8sRandy;
import org.fenrenex.games.card.crazy8s.robot.Cristina;
import org.fenrenex.util.SoftwareVersion;

public class Crazy8sConfig extends AbstractGameConfig
{
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public RobotRegister<?> createRobotRegister()
    {
        RobotRegister robotRegister = new RobotRegister();
        // Each robot is registered under an "@"-prefixed name with a ViewerFactory that builds the
        // robot as a viewer of the model for its seat; the PlayerInfo argument is not passed on.
        // The two registrations differ only in the class built and the final boolean, false here
        // and true below.
        robotRegister.registerRobotFactory("@Randy", null,
                new ViewerFactory<Crazy8sModel>() {
                    @Override
                    public Viewer createViewer(Crazy8sModel model, int player, PlayerInfo info)
                    {
                        return new Crazy8sRandy(model, player);
                    }
                }, false);

        robotRegister.registerRobotFactory("@Cristina", null,
                new ViewerFactory<Crazy8sModel>() {
                    @Override
                    public Viewer createViewer(Crazy8sModel model, int player, PlayerInfo info)
                    {
                        return new Cristina(model, player);
                    }
                }, true);

        return robotRegister;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public List<RatingCalculator> createRatingCalculators(GameVariant variant, boolean publicServer) {
        // Five calculators are always listed; on a public server two duplicate-percentage
        // calculators are added, giving seven. Only AvgGamePoints carries the RATING_ASCENDING
        // flag.
        List<RatingCalculator> list = new ArrayList<>();
        list.add(new TotalMatchesWon(variant, 3));
        list.add(new AvgGamePoints(variant, 1, 1000, EnumSet.of(RatingDescriptor.Flag.RATING_ASCENDING), 10));
        list.add(new GameWinStreak(variant, 4));
        list.add(new MatchWinStreak(variant, 5));
        list.add(new AvgMatchPosition(variant, 8));
        if (publicServer) {
            list.add(new AvgHandDuplicatePct(variant, 6, 1000, 10));
            list.add(new AvgMatchDuplicatePct(variant, 7, 1000, 10));
        }
        return list;
    }

    public Crazy8sConfig(SoftwareVersion version) {
        super("crazy8s", version,
                Crazy8sVariant.CRAZY8S);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public ControllerFactory createHumanControllerFactory() {
        return new Crazy8sHumanControllerFactory();
    }

    @Override
    public GameFactory<?, ?> createGameFactory() {
        return new Crazy8sGameFactory();
    }

}
