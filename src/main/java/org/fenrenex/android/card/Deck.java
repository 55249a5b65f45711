package org.fenrenex.android.card;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.card.Card;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;

/**
 * Makes the card pictures at the current card size: the blank card with the rank and suit
 * written on it; a joker says JOKER in purple, a face-down card is blue.
 */
public class Deck {

    private static final String[] SUITS = { "\u2660", "\u2665", "\u2663", "\u2666" };

    private final Drawable blank;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Map<Card, Bitmap> bitmaps = new HashMap<Card, Bitmap>();

    private int cardWidth;

    private int cardHeight;

    public Deck(FenreNexActivity activity) {
        Resources resources = activity.getResources();
        blank = resources.getDrawable(R.drawable.card_blank, null);
        float density = resources.getDisplayMetrics().density;
        cardWidth = (int) (50 * density);
        cardHeight = (int) (70 * density);
    }

    /**
     * Hook to change the picture of a card (null, a joker or face down included); returns the
     * given one by default.
     */
    protected Bitmap initializeBitmap(Card card, Bitmap cardBitmap) {
        return cardBitmap;
    }

    /**
     * Sets the card size: the largest 5:7 card within the maximum, scaled by the card size
     * preference (0 gives 35 %, 9 gives 80 %; the default 5 leaves room for two hands and three
     * piles across).
     */
    public void setMaxSize(GamePreferences preferences, int maxWidth, int maxHeight) {
        float scale = 0.35f + 0.05f * preferences.getCardSize();
        int height = Math.max(7, (int) (Math.min(maxHeight, maxWidth * 7 / 5) * scale));
        if (height != cardHeight) {
            cardHeight = height;
            cardWidth = height * 5 / 7;
            bitmaps.clear();
        }
    }

    public int getCardWidth() {
        return cardWidth;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public Bitmap getBitmap(Card card) {
        Bitmap bitmap = bitmaps.get(card);
        if (bitmap == null) {
            bitmap = initializeBitmap(card, createBitmap(card));
            bitmaps.put(card, bitmap);
        }
        return bitmap;
    }

    private Bitmap createBitmap(Card card) {
        Bitmap bitmap = Bitmap.createBitmap(cardWidth, cardHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        blank.setBounds(0, 0, cardWidth, cardHeight);
        blank.draw(canvas);
        float unit = cardWidth / 10f;
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        if (card.isUnknown() || card.isFaceDown()) {
            paint.setColor(0xFF1E50B4);
            canvas.drawRoundRect(new RectF(unit / 2, unit / 2, cardWidth - unit / 2, cardHeight - unit / 2), unit / 2,
                    unit / 2, paint);
        } else if (card.isJoker()) {
            paint.setColor(0xFF8E24AA);
            paint.setTextSize(cardWidth / 4.5f);
            canvas.drawText("JOKER", cardWidth / 2f, cardHeight / 2f + unit, paint);
        } else if (!card.isEmpty()) {
            Suit suit = card.getSuit();
            String rank = card.getFace() == Face.TEN ? "10" : card.getFace().toString();
            paint.setColor(suit == Suit.HEARTS || suit == Suit.DIAMONDS ? Color.RED : Color.BLACK);
            paint.setTextSize(unit * 3);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(rank, unit, unit * 3.5f, paint);
            canvas.drawText(SUITS[suit.ordinal()], unit, unit * 6.5f, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(unit * 5);
            canvas.drawText(SUITS[suit.ordinal()], cardWidth * 0.6f, cardHeight * 0.7f, paint);
        }
        return bitmap;
    }
}
