/*
 * Lays out and animates the Crazy Eights table: four seat hands, a discard slot, a two-card
 * face-down stock, a direction arrow, a "+N" take badge and a chosen-suit icon. The constructor
 * builds these sprites and hooks a sprite listener that turns drag start and end into dragStarted
 * and dragDone. onLayout positions everything from the view size and the card size. The game
 * pushes state in through setDiscardTop, setTakeCount and the animate methods. The local player's
 * drags go back out through the Delegate, but only after startPlayCard has enabled dragging.
 */
package org.fenrenex.android.games.crazy8s;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.android.AppConfig;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.card.CardContainer;
import org.fenrenex.android.card.CardSprite;
import org.fenrenex.android.card.CardSpriteTag;
import org.fenrenex.android.card.CardTable;
import org.fenrenex.android.card.Deck;
import org.fenrenex.android.card.Hand;
import org.fenrenex.android.card.Slot;
import org.fenrenex.android.paintable.Paintable;
import org.fenrenex.android.sprite.BitmapPaintable;
import org.fenrenex.android.sprite.DrawablePaintable;
import org.fenrenex.android.sprite.PaintableSprite;
import org.fenrenex.android.sprite.PaintableTurnAnimation;
import org.fenrenex.android.sprite.Sprite;
import org.fenrenex.android.sprite.SpriteListener;
import org.fenrenex.android.sprite.SpriteManager;
import org.fenrenex.android.util.DensityUtils;
import org.fenrenex.card.Card;
import org.fenrenex.card.CardCollectionId;
import org.fenrenex.card.CardSpot;
import org.fenrenex.card.Cards;
import org.fenrenex.card.SimpleCardComparator;
import org.fenrenex.card.Suit;
import org.fenrenex.execute.ThrottledExecutor;
import org.fenrenex.games.card.crazy8s.Crazy8sRules;

public class Crazy8sTable extends CardTable {
    /**
     * Callbacks for the local player's moves. Each returns true when the move is accepted;
     * dragDone then keeps dragging off and leaves the card for the game to animate.
     */
    public interface Delegate {
        boolean playCard(int index);

        boolean takeCards();
    }

    private final PaintableSprite directionSprite;
    private final PaintableSprite takeSprite;
    private final PaintableSprite suitSprite;
    private final Paintable[] suits;
    private final Paintable cwPaintable;
    private final Paintable ccwPaintable;
    private final TakeCardsPaintable takeCardsPaintable;
    /**
     * The direction the arrow currently shows, so animateDirectionChange turns the arrow only on a
     * real change.
     */
    private boolean clockwise;
    private Delegate delegate;
    private final Slot discardPile;
    private final Hand stockPile;
    /**
     * The most recent discard top, set both by setDiscardTop and by animatePlayCard.
     */
    private Card lastCard;

