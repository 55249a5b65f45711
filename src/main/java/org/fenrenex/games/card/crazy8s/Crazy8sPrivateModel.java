/*
 * One seat's actual hand, kept apart from the public model, which shows the same number of cards
 * as Card.UNKNOWN during play.
 */
package org.fenrenex.games.card.crazy8s;

import java.io.Serializable;

import org.fenrenex.card.Cards;
import org.fenrenex.game.model.PrivateModelImpl;

public class Crazy8sPrivateModel extends PrivateModelImpl implements
        Serializable {
    private static final long serialVersionUID = 6656665370865392078L;

    //
    // Members
    //

    private Cards cards;

    //
    // Constructors
    //

    public Crazy8sPrivateModel(int seat) {
        this.cards = new Cards();
    }

    /**
     * Leaves cards null, so getCards returns null and toString prints null on an instance built
     * this way.
     */
    public Crazy8sPrivateModel() {
    }

    //
    // Public methods
    //

    public Cards getCards() {
        return cards;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Crazy8sPrivateModel");
        builder.append("[cards=");
        builder.append(cards);
        builder.append("]");

        return builder.toString();
    }
}
