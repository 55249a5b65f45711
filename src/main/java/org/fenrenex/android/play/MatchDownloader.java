package org.fenrenex.android.play;

import java.io.IOException;

import org.fenrenex.game.controller.server.GameSeed;
import org.fenrenex.gamestore.client.GameStoreClient;
import org.fenrenex.match.Match;
import org.fenrenex.match.MatchResult;

/**
 * Fetches the next online match from the game server off the main thread, then starts it in the
 * activity or shows the error there.
 */
public class MatchDownloader {

    private final GamePlayActivity activity;

    public MatchDownloader(GamePlayActivity activity) {
        this.activity = activity;
    }

    /**
     * The server deals the match; the previous match's result goes along. The seeds are the
     * server's business and are not sent.
     */
    public void download(final long gameId, long seed, final MatchResult previousResult, GameSeed previousSeed,
            final boolean newMatch) {
        final GameStoreClient client = activity.getGameApplication().getStoreClient();
        new Thread() {
            @Override
            public void run() {
                try {
                    final Match match = client.downloadMatch(gameId, previousResult);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.startMatch(match, newMatch);
                        }
                    });
                } catch (final IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showLoadMatchError(e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }
}
