package org.fenrenex.android.play;

import java.io.IOException;

import org.fenrenex.gamestore.client.GameStoreClient;

/**
 * Loads one game that was reported to the game server, by its id, off the main thread; the
 * activity then goes on with it or shows why it failed.
 */
public class GameDownloadTask {

    private final GamePlayActivity activity;

    private final int gameId;

    public GameDownloadTask(GamePlayActivity activity, int gameId) {
        this.activity = activity;
        this.gameId = gameId;
    }

    public void execute() {
        final GameStoreClient client = activity.getGameApplication().getStoreClient();
        new Thread() {
            @Override
            public void run() {
                try {
                    final GameStoreClient.ReportedGame game = client.downloadGame(gameId);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.onGameDownloaded(game.model, game.moves);
                        }
                    });
                } catch (final IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The client gives no error number; 0 stands for "none".
                            activity.showLoadFailedDialog(e.getMessage(), 0);
                        }
                    });
                }
            }
        }.start();
    }
}
