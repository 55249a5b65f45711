package org.fenrenex.android.play;

import static org.fenrenex.android.play.PlayEvent.*;
import static org.fenrenex.android.play.PlayState.*;

import java.io.IOException;

import common.util.fsm.StateMachine;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.util.TaskRunner;
import org.fenrenex.gamestore.client.GameStoreClient;

/**
 * The play flow of {@link GamePlayActivity}. It starts waiting for a match; ON_RESUME loads the
 * saved game (and asks for the next turn) or gets the next match, and MATCH_LOADED starts play. A match end, a reset, a login
 * change or going offline gets the next match again.
 */
public class PlayStateMachine extends StateMachine<PlayState, PlayEvent> {

    private final GamePlayActivity activity;

    public PlayStateMachine(final GamePlayActivity activity, TaskRunner taskRunner) {
        super(DOWNLOADING_MATCH, taskRunner);
        this.activity = activity;
        Runnable nextMatch = new Runnable() {
            @Override
            public void run() {
                activity.downloadNextMatch();
            }
        };
        final Runnable resumePlay = new Runnable() {
            @Override
            public void run() {
                activity.getGameRunner().requestTurn();
            }
        };
        for (PlayState state : PlayState.values()) {
            addTransition(state, RESET, DOWNLOADING_MATCH, nextMatch);
            addTransition(state, RESTART, PLAYING, null);
            addTransition(state, ON_DESTROY, state, new Runnable() {
                @Override
                public void run() {
                    activity.stopMusic();
                    taskRunner.pause(); // never resumed: the destroyed screen's game makes no further move
                    activity.saveGame();
                }
            });
        }
        addTransition(DOWNLOADING_MATCH, ON_RESUME, DOWNLOADING_MATCH, new Runnable() {
            @Override
            public void run() {
                if (activity.loadSavedGame()) {
                    resumePlay.run();
                    fire(MATCH_LOADED);
                } else {
                    activity.downloadNextMatch();
                }
            }
        });
        addTransition(DOWNLOADING_MATCH, MATCH_LOADED, PLAYING, null);
        addTransition(PLAYING, MATCH_ENDED, DOWNLOADING_MATCH, nextMatch);
        addTransition(PLAYING, OPTIONS_CHANGED, PLAYING, null);
        addTransition(PLAYING, LOGIN_REQUIRED, DOWNLOADING_MATCH, new Runnable() {
            @Override
            public void run() {
                switchAccount();
            }
        });
        addTransition(DOWNLOADING_MATCH, GO_OFFLINE, DOWNLOADING_MATCH, new Runnable() {
            @Override
            public void run() {
                activity.getGameApplication().getStoreClient().signOut();
                activity.setConnected(false);
                activity.downloadNextMatch();
            }
        });
        addTransition(PLAYING, GAME_DOWNLOAD_INITIATED, DOWNLOADING_MATCH, null);
        addTransition(DOWNLOADING_MATCH, GAME_DOWNLOAD_SUCCEEDED, PLAYING, resumePlay);
        addTransition(DOWNLOADING_MATCH, GAME_DOWNLOAD_FAILED, PLAYING, null);
    }

    /**
     * Signs the account out when it is online, else signs the device's account in at the game
     * server (off the main thread); then play goes on as after a resume, under the new account.
     */
    private void switchAccount() {
        final GameApplication app = activity.getGameApplication();
        new Thread() {
            @Override
            public void run() {
                GameStoreClient client = app.getStoreClient();
                if (app.getStoreAccount().isOnline()) {
                    client.signOut();
                } else {
                    try {
                        client.signIn();
                    } catch (IOException e) {
                        app.getLogger().warn("sign-in failed: " + e.getMessage());
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setConnected(app.getStoreAccount().isOnline());
                        fire(ON_RESUME);
                    }
                });
            }
        }.start();
    }
}
