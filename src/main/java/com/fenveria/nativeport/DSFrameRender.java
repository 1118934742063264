/*
 * Wraps one native renderer, whose address is kept as a long, and forwards each Java call to a
 * matching native function that takes that address first. The public constructor creates the
 * native renderer. release frees it and sets the address back to 0. Most wrappers first check for
 * a non-zero address and otherwise do nothing, returning false or 0. A few pass the address
 * unchecked, so callers must not use them after release or when creation failed. The native
 * library is loaded when the class is initialized, before any native method can be bound.
 */
package com.fenveria.nativeport;

import tv.danmaku.ijk.media.player.NativeLibraryLoader;

public class DSFrameRender {
    /**
     * Address of the native renderer, where 0 means there is none. Every guarded wrapper below
     * tests this value, and release resets it.
     */
    protected long mNatHandler;

    static {
        // Runs once, when the class is initialized, so the native symbols are available before the
        // first native call. Without it, native calls would fail with UnsatisfiedLinkError.
        NativeLibraryLoader.load();
    }

    protected native void nativeBindImageFBO(long handle);

    protected native void nativeClearFilter(long handle);

    /**
     * Returns the address that every other native method here takes as its handle argument.
     */
    protected native long nativeCreateRenderer();

    protected native boolean nativeDeleteFilterAtIndex(long handle, int index);

    protected native void nativeDrawCache(long handle);

    protected native long nativeGetImageHandler(long handle);

    protected native boolean nativeInit(long handle, int texIndex, int width, int height, int rotation, int texType);

    protected native void nativeProcessWithFilter(long handle, long filterAddress);

    protected native int nativeQueryBufferTexture(long handle);

    protected native boolean nativeRectMove(long handle, int contentIndex, float moveX, float moveY, float width, float height);

    protected native void nativeRelease(long handle);

    protected native void nativeRender(long handle, int originX, int originY, int renderWidth, int renderHeight);

    protected native void nativeRunProc(long handle, int contentIndex);

    protected native void nativeRunProc1(long handle);

    protected native void nativeSetBaseAlpha(long handle, float baseAlpha);

    protected native void nativeSetBeShow(long handle, int contentIndex, boolean beShow);

    protected native void nativeSetBrightness(long handle, int ipCont, float brightness);

    protected native void nativeSetContrast(long handle, int ipCont, float contrast);

    protected native int nativeSetExchangeRotate(long handle);

    protected native void nativeSetFilterIntensity(long handle, float intensity);

    protected native void nativeSetFilterWithAddr(long handle, long nativeFilter);

    protected native boolean nativeSetFilterWithConfig(long handle, String config);

    protected native void nativeSetGuoDuProgress(long handle, int guoduIndex, int progress);

    protected native void nativeSetHue(long handle, int ipCont, float hue);

    protected native void nativeSetInnerType(long handle, int contentIndex, int innerType);

    protected native void nativeSetMaskFlipScale(long handle, float scaleX, float scaleY);

    protected native void nativeSetMaskRotation(long handle, float radius);

    protected native void nativeSetMaskTexture(long handle, int textureId, float ratio);

    protected native void nativeSetMaskTextureRatio(long handle, float ratio);

    protected native void nativeSetRenderFlipScale(long handle, float scaleX, float scaleY);

    protected native void nativeSetRenderRotation(long handle, float radius);

    protected native void nativeSetSaturation(long handle, int ipCont, float saturation);

    protected native void nativeSetShapeType(long handle, int contentIndex, int shapeType);

    protected native void nativeSetSrcFlipScale(long handle, float scaleX, float scaleY);

    protected native void nativeSetSrcRotation(long handle, float radius);

    protected native void nativeSetTemperature(long handle, int ipCont, float temperature);

    protected native void nativeSetleftrightexchange(long handle, int num);

    protected native void nativeSetupdownexchange(long handle);

    protected native void nativeSrcResize(long handle, int srcWidth, int srcHeight);

    protected native void nativeSwapBufferFBO(long handle);

    protected native void nativeUpdate(long handle, int contentIndex, float[] proc);

    // Leaves the native renderer uncreated for subclasses.
    protected DSFrameRender(int sign) {
    }

    /**
     * If the native side returns 0, the object behaves as if already released: guarded calls do
     * nothing, and init returns false.
     */
    public DSFrameRender() {
        this.mNatHandler = 0L;
        this.mNatHandler = nativeCreateRenderer();
    }

