package org.fenrenex.android.card;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.animation.AnimationQueue;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.sprite.SpriteManager;
import org.fenrenex.card.Card;
import org.fenrenex.card.CardCollectionId;
import org.fenrenex.card.CardSpot;
import org.fenrenex.card.Cards;
import org.fenrenex.execute.ThrottledExecutor;

/**
 * A card table: one hand per seat (seat 0 at the bottom, then clockwise; even seats lie in rows,
 * odd seats in columns) and the piles a subclass adds, all drawn as sprites. Cards of draggable
 * piles can be dragged (the sprite listener of the subclass hears of it); moves of cards are
 * animated one after another.
 */
public abstract class CardTable extends View {

    private static final int TABLE_COLOR = 0xFF1B5E20;

    private final FenreNexActivity activity;

    private final SpriteManager spriteManager = new SpriteManager();

    private final Deck deck;

    private final Hand[] hands;

    private final List<CardContainer> containers = new ArrayList<CardContainer>();

    private int currentPlayer = -1;

    public CardTable(FenreNexActivity activity, ThrottledExecutor executor, int seatCount) {
        super(activity);
        this.activity = activity;
        deck = createDeck(activity);
        hands = new Hand[seatCount];
        for (int seat = 0; seat < seatCount; seat++) {
            hands[seat] = new Hand(new CardCollectionId("hand" + seat), getResources(), spriteManager, null,
                    seat % 2 == 0 ? Hand.Orientation.HORIZONTAL : Hand.Orientation.VERTICAL);
            hands[seat].setDeck(deck);
            addContainer(hands[seat]);
        }
    }

    protected Deck createDeck(FenreNexActivity activity) {
        return new Deck(activity);
    }

    public FenreNexActivity getActivity() {
        return activity;
    }

    public GamePreferences getPreferences() {
        return activity.getGameApplication().getPreferences();
    }

    public Deck getDeck() {
        return deck;
    }

    public SpriteManager getSpriteManager() {
        return spriteManager;
    }

    public AnimationQueue getAnimationQueue() {
        return spriteManager.getAnimationQueue();
    }

    public Hand getHand(int seat) {
        return hands[seat];
    }

    public void addContainer(CardContainer container) {
        containers.add(container);
    }

    private CardContainer getContainer(CardCollectionId id) {
        for (CardContainer container : containers) {
            if (container.getId().equals(id))
                return container;
        }
        throw new IllegalArgumentException(String.valueOf(id));
    }

    public void setHandCards(int seat, Cards cards) {
        hands[seat].setCards(cards);
        invalidate();
    }

    public void setPlayerName(int seat, String name, boolean isRobot) {
        hands[seat].setLabel(name);
        invalidate();
    }

    /** Marks the seat's name label as the one whose turn it is. */
    public void setCurrentPlayer(int seat) {
        currentPlayer = seat;
        layoutActivePlayer(true);
    }

    public void layoutActivePlayer(boolean redraw) {
        for (int seat = 0; seat < hands.length; seat++)
            hands[seat].setActive(seat == currentPlayer);
        if (redraw)
            invalidate();
    }

    /** The first sprite of the seat's hand that shows the card, or null. */
    public CardSprite getCardSprite(int seat, Card card) {
        int index = hands[seat].getCards().indexOf(card);
        return index < 0 ? null : hands[seat].getSprite(index);
    }

    public CardSprite getHandSprite(int seat, int index) {
        return hands[seat].getSprite(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            return touchDown(x, y);
        case MotionEvent.ACTION_MOVE:
            return touchMove(x, y);
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            return touchUp(x, y);
        default:
            return false;
        }
    }

    public boolean touchDown(int x, int y) {
        return spriteManager.touchDown(x, y);
    }

    public boolean touchMove(int x, int y) {
        return spriteManager.touchMove(x, y);
    }

    public boolean touchUp(int x, int y) {
        return spriteManager.touchUp(x, y);
    }

    /** A card of the pile is being dragged. */
    protected void dragStarted(CardContainer container, int index) {
    }

