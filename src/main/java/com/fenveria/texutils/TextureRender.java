/*
 * Serves only as the holder of Viewport, whose public fields are set and read directly with no
 * checks.
 */
package com.fenveria.texutils;

/**
 * Holds the render area type the preview uses.
 */
public class TextureRender {
    /**
     * A rect in view pixels: origin x, y and size width, height.
     */
    public static class Viewport {
        public int x;
        public int y;
        public int width;
        public int height;
    }
}
