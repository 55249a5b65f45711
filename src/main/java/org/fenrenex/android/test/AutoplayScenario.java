/*
 * Drives seat 0 automatically with the game's configured robot. run loops on the scenario thread
 * waiting for initiative. For each MOVE action it posts makeMove to a Handler, so the move is
 * chosen and submitted on the Handler's thread. AutoplayState is flagged as running for the life
 * of the loop, and stop ends it.
 */
package org.fenrenex.android.test;

import android.os.Handler;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.play.AutoplayState;
import org.fenrenex.game.ai.RobotFactory;
import org.fenrenex.game.config.GameConfig;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.Actuator;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveCancellation;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.OptionManager;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.game.robot.RobotId;
import org.fenrenex.game.robot.RobotProvider;
import org.fenrenex.game.runner.GameRunner;
import org.fenrenex.game.table.TableModel;
import org.fenrenex.game.test.GameAction;

public class AutoplayScenario extends BaseScenario {
	private static final int SEAT = 0;

	private GameApplication application;

	private GameModel model;

	/**
	 * Created together with the scenario, so it posts to the looper of the thread that constructed
	 * it.
	 */
	private final Handler handler = new Handler();

	private boolean running;

	private Robot robot;

	private TableModel tableModel;

	private Actuator actuator;

	private RobotFactory robotFactory;

	/**
	 * Picks the robot factory named by the current options, and captures the table model and move
	 * filter of the game that is current at start.
	 */
	private void init() {
		application = getRunner().getGameApplication();

		GameConfig config = application.getGameConfig();

		OptionManager options = config.getOptionManager();
		model = application.getCurrentGame();
		RobotProvider<?> robotFactory = config.getRobotProvider();
		String robotKey = robotFactory.getRobotName((GameOptions) options.getOptions());
		this.robotFactory = robotFactory.createFactory(new RobotId(robotKey));

		tableModel = model.getGameState().getTableModel();

		actuator = application.createMoveFilter();
	}

	private void makeMove() {
		// Retries every 200 ms until the runner is ready, with each retry posting itself again.
		if (!getRunner().isReady()) {
			// runner not ready yet, try again shortly
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					makeMove();
				}
			}, 200);
			return;
		}

		// A new game object gets a new robot bound to that model; otherwise the same robot is
		// reused across moves.
		if (model != application.getCurrentGame()) {
			robot = null;
			model = application.getCurrentGame();
		}

		if (robot == null) {
			robot = (Robot) robotFactory.create(model, SEAT, tableModel.getPlayer(SEAT));
		}

		Move move = robot.selectMove();

		System.err.println("my initiative: " + model + "\nmove: " + move);
		// Without a move filter the move goes straight to the seat's move source. With one, the
		// move is actuated first and submitted only if actuation returned a cancellation that was
		// not cancelled.
		if (actuator == null) {
			executeMove(application.getGameRunner(), move);
		} else {
			System.err.println("actuating move: " + move);
			MoveCancellation cancel = move.actuate(SEAT, actuator);
			if (cancel != null && !cancel.isCancelled()) {
				executeMove(application.getGameRunner(), move);
			}
		}
	}

	public void executeMove(GameRunner runner, Move move) {
		System.err.println("AutoplayScenario, player " + SEAT
				+ " executing move: " + move);
		runner.getSeatController(SEAT).getMoveSource().submitMove(move);
	}

	@Override
	public void run() {
		running = true;
		robot = null;
		init();
		AutoplayState.setRunning(true);

		// Ends only after stop clears running and the pending waitForInitiative call returns.
		while (running) {
			System.err.println("waiting for initiative");
			GameAction what = waitForInitiative();
			if (what == GameAction.MOVE) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						makeMove();
					}
				});
			}
		}
		AutoplayState.setRunning(false);
	}

	@Override
	public void stop() {
		AutoplayState.setRunning(false);
		running = false;
	}
}
