package org.fenrenex.game;

/**
 * One rule variant of a game, with an id and a seat count; games implement it with an enum.
 */
public interface GameVariant {

    long getVariantId();

    int getSeatCount();
}
