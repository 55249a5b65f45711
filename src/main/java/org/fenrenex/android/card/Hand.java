/*
 * Lays out a hand's card sprites inside the bounds set by layout, at the deck's card size, and
 * paints a name label and a growing action text over them. setCards reuses sprites by index and
 * only adds or removes at the end, so sprite i keeps holding card i. layoutSprites places a sorted
 * copy of the sprite list, so the order on screen and the order of getCards can differ. No sprite
 * is placed while the hand is empty or the inherited deck is null. animateAction hands its growth
 * to the sprite manager's animation queue, which sets the actionScale that paint reads.
 */
package org.fenrenex.android.card;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.fenrenex.android.animation.AnimationQueue;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.sprite.SpriteManager;
import org.fenrenex.card.Card;
import org.fenrenex.card.CardCollectionId;
import org.fenrenex.card.Cards;

/**
 * A row, a column or a stack of cards with a name label and an action text. Sprite i shows card
 * i of the hand as given; a card comparator only changes where the cards are laid out.
 */
public class Hand extends CardContainer {

    /**
     * HORIZONTAL spreads the cards left to right around the centre, VERTICAL runs them down from
     * the top, and STACK keeps step at 0, so every card sits on the top-left corner.
     */
    public enum Orientation {
        HORIZONTAL, VERTICAL, STACK
    }

    private final Orientation orientation;

    private final Paint labelPaint;

    private final Paint actionPaint;

    /**
     * Null keeps the hand order on screen.
     */
    private Comparator<Card> comparator;

    private String label;

    private String labelDetails;

    private String action;

    /**
     * A fraction from 0 to 1 set by the animation; while it is 0 the action text is not drawn.
     */
    private float actionScale;

    private int minLabelY;

    /**
     * Used to keep the label inside the view horizontally.
     */
    private int viewWidth;

    /**
     * When true, the label is drawn as black text on yellow.
     */
    private boolean active;

    /**
     * Kept so that sprites added later get the same draggable flag as the ones already there.
     */
    private boolean dragging;

    /**
     * @param labelPaint the paint of the name label, or null for a white one of 14 dp
     */
    public Hand(CardCollectionId id, Resources resources, SpriteManager spriteManager, Paint labelPaint,
            Orientation orientation) {
        super(id, spriteManager);
        this.orientation = orientation;
        float density = resources.getDisplayMetrics().density;
        if (labelPaint == null) {
            labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setTextSize(14 * density);
        }
        // A paint passed in is changed in place: paint draws the label at its centre x, so the
        // alignment must be centre.
        labelPaint.setTextAlign(Paint.Align.CENTER);
        this.labelPaint = labelPaint;
        actionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        actionPaint.setTextAlign(Paint.Align.CENTER);
        actionPaint.setFakeBoldText(true);
        actionPaint.setTextSize(28 * density);
    }

    public void setCardComparator(Comparator<Card> comparator) {
        this.comparator = comparator;
    }

    public void setCards(Card... cards) {
        setCards(new Cards(Arrays.asList(cards)));
    }

    /** Shows a copy of the cards. */
    public void setCards(Cards cards) {
        // Sprites are trimmed or appended only at the end, so existing sprites keep their index;
        // every card and flag is then set again below.
        while (sprites.size() > cards.size())
            removeSprite(sprites.size() - 1);
        while (sprites.size() < cards.size())
            addSprite(sprites.size(), null);
        for (int i = 0; i < cards.size(); i++) {
            CardSprite sprite = sprites.get(i);
            sprite.setCard(cards.get(i));
            // Also re-enables sprites that addHiddenCards left disabled.
            sprite.setEnabled(true);
            sprite.setDraggable(dragging);
        }
        layoutSprites();
    }

    /** Adds the cards at the end as hidden sprites, which are returned. */
    List<CardSprite> addHiddenCards(Cards cards) {
        List<CardSprite> added = new ArrayList<CardSprite>();
        for (Card card : cards) {
            CardSprite sprite = addSprite(sprites.size(), card);
            // These sprites stay disabled until a later setCards enables them again.
            sprite.setEnabled(false);
            sprite.setDraggable(dragging);
            added.add(sprite);
        }
        layoutSprites();
        return added;
    }

    void deleteCard(int index) {
        removeSprite(index);
        layoutSprites();
    }

    public Cards getCards() {
        Cards cards = new Cards();
        for (CardSprite sprite : sprites)
            cards.add(sprite.getCard());
        return cards;
    }

    /** Lets the cards be dragged, each starting from its place. */
    public void enableDragging() {
        setDragging(true);
        // Lays out again so each sprite's origin is current when dragging starts.
        layoutSprites();
    }

    public void disableDragging() {
        setDragging(false);
    }

