/*
 * Builds and holds the game-wide services of the app: logging in the constructor, then the game
 * config, rules, options, ad controller, rating stores and game-store client in onCreate, in an
 * order where later steps read what earlier ones set. Activities reach these through getters, and
 * a running game is attached with setGameRunner, which also creates the reporter and hands the
 * runner's hub to the ad controller. Paid or unlocked features are decided from platform flags,
 * the version name, the store account's products and per-feature flags kept in shared preferences.
 * Subclasses supply the game config, viewer factory, end-of-game panel and default robot names, and
 * may override the many boolean and null-returning hooks.
 */
package org.fenrenex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.UUID;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.ad.AdController;
import org.fenrenex.android.ad.AdFormat;
import org.fenrenex.android.ad.AdMobBannerNetwork;
import org.fenrenex.android.ad.AdMobInterstitialNetwork;
import org.fenrenex.android.ad.AmazonInterstitialNetwork;
import org.fenrenex.android.ad.DefaultBannerNetwork;
import org.fenrenex.android.ad.FacebookInterstitialNetwork;
import org.fenrenex.android.ad.HouseBannerNetwork;
import org.fenrenex.android.analytics.Analytics;
import org.fenrenex.android.option.AndroidOptions;
import org.fenrenex.android.option.AndroidOptionsEditor;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.play.HintVisualizer;
import org.fenrenex.android.purchase.Product;
import org.fenrenex.android.report.GameReporter;
import org.fenrenex.android.report.VersionInfo;
import org.fenrenex.android.result.MatchResultView;
import org.fenrenex.android.settings.PreferenceStore;
import org.fenrenex.android.test.TestSession;
import org.fenrenex.android.util.TaskRunner;
import org.fenrenex.android.view.PopupView;
import org.fenrenex.android.view.ViewProvider;
import org.fenrenex.execute.ThrottledExecutor;
import org.fenrenex.game.GameFactory;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.config.GameConfig;
import org.fenrenex.game.controller.client.ControllerFactory;
import org.fenrenex.game.lifecycle.LifecycleAdapter;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.model.GameModels;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.OptionManager;
import org.fenrenex.game.option.RobotOptions;
import org.fenrenex.game.option.RobotOptionsImpl;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.rating.VariantRating;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.game.robot.RobotRegister;
import org.fenrenex.game.runner.GameRunner;
import org.fenrenex.game.viewer.ViewerFactory;
import org.fenrenex.gamestore.client.GameStoreClient;
import org.fenrenex.gamestore.client.OfflineRatingStore;
import org.fenrenex.gamestore.client.RatingManager;
import org.fenrenex.gamestore.client.StoreAccount;
import org.fenrenex.logging.CompositeLogHandler;
import org.fenrenex.logging.LogFormatter;
import org.fenrenex.logging.LogLevel;
import org.fenrenex.logging.Logger;
import org.fenrenex.logging.MemoryLogHandler;
import org.fenrenex.logging.StreamLogHandler;
import org.fenrenex.match.Match;
import org.fenrenex.match.MatchResult;
import org.fenrenex.util.SoftwareVersion;

import engine.base.hub.GameHub;
import engine.base.store.products.ProductSet;
import engine.base.store.products.ProductType;

public abstract class GameApplication extends MultiDexApplication {

    /**
     * Named "G4A" and made the root logger in the constructor, so every logger created afterwards
     * reports through its handlers.
     */
    private final Logger logger = Logger.getLogger("G4A");

    /**
     * Always attached to the logger, in both debug and release builds, so the latest entries can
     * be read back through getLogBuffer.
     */
    private final MemoryLogHandler logBuffer;

    /** Key inside the login preferences used to remember the device ID. */
    private static final String KEY_DEVICE_ID = "device-id";

    /** Holds products to be sold in game. */
    private List<Product> products;

    /**
     * Set by loadProducts when createProducts returns a product with id "time_machine"; stays null
     * until then, or if no such product is returned.
     */
    private Product timeMachineProduct;

    /**
     * Set by loadProducts from the product with id "hint", the same way as timeMachineProduct.
     */
    private Product hintProduct;

