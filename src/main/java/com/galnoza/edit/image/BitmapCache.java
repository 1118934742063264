/*
 * Shows thumbnails in ImageViews through an in-memory cache keyed by file path. display records
 * which path each view last asked for and sets a cached bitmap at once. Otherwise it starts a
 * background task that loads the thumbnail, crops it to a centred 2:1 frame, shrinks it to the
 * target width and caches it. Back on the UI thread, the task sets the result only if the view
 * still wants that path. targetWidth is a single shared field that every display call overwrites,
 * and a task reads it when it runs.
 */
package com.galnoza.edit.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.galnoza.edit.util.BitmapLoader;

import java.util.Map;
import java.util.WeakHashMap;

public class BitmapCache {
    private int targetWidth = 0;
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Weak keys let views that are no longer referenced drop out; each value is the latest path
     * requested for that view.
     */
    private final Map<ImageView, String> requestedUrls = new WeakHashMap<ImageView, String>();

    public BitmapCache() {
        // The budget is a quarter of the heap limit in bytes, clamped to int range. sizeOf reports
        // each bitmap's byte count, so both use the same unit.
        int maxMemory = (int)Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        maxMemory /= 4;
        memoryCache = new LruCache<String, Bitmap>(maxMemory) {
            protected int sizeOfBitmap(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }
        };
    }

    /**
     * Cuts a centred 2:1 region. For 1000x300 the width exceeds 600, so offsetX is 200 and the
     * middle 600x300 is kept. For 800x600, newH is 400 and offsetY is 100. When the crop is wider
     * than targetWidth and taller than half of it, it is scaled by targetWidth/width, so 600x300
     * with targetWidth 300 becomes 300x150.
     */
    private Bitmap cropAndScale(Bitmap src) {
        if (src==null){
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap dst = null;

        if(w > h * 2) {
            int offsetX = (w - h * 2) / 2;
            int newW = w - offsetX*2;
            dst = Bitmap.createBitmap(src,offsetX,0, newW, newW/2, null, false);
            if(dst.getWidth() > targetWidth && dst.getHeight() > targetWidth / 2) {
                float scaleFactor = (float)targetWidth / dst.getWidth();
                Matrix matrix = new Matrix();
                matrix.preScale(scaleFactor, scaleFactor);
                final Bitmap scaled = Bitmap.createBitmap(dst,0,0, dst.getWidth(), dst.getHeight(), matrix, false);
                // createBitmap can return the same object when nothing changes, so dst is recycled
                // only when a new bitmap was made.
                if (scaled.equals(dst)) {
                    dst = scaled; // the bitmap was not scaled down, we got the same bitmap object
                } else {
                    dst.recycle();
                    dst = scaled;
                }
            }
        } else {
            int newH = w / 2;
            int offsetY = (h - newH) / 2;
            dst = Bitmap.createBitmap(src,0,offsetY, w,newH, null, false);
            if(dst.getWidth() > targetWidth && dst.getHeight() > targetWidth / 2) {
                float scaleFactor = (float)targetWidth / dst.getWidth();
                Matrix matrix = new Matrix();
                matrix.preScale(scaleFactor, scaleFactor);
                final Bitmap scaled = Bitmap.createBitmap(dst,0,0, dst.getWidth(), dst.getHeight(), matrix, false);
                if (scaled.equals(dst)) {
                    dst = scaled; // the bitmap was not scaled down, we got the same bitmap object
                } else {
                    dst.recycle();
                    dst = scaled;
                }
            }
        }
        return dst;
    }

    public Bitmap getCached(String key) {
        return memoryCache.get(key);
    }

    public Bitmap loadBitmap(String filename, int kind) {
        final Bitmap imgRaw = BitmapLoader.loadThumbnail(filename, kind);
        if(imgRaw == null) {
            return null;
        }
        return cropAndScale(imgRaw);
    }

    private class LoadBitmapTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;
        private String url;
        private int kind = 0;

        public LoadBitmapTask(ImageView imageView, String url, int kind) {
            this.imageView = imageView;
            this.url = url;
            this.kind = kind;
        }

        protected Bitmap decode(String... params) {
            String file = params[0];
            Bitmap img = loadBitmap(file, kind);
            if(img != null) {
                putCache(file, img);
            }
            return img;
        }

        protected void showBitmap(Bitmap img) {
            super.onPostExecute(img);
            // A view can be reused for another path while a load runs. The result, even a null
            // one, is set only if this task's path is still the one recorded for the view.
            if (url.equals(requestedUrls.get(imageView))) {
                imageView.setImageBitmap(img);
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return decode(params);
        }

        @Override
        protected void onPostExecute(Bitmap img) {
            showBitmap(img);
        }
    }

    public void display(ImageView imageView, String url, int target_width,
                        int kind) {
        targetWidth = target_width;
        requestedUrls.put(imageView, url);
        Bitmap bm = getCached(url);
        if(bm == null) {
            LoadBitmapTask task = new LoadBitmapTask(imageView, url, kind);
            task.execute(url);
        } else {
            imageView.setImageBitmap(bm);
        }
    }

    public void putCache(String path, Bitmap bitmap) {
        // The first bitmap stored for a path is kept; later bitmaps for that path are not put.
        if(getCached(path) == null) {
            memoryCache.put(path, bitmap);
        }
    }
}
