package org.fenrenex.game.option;

import java.io.Serializable;
import java.util.Random;

import org.fenrenex.game.GameVariant;

/**
 * The settings a match is played with: the game, the variant, the seat count and the seed of the
 * deal. The id names the files a game with these options is saved in. Games may subclass it to add
 * their own options; saved options count only if their class is the game's options class.
 */
public class GameOptions implements Serializable {

    private static final long serialVersionUID = 3390587613541794807L;

    private static final Random RANDOM = new Random();

    private final String id;

    private final long gameId;

    private final long seed;

    private final GameVariant variant;

    private final int seatCount;

    private final boolean persistent;

    /**
     * @param id
     *            the key in the names of the files a game is saved in
     * @param gameId
     *            the game's numeric id, as the game server knows it
     * @param seed
     *            the seed every match is dealt from, or 0 for a new random seed each time
     *            {@link #getSeed()} is called, so that matches differ
     * @param persistent
     *            whether a game with these options is saved
     */
    public GameOptions(String id, long gameId, long seed, GameVariant variant, int seatCount, boolean persistent) {
        this.id = id;
        this.gameId = gameId;
        this.seed = seed;
        this.variant = variant;
        this.seatCount = seatCount;
        this.persistent = persistent;
    }

    public String getId() {
        return id;
    }

    public long getGameId() {
        return gameId;
    }

    /**
     * @return the seed given to the constructor, or a new random one on each call when that was 0
     */
    public long getSeed() {
        if (seed != 0)
            return seed;
        synchronized (RANDOM) {
            return RANDOM.nextLong();
        }
    }

    public GameVariant getVariant() {
        return variant;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public boolean isPersistent() {
        return persistent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", gameId=" + gameId + ", seed=" + seed + ", variant="
                + variant + ", seatCount=" + seatCount + ", persistent=" + persistent + "]";
    }
}
