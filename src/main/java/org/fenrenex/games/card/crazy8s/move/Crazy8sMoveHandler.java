/*
 * The two move callbacks that moves dispatch into, implemented by the rules to validate moves and
 * by the viewer to show them.
 */
package org.fenrenex.games.card.crazy8s.move;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.move.MoveResult;

public interface Crazy8sMoveHandler extends MoveHandler {

    MoveResult movePlayCard(int seat, Card card, int cardIndex, Suit designatedSuit);

    MoveResult moveTakeCards(int seat, int count);
}
