package org.fenrenex.android.sprite;

import android.graphics.Canvas;
import android.graphics.Point;

/**
 * Something the SpriteManager draws at a position. Sprites are drawn by depth, then by their order
 * within the depth (z), then in the order they were added.
 */
public abstract class Sprite {

    private int x;

    private int y;

    private int depth;

    private int z;

    private boolean enabled = true;

    private boolean touchEnabled = true;

    private boolean draggable;

    private Object tag;

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void paint(Canvas canvas, int x, int y);

    /** A copy of the top left corner. */
    public Point getPosition() {
        return new Point(x, y);
    }

    /** A copy of the centre. */
    public Point getCenter() {
        return new Point(x + getWidth() / 2, y + getHeight() / 2);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** A disabled sprite is neither drawn nor touched. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    boolean canDrag(int px, int py) {
        return enabled && touchEnabled && draggable && px >= x && py >= y && px < x + getWidth()
                && py < y + getHeight();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    void paint(Canvas canvas) {
        paint(canvas, x, y);
    }
}
