/*
 * End-to-end test run: sets maximum animation speed and no game delay, then creates an account and
 * waits for the game. It plays Card._JS then Card._2S, waits for the other side's move, draws from
 * the stock, and checks screenshots at the start, midway and after drawing.
 */
package org.fenrenex.android.games.crazy8s.test;

import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.test.DroidScenarioRunner;
import org.fenrenex.card.Card;

public class PlayGameScenario extends Crazy8sScenario
{
    @Override
    public void setRunner(DroidScenarioRunner runner)
    {
        super.setRunner(runner);
    }

    @Override
    public void run()
    {
        GamePreferences pref = getPreferences();
        pref.setAnimationSpeed(GamePreferences.MAX_LEVEL);
        pref.setGameDelay(0);

        createAccount();

        waitForGame();

        checkScreenshot("game-start");

        // my move
        waitMove();
        playCard(Card._JS);
        playCard(Card._2S);

        // their move
        waitMove();

        checkScreenshot("halfway");

        // my move
        takeCards();

        waitMove();

        checkScreenshot("after-take");
    }
}
