/*
 * Draws a hint arrow from the suggested card in the local player's hand (seat 0) toward the
 * discard pile. The start is a quarter card up and left of the card's center; the end is a quarter
 * card below the discard center. Example: a 100x160 card moves the start by (-25,-40) and the end
 * down by 40.
 */
package org.fenrenex.android.games.crazy8s;

import android.graphics.Canvas;
import android.graphics.Point;

import org.fenrenex.android.card.CardSprite;
import org.fenrenex.android.card.Deck;
import org.fenrenex.android.card.Hand;
import org.fenrenex.android.play.HintView;
import org.fenrenex.android.play.HintVisualizer;
import org.fenrenex.games.card.crazy8s.move.PlayCard;

public class PlayCardVisualizer implements HintVisualizer {
    private static final int MY_SEAT = 0;
    private final PlayCard move;
    private final AndroidCrazy8sViewer viewer;

    public PlayCardVisualizer(AndroidCrazy8sViewer viewer, PlayCard move) {
        this.viewer = viewer;
        this.move = move;
    }

    public void onDraw(Canvas canvas) {
        Crazy8sTable table = viewer.getTable();
        Point dst = table.getDiscardCenter();
        Deck deck = table.getDeck();
        int w = deck.getCardWidth();
        int h = deck.getCardHeight();
        dst.y += h/4;
        Hand hand = table.getHand(MY_SEAT);
        CardSprite src = hand.getSprite(move.getIndex());
        Point start = src.getCenter();
        start.x -= w/4;
        start.y -= h/4;
        HintView.drawArrow(viewer.getActivity(), canvas, start, dst);
    }
}
