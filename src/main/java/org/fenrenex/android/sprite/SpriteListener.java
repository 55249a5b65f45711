package org.fenrenex.android.sprite;

/**
 * Hears what happens to the sprites of a SpriteManager.
 */
public interface SpriteListener {

    /** The sprites changed and should be drawn again. */
    void renderRequested();

    void dragStarted(Sprite sprite);

    void dragDone(Sprite sprite);
}
