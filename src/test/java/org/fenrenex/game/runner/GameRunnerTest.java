/*
 * Plays a complete four-seat Crazy Eights match from seed 42 and drives the runner from lifecycle
 * callbacks. Each game start requests a turn. Each game end records every seat's hand points,
 * checks them against the rules' scoring, feeds the result to an offline rating store and
 * continues to the next game. After startNewGame returns, the match must be over. The per-game
 * records, the runner's game results and move history, and each seat's match total must then all
 * agree.
 */
package org.fenrenex.game.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.execute.ThrottledExecutor;
import org.fenrenex.game.controller.server.GameSeed;
import org.fenrenex.game.lifecycle.LifecycleAdapter;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.RobotOptionsImpl;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.games.card.crazy8s.Crazy8sConfig;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.games.card.crazy8s.Crazy8sRules;
import org.fenrenex.games.card.crazy8s.Crazy8sVariant;
import org.fenrenex.match.MatchResult;
import org.fenrenex.gamestore.client.OfflineRatingStore;
import org.fenrenex.util.SoftwareVersion;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A whole match played by four robots through the GameRunner.
 */
public class GameRunnerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fourRobotsPlayAWholeMatch() throws Exception {
        Crazy8sConfig config = new Crazy8sConfig(new SoftwareVersion("1.37.6"));
        GameRunnerFactory seats = new GameRunnerFactory(new RobotOptionsImpl(), null, config.createRobotRegister(),
                config.createHumanControllerFactory());
        final GameRunner runner = new GameRunner(config.createGameFactory(), seats, new ThrottledExecutor());
        // The rating store writes to a fresh temporary file; one rating per calculator for the
        // CRAZY8S variant is added before play starts.
        final OfflineRatingStore ratings = new OfflineRatingStore(folder.newFile(), false);
        for (Rating rating : config.createRatingCalculators(Crazy8sVariant.CRAZY8S, false))
            ratings.addRating(rating);
        final List<int[]> handPoints = new ArrayList<int[]>();
        final List<Integer> emptyHands = new ArrayList<Integer>();
        // A one-element array lets the anonymous listener set a flag that the test method reads
        // afterwards, because captured locals must be effectively final.
        final boolean[] matchEnded = new boolean[1];
        runner.addListener(new LifecycleAdapter() {
            @Override
            protected void gameStarted() {
                // Each new game is set going by asking the runner for a turn; in this test, this
                // listener is the only place that request is made.
                runner.requestTurn();
            }

            @Override
            protected void gameEnded() {
                Crazy8sModel model = (Crazy8sModel) runner.getModel();
                int[] points = new int[4];
                for (int seat = 0; seat < 4; seat++) {
                    points[seat] = model.getPointsInHand(seat);
                    assertEquals(Crazy8sRules.getScore(model.getCards(seat)), points[seat]);
                    // Every seat left with no cards is recorded; the size check after the match
                    // expects one such seat per game.
                    if (model.getCards(seat).isEmpty())
                        emptyHands.add(seat);
                }
                handPoints.add(points);
                ratings.update(runner.getMatchResult());
                // Continuing from inside the callback carries play into the next game, so the
                // whole match runs within the startNewGame call.
                runner.continueGame();
            }

            @Override
            protected void matchEnded() {
                matchEnded[0] = true;
            }
        });

        // The match has ended by the time this call returns, which is why the assertions follow it
        // directly.
        runner.startNewGame(new GameOptions("crazy8s", 1, 42, Crazy8sVariant.CRAZY8S, 4, true), 7, new GameSeed(42));

        assertTrue(matchEnded[0]);
        MatchResult result = runner.getMatchResult();
        Crazy8sModel model = (Crazy8sModel) runner.getModel();
        assertEquals(handPoints.size(), emptyHands.size());
        assertEquals(handPoints.size(), result.getGameResults().size());
        // One move-history entry per game is expected, matching the number of recorded games.
        assertEquals(handPoints.size(), runner.getMoveHistory().size());
        int max = 0;
        for (int seat = 0; seat < 4; seat++) {
            int sum = 0;
            for (int[] points : handPoints)
                sum += points[seat];
            assertEquals(sum, model.getPointsInMatch(seat));
            max = Math.max(max, sum);
        }
        // At least one seat's summed hand points must reach 250; for example, hands of 120 and
        // then 135 sum to 255.
        assertTrue(max >= 250);
        // Every registered rating must have been updated at least once by the per-game updates.
        for (Rating rating : ratings.getRatings())
            assertNotEquals(0, rating.getCount());
    }
}
