package org.fenrenex.game.lifecycle;

import java.io.Serializable;

/**
 * Lifecycle state kept in the public model: the stage and the number of the game in the match.
 */
public class LifecycleModel implements Serializable {

    private static final long serialVersionUID = -2409925164447271034L;

    private Stage stage = Stage.NONE;

    private int round;

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }
}
