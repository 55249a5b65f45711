package org.fenrenex.android.sprite;

import android.content.res.Resources;

/**
 * A bitmap resource drawn at a size; turned about the vertical axis it gets narrower.
 */
public class BitmapPaintable extends DrawablePaintable {

    public BitmapPaintable(Resources resources, int drawableId) {
        super(resources, drawableId);
    }
}
