/*
 * Collects static entry points for native image filtering and texture loading. Two callbacks are
 * stored in static fields, each with its own argument object. filterProcResult and playProgress
 * forward to the filter callback. loadTextureByName asks the image callback for a bitmap,
 * optionally rotates it, and uploads it as a texture. The other helpers upload bitmaps directly or
 * pass bitmaps and config strings to native filter functions. Enum arguments reach native code as
 * ordinals.
 */
package com.fenveria.nativeport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.Log;

import com.fenveria.common.Common;

import tv.danmaku.ijk.media.player.NativeLibraryLoader;

public class DSNativeLibrary {
    /**
     * The callback fields are shared by all users of the class. Each set call replaces the earlier
     * callback and argument, and setting null disables forwarding.
     */
    static FilterProcCallback filterProcCallback = null;
    static Object filterProcCallbackArg = null;
    static LoadImageCallback loadImageCallback = null;
    static Object callbackArg = null;

    /**
     * Carries two rectangles built by filterProcResult: x, y, width and height, plus the matching
     * values with the _src suffix.
     */
    public static class RectResult {
        public float h_src;
        public float height;
        public float w_src;
        public float width;
        public float x;
        public float x_src;
        public float y;
        public float y_src;
    }

    /**
     * createBlendFilter sends ordinal(), so the declaration order is the numbering native code
     * receives. For example, CGE_BLEND_MULTIPLY is sent as 3, and reordering or inserting
     * constants changes every later id.
     */
    public enum TextureBlendMode {
        CGE_BLEND_MIX,
        CGE_BLEND_DISSOLVE,
        CGE_BLEND_DARKEN,
        CGE_BLEND_MULTIPLY,
        CGE_BLEND_COLORBURN,
        CGE_BLEND_LINEARBURN,
        CGE_BLEND_DARKER_COLOR,
        CGE_BLEND_LIGHTEN,
        CGE_BLEND_SCREEN,
        CGE_BLEND_COLORDODGE,
        CGE_BLEND_LINEARDODGE,
        CGE_BLEND_LIGHTERCOLOR,
        CGE_BLEND_OVERLAY,
        CGE_BLEND_SOFTLIGHT,
        CGE_BLEND_HARDLIGHT,
        CGE_BLEND_VIVIDLIGHT,
        CGE_BLEND_LINEARLIGHT,
        CGE_BLEND_PINLIGHT,
        CGE_BLEND_HARDMIX,
        CGE_BLEND_DIFFERENCE,
        CGE_BLEND_EXCLUDE,
        CGE_BLEND_SUBTRACT,
        CGE_BLEND_DIVIDE,
        CGE_BLEND_HUE,
        CGE_BLEND_SATURATION,
        CGE_BLEND_COLOR,
        CGE_BLEND_LUMINOSITY,
        CGE_BLEND_ADD,
        CGE_BLEND_ADDREV,
        CGE_BLEND_COLORBW,
        CGE_BLEND_TYPE_MAX_NUM
    }

    /**
     * Also sent as an ordinal, for example BLEND_TILE as 2.
     */
    public enum BlendFilterType {
        BLEND_NORMAL,
        BLEND_KEEP_RATIO,
        BLEND_TILE
    }

    public static class TextureResult {
        public int height;
        public int texID;
        public int width;
        /**
         * A 4x4 transform. Only loadTextureByName fills it, and textures from the other loaders
         * keep the zero-filled array.
         */
        public float[] mtransformMat = new float[16];
    }

    public interface FilterProcCallback {
        void filterProc(int type, int id, int flag, int index, RectResult rectResult, Object arg);

        void playProgress(int type, int id);
    }

    public interface LoadImageCallback {
        Bitmap loadImage(String path, Object arg);

        void loadImageOK(Bitmap bitmap, Object arg);
    }

    public static void setFilterProcCallBack(FilterProcCallback callback, Object cbArg) {
        filterProcCallback = callback;
        filterProcCallbackArg = cbArg;
    }

    /**
     * Reads the callback into a local, so the null check and the call use the same object even if
     * the field changes in between. It packs the eight floats into a RectResult and passes along
     * the stored argument.
     */
    public static void filterProcResult(int iType, int ID, int Flag, int Index, float x, float y, float w, float h, float x_src, float y_src, float w_src, float h_src) {
        Log.i("d7", "filterProcResult is " + iType + "," + ID + "," + Index);
        FilterProcCallback callback = filterProcCallback;
        if (callback == null) {
            Log.i("d7", "filterProcResult is not set!");
            return;
        }
        RectResult result = new RectResult();
        result.x = x;
        result.y = y;
        result.width = w;
        result.height = h;
        result.x_src = x_src;
        result.y_src = y_src;
        result.w_src = w_src;
        result.h_src = h_src;
        callback.filterProc(iType, ID, Flag, Index, result, filterProcCallbackArg);
    }

