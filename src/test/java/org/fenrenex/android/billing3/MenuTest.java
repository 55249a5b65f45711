/*
 * Robolectric tests that click the play screen's menu buttons and dialogs and check the results in
 * the application, the model, the preferences and the files. Each test starts GamePlayActivity
 * through Play and moves the looper clock with Play.idle. Small helpers reach views by their child
 * index: root, content, press, text, shopButton and icon. BillingHelper.testPurchases decides what
 * counts as paid and Analytics.EVENTS records events. Both are static, so they are emptied around
 * every test. OptionsApp, Seed and Texts give one test an application with two editable game
 * options.
 */
package org.fenrenex.android.billing3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.Play;
import org.fenrenex.android.R;
import org.fenrenex.android.analytics.Analytics;
import org.fenrenex.android.games.crazy8s.PlayCardVisualizer;
import org.fenrenex.android.games.crazy8s.TakeCardsVisualizer;
import org.fenrenex.android.games.crazy8s.Crazy8sApplication;
import org.fenrenex.android.option.AndroidOptions;
import org.fenrenex.android.option.AndroidOptionsEditor;
import org.fenrenex.android.option.GameSettingsDialog;
import org.fenrenex.android.option.OptionCheckBox;
import org.fenrenex.android.option.OptionSpinner;
import org.fenrenex.android.option.SettingsDialog;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.android.play.PlayState;
import org.fenrenex.android.purchase.Product;
import org.fenrenex.android.rating.EndMatchDialog;
import org.fenrenex.android.rating.RatingsDialog;
import org.fenrenex.android.report.ReplayActivity;
import org.fenrenex.android.shop.ShopDialog;
import org.fenrenex.android.view.AboutDialog;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.option.BooleanOption;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.ListOption;
import org.fenrenex.game.option.MutableOption;
import org.fenrenex.game.option.Option;
import org.fenrenex.game.option.OptionManager;
import org.fenrenex.game.option.OptionSet;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.runner.GameRunner;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.games.card.crazy8s.move.PlayCard;
import org.fenrenex.util.SoftwareVersion;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The jobs of the play screen's menu, clicked through the real buttons. In this
 * package so that the billing stand-in can be told what is paid. The menu's auto-close and the
 * banner's refresh read System.currentTimeMillis, which Robolectric moves with the looper's clock
 * only in instrumented packages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.fenrenex.android.play")
public class MenuTest {

    @Before
    public void noEvents() {
        // Emptied before each test, so the contains checks see only this test's events.
        Analytics.EVENTS.clear();
    }

    @After
    public void nothingPaid() {
        // Emptied after each test; otherwise a purchase added here would unlock features in the
        // next test.
        BillingHelper.testPurchases.clear();
    }

    @Test
    public void toggleOpensAndClosesTheRowAndItClosesItself() {
        GamePlayActivity a = Play.start();
        View toggle = a.findViewById(R.id.g4a_menuToggle);
        View hint = a.findViewById(R.id.g4a_menuHint);
        View row = (View) hint.getParent();
        // The layout root holds the game area at index 0 and the banner at index 1; the banner is
        // hidden while the menu row is open.
        View banner = root(a).getChildAt(1);
        assertEquals(View.INVISIBLE, row.getVisibility());

        toggle.performClick();
        // Gives the looper 1.5 s so the steps the click posts have run before the views are
        // checked.
        Play.idle(1500);
        assertEquals(View.VISIBLE, row.getVisibility());
        // With nothing paid, the hint button shows the in-cart icon and leads to the shop.
        assertEquals(R.drawable.g4a_button_menu_close, icon(toggle));
        assertEquals(R.drawable.g4a_button_hint_in_cart, icon(hint));
        assertEquals(View.VISIBLE, shopButton(a).getVisibility());
        assertEquals(toggle.getWidth(), shopButton(a).getWidth()); // the row fits the screen
        assertEquals(View.VISIBLE, a.findViewById(R.id.g4a_menuResetMatch).getVisibility());
        // With nothing paid, the time machine and report buttons are GONE, which takes them out of
        // the row's layout.
        assertEquals(View.GONE, a.findViewById(R.id.g4a_menuTimeMachine).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.g4a_menuReport).getVisibility());
        assertEquals(View.INVISIBLE, banner.getVisibility());

