package org.fenrenex.android.report;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import engine.base.hub.GameHub;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.game.lifecycle.LifecycleAdapter;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.model.GameModels;
import org.fenrenex.game.runner.GameRunner;
import org.fenrenex.gamestore.client.StoreAccount;
import org.fenrenex.logging.LogLevel;

/**
 * Records the running game for problem reports and the replay: a copy of the model at each game
 * start and after each move, and a screenshot of the table before each move. Nothing is recorded
 * when reporting is off.
 */
public class GameReporter implements Reporter {

	/** How many of the newest screenshots are kept. */
	private static final int MAX_SCREENSHOTS = 3;

	private final GameHub hub;

	private final GameHistory history = new GameHistory();

	private final List<Screenshot> screenshots = new ArrayList<Screenshot>();

	/** The activity whose viewer shows the table; null until setActivity. */
	private FenreNexActivity activity;

	public GameReporter(StoreAccount account, GameRunner runner, GameHub hub, boolean reportingEnabled) {
		this.hub = hub;
		if (!reportingEnabled) {
			return;
		}
		hub.addListener(new LifecycleAdapter() {
			@Override
			protected void matchStarted() {
				history.clear();
			}

			@Override
			protected void gameStarted() {
				record();
			}

			@Override
			protected void moveStarted() {
				View view = view();
				if (view != null && view.getWidth() == 0) {
					// Not laid out yet (seat 0's first turn, a new account): taken after its layout.
					view.post(this::keepScreenshot);
				} else {
					keepScreenshot();
				}
			}

			private void keepScreenshot() {
				screenshots.add(capture());
				if (screenshots.size() > MAX_SCREENSHOTS) {
					screenshots.remove(0);
				}
			}

			@Override
			protected void moveEnded() {
				record();
			}

			@Override
			protected void gameLoaded() {
				history.clear();
				record();
			}

			@Override
			protected void modelChanged() {
				history.clear();
			}
		});
	}

	private void record() {
		if (hub.getModel() != null) {
			history.add(GameModels.copy(hub.getModel()));
		}
	}

	/** @return The table of the activity's viewer as PNG bytes; blank when there is none */
	private Screenshot capture() {
		View view = view();
		int width = view == null ? 1 : Math.max(1, view.getWidth());
		int height = view == null ? 1 : Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (view != null) {
			view.draw(new Canvas(bitmap));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		bitmap.recycle();
		return new Screenshot(out.toByteArray());
	}

	/** @return The view of the activity's viewer (the table), or null */
	private View view() {
		return activity == null || activity.getViewer() == null ? null : activity.getViewer().getView();
	}

	public void setActivity(FenreNexActivity activity) {
		this.activity = activity;
	}

	/** Notes the new default options in the log that goes with a report. */
	public void optionsChanged() {
		if (activity != null) {
			activity.writeLog(LogLevel.INFO, "options changed: " + activity.getGameApplication().getDefaultOptions());
		}
	}

	public GameHistory getHistory() {
		return history;
	}

	public boolean isReplayAvailable() {
		return !history.isEmpty();
	}

	@Override
	public List<Screenshot> getScreenshots() {
		if (screenshots.isEmpty()) {
			screenshots.add(capture());
		}
		return screenshots;
	}

	@Override
	public GameModel<?, ?, ?> getGameModel() {
		return hub.getModel();
	}
}
