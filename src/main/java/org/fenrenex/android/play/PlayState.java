package org.fenrenex.android.play;

/**
 * The states of the play flow of {@link GamePlayActivity}: waiting for a match (a saved one, a new
 * local one or one from the game server) or playing it.
 */
public enum PlayState {
    DOWNLOADING_MATCH, PLAYING
}
