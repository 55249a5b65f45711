/*
 * Runs one game on screen. It stacks the game view, an optional ad banner row and a sliding button
 * menu in a single FrameLayout, and connects a GameRunner to the app's rules, robots and
 * controller. A PlayStateMachine drives the flow of play; buttons, dialogs, match downloads and
 * lifecycle callbacks feed it PlayEvent values. Game state is saved with Java serialization into
 * private files named from the account id and the options id. saveGame writes these files and
 * loadSavedGame reads them back, accepting them only when the stored client version passes the
 * version check. In-app billing, the consent check, looping music and periodic ad refresh follow
 * the same onCreate, onResume and onPause cycle.
 */
package org.fenrenex.android.play;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import common.util.account.session.IAccountToken;
import common.util.account.session.ISessionToken;
import common.util.fsm.FsmLogger;
import common.util.fsm.StateMachine;

import org.fenrenex.android.AppConfig;
import org.fenrenex.android.GameApplication;
import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.ad.AdController;
import org.fenrenex.android.ad.AdHandle;
import org.fenrenex.android.ad.AdInfo;
import org.fenrenex.android.ad.ConsentHelper;
import org.fenrenex.android.analytics.Analytics;
import org.fenrenex.android.analytics.InstallReceiver;
import org.fenrenex.android.billing3.BillingHelper;
import org.fenrenex.android.billing3.BillingResult;
import org.fenrenex.android.billing3.Inventory;
import org.fenrenex.android.billing3.Purchase;
import org.fenrenex.android.dialog.UpgradePrompt;
import org.fenrenex.android.option.AndroidOptions;
import org.fenrenex.android.option.GameOptionsDialog;
import org.fenrenex.android.option.GameSettingsDialog;
import org.fenrenex.android.option.SettingsDialog;
import org.fenrenex.android.rating.EndMatchDialog;
import org.fenrenex.android.rating.RatingsDialog;
import org.fenrenex.android.report.CrashReporter;
import org.fenrenex.android.shop.ShopDialog;
import org.fenrenex.android.test.AutoplayScenario;
import org.fenrenex.android.test.Scenario;
import org.fenrenex.android.test.TestSession;
import org.fenrenex.android.util.DensityUtils;
import org.fenrenex.android.util.TaskRunner;
import org.fenrenex.android.util.TooltipText;
import org.fenrenex.android.util.Tooltips;
import org.fenrenex.android.view.AboutDialog;
import org.fenrenex.android.view.GameDialog;
import org.fenrenex.android.view.MessageDialog;
import org.fenrenex.game.GameFactory;
import org.fenrenex.game.controller.server.GameSeed;
import org.fenrenex.game.lifecycle.LifecycleAdapter;
import org.fenrenex.game.lifecycle.LifecycleLogger;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.option.FixedOptions;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.RobotOptions;
import org.fenrenex.game.rating.ILocalSession;
import org.fenrenex.game.robot.RobotRegister;
import org.fenrenex.game.runner.GameRunner;
import org.fenrenex.game.runner.GameRunnerFactory;
import org.fenrenex.game.viewer.ViewerFactory;
import org.fenrenex.gamestore.client.StoreClient;
import org.fenrenex.logging.LogLevel;
import org.fenrenex.logging.Logger;
import org.fenrenex.match.Match;
import org.fenrenex.match.MatchResult;
import org.fenrenex.util.SoftwareVersion;

/**
 * Serves as click listener for every menu button, listener for the game options dialog and click
 * listener for the options menu items. Each of these routes into the state machine or a dialog.
 */
