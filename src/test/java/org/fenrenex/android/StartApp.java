/*
 * Runs the Launch test through JUnitCore from a main method, after starting a GameServerStandIn
 * and setting GameStoreClient.SERVER_PROPERTY to its URL. The test resolves the launcher activity
 * from the package manager and advances the main looper in 100 ms steps until seat 0 may move. It
 * then prints the table and writes a PNG of the window. The property must be set before the run
 * starts, and the server is stopped only after runClasses returns.
 */
package org.fenrenex.android;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.gamestore.client.GameStoreClient;
import org.fenrenex.gamestore.server.GameServerStandIn;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

/**
 * Starts the app under Robolectric (README, "Start the app") with the game-server stand-in running on
 * 127.0.0.1 and the server setting pointing at it: launches the launcher activity, lets
 * the robots play until seat 0 may move, prints the table and writes a screenshot.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        GameServerStandIn server = new GameServerStandIn();
        // Set before runClasses, because the application and its client are only created inside
        // the Robolectric run.
        System.setProperty(GameStoreClient.SERVER_PROPERTY, server.getUrl());
        System.out.println("Game server stand-in: " + server.getUrl());
        // The failure count decides the exit status: 0 when every test passed, 1 when any failed.
        int failures = JUnitCore.runClasses(Launch.class).getFailureCount();
        server.stop();
        System.exit(failures == 0 ? 0 : 1);
    }

    @RunWith(org.robolectric.RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {

        @Test
        public void start() throws Exception {
            // The launcher intent is read from the package manager, so the activity started is
            // whichever one the manifest marks as launcher rather than a fixed class.
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() drives the activity through create, start and resume, as a real launch
            // would.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            GameApplication app = (GameApplication) activity.getApplication();
            // At most 600 steps of 100 ms, that is 60 s of looper time. getCurrentGame can still
            // be null before a game exists, hence the null check before asking for a hint.
            for (int i = 0; i < 600; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Crazy8sModel model = (Crazy8sModel) app.getCurrentGame();
                if (model != null && model.canShowHint(0))
                    break;
            }
            Crazy8sModel model = (Crazy8sModel) app.getCurrentGame();
            System.out.println("Turn: seat " + model.getCurrentPlayer());
            // Four seats are printed, but only seat 0's cards are shown; the others give just
            // their card counts.
            for (int seat = 0; seat < 4; seat++)
                System.out.println("Seat " + seat + " holds " + model.getCardCount(seat) + " cards"
                        + (seat == 0 ? ": " + model.getCards(0) : ""));
            System.out.println("Discard top: " + model.getDiscardTop() + ", current suit: " + model.getCurrentSuit()
                    + ", stock: " + model.getStockPile().size());
            // The decor view is drawn into an ARGB_8888 bitmap of its own size. GraphicsMode
            // NATIVE on the class makes Robolectric render real pixels, so the PNG shows the
            // table.
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The system property "screenshot" overrides the default path under target.
            File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }
    }
}