    public Crazy8sTable(final FenreNexActivity activity, ThrottledExecutor executor) {
        super(activity, executor, Crazy8sRules.SEAT_COUNT);
        // Only seat 0, the local player's hand, is given a card comparator.
        getHand(0).setCardComparator(new SimpleCardComparator());
        SpriteManager spriteManager = getSpriteManager();
        Resources resources = activity.getResources();
        discardPile = new Slot(new CardCollectionId("discard"), spriteManager);
        stockPile = new Hand(new CardCollectionId("stock"), resources, spriteManager,
                null, Hand.Orientation.STACK);
        Deck deck = getDeck();
        discardPile.setDeck(deck);
        stockPile.setDeck(deck);
        discardPile.setDepth(0);
        stockPile.setDepth(0);
        // The stock always shows two unknown cards. Sprite 0 gives getStockCenter; sprite 1 is the
        // card the player drags, and animateTakeCards starts its flights from sprite 1 and then
        // sends it back to its origin.
        stockPile.setCards(Card.UNKNOWN, Card.UNKNOWN);
        addContainer(discardPile);
        addContainer(stockPile);
        cwPaintable = new BitmapPaintable(resources, R.drawable.clockwise);
        ccwPaintable = new BitmapPaintable(resources, R.drawable.counter_clockwise);
        directionSprite = new PaintableSprite(cwPaintable);
        directionSprite.setEnabled(true);
        spriteManager.addSprite(directionSprite);
        // Matches cwPaintable, which the arrow shows at start.
        clockwise = true;
        // The badge takes its size from the skip icon, but TakeCardsPaintable paints only the "+N"
        // text.
        takeCardsPaintable = new TakeCardsPaintable(new BitmapPaintable(resources, R.drawable.skip));
        takeSprite = new PaintableSprite(takeCardsPaintable);
        takeSprite.setDepth(1);
        // Hidden and not touchable until setTakeCount receives a value above 1.
        takeSprite.setEnabled(false);
        takeSprite.setTouchEnabled(false);
        spriteManager.addSprite(takeSprite);
        // Indexed by Suit ordinal, so showSuit can look up designatedSuit.ordinal() directly.
        suits = new Paintable[4];
        suits[Suit.SPADES.ordinal()] = new DrawablePaintable(resources, R.drawable.g4a_suit_spades_large);
        suits[Suit.HEARTS.ordinal()] = new DrawablePaintable(resources, R.drawable.g4a_suit_hearts_large);
        suits[Suit.CLUBS.ordinal()] = new DrawablePaintable(resources, R.drawable.g4a_suit_clubs_large);
        suits[Suit.DIAMONDS.ordinal()] = new DrawablePaintable(resources, R.drawable.g4a_suit_diamonds_large);
        suitSprite = new PaintableSprite(suits[0]);
        // Depth 5 draws the suit icon over the discard pile, which sits at depth 0.
        suitSprite.setDepth(5);
        suitSprite.setEnabled(false);
        spriteManager.addSprite(suitSprite);
        // Drag events are forwarded with the container and index from the sprite's CardSpriteTag.
        // Every draggable sprite must therefore carry such a tag, or the cast fails.
        spriteManager.subscribeSpriteListener(new SpriteListener() {
            public void renderRequested() {
                invalidate();
            }

            public void spriteClicked(Sprite sprite) { }

            public void dragged(Sprite sprite, int deltaX, int deltaY) { }

            public void dragStarted(Sprite sprite) {
                CardSpriteTag tag = (CardSpriteTag) sprite.getTag();
                Crazy8sTable.this.dragStarted(tag.getContainer(), tag.getIndex());
            }

            public void dragDone(Sprite sprite) {
                CardSpriteTag tag = (CardSpriteTag) sprite.getTag();
                Crazy8sTable.this.dragDone(tag.getContainer(), tag.getIndex(), sprite.getPosition());
            }

            public void dragAborted(Sprite sprite) { }
        });

    }

