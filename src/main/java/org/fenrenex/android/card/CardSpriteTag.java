package org.fenrenex.android.card;

/**
 * The tag of a card sprite in a pile: the pile and the sprite's current index there.
 */
public class CardSpriteTag {

    private final CardContainer container;

    private final CardSprite sprite;

    CardSpriteTag(CardContainer container, CardSprite sprite) {
        this.container = container;
        this.sprite = sprite;
    }

    public CardContainer getContainer() {
        return container;
    }

    public int getIndex() {
        return container.indexOf(sprite);
    }
}