    private void setDragging(boolean dragging) {
        this.dragging = dragging;
        for (CardSprite sprite : sprites)
            sprite.setDraggable(dragging);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelDetails(String labelDetails) {
        this.labelDetails = labelDetails;
    }

    /** The label is drawn no higher than this y (for example below a banner). */
    public void setMinLabelY(int minLabelY) {
        this.minLabelY = minLabelY;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Shows the text over the hand, growing to full size.
     *
     * @param speed the animation speed, 0 (slow) to GamePreferences.MAX_LEVEL (fast)
     * @param autoClear whether the text goes away when it has grown
     * @return the duration of the growing in ms
     */
    public int animateAction(String text, int color, int speed, final boolean autoClear) {
        action = text;
        // Starting at 0 hides the text until the first animation step.
        actionScale = 0;
        actionPaint.setColor(color);
        // Faster speeds are shorter: speed 9 gives 200 ms, the default 5 gives 400 ms, and speed 0
        // gives 650 ms.
        final int duration = 200 + (GamePreferences.MAX_LEVEL - speed) * 50;
        spriteManager.scheduleAnimation(new AnimationQueue.Animation() {
            @Override
            public int getDuration() {
                return duration;
            }

            @Override
            public void step(float fraction) {
                actionScale = fraction;
            }
        }, autoClear ? new Runnable() {
            @Override
            public void run() {
                // Asks for a render so the cleared text also leaves the screen.
                clearAction();
                spriteManager.requestRender();
            }
        } : null, 0);
        return duration;
    }

    public void clearAction() {
        action = null;
    }

    public void layout(int left, int top, int right, int bottom, int viewWidth, int viewHeight) {
        bounds.set(left, top, right, bottom);
        this.viewWidth = viewWidth;
        layoutSprites();
    }

    @Override
    protected void layoutSprites() {
        int n = sprites.size();
        if (n == 0 || deck == null)
            return;
        // Sorting a copy keeps the sprites list, and so each card's index, in hand order.
        List<CardSprite> shown = new ArrayList<CardSprite>(sprites);
        if (comparator != null) {
            Collections.sort(shown, new Comparator<CardSprite>() {
                @Override
                public int compare(CardSprite a, CardSprite b) {
                    return comparator.compare(a.getCard(), b.getCard());
                }
            });
        }
        int w = deck.getCardWidth();
        int h = deck.getCardHeight();
        int step = 0;
        // Cards overlap to fit the bounds but are never spread wider than one card width (or a
        // third of a card height): with w 50, bounds 250 wide and 5 cards, step is min(50, 200 /
        // 4) = 50; with 9 cards it is 200 / 8 = 25.
        if (n > 1 && orientation == Orientation.HORIZONTAL)
            step = Math.min(w, (bounds.width() - w) / (n - 1));
        else if (n > 1 && orientation == Orientation.VERTICAL)
            step = Math.min(h / 3, (bounds.height() - h) / (n - 1));
        int x = bounds.left;
        int y = bounds.top;
        if (orientation == Orientation.HORIZONTAL)
            x = bounds.centerX() - (w + step * (n - 1)) / 2;
        for (int k = 0; k < n; k++) {
            CardSprite sprite = shown.get(k);
            if (orientation == Orientation.HORIZONTAL)
                sprite.setOrigin(x + k * step, y);
            else
                sprite.setOrigin(x, y + k * step);
            sprite.setDepth(depth);
            // Z follows the sorted position k, not the sprite index.
            sprite.setZ(k);
        }
    }

    @Override
    protected void paint(Canvas canvas) {
        if (label != null) {
            String text = labelDetails == null ? label : label + "  " + labelDetails;
            // Half the label's width plus 6 px padding on each side of the rounded background.
            float half = labelPaint.measureText(text) / 2 + 6;
            float size = labelPaint.getTextSize();
            // Clamped so the background stays within the view even when the hand is near an edge.
            float cx = Math.max(half, Math.min(viewWidth - half, bounds.centerX()));
            // Half a text size above the hand, but never above minLabelY plus 1.2 sizes: with size
            // 20, top 100 and minLabelY 80, the baseline is max(90, 104) = 104.
            float baseline = Math.max(bounds.top - size / 2, minLabelY + size * 1.2f);
            Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
            background.setColor(active ? Color.YELLOW : 0xA0000000);
            canvas.drawRoundRect(new RectF(cx - half, baseline - size * 1.1f, cx + half, baseline + size * 0.4f),
                    size / 2, size / 2, background);
            labelPaint.setColor(active ? Color.BLACK : Color.WHITE);
            canvas.drawText(text, cx, baseline, labelPaint);
        }
        if (action != null && actionScale > 0) {
            // Save and restore keep the scaling to the action text alone.
            canvas.save();
            canvas.scale(actionScale, actionScale, bounds.centerX(), bounds.centerY());
            canvas.drawText(action, bounds.centerX(), bounds.centerY(), actionPaint);
            canvas.restore();
        }
    }
}