    /**
     * Unlike most wrappers, this passes the address without the zero check, so it needs a live
     * renderer.
     */
    public long getImageHandler() {
        return nativeGetImageHandler(this.mNatHandler);
    }

    /**
     * Returns false without touching native code when no renderer exists. Otherwise it returns the
     * native result.
     */
    public boolean init(int texIndex, int width, int height, int rotation, int texType) {
        if (this.mNatHandler != 0) {
            return nativeInit(this.mNatHandler, texIndex, width, height, rotation, texType);
        }
        return false;
    }

    /**
     * Passes the address unchecked, like bindImageFBO, so both need a live renderer.
     */
    public void swapImageFBO() {
        nativeSwapBufferFBO(this.mNatHandler);
    }

    public void bindImageFBO() {
        nativeBindImageFBO(this.mNatHandler);
    }

    public void render(int originX, int originY, int renderWidth, int renderHeight) {
        if (this.mNatHandler != 0) {
            nativeRender(this.mNatHandler, originX, originY, renderWidth, renderHeight);
        }
    }

    /**
     * Setting the address to 0 makes a second release a no-op. It also turns every guarded method
     * into a no-op afterwards.
     */
    public void release() {
        if (this.mNatHandler != 0) {
            nativeRelease(this.mNatHandler);
            this.mNatHandler = 0L;
        }
    }

    public void setSrcRotation(float radius) {
        if (this.mNatHandler != 0) {
            nativeSetSrcRotation(this.mNatHandler, radius);
        }
    }

    public void setSrcFlipScale(float scaleX, float scaleY) {
        if (this.mNatHandler != 0) {
            nativeSetSrcFlipScale(this.mNatHandler, scaleX, scaleY);
        }
    }

    public void setRenderRotation(float radius) {
        if (this.mNatHandler != 0) {
            nativeSetRenderRotation(this.mNatHandler, radius);
        }
    }

    public void setRenderFlipScale(float scaleX, float scaleY) {
        if (this.mNatHandler != 0) {
            nativeSetRenderFlipScale(this.mNatHandler, scaleX, scaleY);
        }
    }

    public void setMaskRotation(float radius) {
        if (this.mNatHandler != 0) {
            nativeSetMaskRotation(this.mNatHandler, radius);
        }
    }

    public void setMaskFlipScale(float scaleX, float scaleY) {
        if (this.mNatHandler != 0) {
            nativeSetMaskFlipScale(this.mNatHandler, scaleX, scaleY);
        }
    }

    /**
     * Passes the address unchecked, so it needs a live renderer.
     */
    public void setNativeFilter(long nativeFilter) {
        nativeSetFilterWithAddr(this.mNatHandler, nativeFilter);
    }

    public void setFilterIntensity(float intensity) {
        if (this.mNatHandler != 0) {
            nativeSetFilterIntensity(this.mNatHandler, intensity);
        }
    }

    /**
     * Hands the config string to native code. Returns false when no renderer exists, so a false
     * result does not always come from the native side.
     */
    public boolean glEffectAdjust(String config) {
        if (this.mNatHandler != 0) {
            return nativeSetFilterWithConfig(this.mNatHandler, config);
        }
        return false;
    }

    public void setGuoduProgress(int guoduIndex, int progress) {
        if (this.mNatHandler != 0) {
            nativeSetGuoDuProgress(this.mNatHandler, guoduIndex, progress);
        }
    }

    public void setShapeType(int contentIndex, int shapeType) {
        if (this.mNatHandler != 0) {
            nativeSetShapeType(this.mNatHandler, contentIndex, shapeType);
        }
    }

    public void clearFilter() {
        if (this.mNatHandler != 0) {
            nativeClearFilter(this.mNatHandler);
        }
    }

    /**
     * Returns false when no renderer exists, as well as when the native delete reports failure.
     */
    public boolean deteleFilterAtIndex(int index) {
        if (this.mNatHandler != 0) {
            return nativeDeleteFilterAtIndex(this.mNatHandler, index);
        }
        return false;
    }

    /**
     * Returns 0 when no renderer exists, which callers cannot tell apart from a native result of
     * 0.
     */
    public int queryBufferTexture() {
        if (this.mNatHandler != 0) {
            return nativeQueryBufferTexture(this.mNatHandler);
        }
        return 0;
    }

