/*
 * Creates OpenGL ES textures on the thread that holds the current GL context. Both public methods
 * go through genTexture, which makes one texture name, binds it to the given target and sets its
 * sampling. The 2D variant then uploads the bitmap into the texture that is still bound.
 */
package com.fenveria.common;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Texture helpers for the GL thread: both return the new texture id, above 0 with a GL context.
 */
public class Common {
    /**
     * An external (OES) texture for a SurfaceTexture that a player or image renders into.
     */
    public static int genSurfaceTextureID() {
        return genTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /**
     * A 2D texture holding the bitmap's pixels. The bitmap stays with the caller.
     */
    public static int genNormalTextureID1(Bitmap bitmap) {
        int texture = genTexture(GLES20.GL_TEXTURE_2D);
        // This works only because genTexture left the new texture bound to GL_TEXTURE_2D. Level 0
        // is the full-size image.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return texture;
    }

    /** A new texture bound to the target, linear filtering, clamped to its edges. */
    private static int genTexture(int target) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(target, texture[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texture[0];
    }
}
