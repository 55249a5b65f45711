package org.fenrenex.game;

import org.fenrenex.game.lifecycle.LifecycleModel;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.model.GameModelImpl;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.move.MoveResult;

/**
 * Server-side base of a game: owns the model, keeps its stage and calls the hooks at match and game
 * start and end. The subclass applies the moves as their MoveHandler.
 */
public abstract class AbstractGame<M extends GameModelImpl<?, ?, ?>> implements MoveHandler {

    private final M model;

    protected AbstractGame(M model) {
        this.model = model;
    }

    public M getModel() {
        return model;
    }

    public abstract Rules getRules();

    protected void matchStarted() {
    }

    protected void gameStarted() {
    }

    protected void gameEnded() {
    }

    public void startMatch() {
        setStage(Stage.NONE);
        model.getPublicModel().getLifecycleModel().setRound(0);
        matchStarted();
    }

    /**
     * Starts the next game of the match; the stage is MOVE while it is played.
     */
    public void startGame() {
        LifecycleModel lifecycle = model.getPublicModel().getLifecycleModel();
        lifecycle.setRound(lifecycle.getRound() + 1);
        model.setLastMove(null);
        setStage(Stage.MOVE);
        gameStarted();
    }

    /**
     * Applies a move that the rules accepted.
     */
    public MoveResult applyMove(int seat, Move move) {
        return move.handle(seat, this);
    }

    /**
     * Ends the game: the stage becomes GAME and gameEnded runs, which may end the match.
     */
    protected void endGame() {
        if (model.getStage() != Stage.MOVE)
            return;
        setStage(Stage.GAME);
        gameEnded();
    }

    /**
     * Ends the match: the lifecycle stage becomes MATCH.
     */
    protected void endMatch() {
        setStage(Stage.MATCH);
    }

    private void setStage(Stage stage) {
        model.getPublicModel().getLifecycleModel().setStage(stage);
    }
}