    /**
     * The m argument is not forwarded. The field is read twice, so a callback cleared between the
     * check and the call is not guarded against.
     */
    public static void playProgress(int iType, int ID, int m) {
        if (filterProcCallback == null) {
            return;
        }
        filterProcCallback.playProgress(iType, ID);
    }

    public static void setLoadImageCallback(LoadImageCallback callback, Object cbArg) {
        loadImageCallback = callback;
        callbackArg = cbArg;
    }

    /**
     * Returns null for a null bitmap. The bitmap is uploaded through Common.genNormalTextureID1
     * and is not recycled here, and the width and height are the bitmap's own.
     */
    public static TextureResult loadTextureByBitmap(Bitmap image) {
        if (image == null) {
            return null;
        }
        TextureResult tex = new TextureResult();
        int textures = Common.genNormalTextureID1(image);
        tex.texID = textures;
        tex.width = image.getWidth();
        tex.height = image.getHeight();
        return tex;
    }

    /**
     * Returns null when no image callback is set or when it returns no bitmap. The bitmap from the
     * callback always ends up recycled, either by rotateBitmap or by the recycle of rotated below,
     * so the callback must not keep using it.
     */
    public static TextureResult loadTextureByName(String path, int mode) {
        Log.i("d7", "loadTextureByName1 java " + path + "," + mode);
        LoadImageCallback callback = loadImageCallback;
        if (callback == null) {
            Log.i("d7", "The loading callback is not set!");
            return null;
        }
        Bitmap image = callback.loadImage(path, callbackArg);
        if (image == null) {
            return null;
        }
        Bitmap rotated = rotateBitmap(image, mode);
        TextureResult res = loadTextureByBitmap(rotated);
        rotated.recycle();
        // The SurfaceTexture is built on the new texture id only to read its transform matrix, and
        // it is released right after.
        SurfaceTexture texture = new SurfaceTexture(res.texID);
        texture.updateTexImage();
        texture.getTransformMatrix(res.mtransformMat);
        texture.release();
        return res;
    }

    /**
     * If decoding fails, image is null and loadTextureByBitmap returns null. The decoded bitmap is
     * recycled once uploaded.
     */
    public static TextureResult loadTextureByFile(String path) {
        Bitmap image = BitmapFactory.decodeFile(path);
        TextureResult res = loadTextureByBitmap(image);
        if (image != null) {
            image.recycle();
        }
        return res;
    }

    /**
     * Modes 1, 2 and 3 rotate by 90, 180 and 270 degrees, and any other mode returns the input
     * untouched. For example, a 100x50 bitmap with mode 1 comes back as 50x100. The source is
     * recycled only when a new bitmap was made, because createBitmap can return the source itself.
     */
    private static Bitmap rotateBitmap(Bitmap origin, int rotate) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        if (rotate == 1) {
            matrix.setRotate(90.0f);
        } else if (rotate == 2) {
            matrix.setRotate(180.0f);
        } else if (rotate != 3) {
            return origin;
        } else {
            matrix.setRotate(270.0f);
        }
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }

    /**
     * A null or empty config returns the given bitmap itself, without any native call.
     */
    public static Bitmap filterImage_MultipleEffects(Bitmap bmp, String config, float intensity) {
        if (config == null || config.length() == 0) {
            return bmp;
        }
        return cgeFilterImage_MultipleEffects(bmp, config, intensity);
    }

    /**
     * Does nothing for a null or empty config. Otherwise the native call writes the result into
     * the given bitmap.
     */
    public static void filterImage_MultipleEffectsWriteBack(Bitmap bmp, String config, float intensity) {
        if (config == null || config.length() == 0) {
            return;
        }
        cgeFilterImage_MultipleEffectsWriteBack(bmp, config, intensity);
    }

    /**
     * Sends both enums as ordinals and returns the native filter address.
     */
    public static long createBlendFilter(TextureBlendMode mode, int texId, int textureWidth, int textureHeight, BlendFilterType type, float intensity) {
        return cgeCreateBlendFilter(mode.ordinal(), texId, textureWidth, textureHeight, type.ordinal(), intensity);
    }

    public static native Bitmap cgeFilterImage_MultipleEffects(Bitmap bmp, String config, float intensity);

    public static native void cgeFilterImage_MultipleEffectsWriteBack(Bitmap bmp, String config, float intensity);

    public static native long cgeCreateFilterWithConfig(String config, float intensity);

    public static native long cgeCreateBlendFilter(int blendFilterId, int texId, int textureWidth, int textureHeight, int scaleType, float intensity);

    public static native void cgeDeleteFilterWithAddress(long adress);

    public static native int cgeGetCustomFilterNum();

    public static native long cgeCreateCustomNativeFilter(int idx, float intensityForComposition, boolean isExternalTexture);

    public static native Bitmap cgeFilterImageWithCustomFilter(Bitmap orgbmp, int idx, float intensityForComposition, boolean isExternalTexture, boolean useMask);

    static {
        // Like DSFrameRender, this loads the native library when the class is initialized, before
        // any of its native methods run.
        NativeLibraryLoader.load();
    }
}
