/*
 * Collects a problem report from the user. The form has name, email, summary and details fields,
 * and an option to attach the game state, previewed as the latest captured screenshot. onCreate
 * binds the views, restores the saved name and email, and shows the last screenshot from the
 * application's Reporter. On submit, sendReport builds a JSON record and snapshots of the game on
 * the UI thread. It then hands them to a background thread that submits them through the
 * StoreClient and posts a success or failure notification. A failed report is also passed to
 * ReportUtils.storeFailedReport.
 */
package org.fenrenex.android.report;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import common.account.user.model.User;
import org.fenrenex.android.GameApplication;
import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.util.DensityUtils;
import org.fenrenex.game.controller.server.GameSeed;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.model.GameModels;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.gamestore.client.StoreAccount;
import org.fenrenex.gamestore.client.StoreClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android activity implementing a report form.
 */
public class ReportActivity extends FenreNexActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private LinearLayout credentialsDisplay;
	private EditText nameField;
	private EditText emailField;
	private CheckBox includeStateBox;
	private Button reviewGameButton;
	private Button submitButton;
	private Button cancelButton;
	private LinearLayout screenshotsLayout;
	private EditText summaryField;
	private EditText detailsField;

	/**
	 * Newest screenshot from the Reporter, set in onCreate; its bytes are sent only when the
	 * include-state box is checked.
	 */
	private Screenshot lastScreenshot;

	/** Currently logged in user, if any. */
	private User currentUser;

	/**
	 * Background thread that submits the report; the activity finishes right after starting it, so
	 * the thread outlives the form.
	 */
	private Thread sendThread;

	/**
	 * Application-wide Reporter that supplies both the screenshots and the game model; assigned in
	 * onCreate after restoreFormState has run.
	 */
	private Reporter reporter;

	/** Save the name and email address in a preferences file. */
	private void savePrefs() {
		// Same file and keys that restoreFormState reads back, so the values typed here become the
		// form defaults next time.
		SharedPreferences prefs = getSharedPreferences("report", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("name", nameField.getText().toString());
		edit.putString("email", emailField.getText().toString());
		edit.commit();
	}

	/**
	 * Show a notification to the user confirming that a report has been sent.
	 * 
	 * @param activity
	 *            activity.
	 * @param reportId
	 *            Id of sent report.
	 */
	public static void notifyReportSent(Activity activity, int reportId) {
		Resources resources = activity.getResources();
		String title = resources.getString(R.string.g4a_reportOkTitle);
		// The report id is passed as a format argument, so the message resource is expected to
		// hold a placeholder for it.
		String msg = resources.getString(R.string.g4a_reportOkMessage,
				reportId);
		showNotification(activity, title, msg, null);
	}

	static void showNotification(Activity activity, String title, String msg,
			String url) {
		DensityUtils densityUtils = new DensityUtils(activity);
		NotificationManager manager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(densityUtils.getResourceId(
				"drawable", "icon"), title, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		PendingIntent pending;
		// With no url the content intent carries an empty Intent; with a url, tapping the
		// notification opens it through ACTION_VIEW.
		if (url == null) {
			pending = PendingIntent.getActivity(activity, 0, new Intent(),
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			pending = PendingIntent.getActivity(activity, 0, intent, 0);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);

		builder.setContentTitle(title);
		builder.setContentText(msg);

		builder.setContentIntent(pending);

		builder.setSmallIcon(R.drawable.g4a_report_notification_icon);

		// One fixed id for every report notification, so a newer success or failure notice
		// replaces the previous one instead of stacking.
		final int REPORT_NOTIFICATION_ID = 435683;
		manager.notify(REPORT_NOTIFICATION_ID, builder.build());
	}

	/** Add one screenshot to the display. */
	private void addScreenshot(Screenshot item) {
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 10 pixel top margin separates screenshots stacked in the vertical layout.
		layoutParams.setMargins(0, 10, 0, 0);
		imageView.setLayoutParams(layoutParams);
		// The bytes must be an image BitmapFactory can decode; otherwise decodeByteArray returns
		// null and the view shows nothing.
		byte[] data = item.getData();
		imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0,
				data.length));
		screenshotsLayout.addView(imageView);
	}

	@Override
	protected void setupView(View view) {
	}

	/** Copy move histories as a list of lists of moves. */
	private List<List<PlayerMove>> copyMoveLists(List<List<PlayerMove>> source) {
		// Builds new outer and inner lists holding the same PlayerMove objects; for example [[a,
		// b], [c]] gives two fresh lists containing a, b and c, so later additions to the
		// application's history do not reach the copy used off-thread.
		List<List<PlayerMove>> dup = new ArrayList<List<PlayerMove>>();
		for (List<PlayerMove> moves : source) {
			List<PlayerMove> movesCopy = new ArrayList<PlayerMove>();
			for (PlayerMove pm : moves) {
				movesCopy.add(pm);
			}
			dup.add(movesCopy);
		}
		return dup;
	}

	/** Build data to send with report. */
	private JSONObject buildReportData() {
		final JSONObject data = new JSONObject();
		try {
			// A logged-in user is identified by account name, id and display name; otherwise only
			// the typed name is sent.
			if (currentUser != null) {
				data.put("name", currentUser.getName());
				data.put("userId", currentUser.getId());
				data.put("displayName", currentUser.getDisplayName());
			} else {
				data.put("name", nameField.getText());
			}
			data.put("email", emailField.getText().toString());
			// A fresh random UUID on every call, so two submissions of the same text still carry
			// different ids.
			data.put("uuid", UUID.randomUUID().toString());
			data.put("summary", summaryField.getText().toString());
			data.put("details", detailsField.getText().toString());
			data.put("version", VersionInfo.getVersionName(this));
			data.put("creation", System.currentTimeMillis());
			data.put("package", getPackageName());
			data.put("variant", String
					.valueOf(((GameApplication) getApplication())
							.getDefaultOptions().getVariant()));
		} catch (JSONException e) {
			// JSONException is checked, so it is rethrown unchecked; sendReport does not catch it.
			throw new RuntimeException(e);
		}
		return data;
	}

	/** Get game settings to use as a seed for the current game. */
	private GameSeed currentGameSeed() {
		GameModel gameModel = reporter.getGameModel();
		// No current game means no seed, so the report carries a null seed even when state is
		// included.
		if (gameModel != null) {
			return GameSeed.create(gameModel);
		}
		return null;
	}

	/** Send report to the server. */
	public void sendReport() {
		// All form values and game snapshots are read here on the UI thread, before the worker
		// starts, because the worker must not touch views and the game may keep changing.
		boolean includeState = includeStateBox.isChecked();
		final JSONObject data = buildReportData();

		final GameSeed seed = includeState ? currentGameSeed() : null;
		GameApplication application = (GameApplication) getApplication();
		// With the box unchecked, seed, moves, model, screenshot and log are all null, and only
		// the JSON form data is sent.
		final List<List<PlayerMove>> moves = includeState ? copyMoveLists(application
				.getMoveHistory())
				: null;
		final GameModel gameModel = includeState ? GameModels.copy(reporter
				.getGameModel()) : null;
		final byte[] screenshot = includeState ? lastScreenshot.getData() : null;
		final byte[] log = includeState ? application.getLogBuffer().getBytes()
				: null;

		sendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				StoreClient client = application.getStoreClient();
				try {
					// Runs off the UI thread; submitReport blocks on the network and returns the
					// server's id for the report.
					int reportId = client.submitReport(currentUser, data,
							screenshot, seed, gameModel, moves, log);
					notifyReportSent(ReportActivity.this, reportId);

				} catch (final IOException e) {
					showSendFailure(e.getMessage());
					ReportUtils.storeFailedReport(ReportActivity.this, data, screenshot, seed, gameModel,
							moves, log);
				}
			}
		}, "ReportSender");
		sendThread.start();
		// The toast only confirms that sending has started; the outcome arrives later as a
		// notification.
		Toast.makeText(this, R.string.g4a_reportSendingReport, Toast.LENGTH_LONG).show();
		finish();
	}

	/** Tell the user that we failed to send a report. */
	void showSendFailure(String msg) {
		Resources resources = getResources();
		String title = resources.getString(R.string.g4a_reportFailTitle);
		// The exception message is formatted into the failure text, and a null message appears as
		// "null".
		msg = resources.getString(R.string.g4a_reportFailMessage, msg);
		showNotification(this, title, msg, null);
	}

	/**
	 * Look up the logged in user, if any, and show the credentials display.
	 * Also restore name and email address from a prefs file.
	 */
	public void restoreFormState() {
		StoreAccount storeAccount = ((GameApplication) getApplication())
				.getStoreAccount();
		// When no one is logged in, currentUser stays null, and buildReportData then falls back to
		// the typed name.
		currentUser = storeAccount.isLoggedIn() ? storeAccount.getUser() : null;

		SharedPreferences prefs = getSharedPreferences("report", MODE_PRIVATE);

		credentialsDisplay.setVisibility(View.VISIBLE);

		// get default
		String displayName = currentUser == null ? "" : currentUser.getDisplayName();
		if (displayName == null) {
			displayName = "";
		}
		// A saved name wins; the account's display name, or an empty string, is the default only
		// when nothing was saved.
		nameField.setText(prefs.getString("name", displayName));

		if (currentUser != null) {
			currentUser.getPassword();
		}

		String email = prefs.getString("email", "");

		emailField.setText(email);

		// The change listener is registered before this runs, so checking the box also shows the
		// screenshots layout if the box was unchecked.
		includeStateBox.setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == includeStateBox) {
			// Hiding the screenshots mirrors whether they will be sent.
			screenshotsLayout.setVisibility(isChecked ? View.VISIBLE
					: View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every button saves name and email first, so they persist even on cancel or when leaving
		// for the replay.
		if (v == reviewGameButton) {
			savePrefs();
			startActivity(new Intent(this, ReplayActivity.class));
		} else if (v == cancelButton) {
			savePrefs();
			finish();
		} else if (v == submitButton) {
			savePrefs();
			// isFormValid always returns true, so submit always sends.
			if (isFormValid()) {
				sendReport();
				finish();
			}
		}
	}

	/** Form validation; every form is accepted. */
	private boolean isFormValid() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.g4a_report);

		// Views must be bound before restoreFormState and addScreenshot, which both write to them.
		credentialsDisplay = (LinearLayout) findViewById(R.id.g4a_reportCredentialsDisplay);
		nameField = (EditText) findViewById(R.id.g4a_reportFieldName);
		emailField = (EditText) findViewById(R.id.g4a_reportFieldEmail);
		summaryField = (EditText) findViewById(R.id.g4a_reportFieldSummary);
		detailsField = (EditText) findViewById(R.id.g4a_reportFieldDetails);
		includeStateBox = (CheckBox) findViewById(R.id.g4a_reportIncludeState);
		screenshotsLayout = (LinearLayout) findViewById(R.id.g4a_reportScreenshots);
		reviewGameButton = (Button) findViewById(R.id.g4a_reportReviewGame);
		submitButton = (Button) findViewById(R.id.g4a_reportSubmitButton);
		cancelButton = (Button) findViewById(R.id.g4a_cancelButton);

		includeStateBox.setOnCheckedChangeListener(this);
		reviewGameButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		restoreFormState();

		reporter = ((GameApplication) getApplication()).getReporter();
		List<Screenshot> screenshots = reporter.getScreenshots();
		// Requires the Reporter to hold at least one screenshot; with an empty list, get throws
		// IndexOutOfBoundsException.
		lastScreenshot = screenshots.get(screenshots.size() - 1);

		addScreenshot(lastScreenshot);

		if (!getReporter().isReplayAvailable()) {
			// The button is made invisible rather than gone, so the layout keeps its space.
			reviewGameButton.setVisibility(View.INVISIBLE);
		}
	}
}
