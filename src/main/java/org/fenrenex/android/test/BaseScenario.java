package org.fenrenex.android.test;

import java.util.Arrays;
import java.util.List;


import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.runner.GameRunner;
import org.fenrenex.game.test.GameAction;

/**
 * The base of the scenarios that play seat 0 through a {@link TestSession}.
 */
public abstract class BaseScenario implements Scenario {

    private TestSession runner;

    private volatile boolean stopped;

    /** The turn of seat 0 last reported by waitForInitiative. */
    private Object lastTurn;

    void setRunner(TestSession runner) {
        this.runner = runner;
    }

    public TestSession getRunner() {
        return runner;
    }

    /**
     * Blocks until seat 0 may move, once per turn.
     *
     * @return MOVE, or null when the scenario has been stopped
     */
    protected GameAction waitForInitiative() {
        while (!stopped) {
            final Object[] turn = new Object[1];
            runner.onMainThread(new Runnable() {
                @Override
                public void run() {
                    turn[0] = currentTurn();
                }
            });
            if (turn[0] != null && !turn[0].equals(lastTurn)) {
                lastTurn = turn[0];
                return GameAction.MOVE;
            }
            TestSession.pause(100);
        }
        return null;
    }

    /**
     * @return the model with its count of games and of moves in the current game while seat 0 may
     *         move, else null
     */
    private Object currentTurn() {
        GameRunner gameRunner = runner.getGameApplication().getGameRunner();
        GameModel<?, ?, ?> model = gameRunner == null ? null : gameRunner.getModel();
        if (model == null || !gameRunner.getSeatController(0).isMoveAllowed()) {
            return null;
        }
        List<List<PlayerMove>> games = gameRunner.getMoveHistory();
        return Arrays.asList(model, games.size(), games.isEmpty() ? 0 : games.get(games.size() - 1).size());
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
