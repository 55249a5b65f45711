/*
 * A scripted UI test that sets up a game and plays five turns for seat 0 with a robot. run puts
 * the runner in automated mode, loads the config, and sets board size 9 and variant 0. It then
 * walks the startup dialogs: help, the settings dialog when options are not static, login
 * selection and account creation. Once the game appears it checks screenshots. For each of
 * MOVE_COUNT initiative waits, a fresh robot chooses a move, which is submitted through the move
 * filter when one exists.
 */
package org.fenrenex.android.test;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.R;
import org.fenrenex.android.login.CreateAccountDialog;
import org.fenrenex.android.login.SelectLoginDialog;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.option.GameSettingsDialog;
import org.fenrenex.android.view.HelpDialog;
import org.fenrenex.game.ai.RobotFactory;
import org.fenrenex.game.config.GameConfig;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.Actuator;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveCancellation;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.OptionManager;
import org.fenrenex.game.option.StaticOptionManager;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.game.robot.RobotId;
import org.fenrenex.game.robot.RobotProvider;
import org.fenrenex.game.runner.GameRunner;
import org.fenrenex.game.table.TableModel;
import org.fenrenex.game.test.GameAction;

public class GenericPlayGameScenario extends BaseScenario {
	private static final int SEAT = 0;
	/**
	 * Counts initiative waits, not moves: an action other than MOVE still uses up one iteration.
	 */
	private static final int MOVE_COUNT = 5;

	private GameConfig config;

	private OptionManager optionManager;

	private RobotFactory robotFactory;

	private TableModel tableModel;

	private Actuator actuator;

	private void handleGameSettingsDialog() {
		// A StaticOptionManager offers no choices, so the settings dialog is expected only for
		// other managers.
		if (!(optionManager instanceof StaticOptionManager)) {
			System.err.println("Waiting for GameSettingsDialog");
			waitForDialog(GameSettingsDialog.class);
			System.err.println("Pressing accept button");
			click(R.id.g4a_acceptButton);
		}
	}

	/**
	 * Must run after waitForGame because it reads the current game's table model; the robot
	 * factory is chosen by the robot name for the current options.
	 */
	private void initActuator() {
		final GameApplication application = getRunner().getGameApplication();

		GameModel<?, ?, ?> model = application.getCurrentGame();
		RobotProvider<?> factory = config.getRobotProvider();
		String robotKey = factory.getRobotName((GameOptions) optionManager.getOptions());
		robotFactory = factory.createFactory(new RobotId(robotKey));

		tableModel = model.getGameState().getTableModel();
		actuator = application.createMoveFilter();
	}

	/**
	 * Called first in run, because handleGameSettingsDialog and initActuator both read config and
	 * optionManager.
	 */
	private void initConfig() {
		final GameApplication application = getRunner().getGameApplication();

		config = application.getGameConfig();
		optionManager = config.getOptionManager();
	}

	public void createAccount() {
		System.err.println("Waiting for HelpDialog");
		waitForDialog(HelpDialog.class);
		// Waits 5 seconds before the help dialog is compared against its screenshot.
		delay(5000);
		checkScreenshot("help");
		System.err.println("Pressing close button");
		click(R.id.g4a_closeButton);
		// The settings dialog, if any, comes between the help dialog and the login selection, so
		// the order of these waits matters.
		handleGameSettingsDialog();
		System.err.println("Waiting for SelectLoginDialog");
		waitForDialog(SelectLoginDialog.class);
		click(R.id.g4a_selectLoginNew);
		waitForDialog(CreateAccountDialog.class);
		enterText(R.id.g4a_createAccountName, "testplayer");
		enterText(R.id.g4a_createAccountPassword, "testpwd");
		click(R.id.g4a_createButton);
	}

	public void executeMove(GameRunner runner, Move move) {
		System.err.println("AutoplayScenario, player " + SEAT
				+ " executing move: " + move);
		runner.getSeatController(SEAT).getMoveSource().submitMove(move);
	}

	@Override
	public void run() {
		getRunner().setAutomated(true);
		initConfig();
		GamePreferences prefs = getPreferences();
		prefs.setBoardSize(9);
		prefs.setGameVariant(0);

		createAccount();

		waitForGame();

		initActuator();

		final GameApplication application = getRunner().getGameApplication();
		GameRunner moveRunner = application
				.getGameRunner();

		checkScreenshot("game-start");

		for (int i = 0; i < MOVE_COUNT; i++) {
			System.err.println("waiting for initiative");
			GameAction what = waitForInitiative();
			if (what == GameAction.MOVE) {
				// The robot is rebuilt every turn from the current game, so it always sees the
				// latest model.
				GameModel model = application.getCurrentGame();
				Robot robot = (Robot) robotFactory.create(model, SEAT,
						tableModel.getPlayer(SEAT));

				Move move = robot.selectMove();
				if (actuator == null) {
					executeMove(moveRunner, move);
				} else {
					System.err.println("actuating move: " + move);
					// Lets the runner settle before actuating, so the move is applied to a UI that
					// is no longer changing.
					getRunner().waitUntilSettled(200);
					System.err.println("executor settled!");
					MoveCancellation cancel = move.actuate(SEAT,
							actuator);
					// The move is submitted only when actuation returned a cancellation that was
					// not cancelled; a null result drops it.
					if (cancel != null && !cancel.isCancelled()) {
						executeMove(moveRunner, move);
					}
				}
			}
		}
	}
}