    /** A dragged card was dropped with its top left corner at dragPosition; it goes back by default. */
    protected void dragDone(CardContainer container, int index, Point dragPosition) {
        undoDrag(container, index);
    }

    /** The dragged card flies back to its place and loses its shadow. */
    public void undoDrag(final CardContainer container, int index) {
        final CardSprite sprite = container.getSprite(index);
        Point start = sprite.getPosition();
        sprite.moveToOrigin();
        fly(new CardSprite[] { sprite }, new Point[] { start }, new Runnable() {
            @Override
            public void run() {
                sprite.setDropShadowAlpha(0);
                container.layoutSprites();
            }
        });
    }

    /**
     * A card flies from one spot to another, where it then shows (face up) and onArrival (may be
     * null) runs.
     */
    public void animateCardMove(final Card card, CardSpot from, CardSpot to, boolean faceDown,
            final Runnable onArrival) {
        final CardSprite target = getContainer(to.getCollectionId()).getSprite(to.getIndex());
        final CardSprite flyer = new CardSprite(deck, faceDown ? Card.UNKNOWN : card);
        Point start = getContainer(from.getCollectionId()).getSprite(from.getIndex()).getPosition();
        Point end = target.getPosition();
        flyer.setPosition(end.x, end.y);
        spriteManager.addSprite(flyer);
        fly(new CardSprite[] { flyer }, new Point[] { start }, new Runnable() {
            @Override
            public void run() {
                spriteManager.removeSprite(flyer);
                target.setCard(card);
                if (onArrival != null)
                    onArrival.run();
            }
        });
    }

    /** Takes the card at the spot out of its hand; the others close up. */
    public void animateDeleteSlot(CardSpot spot) {
        ((Hand) getContainer(spot.getCollectionId())).deleteCard(spot.getIndex());
        invalidate();
    }

    /**
     * Adds finalCards at the end of the hand; until they arrive, flyingCards fly from the start
     * positions to their places.
     */
    public void animateInsertCards(Hand hand, Cards flyingCards, List<Point> startPositions, Cards finalCards) {
        final List<CardSprite> added = hand.addHiddenCards(finalCards);
        final CardSprite[] flyers = new CardSprite[added.size()];
        Point[] starts = new Point[added.size()];
        for (int i = 0; i < flyers.length; i++) {
            Point end = added.get(i).getPosition();
            flyers[i] = new CardSprite(deck, flyingCards.get(i));
            flyers[i].setPosition(end.x, end.y);
            spriteManager.addSprite(flyers[i]);
            starts[i] = startPositions.get(i);
        }
        fly(flyers, starts, new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < flyers.length; i++) {
                    spriteManager.removeSprite(flyers[i]);
                    added.get(i).setEnabled(true);
                }
            }
        });
    }

    /**
     * Queues the flight of the sprites from the start points to where they are now; they wait at
     * the start above everything else until it is their turn.
     */
    private void fly(final CardSprite[] sprites, final Point[] starts, final Runnable onDone) {
        final Point[] ends = new Point[sprites.length];
        for (int i = 0; i < sprites.length; i++) {
            ends[i] = sprites[i].getPosition();
            sprites[i].setPosition(starts[i].x, starts[i].y);
            sprites[i].setDepth(SpriteManager.TOP_DEPTH);
        }
        final int duration = getPreferences().getAnimationDuration(100, 400);
        spriteManager.scheduleAnimation(new AnimationQueue.Animation() {
            @Override
            public int getDuration() {
                return duration;
            }

            @Override
            public void step(float fraction) {
                for (int i = 0; i < sprites.length; i++) {
                    sprites[i].setPosition((int) (starts[i].x + (ends[i].x - starts[i].x) * fraction),
                            (int) (starts[i].y + (ends[i].y - starts[i].y) * fraction));
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                onDone.run();
                invalidate();
            }
        }, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(TABLE_COLOR);
        spriteManager.paint(canvas);
        for (CardContainer container : containers)
            container.paint(canvas);
    }

    /** Stops the animations. */
    public void dispose() {
        spriteManager.getAnimationQueue().clear();
    }
}
