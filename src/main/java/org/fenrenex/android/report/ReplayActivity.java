/*
 * Lets the user move through the recorded game history, one GameModel per step, with a seek bar on
 * top, the game view behind, and navigation buttons along the bottom. Every jump rebuilds the game
 * view and a replay controller from the selected record. The single-step forward button instead
 * animates the next move on the current view through the serial executor. currentIndex is the
 * shared position that the label, seek bar, buttons and view all follow, and the buttons stay
 * disabled during an animated step until the executor and animations are idle.
 */
package org.fenrenex.android.report;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.GameViewer;
import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.animation.AnimationQueue;
import org.fenrenex.android.util.DensityUtils;
import org.fenrenex.android.util.TaskRunner;
import org.fenrenex.game.GameFactory;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.controller.Controller;
import org.fenrenex.game.controller.client.ControllerFactory;
import org.fenrenex.game.controller.client.ReplayClient;
import org.fenrenex.game.lifecycle.LifecycleModel;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.lifecycle.StageController;
import org.fenrenex.game.lifecycle.StageTransition;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.model.GameModelImpl;
import org.fenrenex.game.model.GameModels;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.viewer.CurrentPlayerAware;
import org.fenrenex.game.viewer.Viewer;
import org.fenrenex.game.viewer.ViewerFactory;

import common.account.user.model.User;