@SuppressWarnings("deprecation")
public class GamePlayActivity extends FenreNexActivity implements View.OnClickListener, GameOptionsDialog.Listener,
		MenuItem.OnMenuItemClickListener {
	/**
	 * onPrepareOptionsMenu looks items up with menu.getItem, which goes by position, not id. These
	 * ids must stay 0 to 4 and be added in this order in onCreateOptionsMenu, or the wrong items
	 * get shown or hidden.
	 */
	private static final int MENU_REPORT = 0;
	private static final int MENU_LOAD = 1;
	private static final int MENU_RESET_ALL = 2;
	private static final int MENU_ERROR = 3;
	private static final int MENU_SCENARIO = 4;

	private FrameLayout rootLayout;

    /**
     * Holds the view last passed to setOverlay, so it can be removed before the next overlay is
     * inserted at index 0 of rootLayout.
     */
    private View currentOverlay;

	private GameView gameView;

	private FrameLayout menuFrame;

	private LinearLayout menuButtonRow;

	private LinearLayout menuLayout;

	private ImageButton menuToggle;

    private LinearLayout bannerRow;

    private LinearLayout bannerSlot;

	private ImageButton accountButton;

	private ImageButton resetButton;

	private ImageButton timeMachineButton;

	private ImageButton settingsButton;

	private ImageButton ratingsButton;

	private ImageButton infoButton;

	private ImageButton hintButton;

	private ImageButton shopButton;

	private ImageButton reportButton;

    private ViewGroup adContainer;

	/**
	 * True from updateMenuButtons until closeMenu. refreshAd skips new ads while it is set, and
	 * scheduleMenuAutoClose only closes the menu when it is set.
	 */
	private boolean menuOpen;

	/**
	 * The runner that plays the game; setupGame also hands it to the app, and its match result
	 * decides whether startMatch shows the end-of-match dialog.
	 */
	private GameRunner gameRunner;

	private RobotRegister<?> robotRegister;

	private GameApplication app;

	/**
	 * Options read from the game-wide options file in onCreate, or null if absent or of another
	 * options class; loadSavedGame restores it into the app whenever the saved game cannot be
	 * used.
	 */
	private GameOptions defaultOptions;

	/**
	 * Set by onOptionsSelected. The next saveGame writes it to the per-account options file in
	 * place of the running model's options, then clears it, so the choice applies from the next
	 * load on.
	 */
	private GameOptions pendingOptions;

	private PlayStateMachine gameStateMachine;

	private MatchDownloader matchDownloader;

	/**
	 * While non-null, loadSavedGame refuses to load, and the offline branch of downloadNextMatch
	 * builds the new match from these options instead of the defaults.
	 */
	private GameOptions pendingMatchOptions;

	private BillingHelper billingHelper;

	private MediaPlayer mediaPlayer;

	private TaskRunner taskRunner;

	private Handler handler;

	/**
	 * False between onPause and onResume; refreshAd requests no ad while it is false.
	 */
	private boolean resumed;

	/**
	 * Incremented in every onResume. Each delayed refreshAd callback captures the value at
	 * scheduling time, so only the chain started after the latest resume keeps running.
	 */
	private int resumeCount;

	private AdHandle adHandle;

	/**
	 * Blocks a second startBuy until the purchase listener of the first one has run.
	 */
	private boolean purchaseInProgress;

	private ShopDialog shopDialog;

	private CrashReporter crashReporter;

	/**
	 * Time of the last button click or menu opening in milliseconds; scheduleMenuAutoClose closes
	 * the menu once 30000 ms have passed since it.
	 */
	private long lastMenuInteraction;

	private MenuItem scenarioMenuItem;

	private Scenario scenario;

	/**
	 * Set by resetGame and passed once to the next online match download, which then clears it.
	 */
	private boolean newMatchPending;

	/**
	 * Set only when billing setup succeeds. It gates the shop button, the in-cart icons for hint
	 * and time machine, showShopDialog and the purchase restore in onResume.
	 */
	private boolean billingReady;

	/**
	 * Loads the moves.
	 * <p>
	 * Verifies the element type of the move list and constructs an empty move
	 * list if not present.
	 */
	private List<List<PlayerMove>> loadMoves(GameOptions options) {
	    // The cast is unchecked, so only the first element is tested for being a List. A missing
	    // file, an empty list or a first element of another type all yield a fresh empty list, so
	    // this never returns null.
	    List<List<PlayerMove>> result = (List<List<PlayerMove>>) loadObject(options, "moves");
		if (result != null && result.size() != 0) {
			Object o = result.get(0);
			if(o instanceof List) {
				return result;
			}
		}
		return new ArrayList<List<PlayerMove>>();
	}

	/**
	 * Null when the file is missing or cannot be read, since loadObject swallows every failure.
	 */
	private MatchResult loadResult(GameOptions options) {
		return (MatchResult) loadObject(options, "result");
	}

	/**
	 * Requests a collection first so the free figure reflects memory after garbage is dropped; the
	 * log shows free, max and total in bytes, in that order.
	 */
	private void logMemory(String logMessage) {
		Runtime runtime = Runtime.getRuntime();
		runtime.gc();
		long free = runtime.freeMemory();
		long max = runtime.maxMemory();
		long total = runtime.totalMemory();
		app.getLogger().debug("Memory at " + logMessage + ": " + free + "/" + max + "/" + total);
	}

	/**
	 * The listener is set per item, so clicks go to onMenuItemClick; onOptionsItemSelected is only
	 * reached through its fallthrough call.
	 */
	private MenuItem addMenuItem(Menu menu, int id, int titleId) {
		MenuItem item = menu.add(Menu.NONE, id, Menu.NONE, titleId);
		item.setOnMenuItemClickListener(this);
		return item;
	}

	/**
	 * Online, the logout only happens after the user accepts button 0 of a confirm dialog. Offline
	 * it happens at once. Both paths save the game before firing LOGIN_REQUIRED.
	 */
	private void showLogoutDialog() {
		if(app.getStoreAccount().isOnline()) {
			MessageDialog dialog = new MessageDialog(this, 2);
			dialog.setTitle(R.string.g4a_logoutDialogTitle);
			dialog.setMessageId(R.string.g4a_logoutDialogMessage);
			dialog.setButtonText(0, R.string.g4a_logoutDialogAccept);
			dialog.setButtonText(1, R.string.g4a_logoutDialogCancel);
			dialog.setClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == 0) {
                        onLoginRequired();
                    }
                }
            });
			dialog.show();
		} else {
			saveGame();
			gameStateMachine.fire(PlayEvent.LOGIN_REQUIRED);
		}
	}

	private void pauseMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Nothing is asked when consent is not required, when a positive consent is already stored, or
	 * when ad removal was bought. A stored "accepted" key in the "disclaimer" preferences is
	 * turned into consent 1 with personalized status; only without it is the user asked.
	 */
	private void checkConsent() {
            ConsentHelper consentHelper = new ConsentHelper(this);
            if(consentHelper.isConsentRequired()) {
                consentHelper.refresh();
                int consent = consentHelper.getConsent();
                if(consent > 0) {
                    Log.i("G4A", "current consent: " + consent);
                    return;
                }
                if(app.isFeatureUnlocked("ad_removal")) {
                    Log.i("G4A", "ad removal bought, no consent dialog shown");
                    return;
                }
                SharedPreferences props = getSharedPreferences("disclaimer", MODE_PRIVATE);
                if(props.contains("accepted")) {
                    consentHelper.setConsent(1);
                    ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
                } else {
                    consentHelper.requestConsent();
                }
            }
    }

	private void initInstallReceiver() {
		InstallReceiver.register(this);
	}

	/**
	 * Settings changes from AndroidOptions only affect music volume here; the change listener is
	 * registered in onCreate.
	 */
	private void onSettingsChanged() {
		applyVolume();
	}

	/**
	 * Keeps local purchases in step with the store inventory. A product the inventory no longer
	 * reports is removed locally, and one it does report goes through onProductPurchased, which
	 * for ad_removal also hides the banner.
	 */
	private void restorePurchase(String productId, Inventory inventory) {
		Purchase purchase = inventory.getPurchase(productId);
		Log.i("G4A", "product: " + productId + ", purchase: " + purchase);
		if (purchase == null) {
			app.lockFeature(productId);
		} else {
			onProductPurchased(productId);
		}
	}

	/**
	 * Every menu button sends its clicks to onClick, which tells them apart by identity, and zero
	 * margins keep the buttons packed side by side.
	 */
	private ImageButton createMenuButton(int drawableId) {
		ImageButton button = new ImageButton(this);
		button.setBackgroundDrawable(getResources().getDrawable(drawableId));
		button.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		button.setLayoutParams(params);
		return button;
	}

	private void startMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	/**
	 * Builds the end-of-match dialog from the runner's current match result and the app's current
	 * match; startMatch shows it and continues from its dismiss listener.
	 */
	private GameDialog createEndMatchDialog() {
		ISessionToken sessionToken = app.getStoreAccount().getSessionToken();
		long gameId = app.getDefaultOptions().getGameId();
		ILocalSession localSession = app.getStoreClient().getLocalSession();
		Match match = app.getMatch();
        return new EndMatchDialog(this, sessionToken, gameId, localSession, app.getRatingStore(),
                gameRunner.getMatchResult(), match);
	}

	/**
	 * The viewer factory gets this activity and the shared taskRunner. robotRegister is taken from
	 * the app before the factory is built, because the factory needs it. The lifecycle listener
	 * then links runner events back to this activity: a started game requests a turn, and a loaded
	 * or changed model refreshes the view.
	 */
	private void setupGame() {
		GameFactory<?, ?> rules = app.getGameRules();
		RobotOptions robotOptions = app.getRobotOptions();
		ViewerFactory<?> viewerFactory = app.createViewerFactory(this, taskRunner);
		robotRegister = app.getRobotRegister();
		GameRunnerFactory factory = new GameRunnerFactory(robotOptions, viewerFactory, robotRegister, app.getControllerFactory());
		factory.setPlayerName(app.getStoreAccount().getUser().getDisplayName());

		gameRunner = new GameRunner(rules, factory, taskRunner);
		app.setGameRunner(gameRunner);
		gameRunner.addListener(new LifecycleAdapter() {
			@Override
			protected void gameStarted() {
				GamePlayActivity.this.getGameRunner().requestTurn();
			}

			@Override
			protected void gameLoaded() {
				GamePlayActivity.this.onGameLoaded();
				// A game that loads with no moves is saved at once, so its files exist before the
				// first move.
				List<List<PlayerMove>> moveHistory = GamePlayActivity.this.gameRunner.getMoveHistory();
				if(moveHistory.isEmpty() || moveHistory.get(moveHistory.size() - 1).size() == 0) {
					// empty match, just save it!
					GamePlayActivity.this.saveInBackground();
				}
			}

			@Override
			protected void modelChanged() {
				GamePlayActivity.this.onModelChanged();
			}

			@Override
			protected void matchEnded() {
				GamePlayActivity.this.onMatchEnded();
			}
		});
		// Lifecycle events are logged through writeLog at INFO level under the tag "LC".
		gameRunner.addListener(new LifecycleLogger("LC") {
			@Override
			protected void log(String s) {
				GamePlayActivity.this.writeLog(LogLevel.INFO, s);
			}
		});

	}

	/**
	 * A null object deletes the file instead of writing it, so a later loadObject returns null for
	 * that type. Write failures are only logged, never thrown, so callers like saveGame carry on
	 * with the next file.
	 */
	private void saveObject(GameOptions options, Object o, String type) {
		String fileName = fileNameFor(type, options);
	    if (o == null) {
	    	deleteFile(fileName);
	    	return;
	    }
		FileOutputStream fileOutputStream = null;
	    try {
	    	fileOutputStream = openFileOutput(fileName, MODE_PRIVATE);
	    	ObjectOutputStream objectOutputStream = new ObjectOutputStream(new BufferedOutputStream(fileOutputStream));
	    	objectOutputStream.writeObject(o);
	    	// Closing the object stream flushes the buffer into the file; the finally block still
	    	// closes the file stream when writing failed before this point.
	    	objectOutputStream.close();
	    } catch (IOException e) {
	    	Log.e("G4A", "Failed to save " + fileName, e);
	    } finally {
	    	if (fileOutputStream != null) {
	    		try {
					fileOutputStream.close();
				} catch (IOException e) {
					Log.e("G4A", "Failed to close output: " + fileName, e);
				}
	    	}
	    } 
	}

	private void onLoginRequired() {
		saveGame();
		gameStateMachine.fire(PlayEvent.LOGIN_REQUIRED);
	}

	private void saveMatch(GameOptions options, Match match) {
		saveObject(options, match, "match");
	}

	/**
	 * The model is stored under its own options, the same options saveGame uses for the moves,
	 * result and match files.
	 */
	private void saveModel(GameModel<?,?,?> model) {
		saveObject(model.getOptions(), model, "model");
	}

	private void saveMoves(GameOptions options, List<List<PlayerMove>> moves) {
		saveObject(options, moves, "moves");
	}

	/**
	 * Saves the game in a background task so we do not block the UI thread.
	 */
	private void saveInBackground() {
		// saveGame reads the current model and match when the task runs, not when it is queued.
		taskRunner.execute(new Runnable() {
			@Override
			public void run() {
				saveGame();
			}
		});
	}

    public static final void recordSource(String sourceId) {
        new HashMap<String, String>().put("source", sourceId);
    }

	private void saveResult(GameOptions options, MatchResult result) {
		saveObject(options, result, "result");
	}

	/**
	 * A missing account id becomes an empty string, so with no account the file names start with a
	 * bare dash, e.g. "-<optionsId>.moves".
	 */
	private String getAccountId() {
		String accountId = app.getStoreAccount().getAccountId();
		return accountId == null ? "" : accountId;
	}

	/**
	 * Records the purchase in the app; only ad_removal has an immediate visual effect here.
	 */
	private void onProductPurchased(String productId) {
		app.unlockFeature(productId);
		if(productId.equals("ad_removal")) {
            hideAdBar();
		}
	}

	private void showInfoDialog() {
		// Opens nothing while another dialog is present, so repeated taps do not stack about
		// dialogs.
		if(getDialog() == null) {
			AboutDialog.open(this);
		}
	}

	
    /**
     * Game-wide options file "<gameId>.options", independent of the account; read by
     * loadDefaultOptions at startup.
     */
    private String optionsFileName() {
    	return app.getGameId() + ".options";
    }

    private void showHint() {
    	Move hint = app.getComputedMove();
    	showMove(hint);
    }

	/**
	 * Per-account file name "<gameId>-<accountId>.<pattern>"; with game id 12 and account "abc",
	 * pattern "options" gives "12-abc.options". Used for the version and per-account options
	 * files.
	 */
	private String prefixedFileName(String pattern) {
        String accountId = getAccountId();
        String userPrefix = app.getGameId() + "-" + accountId;
	    return userPrefix + "." + pattern;
	}

	/**
	 * Per-game-state file name "<accountId>-<optionsId>.<type>", without the game id; account
	 * "abc", options id "x" and type "moves" give "abc-x.moves".
	 */
	private String fileNameFor(String type, GameOptions options) {
        String accountId = getAccountId();
        String id = options.getId();
        String userPrefix = accountId + "-" + id;
        return userPrefix + "." + type;
    }

	private void showLoadDialog() {
        MessageDialog dialog = new MessageDialog(this, 2);
		dialog.setDialogId(R.id.g4a_loadGameDialog);
		dialog.setTitle(R.string.g4a_loadDialogTitle);
		dialog.setMessageId(R.string.g4a_loadDialogMessage);
		final EditText input = new EditText(this);
		// The digits listener restricts input to digits; an empty field or a number beyond int
		// range still throws NumberFormatException, which the click handler ignores, so nothing is
		// downloaded.
		input.setKeyListener(new DigitsKeyListener());
		input.setId(R.id.g4a_loadGameDialogInput);
		input.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		dialog.setContent(input);
		dialog.setButtonText(0, R.string.g4a_loadDialogAccept);
		dialog.setButtonText(1, R.string.g4a_loadDialogCancel);
		dialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which != 0) {
                    return;
                }
                try {
                    int gameId = Integer.parseInt(input.getText().toString());
                    downloadGame(gameId);
                } catch (NumberFormatException e) {
                }
            }
        });
		dialog.show();
	}

	/**
	 * Opens only when no dialog exists. The task runner is paused while the ratings are shown and
	 * resumed on dismiss, so queued game work waits behind the dialog.
	 */
	private void showRatings() {
		if(getDialog() == null) {
			ISessionToken sessionToken = app.getStoreAccount().getSessionToken();
			long gameId = app.getDefaultOptions().getGameId();
            StoreClient storeClient = app.getStoreClient();
			taskRunner.pause();
            Dialog dialog = new RatingsDialog(this, sessionToken, gameId, storeClient.getLocalSession(),
                    app.getRatingStore());
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    taskRunner.resume();
                }
            });
			dialog.show();
		}
	}

    private void showResetDialog() {
		// Unlike the other dialogs, this one also opens when a dialog object exists but is no
		// longer showing.
		if(getDialog() == null || !getDialog().isShowing()) {
            MessageDialog dialog = new MessageDialog(this, 2);
			dialog.setTitle(R.string.g4a_resetMatchTitle);
            dialog.setMessageId(R.string.g4a_resetMatchMessage);
            // Online players are warned in addition, since the reset affects their online match.
            if(app.getStoreAccount().isOnline()) {
            	dialog.setWarning(R.string.g4a_resetMatchOnlineWarning);
            }
			dialog.setButtonText(0, R.string.g4a_resetMatchAcceptButton);
			dialog.setButtonText(1, R.string.g4a_resetMatchRejectButton);
			dialog.setClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == 0) {
                        resetGame();
                    }
                }
            });
			dialog.show();
		}
	}

	/**
	 * Builds the banner row even when ads are off. In that case it is never added to rootLayout,
	 * but bannerRow and bannerSlot still exist, so the visibility calls in hideAdBar, closeMenu
	 * and showChrome do not meet null.
	 */
	private void setupAdViews() {
        if(AppConfig.getSdkVersion() < 8) {
            System.setProperty("http.keepAlive", "false");
        }

        final Resources resources = getResources();

        bannerRow = new LinearLayout(this);
        if(app.isRemoteMatchAllowed()) {
            bannerRow.setBackgroundColor(Color.BLACK);
        }
        bannerRow.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bannerRow.setOrientation(LinearLayout.HORIZONTAL);

        // A TextView with weight 1 and width 0 takes all spare width and pushes the banner slot to
        // the right edge.
        TextView space = new TextView(this);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        space.setLayoutParams(itemParams);

        bannerSlot = new LinearLayout(this);
        itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bannerSlot.setLayoutParams(itemParams);
        bannerSlot.setOrientation(LinearLayout.HORIZONTAL);
        bannerSlot.setGravity(Gravity.CENTER_VERTICAL);


        System.err.println("DIST: 1");
        if(AppConfig.adsEnabled(this)) {
            // catches and reports errors thrown by the ad views
            adContainer = new LinearLayout(this) {
                // Reports the id of the ad currently held by adHandle, or an empty id when no
                // handle or ad exists.
                private void reportError(String errorCode) {
                    String adId = "";
                    if(adHandle != null) {
                        AdInfo ad = adHandle.getAd();
                        if(ad != null) {
                            adId = ad.getId();
                        }
                    }
                    Analytics.event("error", errorCode, adId, 0L);
                }

                @Override
                public void dispatchWindowFocusChanged(boolean hasFocus) {
                    try {
                        super.dispatchWindowFocusChanged(hasFocus);
                    } catch (Exception e) {
                        reportError("focus_error");
                    }
                }

                @Override
                protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
                    try {
                        return super.drawChild(canvas, child, drawingTime);
                    } catch (Exception e) {
                        reportError("draw_error");
                        return false;
                    }
                }

                @Override
                protected void onLayout(boolean changed, int l, int t, int r, int b) {
                    try {
                        super.onLayout(changed, l, t, r, b);
                    } catch (Exception e) {
                        reportError("layout_error");
                    }
                }

                @Override
                public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
                    try {
                        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
                    } catch (Exception e) {
                        reportError("focus_error_2");
                        return false;
                    }
                }
            };

            // adSize holds width and height in dip. The container is 4 dip taller and 2 pixels
            // wider than the ad; for example, 320 by 50 gives a height of 54 dip.
            int[] adSize = app.getAdSize();
            int adWidth = adSize[0];
            int adHeight = adSize[1] + 4;
            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(resources, adWidth) + 2,
                    DensityUtils.dpToPx(resources, adHeight));
            adParams.rightMargin = DensityUtils.dpToPx(resources, 2);
            adContainer.setLayoutParams(adParams);
            bannerSlot.addView(adContainer);
            bannerRow.addView(space);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtils.dpToPx(resources, 12);
            bannerRow.addView(bannerSlot, params);
            rootLayout.addView(bannerRow);
        }
	}

	/**
	 * Fixed options and demo mode get only the general settings. Otherwise the game settings
	 * dialog reports chosen options back through onOptionsSelected. A warning is logged if another
	 * dialog is already up.
	 */
	@Override
	protected void showSettings() {
		Dialog dialog = getDialog();
		if(dialog == null) {
			if(app.getOptionManager() instanceof FixedOptions ||
					app.isDemoMode()) {
                new SettingsDialog(this).show();
			} else {
                new GameSettingsDialog(this, this).show();
			}
		} else {
			app.getLogger().warn("showSettingsDialog failed: " + dialog);
		}
	}

	/**
	 * Nothing is set up when the store is unavailable, leaving billingHelper null; startBuy,
	 * restorePurchases and onDestroy all check for that.
	 */
	private void setupBilling() {
        if(app.isStoreAvailable()) {
            billingHelper = new BillingHelper(this, app.getPublicKey());

            billingHelper.startSetup(new BillingHelper.SetupListener() {
                @Override
                public void onSetupFinished(BillingResult res) {
                    if (res.isSuccess()) {
                        // onDestroy nulls billingHelper, so setup that finishes after the activity
                        // is gone stops here.
                        if(billingHelper == null) {
                            return;
                        }
                        billingReady = true;
                        restorePurchases();
                    } else {
                        Log.d("G4A", "Problem setting up in-app billing: " + res);
                        billingReady = false;
                    }
                }
            });
        }
	}

    private void setupGameView() {
        gameView = new GameView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gameView.setLayoutParams(params);
        rootLayout.addView(gameView);
    }

	/**
	 * menuFrame holds menuButtonRow with menuToggle on top. An invisible placeholder with the
	 * toggle's drawable takes the first slot of the row, so the buttons in menuLayout start just
	 * right of the toggle. The layout starts invisible and appears only in updateMenuButtons.
	 */
	private void setupMenu() {
		menuFrame = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		menuFrame.setLayoutParams(params);
        rootLayout.addView(menuFrame);


		// toggle button to show/hide the menu
		menuToggle = new ImageButton(this);
        menuToggle.setId(R.id.g4a_menuToggle);
		menuToggle.setBackgroundResource(R.drawable.g4a_button_menu_open);
		menuToggle.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Tooltips.attach(this, menuToggle, new TooltipText(
				R.string.g4a_tt_menu_title, R.string.g4a_tt_menu_content));

		// the rest of the menu is in this row
		menuButtonRow = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menuButtonRow.setLayoutParams(layoutParams);
		menuFrame.addView(menuButtonRow);
		menuFrame.addView(menuToggle);


		// invisible placeholder with the dimensions of the toggle button
		ImageButton placeHolder = new ImageButton(this);
		placeHolder.setBackgroundResource(R.drawable.g4a_button_menu_open);
		placeHolder.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams placeHolderParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		placeHolder.setLayoutParams(placeHolderParams);
		menuButtonRow.addView(placeHolder);

		// button layout container
		menuLayout = new LinearLayout(this);
		LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		menuLayout.setLayoutParams(menuLayoutParams);
		// account button
        if(app.isAdsAvailable()) {
            accountButton = createMenuButton(R.drawable.g4a_button_disconnected);
            accountButton.setId(R.id.g4a_menuAccount);
            Tooltips.attach(this, accountButton,
                    new TooltipText(R.string.g4a_tt_menu_account_title,
                            R.string.g4a_tt_menu_account_content));
            menuLayout.addView(accountButton);
        }

		// reset button
		resetButton = createMenuButton(R.drawable.g4a_button_reset_match);
        resetButton.setId(R.id.g4a_menuResetMatch);
        Tooltips.attach(this, resetButton,
                new TooltipText(R.string.g4a_tt_menu_reset_title,
                        R.string.g4a_tt_menu_reset_content));
		menuLayout.addView(resetButton);

		// Time Machine
        timeMachineButton = createMenuButton(R.drawable.g4a_button_time_machine);
        timeMachineButton.setId(R.id.g4a_menuTimeMachine);
        Tooltips.attach(this, timeMachineButton,
                new TooltipText(R.string.g4a_tt_menu_time_machine_title,
                        R.string.g4a_tt_menu_time_machine_content));
		menuLayout.addView(timeMachineButton);

		// rankings, displays a list of ratings
		ratingsButton = createMenuButton(R.drawable.g4a_button_rankings);
        ratingsButton.setId(R.id.g4a_menuRatings);
        Tooltips.attach(this, ratingsButton,
                new TooltipText(R.string.g4a_tt_menu_rating_title,
                        R.string.g4a_tt_menu_rating_content));
		menuLayout.addView(ratingsButton);

		// settings dialog
		settingsButton = createMenuButton(R.drawable.g4a_button_settings);
        settingsButton.setId(R.id.g4a_menuSettings);
        Tooltips.attach(this, settingsButton,
                new TooltipText(R.string.g4a_tt_menu_settings_title,
                        R.string.g4a_tt_menu_settings_content));
		menuLayout.addView(settingsButton);

		// info dialog, a long click toggles reporting
		infoButton = createMenuButton(R.drawable.g4a_button_info);
        infoButton.setId(R.id.g4a_menuInfo);
		infoButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
                showReportingDialog();
				return true;
			}
		});
		menuLayout.addView(infoButton);

		// button for a hint the game gives you
		hintButton = createMenuButton(R.drawable.g4a_button_hint);
        hintButton.setId(R.id.g4a_menuHint);
        Tooltips.attach(this, hintButton,
                new TooltipText(R.string.g4a_tt_menu_hint_title,
                        R.string.g4a_tt_menu_hint_content));
		menuLayout.addView(hintButton);

		// button for the store
		shopButton = createMenuButton(R.drawable.g4a_button_shopping);
		menuLayout.addView(shopButton);

		// Starts hidden; updateMenuButtons shows it only when ads are disabled.
		reportButton = createMenuButton(R.drawable.g4a_button_report);
        reportButton.setId(R.id.g4a_menuReport);
        menuLayout.addView(reportButton);
        reportButton.setVisibility(View.GONE);

		menuToggle.setOnClickListener(this);
		menuLayout.setVisibility(View.INVISIBLE);
		menuButtonRow.addView(menuLayout);
	}

	/**
	 * The scenario prefix is the URL up to its last slash followed by "/scenario", so "a/b/page"
	 * gives "a/b/scenario" and a name without a slash gives "scenario". The app is told whether a
	 * scenario is running before the scenario starts.
	 */
	private void startUrlGame(String url, String scenario) {
		String urlPrefix = null;
		if(url != null) {
            urlPrefix = url.substring(0, url.lastIndexOf('/') + 1) + "scenario";
		}
        app.setupPlay(this, taskRunner, urlPrefix, scenario != null);
		if(scenario != null) {
            System.err.println("Url: " + urlPrefix);
			startScenario(scenario);
		}
	}

	private void showPlayResetDialog() {
		MessageDialog dialog = new MessageDialog(this, 2);
		dialog.setTitle(R.string.g4a_playResetTitle);
		dialog.setMessageId(R.string.g4a_playResetMessage);
		dialog.setButtonText(0, R.string.g4a_playResetAccept);
		dialog.setButtonText(1, R.string.g4a_playResetCancel);
		dialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0) {
                    resetGame();
                }
            }
        });
		dialog.show();
	}

	/**
	 * Kept in the scenario field so the scenario menu item can later stop it.
	 */
	private void startAutoplay() {
        scenario = new AutoplayScenario();
        runScenario(scenario, false);
	}

	
	/**
	 * The class is loaded by name and created through its no-argument constructor. The instance is
	 * held only locally, not in the scenario field. Each failure is printed and play continues
	 * without a scenario.
	 */
	private void startScenario(String className) {
        System.err.println("Scenario: " + className);
		try {
			Class<?> clazz = Class.forName(className);
			Scenario scenario = (Scenario) clazz.newInstance();
			runScenario(scenario, true);
		} catch (ClassNotFoundException e) {
			System.err.println("Cannot find scenario class: " + className);
		} catch (IllegalAccessException e1) {
			System.err.println("Cannot create scenario " + className + ": " + e1.getMessage());
		} catch (InstantiationException e2) {
			System.err.println("Cannot create scenario " + className + ": " + e2.getMessage());
		}
	}

	/**
	 * The flag tells the test session whether the scenario came from the launch intent (true) or
	 * the autoplay menu item (false).
	 */
	private void runScenario(Scenario scenario, boolean fromUrl) {
		TestSession testSession = app.getScenarioRunner();
		testSession.setFromUrl(fromUrl);
        testSession.start(scenario);
	}


	/**
	 * Returns null on any failure: a missing file is an IOException logged as a warning, while
	 * class or cast problems are logged with a stack trace. Callers treat null as "not saved".
	 */
	private Object loadObject(GameOptions options, String type) {

		String fileName = fileNameFor(type, options);

		FileInputStream fileInputStream = null;
	    try {
	    	fileInputStream = openFileInput(fileName);
		    ObjectInputStream objectInputStream = new ObjectInputStream(new BufferedInputStream(fileInputStream));
		    Object result = objectInputStream.readObject();
		    objectInputStream.close();
		    return result;
	    } catch (IOException e) {
	    	app.getLogger().warn("Failed to load: " + fileName +  ", because: " + e.getMessage());
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	app.getLogger().warn("Could not load: " + fileName + ", because: " + e.getMessage());
	    } finally {
	    	if (fileInputStream != null) {
	    		try {
					fileInputStream.close();
				} catch (IOException e) {
					Log.e("G4A", "Failed to close input " + fileName, e);
				}
	    	}
	    } 
	    return null;
	}

	/**
	 * Requires a running scenario; onMenuItemClick only calls it when the field is non-null.
	 */
	private void stopScenario() {
		scenario.stop();
		scenario = null;
	}

	/**
	 * Loads the current match.
	 */
	private Match loadMatch(GameOptions options) {
		return (Match) loadObject(options, "match");
	}


	/**
	 * The dialog text and accept button describe the opposite of the current setting. Accepting
	 * flips it, saves the Android options and closes the menu; cancel changes nothing.
	 */
	private void showReportingDialog() {
		final AndroidOptions androidOptions = app.getAndroidOptions();
		final boolean enabled = androidOptions.isReportingEnabled();
        MessageDialog dialog = new MessageDialog(this, 2);
		dialog.setTitle(R.string.g4a_toggleReportingTitle);
        dialog.setMessageId(enabled ? R.string.g4a_disableReportingMsg
                : R.string.g4a_enableReportingMsg);
        dialog.setButtonText(0, enabled ? R.string.g4a_disableReportingButton
                : R.string.g4a_enableReportingButton);
        dialog.setButtonText(1, R.string.g4a_cancelButton);
        dialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    androidOptions.setReportingEnabled(!enabled);
                    androidOptions.save(GamePlayActivity.this);
                    closeMenu();
                }
            }
        });
		dialog.show();
	}

	/**
	 * Opening goes through updateMenuButtons, so button visibility reflects current purchases each
	 * time the menu appears.
	 */
	private void toggleMenu() {
		if(menuOpen) {
            Analytics.event("ui", "menu", "close", null);
			closeMenu();
		} else {
            Analytics.event("ui", "menu", "open", null);
			updateMenuButtons();
		}
	}

	/**
	 * Loads the game model.
	 */
	private GameModel loadModel(GameOptions options) {
		return (GameModel) loadObject(options, "model");
	}

	/**
	 * The stored volume is scaled by 0.01 and used for both channels; a stored 75 becomes 0.75
	 * left and right.
	 */
	private void applyVolume() {
		if (mediaPlayer != null) {
			int volume = app.getAndroidOptions().getVolume();
			float volumeF = 0.01f * volume;
			mediaPlayer.setVolume(volumeF, volumeF);
		}
	}

	/**
	 * Returns null on any failure and also when the stored object's class differs from the class
	 * of fresh options created for this game. This way options written by another game type are
	 * never used.
	 */
	GameOptions loadOptions(String fileName) {
		try (FileInputStream fis = openFileInput(fileName);
            ObjectInputStream in = new ObjectInputStream(fis)) {
            GameOptions result = (GameOptions) in.readObject();
            if(result.getClass() != app.getOptionManager().createOptions().getClass()) {
                return null;
            }
            System.err.println("LOADED OPTIONS " + fileName + ": " + result);
            return result;
        } catch (Exception e) {
        	// fall through
        }
        return null;
	}

	/**
	 * Null on any read failure; loadSavedGame then treats the saved game as unusable.
	 */
	SoftwareVersion loadVersion(String fileName) {
		try (FileInputStream fis = openFileInput(fileName);
			ObjectInputStream in = new ObjectInputStream(fis)) {
			return (SoftwareVersion) in.readObject();
		} catch (ClassNotFoundException e) {
        } catch (IOException e) {
        }
        return null;
	}


	/**
	 * Syncs the rating store with the local session under the current session token; no game files
	 * are written.
	 */
	public void syncRatings() {
		ILocalSession localSession = app.getStoreClient().getLocalSession();
		ISessionToken sessionToken = app.getStoreAccount().getSessionToken();
		app.getRatingStore().sync(localSession, sessionToken);

	}

	void onMatchEnded() {
		// Posted rather than fired like most events here, since it arrives from a game runner
		// listener.
		gameStateMachine.post(PlayEvent.MATCH_ENDED);
	}

	/**
	 * With hints enabled, the hint button is disabled on load; onModelChanged enables it again
	 * once the model can show a hint for index 0.
	 */
	void onGameLoaded() {
        if(isHintEnabled()) {
        	hintButton.setEnabled(false);
        }
        gameView.refresh();
	}

	/**
	 * Only enables the hint button, never disables it; disabling happens on load and in
	 * updateMenuButtons.
	 */
	void onModelChanged() {
        gameView.refresh();
		if(isHintEnabled()) {
            GameModel<?, ?, ?> model = app.getCurrentGame();
            if(model != null && model.canShowHint(0)) {
                hintButton.setEnabled(true);
            }
        }
	}

	public void updateMenuButtons() {
        // Each optional button has three cases. If owned, it shows its normal icon. If it can be
        // bought and billing is ready, it shows an in-cart icon. Otherwise it is gone.
        resetButton.setVisibility(app.isStoreAvailable() ? View.VISIBLE : View.GONE);
		if (hasTimeMachine()) {
			timeMachineButton.setBackgroundResource(R.drawable.g4a_button_time_machine);
			timeMachineButton.setVisibility(View.VISIBLE);
		} else if (billingReady &&
                app.isTimeMachineEnabled()) {
			timeMachineButton.setBackgroundResource(R.drawable.g4a_button_time_machine_in_cart);
			timeMachineButton.setVisibility(View.VISIBLE);
		} else {
			timeMachineButton.setVisibility(View.GONE);
		}

		if (isHintEnabled()) {
            hintButton.setBackgroundResource(R.drawable.g4a_button_hint);
            hintButton.setVisibility(View.VISIBLE);
            GameModel<?, ?, ?> model = app.getCurrentGame();
            hintButton.setEnabled(model == null ? false : model.canShowHint(0));
        } else if(billingReady && app.isHintAvailable()) {
             hintButton.setBackgroundResource(R.drawable.g4a_button_hint_in_cart);
             hintButton.setVisibility(View.VISIBLE);
             hintButton.setEnabled(true);
        } else {
            hintButton.setVisibility(View.GONE);
        }

        shopButton.setVisibility(billingReady ? View.VISIBLE : View.GONE);

        reportButton.setVisibility(app.isAdsDisabled() ? View.VISIBLE : View.GONE);

		// The row's children slide in from one width to the left over 1000 ms. The 0.25 delay
		// staggers them by a quarter of the duration each.
		Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		slideIn.setDuration(1000);
		LayoutAnimationController controller = new LayoutAnimationController(slideIn, 0.25f);
		menuButtonRow.setLayoutAnimation(controller);
		menuLayout.setVisibility(View.VISIBLE);
		menuToggle.setBackgroundResource(R.drawable.g4a_button_menu_close);
		menuOpen = true;
        // When the banner is showing, it slides right out of view and the bar is hidden when that
        // animation ends. The auto-close timer starts counting from this moment.
        if (bannerSlot.getVisibility() == View.VISIBLE) {
            slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            slideIn.setDuration(1000);
            slideIn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideAdBar();
                }
            });
            bannerSlot.startAnimation(slideIn);


            lastMenuInteraction = System.currentTimeMillis();
            scheduleMenuAutoClose();
        }
	}

    /**
     * When the menu is open and 30000 ms or more have passed since the last interaction, it closes
     * and no further check is scheduled. Example: an interaction at t=0 and a check at t=30000
     * gives a difference of 30000, so the menu closes. Otherwise the check runs again after
     * another 30000 ms.
     */
    void scheduleMenuAutoClose() {
        long now = System.currentTimeMillis();
        if(menuOpen && now - lastMenuInteraction >= 30000) {
            closeMenu();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleMenuAutoClose();
            }
        }, 30000); // check again some time after the last menu interaction
    }

    void goOffline() {
        gameStateMachine.fire(PlayEvent.GO_OFFLINE);
    }

    void hideAdBar() {
        // INVISIBLE keeps the bar's space in the layout, so closeMenu can slide it back into the
        // same place.
        bannerRow.setVisibility(View.INVISIBLE);
    }

    /**
     * Removes the stored files and drops the app's match, so the next download or offline match
     * starts fresh.
     */
    public void clearSavedGame() {
		deleteSavedGame();
		app.setMatch(null);
	}

    void onMenuHidden() {
        menuLayout.setVisibility(View.INVISIBLE);
    }

	/**
	 * The buttons stay visible while they slide out and are hidden only when the animation ends,
	 * through onMenuHidden. The toggle gets its open icon back at once.
	 */
	public void closeMenu() {
        // animate the menu
        Animation slideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0);
        slideOut.setDuration(1000);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                onMenuHidden();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
        menuLayout.startAnimation(slideOut);
        menuToggle.setBackgroundResource(R.drawable.g4a_button_menu_open);
        menuOpen = false;

        // animate the ad bar back in, only if ads are enabled
        if (AppConfig.adsEnabled(this)) {
            Animation slideIn = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            slideIn.setDuration(1000);
            LayoutAnimationController controller = new LayoutAnimationController(slideIn, 0.25f);
            bannerRow.setLayoutAnimation(controller);
            try {
                bannerRow.setVisibility(View.VISIBLE);
                bannerSlot.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing without a billing helper. The listener returns early if onDestroy has cleared
     * the helper. On success all three known products are reconciled, then onPurchasesChanged
     * refreshes the shop. If the helper throws IllegalStateException, the user gets a retry toast
     * and the async operation is ended.
     */
    public void restorePurchases() {
        Log.i("G4A", "RESTORE SHOP TRANSACTIONS");
        if(billingHelper != null) {
            try {
                billingHelper.queryInventory(new BillingHelper.InventoryListener() {
                    @Override
                    public void onInventoryQueried(BillingResult result, Inventory inventory) {
                        Log.d("G4A", "Query inventory finished.");
                        if (billingHelper == null) {
                            return;
                        }
                        if (result.isFailure()) {
                            Log.e("G4A", "Failed to query inventory: " + result);
                        } else if (inventory == null) {
                            Log.e("G4A", "No inventory?");
                        } else {
                            Log.i("G4A", "Query inventory was successful.");

                            restorePurchase("hint", inventory);
                            restorePurchase("ad_removal", inventory);
                            restorePurchase("time_machine", inventory);
                            onPurchasesChanged();
                        }


                    }
                });
            } catch (java.lang.IllegalStateException e) {
                Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
                billingHelper.endAsync();
                purchaseInProgress = false;
            }
        }
    }

	/**
	 * Time of the last ad request in milliseconds; refreshAd requests no new ad within 5000 ms of
	 * it.
	 */
	long lastAdRefresh = 0;

    /**
     * New ads are requested only while the menu is closed and the activity is resumed, at most
     * once per 5000 ms, and the old handle is released first. A check is scheduled every 120000
     * ms. A callback scheduled at resumeCount 3 stops if an onResume has raised it to 4, leaving
     * only the newer chain.
     */
    void refreshAd() {
        if(!menuOpen && resumed) {
            long now = System.currentTimeMillis();
            if(now - lastAdRefresh > 5000) {
                AdController adController = app.getAdController();
                if(adHandle != null) {
                    adController.release(adHandle);
                    adHandle = null;
                }
                adHandle = adController.request(this, adContainer, app.getGameId() + ".main");
                lastAdRefresh = now;
            }
        }
        final int resumeAtStart = resumeCount;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(resumeAtStart == getResumeCount()) {
                    refreshAd();
                }
            }
        }, 120000L);
	}

	/**
	 * Saves nothing without a current model or when its options are not persistent. Otherwise it
	 * writes the version, model, moves, result, match and options files. A null match or result
	 * deletes its file instead.
	 */
	public void saveGame() {
		logMemory("save");
		GameModel<?,?,?> model = app.getCurrentGame();
		if(model == null) {
			app.getLogger().debug("no model, saving nothing.");

			return;
		}
		GameOptions options = model.getOptions();
		if(!options.isPersistent()) {
			// ignore non-persistent game options
			return;
		}
		SoftwareVersion version = app.getStoreClient().getClientVersion();
		saveVersion(version);

		saveModel(model);

		saveMoves(options, app.getMoveHistory());

		saveResult(options, app.getMatchResult());

		saveMatch(options, app.getMatch());

		// Options chosen during play replace the model's options only in the options file, and
		// only once.
		if(pendingOptions != null) {
            saveOptions(pendingOptions);
            pendingOptions = null;
		} else {
            saveOptions(options);
		}
	}

	/**
	 * Files are named from the default options' id, so files saved under another options id are
	 * left in place.
	 */
	public void deleteSavedGame() {
		GameOptions options = app.getDefaultOptions();
		deleteFile(fileNameFor("model", options));
		deleteFile(fileNameFor("moves", options));
		deleteFile(fileNameFor("match", options));
		deleteFile(fileNameFor("result", options));
	}

	/**
	 * Written twice. The game-wide file is what loadDefaultOptions reads at startup, and the
	 * per-account file is what loadSavedGame reads. The app and the field are updated too.
	 */
	public void saveDefaultOptions(GameOptions gameOptions) {
		System.err.println("SAVE DEFAULT OPTIONS: " + gameOptions);
        writeOptions(gameOptions, optionsFileName());
        writeOptions(gameOptions, prefixedFileName("options"));
		app.setDefaultOptions(gameOptions);
		defaultOptions = gameOptions;
	}

    public void hideChrome() {
        menuFrame.setVisibility(View.INVISIBLE);
        bannerRow.setVisibility(View.INVISIBLE);
    }

	/**
	 * The runner is reset and restarted before the stored files and match are cleared. The flag
	 * then makes the next online download ask for a new match, and RESET is fired last.
	 */
	public void resetGame() {
		gameRunner.reset();
		restartGame();

		clearSavedGame();
		newMatchPending = true;
		gameStateMachine.fire(PlayEvent.RESET);
	}

	void onResumeEvent() {
		// Ignored while playing, so showOptionsDialog and onCreate cannot restart an active game.
		if(!gameStateMachine.isInState(PlayState.PLAYING)) {
			gameStateMachine.fire(PlayEvent.ON_RESUME);
		}
	}

	/**
	 * Online, the previous match's result and seed go along with the request only when a match
	 * exists, and ratings are synced first. Offline, an ended match whose result has no processed
	 * date is recorded locally first. Then a local match with id -1 is built from the options'
	 * seed and started.
	 */
	public void downloadNextMatch() {
		Logger logger = app.getLogger();
		logger.debug("<PO> downloadNextMatch");
		if(app.getStoreAccount().isOnline()) {
			logger.debug("<PO> online");
			GameOptions gameOptions = app.getDefaultOptions();

			matchDownloader = new MatchDownloader(this);

			Match match = app.getMatch();
			MatchResult prevMatchResult = null;
			GameSeed seed = null;
			if(match != null) {
				prevMatchResult = app.getMatchResult();
				seed = match.getSeed();
			}
			syncRatings();

			matchDownloader.download(gameOptions.getGameId(), gameOptions.getSeed(), prevMatchResult, seed, newMatchPending);
			newMatchPending = false;

		} else {
			logger.debug("<PO> offline");

			// offline store the match result
			long gameId = app.getDefaultOptions().getGameId();
			MatchResult matchResult = app.getMatchResult();
			logger.debug("<PO> matchResult: " + matchResult);
			Match match = app.getMatch();
			if(match != null && matchResult.getEndDate() != null
					&& matchResult.getProcessedDate() == null) {
				logger.debug("<PO> processing matchResult");
				syncRatings();
				app.getStoreClient().getLocalSession().recordResult(gameId, app.getStoreAccount().getSessionToken(),
						matchResult, match.getInfo());
				// Stamping the processed date keeps a repeated offline call from recording the
				// same result twice; the save stores that stamp.
				matchResult.setProcessedDate(new Date());
				// save game
				saveGame();
			}

			// then generate a new match again
			GameOptions options = app.getDefaultOptions();
			// Pending match options take priority over the defaults for the locally generated
			// match.
			if(pendingMatchOptions != null) {
				options = pendingMatchOptions;
			}
			GameSeed seed = new GameSeed(options.getSeed());
			logger.debug("<PO> creating new match: " + options);
			Match newMatch = new Match(-1, options.getGameId(), app.getVersion(), seed);
			logger.debug("<PO> newMatch: " + newMatch);
			startMatch(newMatch, false);
		}
	}

    public void showChrome() {
        menuFrame.setVisibility(View.VISIBLE);
        // The banner row is only shown when ads are enabled, mirroring closeMenu.
        if (AppConfig.adsEnabled(this)) {
            bannerRow.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Per-account options file, the one loadSavedGame reads first.
	 */
	void saveOptions(GameOptions options) {
		String fileName = prefixedFileName("options");
		writeOptions(options, fileName);
	}

    /**
     * The options become the defaults at once and are written by the next saveGame.
     * OPTIONS_CHANGED is fired only while the machine is in PLAYING.
     */
    @Override
    public void onOptionsSelected(GameOptions options) {
        pendingOptions = options;
		saveDefaultOptions(options);
		app.getReporter().optionsChanged();
        gameStateMachine.fireInState(PlayState.PLAYING, PlayEvent.OPTIONS_CHANGED);
    }

    /**
     * Write failures are printed and swallowed, so a failed options save surfaces later as
     * loadOptions returning null.
     */
    void writeOptions(GameOptions options, String fileName) {
        System.err.println("SAVE OPTIONS " + fileName + ": " + options);
        ObjectOutputStream out = null;
        try {
            FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);
            out = new ObjectOutputStream(fos);
            out.writeObject(options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("G4A", "Failed to close " + fileName, e);
                }
            }
        }
    }

	/**
	 * Write failures are ignored. A missing or unreadable version file makes loadSavedGame reject
	 * the whole save.
	 */
	void saveVersion(SoftwareVersion version) {
		String fileName = prefixedFileName("version");

		ObjectOutputStream out = null;
		try {
			FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);
			out = new ObjectOutputStream(fos);
			out.writeObject(version);
		} catch (IOException e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
                    Log.e("G4A", "Failed to close " + fileName, e);
                }
			}
		}
	}

    int getResumeCount() {
        return resumeCount;
    }

    public GameOptions getDefaultOptions() {
    	return defaultOptions;
    }

    /**
     * The dialog cannot be cancelled, so the user must pick options. Saving them then fires
     * ON_RESUME unless play is already under way.
     */
    public void showOptionsDialog() {
        GameOptionsDialog dialog = new GameOptionsDialog(this, new GameOptionsDialog.Listener() {
            @Override
            public void onOptionsSelected(GameOptions options) {
                saveDefaultOptions(options);
                onResumeEvent();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    public PlayStateMachine getStateMachine() {
        return gameStateMachine;
    }

    /**
     * Replaces the game view's play interface with one built around the given move; showHint
     * passes the app's hint here.
     */
    public void showMove(Move move) {
        HintVisualizer hintVisualizer = app.createHintVisualizer(this, getViewer(), move);
        gameView.setHintVisualizer(hintVisualizer);

    }

    public GameRunner getGameRunner() {
        return gameRunner;
    }

    public void setConnected(boolean connected) {
    	// The account button exists only when ads are available, so the call does nothing
    	// otherwise.
    	if (accountButton != null) {
            accountButton.setBackgroundResource(connected ? R.drawable.g4a_button_connected : R.drawable.g4a_button_disconnected);
    	}
    }

    public RobotRegister<?> getRobotRegister() {
    	return robotRegister;
    }

    public boolean hasPendingMatchOptions() {
    	return pendingMatchOptions != null;
    }

    /**
     * Does nothing without a billing helper or while a purchase is running. The flag is cleared
     * in the purchase listener, or when launching throws. The store's result comes back through
     * onActivityResult, and the start_buy event is logged even when launching threw.
     */
    public void startBuy(final String productId) {
        if(billingHelper != null && !purchaseInProgress) {
            purchaseInProgress = true;
            System.err.println("startBuy: " + productId);

            try {
                billingHelper.launchPurchase(this, productId, 10001,
                        new BillingHelper.PurchaseListener() {
                            @Override
                            public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                                System.err.println("IN APP PURCHASE FINISHED: " + result);
                                purchaseInProgress = false;
                                if (result.isFailure()) {
                                    Log.d("G4A", "Error purchasing: " + result);
                                    return;
                                }
                                onProductPurchased(productId);
                                Analytics.event("shop", "bought", productId, 0L);

                                Analytics.purchase(productId);
                            }
                        });
            } catch (java.lang.IllegalStateException e) {
                Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
                billingHelper.endAsync();
            }
            Analytics.event("shop", "start_buy", productId, 0L);
        }
    }

	/**
	 * The new overlay goes in at index 0, behind the game view and the other children. A failed
	 * removal of the old overlay is logged and retried once before the new one is added.
	 */
	@Override
	protected void setOverlay(View view) {
        if(currentOverlay != null) {
            try {
                rootLayout.removeView(currentOverlay);
            } catch (Exception e) {
                writeLog(LogLevel.ERROR, e.getMessage());
                try {
                    rootLayout.removeView(currentOverlay);
                } catch (Exception e2) {
                    writeLog(LogLevel.ERROR, "second attempt to remove view failed also: " + e2.getMessage());
                }
            }
        }
        currentOverlay = view;
        rootLayout.addView(view, 0);
	}

	/**
	 * The viewer's view goes into the game area, in place of the previous game's.
	 */
	@Override
	protected void showGameView(View view) {
		gameView.setTableView(view);
	}


    /**
     * The download task runs separately; the state machine learns of it at once, and the result
     * arrives through onGameDownloaded or showLoadFailedDialog.
     */
    void downloadGame(int gameId) {
        new GameDownloadTask(this, gameId).execute();
        gameStateMachine.fire(PlayEvent.GAME_DOWNLOAD_INITIATED);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper sees every activity result first; only results it does not claim
		// reach the base class.
		Log.d("G4A", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	    // Pass on the activity result to the helper for handling
	    if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
	        // not handled by the billing helper
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    else {
	        Log.d("G4A", "onActivityResult handled by IABUtil.");
	    }
	}

	/**
	 * With local rating enabled, back never leaves the activity: during play it fires RESTART, and
	 * in any other state it does nothing.
	 */
	@Override
	public void onBackPressed() {
	    if (app.isLocalRatingEnabled()) {
	        if (gameStateMachine.isInState(PlayState.PLAYING)) {
	           gameStateMachine.fire(PlayEvent.RESTART);
	        }
	    } else {
	        super.onBackPressed();
        }
	}

	/**
	 * Buttons work only in the PLAYING state; other clicks are dropped. Every click still updates
	 * lastMenuInteraction, which postpones the menu's auto-close.
	 */
	@Override
	public void onClick(View view) {
		if (gameStateMachine.isInState(PlayState.PLAYING)) {
			if (view == menuToggle) {
				toggleMenu();
            } else if (view == ratingsButton) {
                Analytics.event("ui", "menu", "showRatings", null);
			    showRatings();
            } else if (view == settingsButton) {
                Analytics.event("ui", "menu", "showSettings", null);
                showSettings();
            } else if (view == infoButton) {
                Analytics.event("ui", "menu", "showInfo", null);
                showInfoDialog();
			} else if (view == accountButton) {
				showLogoutDialog();
			} else if (view == resetButton) {
                Analytics.event("ui", "menu", "reset", null);
                showResetDialog();
            } else if (view == timeMachineButton) {
                Analytics.event("ui", "menu", "timeMachine", null);
                // An owned time machine opens it; otherwise the shop opens and the source is
                // recorded.
                if(hasTimeMachine()) {
                    showSettingsOrMachine();
                } else {
                    showShopDialog();
                    recordSource("menu-time-machine");
                }
            } else if (view == hintButton) {
                Analytics.event("ui", "menu", "showHint", null);
                if(isHintEnabled()) {
                    showHint();
                } else {
                    showShopDialog();
                    recordSource("menu-hint");
                }
            } else if (view == shopButton) {
                Analytics.event("ui", "menu", "openShop", null);
                showShopDialog();
                recordSource("shop");
            } else if (view == reportButton) {
                showReportingDialogIfNeeded();
            }
		}
        lastMenuInteraction = System.currentTimeMillis();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);


		// The handler must exist before refreshAd or scheduleMenuAutoClose post to it, and resumed
		// starts true because onResume follows directly.
		app = getGameApplication();
		handler = new Handler();
		resumed = true;

		Intent intent = getIntent();

        String scenarioId = intent.getStringExtra("SCENARIO");
        // The scenario flag is set before the app is set up in startUrlGame.
        AppConfig.scenarioMode = scenarioId != null;

		initInstallReceiver();

		// Installed as the default handler for uncaught exceptions; onStart sends the reports it
		// collected.
		crashReporter = new CrashReporter(this);
		Thread.setDefaultUncaughtExceptionHandler(crashReporter);

		// remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final AndroidOptions androidOptions = app.getAndroidOptions();
        // requestWindowFeature above must run before setContentView. In fullscreen, low-profile
        // system UI is set through reflection. On platforms without that field or method the
        // lookup throws, the stack trace is printed and only the fullscreen flag applies.
        if (app.getAndroidOptions().isFullscreen()) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	View decor = getWindow().getDecorView();

			try {
				Field field = View.class.getField("SYSTEM_UI_FLAG_LOW_PROFILE");
				Method method = View.class.getMethod("setSystemUiVisibility", int.class);
				if(method != null && field != null) {
		        	System.err.println("calling method at " + System.currentTimeMillis());
					method.invoke(decor, field.getInt(null));
		        	System.err.println("calling method done at " + System.currentTimeMillis());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

        androidOptions.setChangeListener(new AndroidOptions.ChangeListener() {
            @Override
            public void onChanged() {
            	onSettingsChanged();
            }
        });

		taskRunner = new TaskRunner();

		// The URL extra doubles as player name and as the base for the scenario URL prefix.
		String url = intent.getStringExtra("URL");
		if (url != null) {
			app.setPlayerName(url);
		}
		startUrlGame(url, scenarioId);


		// FrameLayout draws later children on top, so the order below puts the menu above the
		// banner row and both above the game view.
		rootLayout = new FrameLayout(this);
		setContentView(rootLayout);

		setupGameView();
		setupAdViews();
		setupMenu();
		if(app.usesCustomTypeface()) {
        	hideChrome();
        }
		setupGame();

        // The state machine is built after the views and the game runner exist; later PlayEvent
        // values act on them.
        gameStateMachine = new PlayStateMachine(this, taskRunner);
        gameStateMachine.addListener(new FsmLogger<PlayState, PlayEvent>("FSM") {
			@Override
			protected void log(String msg) {
				GamePlayActivity.this.writeLog(LogLevel.INFO, msg);
			}
        });
        app.getReporter().setActivity(this);
        defaultOptions = loadDefaultOptions();

        // discard stored options of another options class
        if(defaultOptions != null
            && app.getOptionManager().createOptions().getClass() != defaultOptions.getClass()) {
            defaultOptions = null;
        }
		setupBilling();



		// Ad control is initialised after billing setup has started and before the game starts.
		app.getAdController().init(this);


		// effectively start the game, now!
		onResumeEvent();

	    // The consent check runs last, after the game has been started.
	    if(!AppConfig.consentDisabled) {
	        checkConsent();
	    }
	}

	/**
	 * Items are added in id order 0 to 4, so each position equals its id, which
	 * onPrepareOptionsMenu relies on.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		addMenuItem(menu, MENU_REPORT, R.string.g4a_menuReport);
		addMenuItem(menu, MENU_LOAD, R.string.g4a_menuLoad);
		addMenuItem(menu, MENU_RESET_ALL, R.string.g4a_menuReset);
        addMenuItem(menu, MENU_ERROR, R.string.g4a_menuError);
        scenarioMenuItem = addMenuItem(menu, MENU_SCENARIO, R.string.g4a_menuScenarioStart);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// billingHelper is set to null so that billing callbacks still pending return early;
		// ON_DESTROY goes to the state machine last.
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		billingHelper = null;
		// The ad refresh and menu auto-close callbacks would keep the destroyed screen alive.
		handler.removeCallbacksAndMessages(null);
        gameStateMachine.fire(PlayEvent.ON_DESTROY);

	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch(item.getItemId()) {
		case MENU_REPORT:
			showReportingDialogIfNeeded();
			return true;
		case MENU_RESET_ALL:
            showPlayResetDialog();
			return true;
		case MENU_LOAD:
			showLoadDialog();
			return true;
        case MENU_ERROR:
            // Throws on purpose; the exception reaches the CrashReporter installed as default
            // handler in onCreate.
            throw new RuntimeException("Just a test");
        case MENU_SCENARIO:
            // The item title swaps between start and stop to match whether the autoplay scenario
            // is running.
            if(scenario == null) {
                scenarioMenuItem.setTitle(R.string.g4a_menuScenarioStop);
                startAutoplay();
            } else {
                scenarioMenuItem.setTitle(R.string.g4a_menuScenarioStart);
                stopScenario();
            }
            return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A background save is queued. The activity is marked not resumed so refreshAd stops
	 * requesting ads, the current ad handle is released and the music paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		saveInBackground();

		resumed = false;
		if(adHandle != null) {
            app.getAdController().release(adHandle);
            adHandle = null;
        }

		pauseMusic();
		app.onShutdown();
    }

    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        // getItem takes positions, which equal the MENU_ ids because of the order in
        // onCreateOptionsMenu.
        menu.getItem(MENU_REPORT).setVisible(app.isAdsDisabled());
        menu.getItem(MENU_LOAD).setVisible(app.hasAdRemoval());
        menu.getItem(MENU_RESET_ALL).setVisible(app.hasAdRemoval());
        menu.getItem(MENU_ERROR).setVisible(app.hasAdRemoval() || AppConfig.isDebug());
        menu.getItem(MENU_SCENARIO).setVisible(app.hasAdRemoval() || AppConfig.isDebug());
        if(!app.hasTimeMachine() && !app.hasAdRemoval()) {
            toggleMenu();
        }
        return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public void onResume() {
		super.onResume();
        app.onStartup();

        startMusic();
		// Only the time machine button is updated here; the other buttons are updated when the
		// menu next opens.
		timeMachineButton.setVisibility(hasTimeMachine() ? View.VISIBLE : View.GONE);

        resumed = true;
        // The count is raised before refreshAd starts its new chain, so older delayed refreshes
        // see a different value and stop.
        resumeCount++;
        if(AppConfig.adsEnabled(this)) {
        	refreshAd();
        }
        // Purchases are reconciled on each resume once billing is ready, picking up purchases or
        // refunds made elsewhere.
        if (billingReady) {
            restorePurchases();
        }
	}

	@Override
	public void onStart() {
		super.onStart();
        crashReporter.sendReports();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		event.getAction();
        // handled
        return true;
    }

	/**
	 * The runnable installs the match, starts a game with the default options, the match id and
	 * the seed, and saves it. It fires MATCH_LOADED only in DOWNLOADING_MATCH. With the promotion
	 * dialog, whichever button is pressed runs it; the responses are stored as 1, 2 and 3.
	 */
	void startNextMatch(final Match match) {
		final Logger logger = app.getLogger();
		logger.debug("<PO> startNextMatch: " + match);
		final Runnable nextMatchRunnable = new Runnable() {
            @Override
            public void run() {
                logger.debug("<PO> before setMatch");
                app.setMatch(match);
                logger.debug("<PO> before startNewGame");
                gameRunner.startNewGame(app.getDefaultOptions(), match.getMatchId(), match.getSeed());
                logger.debug("<PO> before saveCurrentGame");
                saveGame();
                logger.debug("<PO> before event MATCH_LOADED");
                gameStateMachine.fireInState(PlayState.DOWNLOADING_MATCH, PlayEvent.MATCH_LOADED);
            }
        };
        if(AppConfig.shouldPromote(app)) {
            MessageDialog dialog = new MessageDialog(this, 3);
	        dialog.setTitle(R.string.g4a_promoteAppTitle);
	        dialog.setMessageId(R.string.g4a_promoteAppMessage);
	        dialog.setButtonText(0, R.string.g4a_promoteAppNow);
	        dialog.setButtonText(1, R.string.g4a_promoteAppLater);
	        dialog.setButtonText(2, R.string.g4a_promoteAppNever);
            // The promotion dialog cannot be cancelled, because the next match only starts from
            // its click listener.
            dialog.setCancelable(false);

            dialog.setClickListener(new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                nextMatchRunnable.run();
	                if(which == 0) {
	                	AppConfig.promote(GamePlayActivity.this);
	                    AppConfig.setPromoteResponse(app, 1);
	                } else if(which == 1) {
	                    AppConfig.setPromoteResponse(app, 2);
	                } else {
	                    AppConfig.setPromoteResponse(app, 3);
	                }
	            }
	        });
	        dialog.show();
	    } else {
	        nextMatchRunnable.run();
	    }
	}

    @Override
    public void showShopDialog() {
        // Opens nothing unless the store is available and billing is ready. One dialog instance is
        // reused and refreshed before each showing.
        if(app.isStoreAvailable() && billingReady) {
            if(shopDialog == null) {
                shopDialog = new ShopDialog(this);
            }
            shopDialog.refresh();
            shopDialog.show();
        }
    }

    /**
     * Returns false while pending match options exist, and clears the app's match first. The save
     * is used only when the version file passes compareWith against the current client version,
     * the options load, and all four state files load. The model's own options then become the
     * defaults.
     */
    public boolean loadSavedGame() {
    	if(pendingMatchOptions != null) {
    		return false;
    	}
		logMemory("load");
    	app.setMatch(null);

        final Logger logger = app.getLogger();

        try {
            String fileName = prefixedFileName("version");
        	SoftwareVersion version = loadVersion(fileName);
        	SoftwareVersion currentVersion = app.getStoreClient().getClientVersion();

        	if(version != null && version.compareWith(currentVersion) >= 0) {
                String optionFileName = prefixedFileName("options");
                GameOptions options = loadOptions(optionFileName);
                // Without per-account options the earlier defaults are put back into the app, so a
                // failed load leaves the startup options in force.
                if(options == null) {
                    logger.infof("Option file not found: %s", optionFileName);
                    app.setDefaultOptions(defaultOptions);
                    return false;
                }

                GameModel<?,?,?> model = loadModel(options);
                List<List<PlayerMove>> moves = loadMoves(options);
                MatchResult result = loadResult(options);
                Match match = loadMatch(options);


                // All four pieces are needed. loadMoves never returns null, so a missing moves
                // file on its own does not stop the load.
                if (model == null
                    || moves == null
                    || result == null
                    || match == null) {
                    logger.infof("<PO> model: %b, moves: %b, result: %b, match: %b", model == null,
                        moves == null, result == null, match == null);
                    return false;
                }

                options = model.getOptions();
                app.setDefaultOptions(options);

                logger.debug("<PO> ok!");
                app.setMatch(match);
                gameRunner.loadGame(model, result, moves);
                return true;
            } else {
                logger.infof("version too old: %s, current: ", version, currentVersion);
                app.setDefaultOptions(defaultOptions);
                return false;
            }
        } catch (Exception e) {
			logger.error("error loading game", e);
			e.printStackTrace();
            return false;
        }
    }

    public GameOptions loadDefaultOptions() {
        return loadOptions(optionsFileName());
    }

    @Override
    public void onPurchasesChanged() {
        super.onPurchasesChanged();
        if(shopDialog != null && shopDialog.isShowing()) {
            shopDialog.refresh();
        }
    }

    /**
     * Shows the error code and message on two lines. Its single button fires GAME_DOWNLOAD_FAILED
     * on the state machine captured here.
     */
    public void showLoadFailedDialog(String msg, int errorCode) {
        MessageDialog dialog = new MessageDialog(this, 1);
		dialog.setDialogId(R.id.g4a_loadGameFailedDialog);
        Resources resources = getResources();
        dialog.setTitleText(resources.getString(R.string.g4a_loadGameFailure));
        String errorMessage = resources.getString(R.string.g4a_loadGameErrorCode, errorCode)
                + "\n" + resources.getString(R.string.g4a_loadGameErrorMsg, msg);
        dialog.setMessageText(errorMessage);
        dialog.setButtonText(0, R.string.g4a_acceptButton);
		dialog.show();
        final StateMachine machine = gameStateMachine;
		dialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	machine.fire(PlayEvent.GAME_DOWNLOAD_FAILED);
            }
        });
    }

    /**
     * Any previous player is stopped and released first. A resourceId of zero or less leaves the
     * music off. New music loops and gets the current volume before it starts.
     */
    public void playMusic(int resourceId) {
		if (mediaPlayer != null) {
			stopMusic();
		}
		if (resourceId > 0) {

			mediaPlayer = MediaPlayer.create(getApplicationContext(),
			        resourceId);
			mediaPlayer.setLooping(true);
			applyVolume();
			mediaPlayer.start();
		}
	}

    /**
     * The downloaded moves are played into a fresh result for the current match id and account, so
     * the app must hold a match and a session token by this point.
     */
    public void onGameDownloaded(GameModel<?,?,?> model, List<List<PlayerMove>> moves) {
        Match match = app.getMatch();
        IAccountToken accountToken = app.getStoreAccount().getSessionToken();
        MatchResult matchResult = new MatchResult(match.getMatchId(), accountToken.getAccountId());
        gameRunner.loadGame(model, matchResult, moves);
        Toast.makeText(this, R.string.g4a_loadGameSuccessToast, Toast.LENGTH_LONG).show();
        gameStateMachine.fire(PlayEvent.GAME_DOWNLOAD_SUCCEEDED);
    }

	/**
	 * The player is released and set to null, so pauseMusic, startMusic and applyVolume do nothing
	 * until playMusic creates a new one.
	 */
	public void stopMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	/**
	 * Retry (button 0) downloads again; any other button goes offline. A null code is shown as
	 * "unknown". "g4a_oldClientVersion" opens the upgrade prompt with the same listener instead.
	 * Other "g4a_" codes are translated through DensityUtils, and all other codes are shown
	 * unchanged.
	 */
	public void showLoadMatchError(String errorCode) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
                if(which == 0) {
                    downloadNextMatch();
                } else {
                    goOffline();
                }
			}

        };
        matchDownloader = null;

		Resources res = getResources();

        if(errorCode == null) {
            errorCode = "unknown";
        } else if(errorCode.startsWith("g4a_")) {
            if (errorCode.equals("g4a_oldClientVersion")) {
                UpgradePrompt.show(this, R.string.g4a_loadMatchErrorTitle,
                        errorCode, listener);
                return;
            } else {
                DensityUtils formatter = new DensityUtils(this);
                errorCode = formatter.translate(errorCode);
            }
        }
        MessageDialog dialog = new MessageDialog(this, 2);
        dialog.setTitle(R.string.g4a_loadMatchErrorTitle);
        dialog.setMessageText(res.getString(R.string.g4a_loadMatchErrorMsg, errorCode));
        dialog.setButtonText(0, R.string.g4a_loadMatchErrorRetry);
        dialog.setButtonText(1, R.string.g4a_loadMatchErrorOffline);
        dialog.setClickListener(listener);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * With no previous match, the new one starts directly; on a restart the ratings are shown
     * first. When the previous match has an end date, the end-of-match dialog runs first. When it
     * has none, nothing is started here.
     */
    public void startMatch(final Match match, boolean isRestart) {
    	matchDownloader = null;
    	Match prevMatch = app.getMatch();
    	Logger logger = app.getLogger();
    	if(prevMatch == null) {
    		if(isRestart) {
    			showRatings();
    		}
    		logger.debug("<PO> prevMatch == null, starting next match");
    		startNextMatch(match);
    	} else if (gameRunner.getMatchResult().getEndDate() != null) {
            // show the end match dialog before continuing
            Dialog endMatchDialog = createEndMatchDialog();
            endMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // On a restart the match starts and is saved here, then RESTART is fired.
                    // Otherwise startNextMatch takes over, including the optional promotion
                    // dialog.
                    if (app.shouldRestartAfterMatch()) {
                        app.setMatch(match);
                        gameRunner.startNewGame(app.getDefaultOptions(), match.getMatchId(), match.getSeed());
                        saveGame();

                        gameStateMachine.fire(PlayEvent.RESTART);
                    } else {
                        startNextMatch(match);
                    }
                }
            });
            logger.debug("<PO> showing EndMatchDialog");
            endMatchDialog.show();
    	}
    }

}
