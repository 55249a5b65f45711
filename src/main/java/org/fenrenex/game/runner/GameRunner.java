/*
 * Runs a match locally. startNewGame or loadGame installs the model, the game, the match result,
 * the move history and one Seat per model seat. requestTurn then asks each seat that can move, a
 * robot answering after MOVE_DELAY and a human through its controller. Each move goes through
 * submitMove on the executor, which checks, applies and records it and tells every seat. It then
 * either requests the next turn or stores the game result and, at match end, the match result.
 */
package org.fenrenex.game.runner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import engine.base.hub.GameHub;

import org.fenrenex.event.Subscription;
import org.fenrenex.execute.ThrottledExecutor;
import org.fenrenex.game.AbstractGame;
import org.fenrenex.game.GameFactory;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.controller.Controller;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.controller.server.GameSeed;
import org.fenrenex.game.lifecycle.GameAdapter;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.lifecycle.StageController;
import org.fenrenex.game.lifecycle.StageTransition;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.model.GameModelImpl;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.ResultCalculator;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.game.viewer.Viewer;
import org.fenrenex.match.MatchResult;

/**
 * Runs one match locally: holds the model and the game, seats the human and the robots, asks each
 * seat for its move in turn, checks every move with the game's rules before the game applies it,
 * records the moves and the results and tells the listeners of each lifecycle step. All work runs
 * on the executor.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class GameRunner implements GameHub {

    /** The pause before a robot moves, in milliseconds. */
    public static final long MOVE_DELAY = 800;

    private final GameFactory factory;

    // Decides which seats are human and builds their viewers and controllers, the robots and the
    // player infos.
    private final GameRunnerFactory runnerFactory;

    private final ThrottledExecutor executor;

    private final List<StageController> listeners = new CopyOnWriteArrayList<StageController>();

    private GameModelImpl model;

    private AbstractGame game;

    // Gains one game result per ended game; its contest result and end date are set only when the
    // model reaches the MATCH stage.
    private MatchResult matchResult;

    // One inner list per started game, with moves going into the last one; startNewGame and reset
    // replace the whole list, so a list returned earlier is left as it was.
    private List<List<PlayerMove>> moveHistory = new ArrayList<List<PlayerMove>>();

    // Filled in seat order from 0, so the list index equals the seat number that getSeatController
    // relies on.
    private final List<Seat> seats = new ArrayList<Seat>();

    public GameRunner(GameFactory<?, ?> factory, GameRunnerFactory runnerFactory, ThrottledExecutor executor) {
        this.factory = factory;
        this.runnerFactory = runnerFactory;
        this.executor = executor;
    }

    public GameHub getHub() {
        return this;
    }

    @Override
    public void addListener(StageController listener) {
        listeners.add(listener);
    }

    @Override
    public GameModel<?, ?, ?> getModel() {
        return model;
    }

    public MatchResult getMatchResult() {
        return matchResult;
    }

    @Override
    public List<List<PlayerMove>> getMoveHistory() {
        return moveHistory;
    }

    public ControllerContext getSeatController(int seat) {
        return seats.get(seat);
    }

    /**
     * Starts a match: a new model from the options, dealt from the seed, and its first game.
     */
    public void startNewGame(GameOptions options, long matchId, GameSeed seed) {
        // Old seats are disposed first, so their queued submits and delayed robot moves find them
        // disposed and are dropped.
        disposeSeats();
        model = factory.createModel(options);
        model.setup(options, seed.getSeed());
        game = factory.createGame(model);
        matchResult = new MatchResult(matchId, null);
        // A fresh history must exist before startGame, which appends the first game's move list.
        moveHistory = new ArrayList<List<PlayerMove>>();
        createSeats();
        game.startMatch();
        fire(StageTransition.MATCH_START);
        startGame();
    }

    /**
     * Goes on with a saved match: its model, result and moves.
     */
    public void loadGame(GameModel<?, ?, ?> model, MatchResult result, List<List<PlayerMove>> moves) {
        disposeSeats();
        this.model = (GameModelImpl) model;
        game = factory.createGame(this.model);
        matchResult = result;
        moveHistory = moves;
        createSeats();
        // No game is started here; play continues when a seat's resumePlay or requestTurn asks for
        // the next move.
        fire(StageTransition.GAME_LOADED);
    }

    public void reset() {
        disposeSeats();
        model = null;
        game = null;
        matchResult = null;
        moveHistory = new ArrayList<List<PlayerMove>>();
        // The seats are already cleared, so only listeners added to the runner receive this
        // transition.
        fire(StageTransition.MODEL_CHANGED);
    }

    /**
     * Asks the seat whose turn it is for its move: a robot after the move delay, the human by
     * allowing its move.
     */
    public void requestTurn() {
        // The stage is checked inside the task, since a reset or a move may run before it does.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (model == null || model.getStage() != Stage.MOVE)
                    return;
                fire(StageTransition.MOVE_START);
                // Every seat the model lets move is asked, so more than one may be asked at once.
                for (final Seat seat : seats) {
                    if (model.canMove(seat.seat))
                        seat.requestMove();
                }
            }
        });
    }

    /**
     * Starts the next game after a game has ended; after the match has ended it does nothing.
     */
    public void continueGame() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // GAME stage means a game ended with the match still going; in the MATCH stage the
                // match is over and nothing starts.
                if (model != null && model.getStage() == Stage.GAME)
                    startGame();
            }
        });
    }

    private void startGame() {
        // The new move list is added before the game starts, so every move of this game lands in
        // it.
        moveHistory.add(new ArrayList<PlayerMove>());
        game.startGame();
        fire(StageTransition.GAME_START);
    }

    private void submitMove(final Seat seat, final Move move) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // disposed is tested first, so after reset, which nulls the model, the task
                // returns before touching it; stale or out-of-turn moves are dropped without
                // asking again.
                if (seat.disposed || model.getStage() != Stage.MOVE || !model.canMove(seat.seat))
                    return;
                // Cleared before the check, so the human cannot submit again until requestMove
                // sets it.
                seat.moveAllowed = false;
                MoveResult check = move.handle(seat.seat, game.getRules());
                if (!check.isSuccessful()) {
                    // A refused move is shown to every seat with success false but kept out of the
                    // model and the history, and the same seat is asked again.
                    PlayerMove refused = new PlayerMove(seat.seat, move, false);
                    for (Seat s : seats)
                        s.moveExecuted(refused);
                    seat.requestMove();
                    return;
                }
                PlayerMove playerMove = new PlayerMove(seat.seat, move, game.applyMove(seat.seat, move).isSuccessful());
                model.setLastMove(playerMove);
                moveHistory.get(moveHistory.size() - 1).add(playerMove);
                for (Seat s : seats)
                    s.moveExecuted(playerMove);
                fire(StageTransition.MOVE_END);
                // Still in the MOVE stage means the game goes on; otherwise it has ended.
                if (model.getStage() == Stage.MOVE) {
                    requestTurn();
                    return;
                }
                // Null is appended when the factory gives no calculator for the GAME stage.
                matchResult.getGameResults().add(calculateResult(Stage.GAME));
                if (model.getStage() == Stage.MATCH) {
                    matchResult.setContestResult(calculateResult(Stage.MATCH));
                    matchResult.setEndDate(new Date());
                }
                // ROUND_END fires after every game; MATCH_END follows only at the end of the
                // match, so the last game sends both.
                fire(StageTransition.ROUND_END);
                if (model.getStage() == Stage.MATCH)
                    fire(StageTransition.MATCH_END);
            }
        });
    }

    private ContestResult calculateResult(Stage stage) {
        ResultCalculator calculator = factory.createResultCalculator(stage);
        return calculator == null ? null : calculator.calculateResult(model);
    }

    // Each seat's lifecycle listeners are told first, in seat order, then the runner's own.
    private void fire(StageTransition transition) {
        for (Seat seat : seats) {
            for (StageController listener : seat.lifecycleListeners)
                listener.performTransition(transition);
        }
        for (StageController listener : listeners)
            listener.performTransition(transition);
    }

    private void createSeats() {
        for (int seat = 0; seat < model.getSeatCount(); seat++) {
            Seat s = new Seat(seat);
            seats.add(s);
            // A human seat gets a viewer and a controller built on the seat as its context; every
            // other seat gets a robot.
            if (runnerFactory.isHuman(seat)) {
                s.viewer = runnerFactory.createViewer(model, seat);
                s.controller = runnerFactory.createController(s);
            } else {
                s.robot = runnerFactory.createRobot(model, seat);
            }
        }
    }

    private void disposeSeats() {
        // The list is emptied before anything is disposed, so a fire during disposal reaches no
        // old seat.
        List<Seat> old = new ArrayList<Seat>(seats);
        seats.clear();
        for (Seat seat : old) {
            if (seat.controller != null)
                seat.controller.dispose();
            else if (seat.robot != null)
                seat.robot.dispose();
            seat.dispose();
        }
    }

    /**
     * One seat: a robot, or the human's context for its viewer and controller.
     */
    private class Seat implements ControllerContext {

        final int seat;

        Robot robot;

        Viewer viewer;

        Controller controller;

        /**
         * Set when the human seat is asked to move, cleared when a move from this seat is
         * processed.
         */
        boolean moveAllowed;

        /**
         * Once set it stays set; delayed robot moves and submits for the seat are then dropped.
         */
        boolean disposed;

        final List<GameAdapter> gameListeners = new CopyOnWriteArrayList<GameAdapter>();

        final List<StageController> lifecycleListeners = new CopyOnWriteArrayList<StageController>();

        Seat(int seat) {
            this.seat = seat;
        }

        void requestMove() {
            if (robot != null) {
                // The robot is asked for its move only when the delayed task runs, so it sees the
                // model as it is then.
                executor.executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposed)
                            GameRunner.this.submitMove(Seat.this, robot.getMove());
                    }
                }, MOVE_DELAY);
            } else {
                // Set before the listeners hear of it, so one that checks isMoveAllowed gets true.
                moveAllowed = true;
                for (GameAdapter listener : gameListeners)
                    listener.moveAllowed();
            }
        }

        void moveExecuted(PlayerMove playerMove) {
            for (GameAdapter listener : gameListeners)
                listener.moveExecuted(playerMove);
        }

        @Override
        public GameModel<?, ?, ?> getModel() {
            return model;
        }

        @Override
        public int getSeat() {
            return seat;
        }

        @Override
        public Viewer getViewer() {
            return viewer;
        }

        @Override
        public PlayerInfo getPlayer(int seat) {
            return runnerFactory.getPlayer(seat);
        }

        @Override
        public Subscription subscribeGameListener(final GameAdapter listener) {
            gameListeners.add(listener);
            return new Subscription() {
                @Override
                public void cancel() {
                    gameListeners.remove(listener);
                }
            };
        }

        @Override
        public Subscription subscribeLifecycleListener(final StageController listener) {
            lifecycleListeners.add(listener);
            return new Subscription() {
                @Override
                public void cancel() {
                    lifecycleListeners.remove(listener);
                }
            };
        }

        @Override
        public boolean isMoveAllowed() {
            // Turns false on dispose even if the flag is still set.
            return moveAllowed && !disposed;
        }

        @Override
        public void submitMove(Move move) {
            GameRunner.this.submitMove(this, move);
        }

        @Override
        public void resumePlay() {
            requestTurn();
        }

        @Override
        public void continueGame() {
            GameRunner.this.continueGame();
        }

        @Override
        public void dispose() {
            disposed = true;
            gameListeners.clear();
            lifecycleListeners.clear();
        }
    }
}