    /**
     * Created in the constructor but only filled from stored settings in onCreate, after
     * setVersion(1).
     */
    private AndroidOptions androidOptions;

    /** The game-level preferences; like androidOptions, made here and filled in onCreate. */
    private final GamePreferences preferences;

    /**
     * Created lazily by getDefaultOptions from the options factory; may be replaced through
     * setDefaultOptions.
     */
    private GameOptions defaultOptions;

    private OptionManager optionManager;

    private RobotOptions robotOptions;

    /**
     * Null until startTestSession is called; each call replaces the previous session.
     */
    private TestSession testSession;

    /**
     * Built in onCreate; onGameEnd, onMatchEnd, setGameRunner and getAdDimensions dereference it,
     * so they rely on onCreate having run.
     */
    private AdController adController;

    /**
     * Replaced by a new reporter on every setGameRunner call, so it always belongs to the latest
     * runner.
     */
    private GameReporter reporter;

    /**
     * Null until setGameRunner; getCurrentGame checks for this, while getMoveHistory and
     * getMatchResult call through it directly.
     */
    private GameRunner gameRunner;

    /** Made by createConfig on first use. */
    private GameConfig config;

    private GameFactory<?, ?> gameRules;

    /** The config's robots, made once. */
    private RobotRegister<?> robotRegister;

    private Match match;

    /** Manages rating data. */
    private RatingManager ratingStore;

    /** Game store client. */
    private GameStoreClient storeClient;

    /** Features unlocked during this session. */
    private final Set<String> unlockedFeatures;

    /** Translated robot names, cached. */
    private String[] robotNames;

    /**
     * Taken from the game config in onCreate.
     */
    private ControllerFactory controllerFactory;

    /**
     * Parsed from the app's version name in onCreate; a version name that does not parse stops
     * startup with a RuntimeException.
     */
    private SoftwareVersion version;

    /**
     * Runs before onCreate, so it only sets up logging and in-memory state and touches no
     * preferences or resources.
     */
    public GameApplication() {
        Logger.setRoot(logger);
        // The buffer keeps up to 1000 entries.
        logBuffer = new MemoryLogHandler(1000, new LogFormatter());
        // In debug builds a composite handler writes each entry both to the buffer and to standard
        // error; otherwise the buffer alone is attached.
        if (AppConfig.isDebug()) {
            CompositeLogHandler h = new CompositeLogHandler();
            h.addHandler(logBuffer);
            h.addHandler(new StreamLogHandler(System.err, new LogFormatter(), true));
            logger.addHandler(h);
        } else {
            logger.addHandler(logBuffer);
        }
        // DEBUG level lets debug messages and everything above them through to the handlers.
        logger.setLevel(LogLevel.DEBUG);
        androidOptions = new AndroidOptions();
        preferences = new GamePreferences();
        unlockedFeatures = new HashSet<String>();
    }

    /**
     * @return A reference to the log buffer that stores the last log items
     */
    public MemoryLogHandler getLogBuffer() {
        return logBuffer;
    }

    /**
     * Returns the device ID stored in the login preferences, creating and storing a random one if there is none yet.
     */
    private synchronized String loadOrCreateDeviceId() {
        // Same "login-prefs" file that initStoreClients wraps in a PreferenceStore, so the device
        // ID sits beside the login data.
        SharedPreferences prefs = getSharedPreferences("login-prefs", Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_DEVICE_ID, null);
        UUID ret;
        if (stored != null) {
            // A stored value is parsed and written back out with toString, so it must be a
            // well-formed UUID or fromString throws IllegalArgumentException.
            ret = UUID.fromString(stored);
        } else {
            ret = UUID.randomUUID();
            // apply updates the in-memory preferences at once, and the method is synchronized, so
            // a second call in the same process sees the new ID instead of creating another.
            prefs.edit().putString(KEY_DEVICE_ID, ret.toString()).apply();
        }
        return ret.toString();
    }

    protected boolean isOnlineSyncEnabled() {
        return true;
    }

    protected boolean isReportingEnabled() {
        return getAndroidOptions().isReportingEnabled();
    }

    public boolean isLocalRatingEnabled() {
        return true;
    }