        toggle.performClick();
        Play.idle(1500);
        assertEquals(View.INVISIBLE, row.getVisibility());
        assertEquals(R.drawable.g4a_button_menu_open, icon(toggle));
        assertEquals(View.VISIBLE, banner.getVisibility());

        // a click keeps it open; 30 s without one closes it
        toggle.performClick();
        // Timing trace: the menu opens at 0 s and info is clicked at 20 s. At 35 s, which is 15 s
        // after that click, the menu is still open, so each click restarts the 30 s count. At 65
        // s, 45 s after the click, it has closed.
        Play.idle(20000);
        a.findViewById(R.id.g4a_menuInfo).performClick();
        a.getDialog().dismiss();
        Play.idle(15000);
        assertEquals(R.drawable.g4a_button_menu_close, icon(toggle));
        Play.idle(30000);
        assertEquals(R.drawable.g4a_button_menu_open, icon(toggle));
        assertEquals(View.INVISIBLE, row.getVisibility());
        // Closing on the timer logs "ui/menu/close/null".
        assertTrue(Analytics.EVENTS.contains("ui/menu/close/null"));
    }

    @Test
    public void resetAsksAndStartsANewMatchAlsoFromTheOptionsMenu() {
        BillingHelper.testPurchases.add("hint"); // the hint button then follows the model, which reset drops
        GamePlayActivity a = Play.start();
        Play.untilSeat0Moves(a);
        // The match seed identifies the match; if the seed is unchanged, no new match was started.
        long seed = seed(a);
        a.findViewById(R.id.g4a_menuResetMatch).performClick();
        assertTrue(text(a.getDialog()).contains(a.getString(R.string.g4a_resetMatchMessage)));
        // Button 1 declines, so the seed stays the same; button 0, pressed next, confirms.
        press(a.getDialog(), 1);
        assertEquals(seed, seed(a));

        a.findViewById(R.id.g4a_menuResetMatch).performClick();
        press(a.getDialog(), 0);
        assertNotEquals(seed, seed(a));
        assertTrue(a.getStateMachine().isInState(PlayState.PLAYING));
        // Right after a confirmed reset, seat 0 holds the freshly dealt 5 cards.
        assertEquals(5, Play.model(a).getCardCount(0));

        seed = seed(a);
        // RoboMenu collects what onCreateOptionsMenu adds; item id 2 is the reset entry, which
        // asks with g4a_playResetMessage instead of the menu's own reset message.
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(2)).click();
        assertTrue(text(a.getDialog()).contains(a.getString(R.string.g4a_playResetMessage)));
        press(a.getDialog(), 0);
        assertNotEquals(seed, seed(a));
        assertTrue(a.getStateMachine().isInState(PlayState.PLAYING));
    }

    @Test
    public void ratingsHoldPlayAndFollowGamesAndMatches() {
        GamePlayActivity a = Play.start();
        GameApplication app = Play.app(a);
        Play.untilSeat0Moves(a);
        // Seat 0 plays the move the robot computed for it, so the game moves past its first turn.
        app.getGameRunner().getSeatController(0).submitMove(app.getComputedMove());
        if (Play.model(a).getCurrentPlayer() == 0) { // it took for a joker and plays now
            Play.untilSeat0Moves(a);
            app.getGameRunner().getSeatController(0).submitMove(app.getComputedMove());
        }
        a.findViewById(R.id.g4a_menuRatings).performClick();
        Dialog ratings = a.getDialog();
        assertTrue(ratings instanceof RatingsDialog);
        // Six ratings exist for the current session token.
        assertEquals(6, app.getRatingStore().getRatings(app.getStoreAccount().getSessionToken()).size());
        // text() follows each visible text with '|'. So the label followed by "0|" means the cell
        // right after the label reads 0.
        String matchesPlayed = a.getString(R.string.g4a_rating_MatchesPlayed) + "|";
        assertTrue(text(ratings).contains(matchesPlayed + "0|"));
        // moves() counts the moves of the last game. Play must hold while the ratings dialog is
        // open: 10 s add no moves. Once the dialog is dismissed, the robots continue.
        int moves = moves(app);
        Play.idle(10000);
        assertEquals(moves, moves(app));
        ratings.dismiss();
        Play.idle(10000);
        assertTrue(moves(app) > moves);

        // a whole match: each game and the match update the ratings and ask for an interstitial
        EndMatchDialog end = playMatch(a);
        int games = app.getMatchResult().getGameResults().size();
        // Each game asks for one interstitial and the match for one more, so a 3-game match gives
        // 4.
        assertEquals(games + 1, app.getAdController().getInterstitialCount());
        // AvgGamePoints takes one sample per game, and MatchesPlayed reads "1" after this single
        // match.
        assertEquals(games, rating(app, "AvgGamePoints").getCount());
        assertEquals("1", rating(app, "MatchesPlayed").getFormattedValue());
        assertTrue(text(end).contains(matchesPlayed + "1|"));
        // The ratings are written under the app's files directory as offline-ratings.dat.
        assertTrue(new File(app.getFilesDir(), "offline-ratings.dat").exists());
    }

    @Test
    public void settingsEditTheAndroidOptionsAndPreferences() {
        GamePlayActivity a = Play.start();
        GameApplication app = Play.app(a);
        a.findViewById(R.id.g4a_menuSettings).performClick();
        Dialog settings = a.getDialog();
        assertTrue(settings instanceof SettingsDialog);
        // The content's child indices, as this test's checks show: 3 volume, 4 fullscreen, 5
        // reporting, 7 animation speed, 9 card size.
        ViewGroup content = content(settings);
        ((SeekBar) content.getChildAt(3)).setProgress(30);
        ((CheckBox) content.getChildAt(4)).setChecked(true);
        ((CheckBox) content.getChildAt(5)).setChecked(false);
        ((SeekBar) content.getChildAt(7)).setProgress(9);
        ((SeekBar) content.getChildAt(9)).setProgress(2);
        // Button 0 applies the changes. The values reach AndroidOptions and the preferences and
        // are stored in the "android-options" and "game-prefs" SharedPreferences.
        press(settings, 0);

        AndroidOptions options = app.getAndroidOptions();
        assertEquals(30, options.getVolume());
        assertTrue(options.isFullscreen());
        assertFalse(options.isReportingEnabled());
        assertEquals(9, app.getPreferences().getAnimationSpeed());
        assertEquals(2, app.getPreferences().getCardSize());
        assertEquals(30, a.getSharedPreferences("android-options", 0).getInt("volume", 0));
        assertEquals(2, a.getSharedPreferences("game-prefs", 0).getInt("cardSize", 0));
    }

    /**
     * Running under OptionsApp, which has an option set, makes the settings button open
     * GameSettingsDialog instead of SettingsDialog.
     */
    @Test
    @Config(application = OptionsApp.class)
    public void gameSettingsEditTheGameOptionsForTheNextMatch() {
        GamePlayActivity a = Play.start();
        OptionsApp app = (OptionsApp) Play.app(a);
        a.findViewById(R.id.g4a_menuSettings).performClick();
        Dialog settings = a.getDialog();
        assertTrue(settings instanceof GameSettingsDialog);
        // The editor is the content's third child and has one row per option, in OptionSet order:
        // row 0 is fixedSeed and row 1 is seed. Each row's widget is its child 1.
        ViewGroup editor = (ViewGroup) content(settings).getChildAt(2);
        ((CheckBox) ((ViewGroup) editor.getChildAt(0)).getChildAt(1)).setChecked(true);
        Spinner spinner = (Spinner) ((ViewGroup) editor.getChildAt(1)).getChildAt(1);
        // Index 1 of the allowed values [100, 250] is 250. Idling lets the spinner's selection
        // callback run before confirming.
        spinner.setSelection(1);
        Play.idle(100);
        press(settings, 0);
        // createOptions now sees fixedSeed on and returns seed 250. The running game stays
        // PLAYING, and the seed applies only when the next match starts, as the reset below shows.
        assertEquals(250, app.getDefaultOptions().getSeed());
        assertEquals(250, a.loadDefaultOptions().getSeed());
        assertTrue(a.getStateMachine().isInState(PlayState.PLAYING));

        a.findViewById(R.id.g4a_menuResetMatch).performClick();
        press(a.getDialog(), 0);
        assertEquals(250, seed(a));
    }

    @Test
    public void infoShowsTheVersionAndALongPressTogglesReporting() {
        GamePlayActivity a = Play.start();
        View toggle = a.findViewById(R.id.g4a_menuToggle);
        View info = a.findViewById(R.id.g4a_menuInfo);
        toggle.performClick();
        info.performClick();
        assertTrue(a.getDialog() instanceof AboutDialog);
        assertEquals(a.getString(R.string.app_name), shadowOf(a.getDialog()).getTitle());
        // The about dialog's text includes the version "1.37.6".
        assertTrue(text(a.getDialog()).contains("1.37.6"));
        a.getDialog().dismiss();

        // A long press asks about reporting. Confirming turns it off and stores false, where the
        // default read here is true. It also closes the menu.
        info.performLongClick();
        press(a.getDialog(), 0);
        assertFalse(Play.app(a).getAndroidOptions().isReportingEnabled());
        assertFalse(a.getSharedPreferences("android-options", 0).getBoolean("reportingEnabled", true));
        assertEquals(R.drawable.g4a_button_menu_open, icon(toggle));
    }

    @Test
    public void hintShowsTheRobotsMoveOnlyWhenBought() {
        // A controller is kept so the activity can be paused and resumed after the purchase.
        ActivityController<GamePlayActivity> c = Play.launch(new Intent());
        GamePlayActivity a = c.get();
        GameApplication app = Play.app(a);
        Play.untilSeat0Moves(a);
        View toggle = a.findViewById(R.id.g4a_menuToggle);
        View hint = a.findViewById(R.id.g4a_menuHint);
        toggle.performClick();
        hint.performClick();
        assertTrue(a.getDialog() instanceof ShopDialog);
        // Without the purchase, the click opens the shop and no hint arrow is drawn.
        assertEquals(0, arrows(a));
        a.getDialog().dismiss();

        BillingHelper.testPurchases.add("hint");
        // A pause and resume makes the screen pick up the purchase just added to the billing list.
        c.pause().resume();
        toggle.performClick();
        toggle.performClick();
        assertEquals(R.drawable.g4a_button_hint, icon(hint));
        assertTrue(hint.isEnabled());
        hint.performClick();
        // When the hint is owned, the click opens no dialog and puts a visualizer into the game
        // view's private field "hint".
        assertEquals(null, a.getDialog());
        Move move = app.getComputedMove();
        Object visualizer = field(root(a).getChildAt(0), "hint");
        // The visualizer's class follows the computed move: a PlayCard gives PlayCardVisualizer,
        // any other move gives TakeCardsVisualizer.
        assertEquals(move instanceof PlayCard ? PlayCardVisualizer.class : TakeCardsVisualizer.class,
                visualizer.getClass());
        assertEquals(1, arrows(a));
    }

    @Test
    public void timeMachineOpensWhenOwnedElseTheShop() {
        ActivityController<GamePlayActivity> c = Play.launch(new Intent());
        GamePlayActivity a = c.get();
        View machine = a.findViewById(R.id.g4a_menuTimeMachine);
        View toggle = a.findViewById(R.id.g4a_menuToggle);
        toggle.performClick();
        machine.performClick();
        assertTrue(a.getDialog() instanceof ShopDialog);
        a.getDialog().dismiss();

        BillingHelper.testPurchases.add("time_machine");
        c.pause().resume();
        toggle.performClick();
        toggle.performClick();
        // Once owned, the time machine becomes visible, where the first test saw it GONE.
        assertEquals(View.VISIBLE, machine.getVisibility());
        assertEquals(R.drawable.g4a_button_time_machine, icon(machine));
        machine.performClick();
        // The button starts ReplayActivity; Robolectric records the intent instead of showing the
        // screen.
        assertEquals(ReplayActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopListsTheProductsAndUnlocksOnlyWhatIsPaid() {
        ActivityController<GamePlayActivity> c = Play.launch(new Intent());
        GamePlayActivity a = c.get();
        GameApplication app = Play.app(a);
        a.findViewById(R.id.g4a_menuToggle).performClick();
        shopButton(a).performClick();
        Dialog shop = a.getDialog();
        // The product list is the content's third child and has one row per product, in
        // createProducts order. Each row holds an icon, a title-and-description text and a buy
        // button at index 2; row 2 is the hint.
        ViewGroup list = (ViewGroup) content(shop).getChildAt(2);
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            Product product = app.createProducts().get(i);
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            assertNotNull(((ImageView) row.getChildAt(0)).getDrawable());
            assertEquals(product.getTitle() + "\n" + product.getDescription(), ((TextView) row.getChildAt(1)).getText());
        }
        View buyHint = ((ViewGroup) list.getChildAt(2)).getChildAt(2);
        // With the hint not in the billing list, a buy only logs start_buy and unlocks nothing.
        buyHint.performClick();
        assertFalse(app.isFeatureUnlocked("hint"));
        assertTrue(Analytics.EVENTS.contains("shop/start_buy/hint/0"));

        BillingHelper.testPurchases.add("hint");
        // With "hint" in the list, the same click completes, unlocks the feature and logs bought.
        buyHint.performClick();
        assertTrue(app.isFeatureUnlocked("hint"));
        assertTrue(Analytics.EVENTS.contains("shop/bought/hint/0"));

        // the store no longer has it (a refund): the next resume takes it back
        BillingHelper.testPurchases.clear();
        c.pause().resume();
        assertFalse(app.isFeatureUnlocked("hint"));
    }

    @Test
    public void pauseSavesAndTheNextStartRestoresUnlessTheSaveIsRefused() throws Exception {
        ActivityController<GamePlayActivity> c = Play.launch(new Intent());
        GameRunner old = Play.app(c.get()).getGameRunner();
        Play.untilSeat0Moves(c.get());
        old.getSeatController(0).submitMove(Play.app(c.get()).getComputedMove());
        // state() sums up the saved game: seed, discard top, current player, each seat's cards and
        // match points, and the move history.
        String saved = state(c.get()), moves = old.getMoveHistory().toString();
        c.pause().stop().destroy(); // at once, before the robot's delayed step
        c = Play.launch(new Intent());
        assertEquals(saved, state(c.get()));
        Play.idle(10000);
        assertEquals(moves, old.getMoveHistory().toString()); // the destroyed screen's game stopped

        // Three ways the saved match is refused: an older version file, an options file of another
        // class, or a deleted match file. Each time, the next launch starts a match with a new
        // seed.
        for (int refusal = 0; refusal < 3; refusal++) {
            GamePlayActivity a = c.get();
            long seed = seed(a);
            c.pause().stop().destroy();
            Play.idle(100);
            if (refusal == 0)
                write(a, "crazy8s-.version", new SoftwareVersion("1.37.5"));
            else if (refusal == 1)
                write(a, "crazy8s-.options", new OtherOptions(Play.app(a).getDefaultOptions()));
            else
                assertTrue(a.deleteFile("-crazy8s.match"));
            c = Play.launch(new Intent());
            assertNotEquals(seed, seed(c.get()));
        }
    }

    @Test
    public void bannerRefreshesWhileResumedAndTheMenuIsClosed() {
        ActivityController<GamePlayActivity> c = Play.launch(new Intent());
        GamePlayActivity a = c.get();
        // The ad slot sits in the banner, which is root child 1. It is the banner's child 1, then
        // that view's child 0.
        ViewGroup slot = (ViewGroup) ((ViewGroup) ((ViewGroup) root(a).getChildAt(1)).getChildAt(1)).getChildAt(0);
        // Trace: an ad is present after 121 s. The menu opens 110 s later and stays open for 10 s,
        // and the ad is the same object. After closing, 120 s bring a new ad, and the slot still
        // holds one view, so the old ad was replaced.
        Play.idle(121000);
        View ad = slot.getChildAt(0);
        assertNotNull(ad);
        Play.idle(110000);
        a.findViewById(R.id.g4a_menuToggle).performClick();
        Play.idle(10000);
        assertSame(ad, slot.getChildAt(0));
        a.findViewById(R.id.g4a_menuToggle).performClick();
        Play.idle(120000);
        assertNotSame(ad, slot.getChildAt(0));
        assertEquals(1, slot.getChildCount());

        // Pausing empties the slot; resuming fills it again.
        c.pause();
        assertEquals(0, slot.getChildCount());
        Play.idle(5000);
        c.resume();
        assertEquals(1, slot.getChildCount());
        c.pause().stop().destroy();
        assertFalse(((Handler) field(a, "handler")).hasMessages(0)); // no refresh is left to keep the screen
    }

    /** Game options of another class than the game's. */
    static class OtherOptions extends GameOptions {
        private static final long serialVersionUID = 1L;

        /**
         * Keeps id, game id, variant and seat count but uses seed 0. Being a subclass of
         * GameOptions, a saved file of it does not have the game's options class, and the save
         * test expects the match to be refused.
         */
        OtherOptions(GameOptions o) {
            super(o.getId(), o.getGameId(), 0, o.getVariant(), o.getSeatCount(), true);
        }
    }

    /** Crazy Eights with two options to choose: the settings are then the game's options. */
    public static class OptionsApp extends Crazy8sApplication {
        /**
         * fixedSeed starts off, so createOptions gives seed 0 until the settings turn it on.
         */
        final BooleanOption fixedSeed = new BooleanOption("fixedSeed", false);
        final Seed seed = new Seed();

        @Override
        public OptionManager getOptionManager() {
            final OptionManager base = super.getOptionManager();
            return new OptionManager() {
                @Override
                public Object getOptions() {
                    // The lambda is the OptionSet; its list order sets the editor's row order:
                    // fixedSeed first, seed second.
                    return (OptionSet) () -> Arrays.<Option>asList(fixedSeed, seed);
                }

                @Override
                public Object createDefaultOptions() {
                    return base.createDefaultOptions();
                }

                @Override
                public GameOptions createOptions() {
                    // Copies the base options and replaces only the seed: seed.value when
                    // fixedSeed is on, otherwise 0.
                    GameOptions o = base.createOptions();
                    return new GameOptions(o.getId(), o.getGameId(), fixedSeed.getValue() ? seed.value : 0,
                            o.getVariant(), o.getSeatCount(), true);
                }
            };
        }

        @Override
        public AndroidOptionsEditor.Translator getOptionsTranslator() {
            // Texts supplies fixed labels so the editor can build its rows.
            return new Texts();
        }
    }

    /**
     * A list option with the allowed values 100 and 250 and a starting value of 100, which the
     * spinner can change.
     */
    static class Seed implements ListOption<Long>, MutableOption<Long> {
        long value = 100;

        public String getName() {
            return "seed";
        }

        public List<Long> getAllowedValues() {
            return Arrays.asList(100L, 250L);
        }

        public Long getValue() {
            return value;
        }

        public void setValue(Long value) {
            this.value = value;
        }
    }

    static class Texts implements AndroidOptionsEditor.Translator, OptionCheckBox.Translator, OptionSpinner.Translator {
        /**
         * Returns itself for every editor, so each checkbox and spinner uses "label", "prompt" and
         * the raw value as its item text.
         */
        public OptionCheckBox.Translator booleanEditor(String name) {
            return this;
        }

        public OptionSpinner.Translator listEditor(String name) {
            return this;
        }

        public String label() {
            return "label";
        }

        public String item(String value) {
            return value;
        }

        public String prompt() {
            return "prompt";
        }
    }

    /** Plays seat 0 with the hint robot and closes the end-of-game panels until the match ends. */
    private static EndMatchDialog playMatch(GamePlayActivity a) {
        GameApplication app = Play.app(a);
        // Up to 10000 steps of 500 ms, that is 5000 s of looper time. Each step returns the
        // end-of-match dialog if one is showing. Otherwise it confirms any other open dialog with
        // button 0, or plays seat 0's computed move when seat 0 may move.
        for (int i = 0; i < 10000; i++) {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof EndMatchDialog && d.isShowing())
                    return (EndMatchDialog) d;
            if (a.getDialog() != null)
                press(a.getDialog(), 0);
            else if (Play.model(a).canShowHint(0))
                app.getGameRunner().getSeatController(0).submitMove(app.getComputedMove());
            Play.idle(500);
        }
        throw new AssertionError("the match did not end");
    }

    /** @return the arrows that the game area draws (paths in the hint's colour) */
    private static int arrows(GamePlayActivity a) {
        // A one-element array lets the anonymous Canvas count. Its drawPath counts only paths
        // painted in the hint colour argb(200, 255, 200, 0), and draws nothing itself.
        final int[] count = new int[1];
        root(a).getChildAt(0).draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                if (paint.getColor() == android.graphics.Color.argb(200, 255, 200, 0))
                    count[0]++;
            }
        });
        return count[0];
    }

    private static String state(GamePlayActivity a) {
        Crazy8sModel model = Play.model(a);
        StringBuilder b = new StringBuilder(Play.app(a).getMatch().getSeed() + " " + model.getDiscardTop() + " " + model.getCurrentPlayer());
        for (int seat = 0; seat < 4; seat++)
            b.append(" ").append(model.getCards(seat)).append(" ").append(model.getPointsInMatch(seat));
        return b.append(" ").append(Play.app(a).getMoveHistory()).toString();
    }

    private static void write(GamePlayActivity a, String file, Object o) throws Exception {
        // Mode 0 is Context.MODE_PRIVATE, which replaces the file with the single serialized
        // object.
        try (ObjectOutputStream out = new ObjectOutputStream(a.openFileOutput(file, 0))) {
            out.writeObject(o);
        }
    }

    private static Rating rating(GameApplication app, String name) {
        // Finds the rating whose descriptor has the given name; if none matches, the test fails
        // with that name.
        for (Rating r : app.getRatingStore().getRatings(app.getStoreAccount().getSessionToken()))
            if (r.getDescriptor().getName().equals(name))
                return r;
        throw new AssertionError(name);
    }

    private static int moves(GameApplication app) {
        // The move history has one list per game; the last list is the current game's moves.
        return app.getMoveHistory().get(app.getMoveHistory().size() - 1).size();
    }

    private static long seed(GamePlayActivity a) {
        return Play.app(a).getMatch().getSeed().getSeed();
    }

    private static ViewGroup root(GamePlayActivity a) {
        // The first child of the content frame is the screen's layout: game area at 0, banner at
        // 1.
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The shop button has no id: it follows the hint button. */
    private static View shopButton(GamePlayActivity a) {
        View hint = a.findViewById(R.id.g4a_menuHint);
        ViewGroup row = (ViewGroup) hint.getParent();
        // The view right after the hint in the same row.
        return row.getChildAt(row.indexOfChild(hint) + 1);
    }

    private static int icon(View view) {
        // The resource id the background drawable was created from, read through Robolectric's
        // shadow, so it can be compared with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** @return the column of a MessageDialog: message, warning, then the content */
    private static ViewGroup content(Dialog d) {
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        // The column is the first child of the first child of the dialog's root view.
        return (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
    }

    /** Clicks a button of a MessageDialog. */
    private static void press(Dialog d, int button) {
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(button).performClick();
        Play.idle(100);
    }

    private static String text(Dialog d) {
        return text(d.findViewById(android.R.id.content), new StringBuilder()).toString();
    }

    private static StringBuilder text(View v, StringBuilder b) {
        // Only visible TextViews are collected, Buttons included as TextViews, each followed by
        // '|'. Children of any ViewGroup are still walked depth-first, whatever the group's own
        // visibility.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
            b.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            text(((ViewGroup) v).getChildAt(i), b);
        return b;
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses. Any
            // reflection failure becomes an AssertionError that fails the test.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