public class ReplayActivity extends FenreNexActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private SeekBar progressBar;

	private Button firstButton;

	private Button prevPageButton;

	private Button prevStepButton;

	private Button lastButton;

	private Button nextPageButton;

	private Button nextStepButton;

	private Button closeButton;

	private TextView positionLabel;

	private LinearLayout contentLayout;

	private LinearLayout controlsLayout;

	private Controller replayController;

	private Viewer gameView;

	private GameReporter reporter;

	private ViewerFactory viewerFactory;

	private ControllerFactory controllerFactory;

	private GameHistory history;

	/**
	 * Index into history of the record on show; it is -1 when the history is empty.
	 */
	private int currentIndex;

	private TaskRunner executor;

	private FrameLayout container;

	private View currentView;

	private PlayerInfo playerInfo;

	/**
	 * Set when playing a move on the executor fails; the next press of the step-forward button
	 * then reloads the view one index further instead of animating.
	 */
	private boolean stepPending;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		reporter = ((GameApplication) getApplication()).getReporter();

		container = new FrameLayout(this);
		setContentView(container);

		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		TextView fillerView = new TextView(this);
		// Zero height with weight 1 lets the filler absorb all spare height, keeping the seek bar
		// at the top and the controls at the bottom.
		fillerView.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1));

		controlsLayout = new LinearLayout(this);
		controlsLayout.setOrientation(LinearLayout.HORIZONTAL);
		controlsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Resources resources = getResources();
		Drawable background = resources.getDrawable(R.drawable.g4a_border_darker_inner);
		controlsLayout.setBackgroundDrawable(background);
		Rect padding = new Rect();
		background.getPadding(padding);
		// The right and bottom padding are half of what the border drawable asks for.
		controlsLayout.setPadding(padding.left, padding.top, padding.right / 2, padding.bottom / 2);

		// Holds 20 dp in pixels, used for the seek bar's side and top margins and for the close
		// button's left margin.
		int margin = DensityUtils.dpToPx(resources, 20);

		progressBar = new SeekBar(this);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		progressParams.leftMargin = progressParams.rightMargin = margin;
		progressParams.topMargin = margin;

		Drawable progressDrawable = resources.getDrawable(R.drawable.g4a_replay_progress);
		progressBar.setProgressDrawable(progressDrawable);
		progressBar.setLayoutParams(progressParams);
		progressBar.setOnSeekBarChangeListener(this);

		positionLabel = new TextView(this);
		positionLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.14f));
		positionLabel.setTextSize(18);
		positionLabel.setGravity(Gravity.CENTER);
		positionLabel.setTextColor(Color.WHITE);

		firstButton = createButton("|<");
		firstButton.setId(R.id.g4a_replayFirst);
		lastButton = createButton(">|");
		lastButton.setId(R.id.g4a_replayLast);
		prevPageButton = createButton("<<");
		prevPageButton.setId(R.id.g4a_replayPrevPage);
		nextPageButton = createButton(">>");
		nextPageButton.setId(R.id.g4a_replayNextPage);
		prevStepButton = createButton("<");
		prevStepButton.setId(R.id.g4a_replayPrevStep);
		nextStepButton = createButton(">");
		nextStepButton.setId(R.id.g4a_replayNextStep);

		controlsLayout.addView(firstButton);
		controlsLayout.addView(prevPageButton);
		controlsLayout.addView(prevStepButton);
		controlsLayout.addView(positionLabel);
		controlsLayout.addView(nextStepButton);
		controlsLayout.addView(nextPageButton);
		controlsLayout.addView(lastButton);

		closeButton = new Button(this);
		closeButton.setId(R.id.g4a_replayClose);
		closeButton.setTextSize(18);
		closeButton.setText("X");
		closeButton.setOnClickListener(this);
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
				0.14f);
		closeParams.leftMargin = margin;
		closeButton.setLayoutParams(closeParams);

		controlsLayout.addView(closeButton);

		contentLayout.addView(progressBar);
		contentLayout.addView(fillerView);
		contentLayout.addView(controlsLayout);

		container.addView(contentLayout);

		this.history = reporter.getHistory();

		currentIndex = history.size() - 1;

		GameApplication app = getGameApplication();

		this.executor = new TaskRunner();
		this.viewerFactory = app.createViewerFactory(this, executor);
		this.controllerFactory = app.getControllerFactory();

		User user = app.getStoreAccount().getUser();
		playerInfo = new PlayerInfo(user.getId(), user.getName(), false);

		// With an empty history there is no record to show, so only the buttons are updated; with
		// currentIndex at -1, both atStart and atEnd hold and every button and the seek bar are
		// disabled.
		if (currentIndex >= 0) {
			refresh();
		} else {
			updateButtons();
			progressBar.setEnabled(false);
		}
	}

	/** Disposes the shown game view and controller, as reloadView does before the next record. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (gameView != null) {
			gameView.dispose();
		}
		if (replayController != null) {
			replayController.dispose();
		}
	}

	private Button createButton(String label) {
		Button button = new Button(this);
		button.setTextSize(18);
		button.setText(label);
		button.setOnClickListener(this);
		// Zero width with weight 0.14 gives the step buttons, the position label and the close
		// button roughly equal shares of the row.
		button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.14f));
		return button;
	}

	private void updateLabel() {
		// Shows a 1-based position; for example, index 0 of a 5-record history reads 1/5.
		positionLabel.setText((currentIndex + 1) + "/" + history.size());
	}

	private void updateProgress() {
		// Seek bar positions map one to one onto history indices, from 0 to size - 1.
		progressBar.setMax(history.size() - 1);
		progressBar.setProgress(currentIndex);
	}

	public void refresh() {
		updateLabel();
		updateButtons();
		updateProgress();
		reloadView();
	}

	private void reloadView() {
		// The old view, game view and controller are removed and disposed first, so the previous
		// replay is released before the next view and controller are built from this record.
		GameModel record = GameModels.copy(history.get(currentIndex));
		if (currentView != null) {
			container.removeView(currentView);
			currentView = null;
		}
		if (gameView != null) {
			gameView.dispose();
			gameView = null;
		}
		if (replayController != null) {
			replayController.dispose();
			replayController = null;
		}
		gameView = viewerFactory.createViewer(record, 0, playerInfo);
		ReplayClient replayer = new ReplayClient(record, 0, gameView);
		replayController = controllerFactory.createController(replayer);
		container.invalidate();
	}

	void updateButtons() {
		boolean atStart = currentIndex <= 0;
		boolean atEnd = currentIndex >= history.size() - 1;
		firstButton.setEnabled(!atStart);
		prevPageButton.setEnabled(!atStart);
		prevStepButton.setEnabled(!atStart);
		lastButton.setEnabled(!atEnd);
		nextPageButton.setEnabled(!atEnd);
		nextStepButton.setEnabled(!atEnd);
	}

	@Override
	protected void showGameView(View view) {
		this.currentView = view;
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Index 0 places the game view behind contentLayout, so the seek bar and controls stay
		// drawn on top of it.
		container.addView(view, 0);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		} else {
			// The buttons go dark for the whole action; a refresh through goToStep, or the ready
			// callback after an animated step, turns the valid ones back on.
			disableButtons();
			int max = history.size() - 1;
			// A page is a tenth of the last index but at least 4 steps: 101 records give max 100
			// and a page of 10, while 21 records give 20 / 10 = 2, which is raised to 4.
			int pageSize = Math.max(4, max / 10);
			int index = currentIndex;

			if (v == firstButton) {
				index = 0;
			} else if (v == lastButton) {
				index = history.size() - 1;
			} else if (v == prevStepButton) {
				index--;
				index = Math.max(0, index);
			} else if (v == nextStepButton) {
				// Normally the step is animated and this handler returns early, leaving button
				// state to stepForward; only after a failed move does it fall through to a full
				// reload one step further.
				if (!stepPending) {
					try {
						stepForward();
						return;
					} catch (Exception e) {
						e.printStackTrace();
						index = Math.min(max, index + 1);
					}
				} else {
					index++;
					index = Math.min(max, index);
					stepPending = false;
				}
			} else if (v == prevPageButton) {
				index = Math.max(0, index - pageSize);
			} else if (v == nextPageButton) {
				index = Math.min(max, index + pageSize);
			}

			goToStep(index);
		}
	}

	/**
	 * Ignored so that dragging does not rebuild the view at every position; the jump happens once,
	 * on release.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// nothing
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		goToStep(seekBar.getProgress());
	}

	/**
	 * Does nothing when index is already current, so a request for the record on show does not
	 * rebuild the view.
	 */
	void goToStep(int index) {
		if (index != currentIndex) {
			currentIndex = index;
			refresh();
		}
	}

	public void disableButtons() {
		firstButton.setEnabled(false);
		prevPageButton.setEnabled(false);
		prevStepButton.setEnabled(false);
		lastButton.setEnabled(false);
		nextPageButton.setEnabled(false);
		nextStepButton.setEnabled(false);
	}

	/**
	 * Polls every 100 ms until the executor is idle and no animation is running,
	 * then runs the given task.
	 */
	public void runWhenReady(Handler handler, final Runnable runnable) {
		// Assumes gameView is a GameViewer; the executor and animation queue are captured now, so
		// a later reload does not change what is polled.
		final GameViewer gameViewer = (GameViewer) gameView;
		final AnimationQueue animationQueue = gameViewer.getAnimationQueue();
		final TaskRunner replayExecutor = executor;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (replayExecutor.isIdle() && animationQueue.isIdle()) {
					runnable.run();
				} else {
					// Here this is the anonymous Runnable, so it reposts itself every 100 ms until
					// both checks pass.
					handler.postDelayed(this, 100);
				}
			}
		}, 100);
	}

	void requestStepPending() {
		stepPending = true;
	}

	/**
	 * Plays the next move on the current view when possible, otherwise jumps to
	 * the next step by reloading the view.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void stepForward() {
		// Clamped to the last record, so at the end newIndex equals currentIndex and nothing
		// happens.
		int newIndex = Math.min(history.size() - 1, currentIndex + 1);
		if (newIndex != currentIndex) {
			final GameModel currentRecord = history.get(currentIndex);
			final GameModel nextRecord = history.get(newIndex);
			PlayerMove currentMove = currentRecord.getLastMove();
			final PlayerMove nextMove = nextRecord.getLastMove();

			// The move is animated only when the next record has a move, that move differs from
			// the current record's last move, and the current record is in the MOVE stage;
			// otherwise the else branch rebuilds the view at newIndex.
			if (nextMove != null && (currentMove == null || !currentMove.equals(nextMove))
					&& currentRecord.getStage() == Stage.MOVE) {
				// The game applies the move to the copy that the controller and the view share,
				// so both see the next record's state before the move is shown.
				GameModelImpl shown = (GameModelImpl) replayController.getControllerContext().getModel();
				((GameFactory) getGameApplication().getGameRules()).createGame(shown).applyMove(nextMove.getSeat(), nextMove.getMove());

				// Captured so the queued tasks keep acting on this view even if gameView is
				// replaced before they run.
				final Viewer capturedView = gameView;

				LifecycleModel currentLifecycle = currentRecord.getPublicModel().getLifecycleModel();
				LifecycleModel nextLifecycle = nextRecord.getPublicModel().getLifecycleModel();

				// When the round number differs between the two records, a stage controller is
				// first taken through ROUND_END.
				if (currentLifecycle.getRound() != nextLifecycle.getRound()) {
					Controller controller = replayController;
					if (controller instanceof StageController) {
						StageController sc = (StageController) controller;
						sc.performTransition(StageTransition.ROUND_END);
					}
				}

				// Two tasks are queued: beforeMove for the moving seat, then the move executed
				// against the captured view as its MoveHandler.
				executor.execute(new Runnable() {

					@Override
					public void run() {
						int seat = nextMove.getSeat();
						if (capturedView instanceof CurrentPlayerAware) {
							((CurrentPlayerAware) capturedView).showCurrentPlayer(seat);
						}
					}
				});

				executor.execute(new Runnable() {
					@Override
					public void run() {
						int seat = nextMove.getSeat();
						try {
							// A failure marks the step as pending, so the next forward press falls
							// back to a full reload.
							nextMove.getMove().handle(seat, (MoveHandler) capturedView);
						} catch (Exception e) {
							e.printStackTrace();
							requestStepPending();
						}
					}
				});

				// Position, label and seek bar move at once, while the buttons wait until
				// runWhenReady sees the executor idle and no animation busy.
				currentIndex = newIndex;
				updateLabel();
				updateProgress();

				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						updateButtons();
					}
				};

				runWhenReady(handler, runnable);
			} else {
				goToStep(newIndex);
			}
		}
	}
}