    /**
     * @return The move that the config's default robot makes for the seat in the model.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Move computeRobotMove(GameModel<?, ?, ?> model, int slotIndex) {
        // The robot plays on a copy, so the running game's model is left as it is.
        Robot robot = ((RobotRegister) getRobotRegister()).createRobot(null, GameModels.copy(model), slotIndex);
        Move move = robot.getMove();
        robot.dispose();
        return move;
    }

    public boolean isNewcomer() {
        // Accounts with a play count of 0, 1 or 2 count as newcomers; 3 or more do not.
        return getStoreAccount().getPlayCount() <= 2;
    }

    public ControllerFactory getControllerFactory() {
        return controllerFactory;
    }

    public void onGameEnd() {
        // Both game end and match end just ask the ad controller for an interstitial.
        adController.showInterstitial();
    }

    public void onMatchEnd() {
        adController.showInterstitial();
    }

    public AdController getAdController() {
        return adController;
    }

    public StoreAccount getStoreAccount() {
        return storeClient.getAccount();
    }

    public Logger getLogger() {
        return logger;
    }

    public Match getMatch() {
        return match;
    }

    /**
     * @return Recorded moves
     */
    public List<List<PlayerMove>> getMoveHistory() {
        return gameRunner.getMoveHistory();
    }

    /**
     * @return Whether the time machine is active for the current game
     */
    public boolean isTimeMachineActive() {
        // loadProducts is called first so the time-machine product field is filled; the feature is
        // active only in demo mode and while that product exists and is not disabled.
        loadProducts();
        return isDemoMode() && timeMachineProduct != null && !timeMachineProduct.isDisabled();
    }

    public boolean hasTimeMachine() {
        StoreAccount account = getStoreAccount();
        ProductSet products = account.getProducts();
        // An account without a product set counts as not owning the time machine.
        return products != null && products.contains(ProductType.TIME_MACHINE);
    }

    /**
     * @return Whether the time machine is enabled for the current game and current version
     */
    public boolean isTimeMachineEnabled() {
        // Any one condition enables it; a version name such as "0.9.3" starts with "0." and
        // enables it, while "1.0" does not.
        return AppConfig.isDebug()
            || AppConfig.isPremium() || AppConfig.unlockAll || isFeatureUnlocked("time_machine")
            || getVersionName().startsWith("0.");
    }

    /**
     * @return Whether the hint is enabled for the current game and current version
     */
    public boolean isHintEnabled() {
        // Same conditions as isTimeMachineEnabled, but checks the "hint" feature unlock.
        return AppConfig.isDebug()
            || AppConfig.isPremium() || AppConfig.unlockAll || isFeatureUnlocked("hint")
            || getVersionName().startsWith("0.");
    }

    /**
     * @return The text describing how the first contestant ended in the match.
     */
    public String getMatchResultText(Resources resources, ContestResult result) {
        int messageId;
        int place;
        // With two contestants the message follows contestant 0's outcome against contestant 1,
        // and a tie still counts as place 1.
        if (result.getContestantCount() == 2) {
            switch (result.getOutcome(0, 1)) {
            case WIN:
                messageId = R.string.g4a_endMatchResultWin;
                place = 1;
                break;
            case TIE:
                messageId = R.string.g4a_endMatchResultTie;
                place = 1;
                break;
            case LOSS:
                messageId = R.string.g4a_endMatchResultLoss;
                place = 2;
                break;
            default:
                // Any outcome other than WIN, TIE or LOSS stops with a RuntimeException.
                throw new RuntimeException();
            }
        } else {
            int count = result.getContestantCount();
            int wins = 0;
            int ties = 0;
            // Contestant 0 is compared with every other contestant; losses fall to the default
            // branch and are not counted.
            for (int i = 1; i < count; i++) {
                switch (result.getOutcome(0, i)) {
                case WIN:
                    wins++;
                    break;
                case TIE:
                    ties++;
                    break;
                default:
                    break;
                }
            }
            // No losses means first place, shared if any tie; e.g. with 4 contestants, 3 wins
            // gives g4a_endMatchResultFirst, 2 wins and 1 tie gives g4a_endMatchResultFirstShared.
            if (wins + ties == count - 1) {
                messageId = ties > 0 ? R.string.g4a_endMatchResultFirstShared : R.string.g4a_endMatchResultFirst;
            } else if (wins == 0) {
                messageId = ties > 0 ? R.string.g4a_endMatchResultLastShared : R.string.g4a_endMatchResultLast;
            } else {
                messageId = ties > 0 ? R.string.g4a_endMatchResultPlaceShared : R.string.g4a_endMatchResultPlace;
            }
            // Place is one more than the number of opponents not beaten, ties included; e.g. 4
            // contestants with 1 win gives place 4 - 1 = 3.
            place = count - wins;
        }
        // The chosen string gets the result's text and the place number as format arguments.
        return resources.getString(messageId, result.toString(), Integer.valueOf(place));
    }

