package org.fenrenex.android.card;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.fenrenex.android.sprite.Sprite;
import org.fenrenex.card.Card;

/**
 * The sprite of one card. Its origin is the place its pile gives it; a dragged or flying card
 * leaves it and comes back with moveToOrigin.
 */
public class CardSprite extends Sprite {

    private final Paint shadowPaint = new Paint();

    private Deck deck;

    private Card card;

    private int originX;

    private int originY;

    public CardSprite(Deck deck, Card card) {
        this.deck = deck;
        this.card = card;
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(0);
    }

    void setDeck(Deck deck) {
        this.deck = deck;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    /** 0 hides the shadow, 255 shows it fully (a half-transparent black). */
    public void setDropShadowAlpha(int alpha) {
        shadowPaint.setAlpha(alpha / 2);
    }

    void setOrigin(int x, int y) {
        originX = x;
        originY = y;
        setPosition(x, y);
    }

    public void moveToOrigin() {
        setPosition(originX, originY);
    }

    @Override
    public int getWidth() {
        return deck.getCardWidth();
    }

    @Override
    public int getHeight() {
        return deck.getCardHeight();
    }

    @Override
    protected void paint(Canvas canvas, int x, int y) {
        if (card == null)
            return;
        if (shadowPaint.getAlpha() > 0) {
            int d = getWidth() / 12;
            canvas.drawRect(x + d, y + d, x + d + getWidth(), y + d + getHeight(), shadowPaint);
        }
        canvas.drawBitmap(deck.getBitmap(card), x, y, null);
    }
}
