package org.fenrenex.match;

import java.io.Serializable;

import org.fenrenex.game.controller.server.GameSeed;
import org.fenrenex.util.SoftwareVersion;

/**
 * One match: a series of games dealt from one seed, under an id (-1 for a match played offline),
 * for a game and a software version.
 */
public class Match implements Serializable {

    private static final long serialVersionUID = -2209563724480212358L;

    private final long matchId;

    private final long gameId;

    private final SoftwareVersion version;

    private final GameSeed seed;

    public Match(long matchId, long gameId, SoftwareVersion version, GameSeed seed) {
        this.matchId = matchId;
        this.gameId = gameId;
        this.version = version;
        this.seed = seed;
    }

    public long getMatchId() {
        return matchId;
    }

    public GameSeed getSeed() {
        return seed;
    }

    /**
     * @return the description of the match that is recorded with its result: the match itself
     */
    public Match getInfo() {
        return this;
    }

    @Override
    public String toString() {
        return "Match[matchId=" + matchId + ", gameId=" + gameId + ", version=" + version + ", seed=" + seed + "]";
    }
}
