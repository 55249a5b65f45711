/*
 * Checks that both the per-game and the per-match results rank seats by fewer points. Seats are
 * compared within one result, and each seat is also compared with the same seat in another result.
 * Each model gets the same number as both hand points and match points for every seat, so both
 * kinds of result see identical data.
 */
package org.fenrenex.games.card.crazy8s.rating;

import static org.junit.Assert.assertEquals;

import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Outcome;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.games.card.crazy8s.Crazy8sGameFactory;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.games.card.crazy8s.Crazy8sVariant;
import org.junit.Test;

public class Crazy8sResultTest {

    private static Crazy8sModel model(int... points) {
        GameOptions options = new GameOptions("crazy8s", 1, 42, Crazy8sVariant.CRAZY8S, 4, false);
        Crazy8sModel model = new Crazy8sGameFactory().createModel(options);
        for (int seat = 0; seat < 4; seat++) {
            model.setPointsInHand(seat, points[seat]);
            model.setPointsInMatch(seat, points[seat]);
        }
        return model;
    }

    @Test
    public void fewerPointsWin() {
        // Within a, seat 0 (10) beats seat 1 (30) and ties seat 2 (10). Between a and b, seat 0
        // has 10 against 20 and wins, seat 2 has 10 against 5 and loses, and seat 1 has 30 both
        // times and ties.
        Crazy8sModel a = model(10, 30, 10, 0);
        Crazy8sModel b = model(20, 30, 5, 0);
        ContestResult[][] pairs = { { new Crazy8sGameResult(a), new Crazy8sGameResult(b) },
                { new Crazy8sMatchResult(a), new Crazy8sMatchResult(b) } };
        for (ContestResult[] pair : pairs) {
            ContestResult r = pair[0];
            assertEquals(Outcome.WIN, r.getOutcome(0, 1));
            assertEquals(Outcome.LOSS, r.getOutcome(1, 0));
            assertEquals(Outcome.TIE, r.getOutcome(0, 2));

            assertEquals(Outcome.WIN, r.getOutcome(pair[1], 0));
            assertEquals(Outcome.LOSS, r.getOutcome(pair[1], 2));
            assertEquals(Outcome.TIE, r.getOutcome(pair[1], 1));
        }
    }
}