    public MatchResult getMatchResult() {
        return gameRunner.getMatchResult();
    }

    /**
     * @return A view for the current activity, or <i>null</i> if there is none; override if such a view is available.
     */
    public PopupView createActivityView(FenreNexActivity context) {
        return null;
    }

    /**
     * @return A view showing the result of the current match.
     */
    public PopupView createMatchResultView(FenreNexActivity activity, boolean z) {
        // The human plays seat 0 (GameRunnerFactory); the result comes from the runner, and the
        // view is built with this application's match.
        GameApplication application = activity.getGameApplication();
        int humanSeat = 0;
        MatchResult result = application.getGameRunner().getMatchResult();
        return new MatchResultView(activity, result, match, humanSeat, z);
    }

    /**
     * @return The panel shown at the end of each game.
     */
    public abstract ViewProvider createEndGamePanel(FenreNexActivity activity);

    /**
     * Default implementation returns <i>null</i>.
     */
    public HintVisualizer createHintVisualizer(Context context, GameViewer viewer, Move move) {
        return null;
    }

    /**
     * The default implementation throws {@link UnsupportedOperationException}.
     */
    public String getDisplayName() {
        throw new UnsupportedOperationException();
    }

    public OptionManager getOptionManager() {
        return optionManager;
    }

    public GameOptions getDefaultOptions() {
        // Created on first call from the options factory, so it needs onCreate to have run;
        // setting it to null makes the next call build fresh defaults.
        if (defaultOptions == null) {
            defaultOptions = (GameOptions) optionManager.createDefaultOptions();
        }
        return defaultOptions;
    }

    public void setDefaultOptions(GameOptions defaultOptions) {
        this.defaultOptions = defaultOptions;
    }

    public AndroidOptions getAndroidOptions() {
        return androidOptions;
    }

    public GamePreferences getPreferences() {
        return preferences;
    }

    /**
     * @return The model of the currently running game, or <i>null</i> if no game runner is set.
     */
    public GameModel<?, ?, ?> getCurrentGame() {
        // Logs to standard error and returns null rather than failing when no runner is attached.
        if (gameRunner == null) {
            System.err.println("<PO> gameRunner == null!");
            return null;
        }
        return gameRunner.getModel();
    }

    public GameRunner getGameRunner() {
        return gameRunner;
    }

    public void setGameRunner(final GameRunner runner) {
        gameRunner = runner;
        // The local ratings take each game's result, and the match's too when it has ended.
        // An interstitial is asked for at each game end and match end.
        runner.addListener(new LifecycleAdapter() {
            @Override
            protected void gameEnded() {
                ratingStore.update(runner.getMatchResult());
                onGameEnd();
            }

            @Override
            protected void matchEnded() {
                onMatchEnd();
            }
        });
        // The runner's hub must be a GameHub, because it is cast here and passed both to the
        // reporter and to the ad controller.
        GameHub hub = (GameHub) runner.getHub();
        // Uses the store account, so initStoreClients must already have run.
        reporter = new GameReporter(getStoreAccount(), runner, hub, isReportingEnabled());
        adController.setGameHub(hub);
    }

    public org.fenrenex.android.report.GameReporter getReporter() {
        return reporter;
    }

    public boolean isTestAvailable() {
        return false;
    }