    @Override
    protected Deck createDeck(final FenreNexActivity activity) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Resources res = activity.getResources();
        return new Deck(activity) {
            @Override
            protected Bitmap initializeBitmap(Card card, Bitmap cardBitmap) {
                if (card != null) {
                    if (card.isJoker()) {
                        return paintAction(cardBitmap, R.drawable.take_five, paint);
                    } else if (!card.isUnknown()) {
                        if (card.getFace() == Crazy8sRules.SELECT_SUIT)
                            return paintAction(cardBitmap, R.drawable.select_suit, paint);
                        if (card.getFace() == Crazy8sRules.REVERSE_DIRECTION)
                            return paintAction(cardBitmap, R.drawable.reverse_cw, paint);
                        if (card.getFace() == Crazy8sRules.SKIP_TURN)
                            return paintAction(cardBitmap, R.drawable.skip, paint);
                        if (card.getFace() == Crazy8sRules.TAKE_TWO)
                            return paintAction(cardBitmap, R.drawable.take_two, paint);
                    }
                }
                return cardBitmap;
            }

            public Bitmap paintAction(Bitmap cardBitmap, int resId, Paint paint) {
                // draw the icon at 2/3 of its size in the bottom left corner of a copy of the card
                BitmapDrawable drawable = (BitmapDrawable) res.getDrawable(resId);
                Bitmap actionBitmap = drawable.getBitmap();
                // Drawing on a mutable ARGB_8888 copy leaves the passed card bitmap unchanged.
                // Example: a 60x60 icon is drawn at 40x40 with a 3px border, into dst (3, H-43,
                // 43, H-3), where H is the card height.
                Bitmap newCardBitmap = cardBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas cardCanvas = new Canvas(newCardBitmap);

                int w0 = actionBitmap.getWidth();
                int h0 = actionBitmap.getHeight();
                Rect src = new Rect(0, 0, w0, h0);
                int border = 3;
                int w = w0 * 2 / 3;
                int h = h0 * 2 / 3;
                int top = newCardBitmap.getHeight() - h - border;
                Rect dst = new Rect(border, top, border + w, top + h);
                cardCanvas.drawBitmap(actionBitmap, src, dst, paint);
                return newCardBitmap;
            }
        };
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Sets the largest card size that fits three cards across and 2.8 cards down, after an 18px
     * margin. Example: 480x800 gives (480-18)/3 = 154 wide and (int)(782/2.8) = 279 high.
     */
    private void applyCardSizeHeuristic(int width, int height) {
        final int targetHeight, targetWidth;
        targetWidth = (width - 18) / 3;
        targetHeight = (int) ((height - 18) / 2.8);
        getDeck().setMaxSize(getPreferences(), targetWidth, targetHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        int h = bottom - top;
        applyCardSizeHeuristic(w, h);
        Deck deck = getDeck();
        int cardWidth = deck.getCardWidth();
        int cardHeight = deck.getCardHeight();
        int cwWidth = directionSprite.getWidth();
        // Center direction image in horizontal middle
        int centerX = (w - 2 * (cardWidth + 3)) / 2 + (cardWidth + 3);
        int dirX = centerX - cwWidth / 2;
        // Place piles to left and right of direction image
        int discardX = dirX - cardWidth - 6;
        int stockX = centerX + cwWidth / 2 + 6;
        int topHandY;
        // If the view is taller than four card heights, the top hand sits 4px below the top.
        // Otherwise it is pulled up by a fifth of a card, and with ads on, seat 2's label is kept
        // below a 52dp banner.
        if (h > deck.getCardHeight() * 4)
            topHandY = top + 4;
        else {
            topHandY = top - cardHeight / 5;
            if (AppConfig.adsEnabled(getActivity())) {
                int bannerHeight = DensityUtils.dpToPx(getResources(), 52);
                getHand(2).setMinLabelY(bannerHeight + 2);
            }
        }
        // The bottom hand's top edge. middleTop is halfway between the two hands; for example,
        // topHandY=4 and y=696 give 350.
        int y = h - cardHeight - 4;
        int middleTop = (topHandY + y) / 2;
        int dirY = middleTop + (cardHeight - directionSprite.getHeight()) / 2;
        directionSprite.setPosition(dirX, dirY);
        // Seat 0 sits at the bottom, seats 1 and 3 in the left and right columns, and seat 2 along
        // the top between those columns.
        getHand(0).layout(3, y, w-3, h-3, getWidth(), getHeight());
        getHand(1).layout(10, 10, 10 + cardWidth, y - 3,
                getWidth(), getHeight());
        getHand(2).layout(cardWidth + 12, topHandY, w - cardWidth - 12, topHandY + cardHeight,
                getWidth(), getHeight());
        getHand(3).layout(w - cardWidth - 10, 10, w-10, y - 3, getWidth(), getHeight());
        discardPile.layout(discardX, middleTop, discardX + cardWidth,
                middleTop + cardHeight);
        stockPile.layout(stockX, middleTop, stockX + cardWidth,
                middleTop + cardHeight, getWidth(), getHeight());

        int tw = takeSprite.getWidth();
        int th = takeSprite.getHeight();

        // Centers the take badge on the stock card.
        int takeX = stockX + (cardWidth - tw) / 2;
        int takeY = middleTop + (cardHeight - th) / 2;
        takeSprite.setPosition(takeX, takeY);

        int sw = directionSprite.getWidth();
        int sh = directionSprite.getHeight();
        // Suit icons are sized like the direction arrow. suitSprite is centered across the discard
        // pile and shares the badge's y.
        for (int s = 0; s < 4; ++s)
            suits[s].setSize(sw, sh);

        int suitX = discardX + (cardWidth - sw) / 2;
        suitSprite.setPosition(suitX, takeY);

        layoutActivePlayer(false);
    }

    /**
     * Clears the label details of the hand at the given seat.
     */
    public void clearLabelDetails(int seat) {
        getHand(seat).setLabelDetails(null);
    }

    /**
     * Replaces the discard card without animation, records it as lastCard and updates the suit
     * icon.
     */
    public void setDiscardTop(Card card, Suit suit) {
        discardPile.getSprite(0).setCard(card);
        lastCard = card;
        showSuit(card, suit);
    }

    public void setTakeCount(int takeCardsValue) {
        // A value of 1 or less hides the badge and leaves the old count in place. For example, 2
        // shows "+2". The view is repainted in both cases.
        if (takeCardsValue <= 1)
            takeSprite.setEnabled(false);
        else {
            takeCardsPaintable.setCount(takeCardsValue);
            takeSprite.setEnabled(true);
        }
        invalidate();
    }

    public void showTakeAction(int seat) {
    }

    /**
     * Dragging stays on until dragDone sees a move accepted.
     */
    public void startPlayCard() {
        getHand(0).enableDragging();
        stockPile.enableDragging();
    }

    @Override
    protected void dragStarted(CardContainer container, int index) {
        CardSprite sprite = container.getSprite(index);
        sprite.setDropShadowAlpha(255);
        showAction(sprite.getCard());
    }

    @Override
    protected void dragDone(CardContainer container, int index, Point dragPosition) {
        CardSprite sprite = container.getSprite(index);
        Point position = sprite.getPosition();
        int ycenter = position.y + sprite.getHeight() / 2;

        Hand myHand = getHand(0);
        if (container == myHand) {
            if (position.y < myHand.getBounds().top - getDeck().getCardHeight() / 8) {
                if (delegate.playCard(index)) {
                    myHand.disableDragging();
                    stockPile.disableDragging();
                    return;
                }

                // If the play is refused and this is the last card,
                // an action card, display a tip
                Card card = sprite.getCard();
                // Shown only when the play was refused and the refused card is the last one in the
                // hand and is an action card.
                if (myHand.getCards().size() == 1
                        && Crazy8sRules.isActionCard(card)) {
                    Resources res = getResources();
                    Toast.makeText(getContext(),
                            res.getString(R.string.noActionFinish),
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (container == stockPile) {
            if (ycenter > stockPile.getBounds().centerY()) {
                // Off before the take: with play after take, seat 0 may move again before it returns.
                myHand.disableDragging();
                stockPile.disableDragging();
                // Accepted takes return here. If the take is refused, dragging is switched back on
                // and the card snaps back below.
                if (delegate.takeCards())
                    return;
                startPlayCard();
            }
        }

        undoDrag(container, index);
        showAction(lastCard);
    }

    /**
     * Reveals every seat's cards and labels each hand with its points.
     */
    public void gameEnded(int winSeat, Cards seat0Cards, int seat0Points,
                          Cards seat1Cards, int seat1Points, Cards seat2Cards,
                          int seat2Points, Cards seat3Cards, int seat3Points) {
        /* Hand 0 = self */
        setFinalHand(0, seat0Cards, seat0Points);
        setFinalHand(1, seat1Cards, seat1Points);
        setFinalHand(2, seat2Cards, seat2Points);
        setFinalHand(3, seat3Cards, seat3Points);
    }

    private void setFinalHand(int seat, Cards cards, int score) {
        Hand hand = getHand(seat);
        hand.setCards(cards);
        // The label is the player_score string formatted with the score.
        hand.setLabelDetails(getResources().getString(R.string.player_score, score));
        invalidate();
    }

    /**
     * The suit icon is hidden while the card flies and is reset by showSuit only when the move
     * animation completes. lastCard, by contrast, is updated at once. The source slot is removed
     * alongside the move.
     */
    public void animatePlayCard(int seat, final Card card, int index,
                                final Suit designatedSuit) {
        Hand hand = getHand(seat);
        CardSpot src = hand.getSpot(index);
        CardSpot dst = discardPile.getSpot();
        suitSprite.setEnabled(false);
        animateCardMove(card, src, dst, false, new Runnable() {
            public void run() {
                showSuit(card, designatedSuit);
            }
        });
        animateDeleteSlot(src);
        lastCard = card;
        showAction(card);
    }

    void showSuit(Card card, Suit designatedSuit) {
        // The icon shows only for a non-joker card whose face is SELECT_SUIT and which has a
        // non-null designated suit. Every other case hides it.
        if (designatedSuit != null && !card.isJoker()) {
            if (card.getFace() == Crazy8sRules.SELECT_SUIT) {
                suitSprite.setPaintable(suits[designatedSuit.ordinal()]);
                suitSprite.setEnabled(true);
                return;
            }
        }
        suitSprite.setEnabled(false);
    }

    public void animateTakeCards(int seat, Cards cards) {
        Hand hand = getHand(seat);
        // Builds n unknown placeholders that all start where stock sprite 1 is now, which for the
        // local player is where the drag left it. Sprite 1 then returns to its origin without a
        // shadow, and animateInsertCards flies the placeholders into the hand as the real cards.
        // An empty Cards gives empty lists.
        CardSprite src = stockPile.getSprite(1);
        int n = cards.size();
        Cards tmpCards = new Cards();
        List<Point> tmpPositions = new ArrayList<Point>(n);
        Point p = src.getPosition();
        for (int i = 0; i < n; ++i) {
            tmpCards.add(Card.UNKNOWN);
            tmpPositions.add(p);
        }
        src.moveToOrigin();
        src.setDropShadowAlpha(0);
        animateInsertCards(hand, tmpCards, tmpPositions, cards);
    }

    public void animateDirectionChange(boolean clockwise) {
        if (clockwise != this.clockwise) {
            Paintable toPaintable = clockwise ? cwPaintable : ccwPaintable;
            // The duration comes from the preferences, called with the bounds 50 and 500.
            int duration = getPreferences().getAnimationDuration(50, 500);
            PaintableTurnAnimation anim = new PaintableTurnAnimation(
                    directionSprite, toPaintable, duration);
            getSpriteManager().scheduleAnimation(anim, null, 0);
        }
        this.clockwise = clockwise;
    }

    private void showAction(Card card) {
    }

    @Override
    public void setHandCards(int seat, Cards cards) {
        super.setHandCards(seat, cards);
    }

    /**
     * Used by PlayCardVisualizer as the hint arrow's end point.
     */
    public Point getDiscardCenter() {
        return discardPile.getSprite(0).getCenter();
    }

    /**
     * Used by TakeCardsVisualizer as the hint arrow's start point.
     */
    public Point getStockCenter() {
        return stockPile.getSprite(0).getCenter();
    }

    public void showLastCard(int seat) {
        Resources res = getResources();
        final String msg = res.getString(R.string.last_card);
        final Hand hand = getHand(seat);
        // Shows a green "last card" message over the seat's hand. A Handler on the calling
        // thread's Looper clears it after three times the animation duration.
        int duration = hand.animateAction(
                msg, Color.GREEN, getPreferences().getAnimationSpeed(), false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hand.clearAction();
                invalidate();
            }
        }, duration * 3);
    }
}