    /**
     * Passes the address unchecked. The filter address is forwarded as given.
     */
    public void processWithFilter(long filterAddress) {
        nativeProcessWithFilter(this.mNatHandler, filterAddress);
    }

    public void srcResize(int SrcWidth, int SrcHeight) {
        if (this.mNatHandler != 0) {
            nativeSrcResize(this.mNatHandler, SrcWidth, SrcHeight);
        }
    }

    public void setBaseAlpha(float baseAlpha) {
        if (this.mNatHandler != 0) {
            nativeSetBaseAlpha(this.mNatHandler, baseAlpha);
        }
    }

    /**
     * Returns false when no renderer exists. Otherwise it returns the native result for the given
     * content index and rectangle.
     */
    public boolean rectMove(int contentIndex, float moveX, float moveY, float width, float height) {
        if (this.mNatHandler != 0) {
            return nativeRectMove(this.mNatHandler, contentIndex, moveX, moveY, width, height);
        }
        return false;
    }

    /**
     * The array is handed to native code as is, and its expected length is set by the native side.
     */
    public void update(int contentIndex, float[] proc) {
        if (this.mNatHandler != 0) {
            nativeUpdate(this.mNatHandler, contentIndex, proc);
        }
    }

    public void setEffectShowStatus(int contentIndex, boolean beShow) {
        if (this.mNatHandler != 0) {
            nativeSetBeShow(this.mNatHandler, contentIndex, beShow);
        }
    }

    /**
     * The overload with an index calls nativeRunProc, and the one without calls nativeRunProc1.
     * Both are skipped when no renderer exists.
     */
    public void runProc(int contentIndex) {
        if (this.mNatHandler != 0) {
            nativeRunProc(this.mNatHandler, contentIndex);
        }
    }

    public void runProc() {
        if (this.mNatHandler != 0) {
            nativeRunProc1(this.mNatHandler);
        }
    }

    public void drawCache() {
        if (this.mNatHandler != 0) {
            nativeDrawCache(this.mNatHandler);
        }
    }

    public void setInnerType(int contentIndex, int innerType) {
        if (this.mNatHandler != 0) {
            nativeSetInnerType(this.mNatHandler, contentIndex, innerType);
        }
    }

    public void setudex() {
        if (this.mNatHandler != 0) {
            nativeSetupdownexchange(this.mNatHandler);
        }
    }

    public void setlrex(int num) {
        if (this.mNatHandler != 0) {
            nativeSetleftrightexchange(this.mNatHandler, num);
        }
    }

    /**
     * Returns the native int result, or 0 when no renderer exists.
     */
    public int setrotateex() {
        if (this.mNatHandler != 0) {
            return nativeSetExchangeRotate(this.mNatHandler);
        }
        return 0;
    }

    /**
     * Sets the mask texture and its ratio together, while setMaskTextureRatio below changes only
     * the ratio.
     */
    public void setMaskTexture(int textureId, float ratio) {
        if (this.mNatHandler != 0) {
            nativeSetMaskTexture(this.mNatHandler, textureId, ratio);
        }
    }

    public void setMaskTextureRatio(float ratio) {
        if (this.mNatHandler != 0) {
            nativeSetMaskTextureRatio(this.mNatHandler, ratio);
        }
    }

    /**
     * Each colour adjuster below forwards ipCont and its value unchanged, and does nothing when no
     * renderer exists.
     */
    public void contrastAdjust(int ipCont, float contrast) {
        if (this.mNatHandler != 0) {
            nativeSetContrast(this.mNatHandler, ipCont, contrast);
        }
    }

    public void brightNessAdjust(int ipCont, float brightness) {
        if (this.mNatHandler != 0) {
            nativeSetBrightness(this.mNatHandler, ipCont, brightness);
        }
    }

    public void hueAdjust(int ipCont, float hue) {
        if (this.mNatHandler != 0) {
            nativeSetHue(this.mNatHandler, ipCont, hue);
        }
    }

    public void saturationAdjust(int ipCont, float saturation) {
        if (this.mNatHandler != 0) {
            nativeSetSaturation(this.mNatHandler, ipCont, saturation);
        }
    }

    public void temperatureAdjust(int ipCont, float temperature) {
        if (this.mNatHandler != 0) {
            nativeSetTemperature(this.mNatHandler, ipCont, temperature);
        }
    }
}