    /**
     * Called from onCreate after the game factory exists, because both the rating list and the
     * store client read the game info from it.
     */
    public void initStoreClients() {
        PreferenceStore preferenceStore =
            new PreferenceStore(getSharedPreferences("login-prefs", MODE_PRIVATE));
        // Offline ratings are kept in "offline-ratings.dat" in the app's private files directory.
        File file = new File(getFilesDir(), "offline-ratings.dat");
        OfflineRatingStore offlineStore =
            new OfflineRatingStore(file, isOnlineSyncEnabled());

        this.ratingStore = new RatingManager(true);

        // Every rating from getRatingList is registered on the offline store before load is called
        // on it.
        for (Rating rating : getRatingList()) {
            offlineStore.addRating(rating);
        }

        offlineStore.load();
        // The RatingManager gets the offline store under the anonymous account.
        this.ratingStore.addStore(offlineStore, StoreAccount.ANONYMOUS);

        try {
            // A version name that does not parse is rethrown as a RuntimeException, stopping
            // startup.
            SoftwareVersion version = new SoftwareVersion(VersionInfo.getVersionName(this));
            String deviceId = loadOrCreateDeviceId();
            // The client gets the version, the game config, the persistent device ID and the login
            // preference store; the offline ratings stay with the rating manager.
            this.storeClient =
                new GameStoreClient("https://cloud.vendor.example/games", version, getGameConfig(), deviceId,
                    preferenceStore);
        } catch (ParseException pe) {
            throw new RuntimeException(pe);
        }
    }

    public List<Rating> getRatingList() {
        List<Rating> list = new ArrayList<Rating>();
        // For each variant the list holds one VariantRating followed by the ratings the factory
        // creates for that variant.
        for (GameVariant variant : getGameConfig().getVariants()) {
            list.add(new VariantRating(variant, 999));
            list.addAll(getGameConfig().createRatingCalculators(variant, false));
        }
        return list;
    }

    public RatingManager getRatingStore() {
        return ratingStore;
    }

    public GameStoreClient getStoreClient() {
        return storeClient;
    }

    /**
     * Sets the user name of the player.
     */
    public void setPlayerName(String userName) {
        storeClient.setPlayerName(userName);
    }

    /** @return The robot names, translated where a string resource exists */
    public synchronized String[] getTranslatedRobotNames() {
        // Built once and cached; the method is synchronized so concurrent first calls do not both
        // build the array.
        if (robotNames != null)
            return robotNames;
        String[] defaultNames = getDefaultRobotNames();
        this.robotNames = new String[defaultNames.length];
        String packageName = getPackageName();
        Resources resources = getResources();
        // Each slot starts with the untranslated name, so a name with no translation is returned
        // unchanged.
        for (int i = 0; i < defaultNames.length; i++) {
            String modifiedName = defaultNames[i];
            this.robotNames[i] = modifiedName;
            // Null and empty names are kept as they are and never looked up.
            if (modifiedName == null || modifiedName.equals(""))
                continue;
            try {
                // The resource name is "g4a_robot" plus the name, e.g. "Max" looks up
                // g4a_robotMax; getIdentifier returns 0 when there is no such string.
                int resID = resources.getIdentifier("g4a_robot" + modifiedName, "string", packageName);
                if (resID > 0) {
                    modifiedName = resources.getString(resID);
                    this.robotNames[i] = modifiedName;
                } else {
                    System.err.println("no robot name translation found for " + modifiedName);
                }
            } catch (MissingResourceException e) {
                logger.warn("no robot name translations");
            }
        }
        return robotNames;
    }

    /**
     * Robot names, looked up as string resources named g4a_robot followed by the name.
     */
    public abstract String[] getDefaultRobotNames();

    public RobotRegister<?> getRobotRegister() {
        return robotRegister;
    }

    public GameFactory<?, ?> getGameRules() {
        return gameRules;
    }

    public String getGameId() {
        return getGameConfig().getGameId();
    }

    public SoftwareVersion getVersion() {
        return version;
    }

    /** @return The version name of the app */
    public String getVersionName() {
        // Read again from the package on every call rather than cached.
        return VersionInfo.getVersionName(this);
    }

