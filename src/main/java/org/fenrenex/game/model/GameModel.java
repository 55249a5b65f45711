package org.fenrenex.game.model;

import java.io.Serializable;

import org.fenrenex.game.GameVariant;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.option.GameOptions;

/**
 * The whole state of a game: a hidden part, a public part and one private part per seat, with the
 * options, the stage and the last move.
 */
public interface GameModel<H extends HiddenModelImpl, P extends PublicModelImpl, Pr extends PrivateModelImpl>
        extends Serializable {

    H getHiddenModel();

    P getPublicModel();

    Pr getPrivateModel(int seat);

    int getSeatCount();

    GameOptions getOptions();

    /**
     * @return the seed the model's random generators started from
     */
    long getSeed();

    Stage getStage();

    PlayerMove getLastMove();

    boolean canMove(int seat);

    /**
     * @return whether a hint may be shown to the seat: a game is played and it is the seat's turn
     */
    boolean canShowHint(int seat);
}
