/*
 * Stores the hidden, public and per-seat private parts of the model, the options, the seed, the
 * generators and the last move, while the stage is read from the public part's lifecycle model
 * rather than stored here. The length of the private-model array is the seat count, so it fixes
 * both getSeatCount and the seats getPrivateModel accepts. getRandomGenerator and getOptions
 * return null until setup has run.
 */
package org.fenrenex.game.model;

import org.fenrenex.game.GameVariant;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.util.RandomGenerator;

/**
 * Holds the parts of the model, the options and the random generators; the subclass adds the
 * game's accessors.
 */
public abstract class GameModelImpl<H extends HiddenModelImpl, P extends PublicModelImpl, Pr extends PrivateModelImpl>
        implements GameModel<H, P, Pr> {

    private static final long serialVersionUID = -6139457291093866125L;

    private H hiddenModel;

    private P publicModel;

    private Pr[] privateModels;

    private GameOptions options;

    private long seed;

    private RandomGenerator randomGenerator;

    private PlayerMove lastMove;

    protected GameModelImpl(H hiddenModel, P publicModel, Pr[] privateModels) {
        this.hiddenModel = hiddenModel;
        this.publicModel = publicModel;
        this.privateModels = privateModels;
    }

    protected GameModelImpl() {
    }

    /**
     * Sets the options and seeds the shared generator and each seat's own one, so a seeded deal
     * repeats.
     */
    public void setup(GameOptions options, long seed) {
        this.options = options;
        this.seed = seed;
        this.randomGenerator = new RandomGenerator(seed);
        // Each seat's generator is seeded with seed + seat + 1; with seed 100 the shared one
        // starts from 100 and seats 0 and 1 from 101 and 102, so every sequence differs.
        for (int seat = 0; seat < privateModels.length; seat++)
            privateModels[seat].setRandomGenerator(new RandomGenerator(seed + seat + 1));
    }

    @Override
    public H getHiddenModel() {
        return hiddenModel;
    }

    @Override
    public P getPublicModel() {
        return publicModel;
    }

    @Override
    public Pr getPrivateModel(int seat) {
        return privateModels[seat];
    }

    @Override
    public int getSeatCount() {
        return privateModels.length;
    }

    @Override
    public GameOptions getOptions() {
        return options;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    public RandomGenerator getRandomGenerator() {
        return randomGenerator;
    }

    @Override
    public Stage getStage() {
        return publicModel.getLifecycleModel().getStage();
    }

    @Override
    public PlayerMove getLastMove() {
        return lastMove;
    }

    public void setLastMove(PlayerMove lastMove) {
        this.lastMove = lastMove;
    }

    @Override
    public boolean canShowHint(int seat) {
        // Requires the MOVE stage as well as canMove, so no hint shows between games even where
        // the subclass's canMove would allow the seat.
        return getStage() == Stage.MOVE && canMove(seat);
    }
}