    public int getVersionNumber() {
        // Any failure while reading the package info is printed and yields 0.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onCreate() {
        // The steps run in order: the version and game factory come first because getGameId,
        // getVersionName and initStoreClients depend on them, the ad controller is built before
        // the store clients, and analytics starts last.
        super.onCreate();
        try {
            this.version = new SoftwareVersion(VersionInfo.getVersionName(this));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        GameConfig config = getGameConfig();
        gameRules = config.createGameFactory();
        robotRegister = config.createRobotRegister();
        controllerFactory = config.createHumanControllerFactory();
        optionManager = config.getOptionManager();
        robotOptions = new RobotOptionsImpl();
        // The options version is set before load so the stored settings are read against it.
        androidOptions.setVersion(1);
        androidOptions.load(this);
        preferences.load(this);
        adController = createAdController();
        initStoreClients();

        Analytics.init(this);
    }

    public RobotOptions getRobotOptions() {
        return robotOptions;
    }

    public abstract GameConfig createConfig();

    /** @return The game config, made on first use (after onCreate has read the version). */
    public GameConfig getGameConfig() {
        if (config == null) {
            config = createConfig();
        }
        return config;
    }

    /** @return The game's variant enum. */
    public abstract Class<? extends Enum<?>> getVariantClass();

    /**
     * @return The width and the height of the ad banner, in dp.
     */
    public int[] getAdSize() {
        AdFormat adFormat = getAdController().getBannerFormat();
        return new int[] { adFormat.getWidth(), adFormat.getHeight() };
    }

    public abstract ViewerFactory<?> createViewerFactory(FenreNexActivity activity, ThrottledExecutor executor);

    public boolean isAdsAvailable() {
        return AppConfig.adsEnabled(this);
    }

    public boolean shouldShowAds() {
        return isAdsAvailable() && !AppConfig.isPremium();
    }

    public boolean isAdsAllowed() {
        return true;
    }

    /**
     * Subclasses may override to supply different products.
     * 
     * @return All products that can be bought for this game
     */
    public List<Product> createProducts() {
        // Products are listed in the order ad removal, time machine, hint; the ids "time_machine"
        // and "hint" are the ones loadProducts looks for.
        List<Product> ret = new ArrayList<Product>();
        Resources res = getResources();

        ret.add(createAdRemovalProduct());

        ret.add(new Product("time_machine", res.getString(R.string.g4a_product_time_machine),
            res.getString(R.string.g4a_product_time_machine_description), res.getDrawable(R.drawable.g4a_time_machine_down),
            false));
        ret.add(new Product("hint", res.getString(R.string.g4a_product_hint),
            res.getString(R.string.g4a_product_hint_description), res.getDrawable(R.drawable.g4a_hint_down), false));

        return ret;
    }

    /**
     * Load and cache all products available in this game.
     */
    private void loadProducts() {
        // Runs createProducts only once; later calls reuse the cached list and product fields.
        if (products == null) {
            products = createProducts();

            for (Product product : products) {
                String id = product.getId();
                // Only the time-machine and hint products are kept in fields; other ids are
                // ignored, and with duplicate ids the last one wins.
                switch (id) {
                case "time_machine":
                    timeMachineProduct = product;
                    break;
                case "hint":
                    hintProduct = product;
                    break;
                }
            }
        }
    }

    /** @return Whether this feature has been unlocked, either persistently or in this session. */
    public boolean isFeatureUnlocked(final String productId) {
        // Persistent unlocks live in the "fenrenex" preferences under a device-scoped key; the
        // session set covers unlocks made in this run.
        SharedPreferences prefs = getSharedPreferences("fenrenex", MODE_PRIVATE);
        boolean isPersistedUnlocked = prefs.getBoolean(deviceScopedKey(productId), false);
        return isPersistedUnlocked || unlockedFeatures.contains(productId);
    }

    /**
     * Returns the SharedPreferences key for a given product ID, scoped to the device.
     *
     * @param productId The product ID
     * @return A device specific preference key
     */
    private String deviceScopedKey(final String productId) {
        // The key mixes in the device's ANDROID_ID, so a stored unlock is only found again while
        // that ID stays the same.
        String androidId = android.provider.Settings.Secure.getString(
            getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            // When no ANDROID_ID is available a fixed constant is used in its place.
            androidId = "d9774d56d682e549e";
        }
        // The key is the decimal hash of ID plus product ID, e.g. a value such as "-81234567";
        // different products on the same device give different keys unless their hashes collide.
        return String.valueOf((androidId + productId).hashCode());
    }

    /**
     * Marks a feature as unlocked, for this session and persistently.
     * 
     * @param productId
     *        The product ID of the feature
     */
    public void unlockFeature(String productId) {
        // The session set is updated first, so isFeatureUnlocked reports the unlock at once even
        // though apply writes to disk asynchronously.
        unlockedFeatures.add(productId);
        SharedPreferences prefs = getSharedPreferences("fenrenex", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(deviceScopedKey(productId), true);
        editor.apply();
    }

    /**
     * Removes the unlocked state of a feature, for this session and persistently.
     */
    public void lockFeature(String productId) {
        // Removes the feature from both the session set and the stored flag, so isFeatureUnlocked
        // returns false afterwards.
        unlockedFeatures.remove(productId);
        SharedPreferences prefs = getSharedPreferences("fenrenex", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(deviceScopedKey(productId));
        editor.apply();
    }

    public void setupPlay(FenreNexActivity context, TaskRunner runner, String urlPrefix, boolean scenarioRunning) {
        // Replaces any earlier test session; the scenario's URL prefix and flag are only logged.
        logger.infof("setupPlay: scenario URL %s, scenario running %s", urlPrefix, scenarioRunning);
        testSession = new TestSession(context, runner);
    }

    /** @return The test session or <i>null</i> */
    public TestSession getScenarioRunner() {
        return testSession;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    /**
     * @return Whether we are on a demo version
     */
    public boolean isDemoMode() {
        return AppConfig.isDemo();
    }

    public boolean isAdsDisabled() {
        // Ads are off for "0." versions, premium and debug builds, accounts that own the time
        // machine, or when the Android options mark the app ad-free.
        return getVersionName().startsWith("0.")
            || AppConfig.isPremium() || AppConfig.isDebug()
            || hasTimeMachine()
            || getAndroidOptions().isAdFree();
    }

    public boolean hasAdRemoval() {
        StoreAccount account = getStoreAccount();
        ProductSet products = account.getProducts();
        // An account without a product set counts as not owning ad removal.
        return products != null && products.contains(ProductType.AD_REMOVAL);
    }

    protected Product createAdRemovalProduct() {
        Resources res = getResources();
        return new Product("ad_removal", res.getString(R.string.g4a_product_ad_removal),
            res.getString(R.string.g4a_product_ad_removal_description), res.getDrawable(R.drawable.g4a_ad_removal), false);
    }

    public void onStartup() {
    }

    public void onShutdown() {
    }

    public String getOptionsTitle(GameOptions options) {
        // default: don't display an options name
        return null;
    }

    public int getMaxRobotCount() {
        return -1;
    }

    public Move getComputedMove() {
        // Asks the robot for a move in the current game, index 0.
        return computeRobotMove(getCurrentGame(), 0);
    }

    public AndroidOptionsEditor.Translator getOptionsTranslator() {
        return null;
    }

    public boolean supportsBackgroundSync() {
        return true;
    }

    public boolean isTimeMachineAvailable() {
        return false;
    }

    public boolean isGameSpecificTimeMachineAvailable() {
        return false;
    }

    public boolean isRemoteMatchAllowed() {
        return false;
    }

    public boolean isLandscapeOnly() {
        return false;
    }

    public boolean hasCustomMenu() {
        return false;
    }

    public boolean usesCustomTypeface() {
        return false;
    }

    public Typeface getTypeface() {
        return null;
    }

    public int getMoveDelay() {
        return 3000;
    }

    public boolean isHintAvailable() {
        // loadProducts fills hintProduct first; the hint is available only while that product
        // exists and is not disabled.
        loadProducts();
        return hintProduct != null && !hintProduct.isDisabled();
    }

    public MoveHandler createScenarioActuator() {
        return null;
    }

    /** @return The public key of the app's store licence. */
    public abstract String getPublicKey();

    /** @return Whether the in-app store (shop and billing) can be used */
    public boolean isStoreAvailable() {
        return true;
    }

    public boolean shouldRestartAfterMatch() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    /** Creates the ad controller and registers the ad networks. */
    private AdController createAdController() {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        float density = displayMetrics.density;
        // two thirds of the screen width in dp
        int dp_x = (int) (displayMetrics.widthPixels / density) * 2 / 3;
        // an eighth of the screen height in dp
        int dp_y = (int) (displayMetrics.heightPixels / density) / 8;

        AdFormat bannerFormat;
        // Both dimensions must reach a tier's size; 240 by 80 is SMALL, while a 1600 by 2560 px
        // screen at density 2 gives 533 by 160 and so MEDIUM.
        if (dp_x < 468 || dp_y < 60) {
            bannerFormat = AdFormat.SMALL;
        } else if (dp_x < 728 || dp_y < 90) {
            bannerFormat = AdFormat.MEDIUM;
        } else {
            bannerFormat = AdFormat.LARGE;
        }

        // Builds the ad-control request with the game, version, version code, platform, Android
        // version, device brand and banner format as query parameters.
        StringBuilder builder = new StringBuilder();
        builder.append("https://cloud.vendor.example/docs/ad-control");
        builder.append("?game=");
        builder.append(getGameId());
        builder.append("&version=");
        builder.append(getVersionName());
        builder.append("&versionNumber=");
        builder.append(String.valueOf(getVersionNumber()));
        builder.append("&platform=");
        builder.append(AppConfig.getPlatform());
        builder.append("&android=");
        builder.append(AppConfig.getSdkVersion());

        try {
            // The brand is URL-encoded because it may contain spaces or other characters that are
            // not allowed in a query; the other values are appended as they are.
            builder.append("&brand=").append(URLEncoder.encode(Build.BRAND, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            builder.append("&brand=unknown");
        }
        builder.append("&bannerFormat=").append(bannerFormat.name());

        SharedPreferences prefs = getSharedPreferences("ads", Context.MODE_PRIVATE);
        // make sure the ad preferences contain a fallback network
        if (prefs.getString("networks", null) == null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("networks", "blank");
            editor.putString("blank.weight", "100");
            // commit writes synchronously, so the seeded values are in place before the controller
            // reads the same preferences.
            editor.commit();
        }

        String packageName = getPackageName();
        try {
            ApplicationInfo ai =
                getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            // The publisher ID is read from the manifest meta-data of this package.
            String admobId = (String) aBundle.get("ADMOB_PUBLISHER_ID");

            /** add ad networks */
            adController = new AdController(builder.toString(),
                getSharedPreferences("ads", Context.MODE_PRIVATE), getGameId(), AppConfig.getPlatform(), bannerFormat,
                new AdMobBannerNetwork("admob"), admobId);

            // Additional banner networks are registered by name; the names are presumably the keys
            // the controller looks up in its network settings.
            adController.addBannerNetwork(new DefaultBannerNetwork());
            adController.addBannerNetwork(new HouseBannerNetwork("house"));
            adController.addBannerNetwork(new HouseBannerNetwork("house2"));
            adController.addBannerNetwork(new HouseBannerNetwork("house3"));
            adController.addBannerNetwork(new HouseBannerNetwork("house4"));

            // Interstitial networks are registered in pairs under distinct names.
            adController.addInterstitialNetwork(new AdMobInterstitialNetwork("admob-inter"));
            adController.addInterstitialNetwork(new AdMobInterstitialNetwork("admob-inter2"));
            adController.addInterstitialNetwork(new AmazonInterstitialNetwork("amazon-inter"));
            adController.addInterstitialNetwork(new AmazonInterstitialNetwork("amazon-inter2"));
            adController.addInterstitialNetwork(new FacebookInterstitialNetwork("facebook-inter"));
            adController.addInterstitialNetwork(new FacebookInterstitialNetwork("facebook-inter2"));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // start is called only after all networks are registered.
        adController.start();
        return adController;
    }

}
