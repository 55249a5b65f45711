package org.fenrenex.android.card;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.android.sprite.SpriteManager;
import org.fenrenex.card.Card;
import org.fenrenex.card.CardCollectionId;
import org.fenrenex.card.CardSpot;

/**
 * A pile of card sprites on the table, in the order of the cards it holds.
 */
public abstract class CardContainer {

    private final CardCollectionId id;

    protected final SpriteManager spriteManager;

    protected final List<CardSprite> sprites = new ArrayList<CardSprite>();

    protected final Rect bounds = new Rect();

    protected Deck deck;

    protected int depth;

    protected CardContainer(CardCollectionId id, SpriteManager spriteManager) {
        this.id = id;
        this.spriteManager = spriteManager;
    }

    public CardCollectionId getId() {
        return id;
    }

    public CardSprite getSprite(int index) {
        return sprites.get(index);
    }

    int indexOf(CardSprite sprite) {
        return sprites.indexOf(sprite);
    }

    public CardSpot getSpot(int index) {
        return new CardSpot(id, index);
    }

    /** A copy of the area the pile was laid out in. */
    public Rect getBounds() {
        return new Rect(bounds);
    }

    public void setDeck(Deck deck) {
        this.deck = deck;
        for (CardSprite sprite : sprites)
            sprite.setDeck(deck);
    }

    public void setDepth(int depth) {
        this.depth = depth;
        layoutSprites();
    }

    protected CardSprite addSprite(int index, Card card) {
        CardSprite sprite = new CardSprite(deck, card);
        sprite.setTag(new CardSpriteTag(this, sprite));
        sprites.add(index, sprite);
        spriteManager.addSprite(sprite);
        return sprite;
    }

    protected void removeSprite(int index) {
        spriteManager.removeSprite(sprites.remove(index));
    }

    /** Puts every sprite at its origin and depth. */
    protected abstract void layoutSprites();

    /** Draws what goes with the pile over the sprites (labels); nothing by default. */
    protected void paint(Canvas canvas) {
    }
}
