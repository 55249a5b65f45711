package org.fenrenex.android.ad;

/**
 * Banner sizes in dp.
 */
public enum AdFormat {
    SMALL(320, 50), MEDIUM(468, 60), LARGE(728, 90);

    private final int width;

    private final int height;

    AdFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
