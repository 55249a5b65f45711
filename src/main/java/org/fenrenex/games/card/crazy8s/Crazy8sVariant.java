/*
 * Sole game variant: its id is a fixed base plus the ordinal shifted left 16 bits, and its seat
 * count comes from the rules.
 */
package org.fenrenex.games.card.crazy8s;

import org.fenrenex.game.GameVariant;

public enum Crazy8sVariant implements GameVariant {
    CRAZY8S;

    @Override
    public long getVariantId() {
        return (8218770673695195136L + (ordinal() << 16));
    }

    @Override
    public int getSeatCount() {
        return Crazy8sRules.SEAT_COUNT;
    }
}
