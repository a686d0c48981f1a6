// Stand-in for the vendor GL/CV core (com.core.glcore): a width and height.
package com.core.glcore.config;

public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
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
