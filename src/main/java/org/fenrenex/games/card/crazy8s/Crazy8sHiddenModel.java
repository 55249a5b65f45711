/*
 * Holds the cards no seat's hand shows: the stock, which Crazy8sGame deals and draws from at its
 * end, and the pile beneath the top discard, which is shuffled back into the stock when the stock
 * runs out.
 */
package org.fenrenex.games.card.crazy8s;

import java.io.Serializable;

import org.fenrenex.card.Cards;
import org.fenrenex.game.model.HiddenModelImpl;

public class Crazy8sHiddenModel extends HiddenModelImpl implements Serializable {

    //
    // Class members
    //

    private static final long serialVersionUID = -1340843429409423477L;

    //
    // Members
    //

    private Cards stockPile;
    private Cards discardPile;

    //
    // Constructors
    //

    public Crazy8sHiddenModel(int playerCount) {
        this.stockPile = new Cards();
        this.discardPile = new Cards();
    }

    /**
     * Leaves both piles null, so the getters return null on an instance built this way.
     */
    public Crazy8sHiddenModel() {
    }

    //
    // Public methods
    //

    public Cards getStockPile() {
        return stockPile;
    }

    public Cards getDiscardPile() {
        return discardPile;
    }
}
