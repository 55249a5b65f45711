package org.fenrenex.android.card;

import org.fenrenex.android.sprite.SpriteManager;
import org.fenrenex.card.CardCollectionId;
import org.fenrenex.card.CardSpot;

/**
 * A place on the table that shows one card (empty until a card is set on its sprite).
 */
public class Slot extends CardContainer {

    public Slot(CardCollectionId id, SpriteManager spriteManager) {
        super(id, spriteManager);
        addSprite(0, null);
    }

    public CardSpot getSpot() {
        return getSpot(0);
    }

    public void layout(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        layoutSprites();
    }

    @Override
    protected void layoutSprites() {
        CardSprite sprite = getSprite(0);
        sprite.setOrigin(bounds.left, bounds.top);
        sprite.setDepth(depth);
    }
}
