package org.fenrenex.game.rating;

import org.fenrenex.match.Match;
import org.fenrenex.match.MatchResult;

import common.util.account.session.ISessionToken;

/**
 * The results of matches played offline, kept on the device until they can be sent to the game
 * server.
 */
public interface ILocalSession {

    /** Records the result of an ended match. */
    void recordResult(long gameId, ISessionToken token, MatchResult result, Match info);

    /**
     * Sends the recorded results to the game server, in the background, under the current
     * account's session; those that cannot be sent stay recorded.
     */
    void sendResults();
}
