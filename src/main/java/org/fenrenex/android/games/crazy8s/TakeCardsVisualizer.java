/*
 * Draws a hint arrow straight down from the stock toward the local player's hand. It starts an
 * eighth of a card below the stock's center and ends 5px above the hand's bounds, at the same x.
 */
package org.fenrenex.android.games.crazy8s;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import org.fenrenex.android.card.Hand;
import org.fenrenex.android.play.HintView;
import org.fenrenex.android.play.HintVisualizer;
import org.fenrenex.games.card.crazy8s.move.TakeCards;

public class TakeCardsVisualizer implements HintVisualizer {
    private static final int MY_SEAT = 0;

    private final AndroidCrazy8sViewer viewer;

    public TakeCardsVisualizer(AndroidCrazy8sViewer viewer, TakeCards move) {
        this.viewer = viewer;
    }

    public void onDraw(Canvas canvas) {
        Crazy8sTable table = viewer.getTable();
        Point src = table.getStockCenter();
        src.y += table.getDeck().getCardHeight()/8;
        Hand myHand = table.getHand(MY_SEAT);
        Rect rect = myHand.getBounds();
        Point dst = new Point(src.x, rect.top - 5);
        HintView.drawArrow(viewer.getActivity(), canvas, src, dst);
    }
}
