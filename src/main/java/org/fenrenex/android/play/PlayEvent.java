package org.fenrenex.android.play;

/**
 * What the activity, its dialogs and the downloads tell the {@link PlayStateMachine}.
 */
public enum PlayEvent {
    ON_RESUME, ON_DESTROY, MATCH_LOADED, MATCH_ENDED, RESET, RESTART, OPTIONS_CHANGED, LOGIN_REQUIRED, GO_OFFLINE,
    GAME_DOWNLOAD_INITIATED, GAME_DOWNLOAD_SUCCEEDED, GAME_DOWNLOAD_FAILED
}
