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
import org.fenrenex.game.config.GameConfig;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.game.robot.RobotRegister;
import org.fenrenex.game.runner.GameRunner;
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

	private volatile boolean running;

	private Robot robot;

	private String robotKey;

	private MoveHandler actuator;

	private RobotRegister robotFactory;

	/**
	 * Picks the robot factory named by the current options, and captures the game model and the
	 * scenario actuator of the game that is current at start.
	 */
	private void init() {
		application = getRunner().getGameApplication();

		GameConfig config = application.getGameConfig();

		model = application.getCurrentGame();
		robotFactory = config.createRobotRegister();
		robotKey = application.getRobotOptions().getRobotName(SEAT);

		actuator = application.createScenarioActuator();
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
			robot = robotFactory.createRobot(robotKey, model, SEAT);
		}

		Move move = robot.getMove();

		System.err.println("my initiative: " + model + "\nmove: " + move);
		// Without an actuator the move goes straight to the seat's move source. With one, the move
		// is actuated first and submitted only if actuation returned a successful result.
		if (actuator == null) {
			executeMove(application.getGameRunner(), move);
		} else {
			System.err.println("actuating move: " + move);
			MoveResult result = move.handle(SEAT, actuator);
			if (result != null && result.isSuccessful()) {
				executeMove(application.getGameRunner(), move);
			}
		}
	}

	public void executeMove(GameRunner runner, Move move) {
		System.err.println("AutoplayScenario, player " + SEAT
				+ " executing move: " + move);
		runner.getSeatController(SEAT).submitMove(move);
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
		super.stop();
		AutoplayState.setRunning(false);
		running = false;
	}
}
