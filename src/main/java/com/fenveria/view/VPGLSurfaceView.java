/*
 * Plays a list of videos and still images through one GLSurfaceView, drawing the current item's
 * texture through a native frame renderer that also applies filters, colour adjustments, mosaics
 * and transition overlays. setMediaPath queues media, and the first surface callback turns them
 * into PlayerCoreInfo entries. openMedia, queued to the render thread, then opens each entry
 * either as an ijkplayer feeding a SurfaceTexture or as a bitmap texture. mVideoId selects the
 * current entry; its player, SurfaceTexture, texture ID, renderer and viewport are mirrored into
 * fields that onDrawFrame reads every frame, and assertPlayerByid switches them. mLockView guards
 * render-side state and mLockPlayer guards player calls, and most editing methods use queueEvent
 * so their work runs on the GL thread.
 */
package com.fenveria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.widget.RelativeLayout;

import com.fenveria.common.Common;
import com.fenveria.info.MediaBaseInfo;
import com.fenveria.nativeport.DSFrameRender;
import com.fenveria.nativeport.DSNativeLibrary;
import com.fenveria.player.PlayerCoreInfo;
import com.fenveria.texutils.TextureRender;
import com.fenveria.utils.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Registers itself as the renderer in initVideoView and as the OnFrameAvailableListener of the
 * current entry's SurfaceTexture, so both GL callbacks and decoder frame notifications come back
 * to this view.
 */
public class VPGLSurfaceView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
    public static final String LOG_TAG = "d7";
    private Context mAppContext;
    private Settings mSettings;
    /**
     * Five filter command strings passed unchanged to DSFrameRender.glEffectAdjust.
     * setFilterByIndex and setFilterFromMl index them with values 0 to 4, and both reject anything
     * above 4 before indexing.
     */
    public static final String[] EFFECT_CONFIGS_NEW = {
            "@curve R(0, 0)(71, 74)(164, 165)(255, 255) @pixblend screen 0.94118 0.29 0.29 1 20",
            "@curve G(0, 0)(144, 166)(255, 255) @pixblend screen 0.94118 0.29 0.29 1 20",
            "@curve R(0, 0)(35, 71)(153, 197)(255, 255)G(0, 15)(16, 36)(109, 132)(255, 255)B(0, 23)(181, 194)(255, 230)",
            "@adjust lut f1.webp",
            "@adjust saturation_old 0 @adjust level 0 0.83921 0.8772",
    };

    /**
     * Invoked from onSurfaceCreated on the render thread with mViewIndex, after any pending media
     * have been turned into entries.
     */
    public static interface OnCreateCallback {
        void createOK(int index);
    }

    private OnCreateCallback mOnCreateCallback;
    /**
     * Texture ID of the current entry's SurfaceTexture or image, where 0 means none. releaseCore
     * and deleteVideoByid compare each entry's texture with it, so the current texture is deleted
     * only once.
     */
    private int mVideoTextureID;
    /**
     * Status of the current entry. openVideo sets PREPARING, onPrepared sets PREPARED, startPlay
     * and resumePlay set PLAYING, pausePlay sets PAUSED and completion sets COMPLETE. Any player's
     * error or releaseCore sets STOPED, and setMediaPath resets it to INITIALED.
     */
    private playerStatus mPlayerStatus = playerStatus.INITIALED;
    /**
     * Player of the current entry, mirrored from its PlayerCoreInfo. It is null while the current
     * entry is an image, and after that entry has been deleted or released.
     */
    private IMediaPlayer mMediaPlayer = null;
    /**
     * Media waiting to become entries: setMediaPath appends here, and the first surface callback
     * drains the list into pcInfoList. Copy-on-write iterators walk a snapshot, so the drain loops
     * can remove items while they iterate.
     */
    private List<MediaBaseInfo> mVideoList = new CopyOnWriteArrayList<>();
    /**
     * One PlayerCoreInfo per item, holding its player, textures, renderer, viewport and edit
     * state. Because the list is copy-on-write, loops on the UI, player and render threads each
     * see a stable snapshot, even while deleteVideoByid removes an entry.
     */
    private List<PlayerCoreInfo> pcInfoList = new CopyOnWriteArrayList<>();
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * 0 until the pending list has been drained. The surface callbacks set it to 1 so the drain
     * runs once, and setMediaPath sets it back to 0.
     */
    private int mVideoSetStart = 0;
    /**
     * Passed to OnCreateCallback.createOK from onSurfaceCreated.
     */
    private int mViewIndex = -1;

    /**
     * Renderer of the current entry. onDrawFrame draws nothing while it is null, and grain, mosaic
     * and transition commands act on it.
     */
    private DSFrameRender mFrameRenderer = null;
    /**
     * Surface of the current entry. assertPlayerByid hands it back to the player when a video
     * becomes current.
     */
    private Surface mSurface = null;
    /**
     * Rectangle, in view pixels, where onDrawFrame draws the current entry. calcViewRect and
     * calcWHAdjust rewrite it in place, and proMosaic and setGuoduTex read it to turn view
     * positions into fractions of it.
     */
    private TextureRender.Viewport mRenderViewport = new TextureRender.Viewport();
    /**
     * Filled by SurfaceTexture.getTransformMatrix on every frame, then passed with the texture to
     * the renderer's update.
     */
    private float[] mTransformMatrix = new float[16];
    private int gotMatrix = 0;

    /**
     * View size, 1000 by 1000 until onSurfaceChanged reports the real size. Every viewport
     * calculation divides by these values.
     */
    private int mViewWidth = 1000;
    private int mViewHeight = 1000;
    private int mVideoWidth = 1000;
    private int mVideoHeight = 1000;
    private int mRot = 0;
    /**
     * Duration of the current entry, taken from its player or from the entry. getCurrentTime
     * returns it once playback is COMPLETE.
     */
    private long mDuration = 0;

    //当前活跃的播放器
    private int mVideoId = -1;

    /**
     * Kind of the current entry: 1 for video, 0 for image, and -1 before any entry has been
     * opened. Seek, resume and time queries branch on it.
     */
    private int mCurMediaType = -1;

    public VPGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets up EGL and the renderer inside the constructor, because GLSurfaceView needs this
        // configuration before its surface is created.
        initVideoView(context);
    }

    /**
     * Guards render-side state: the current renderer, SurfaceTexture, texture ID and viewport,
     * plus each entry's renderer. It is reentrant, which assertPlayerByid relies on when it calls
     * clearUpdateList while already holding it.
     */
    private Lock mLockView = new ReentrantLock(); // 锁定
    /**
     * Guards player calls and the mMediaPlayer field in the open, release, play, pause, seek and
     * time-query paths.
     */
    private Lock mLockPlayer = new ReentrantLock(); // 锁定

    /**
     * Computes the current entry's draw rectangle for the given size, rotation and scale type. It
     * stores the result in mRenderViewport, reports it to PlayerViewParamCallback and returns a
     * copy. Every caller holds mLockView, because onDrawFrame reads the same fields.
     */
    private TextureRender.Viewport calcViewRect(int videoWidth, int videoHeight, int videoRot, int scaleType) {
        if (videoHeight > 0 && videoWidth > 0) {
            float fit = 1.0f;
            // An odd rotation value swaps width and height in the aspect ratio. For 1920x1080, fit
            // is 1.78 at rotation 0 or 2 but 0.5625 at rotation 1 or 3.
            if (videoRot % 2 == 0) {
                fit = (float) videoWidth / videoHeight;
            } else {
                fit = (float) videoHeight / videoWidth;
            }
            // Aspect ratio of the view. fit divided by this is above 1 when the media are
            // relatively wider than the view.
            float fit_out = (float) mViewWidth / mViewHeight;

            //铺满高度,超出部分只显示中间
            if (scaleType == 1) {
                // Scale type 1: both branches fill the view height and derive the width from fit,
                // so wider media overflow sideways. For 1920x1080 in a 1080x1920 view this gives
                // width 3413 and x = (1080 - 3413) / 2 = -1166, so only the middle shows.
                if (fit / fit_out > 1.0) {
                    mRenderViewport.height = mViewHeight;
                    mRenderViewport.width = (int) ((float) mViewHeight * fit);
                } else {
                    mRenderViewport.height = mViewHeight;
                    mRenderViewport.width = (int) ((float) mViewHeight * fit);
                }
                //铺满宽度
            } else if (scaleType == 2) {
                // Scale type 2: the width fills the view and the height follows fit, so taller
                // media overflow top and bottom and are centred by the y computed below.
                if (fit / fit_out >= 1.0) {
                    mRenderViewport.width = mViewWidth;
                    mRenderViewport.height = (int) ((float) mViewWidth / fit);
                } else {
                    mRenderViewport.width = mViewWidth;
                    mRenderViewport.height = (int) ((float) mViewWidth / fit);
                }
                //保持宽高比,完整显示在视图内
            } else {
                // Any other scale type fits the whole frame inside the view. For 1920x1080 in a
                // 1080x1920 view, fit / fit_out = 1.78 / 0.5625 is above 1, so width = 1080 and
                // height = (int) (1080 / 1.78) = 607.
                if (fit / fit_out > 1.0) {
                    mRenderViewport.width = mViewWidth;
                    mRenderViewport.height = (int) ((float) mViewWidth / fit);
                } else {
                    mRenderViewport.width = (int) ((float) mViewHeight * fit);
                    mRenderViewport.height = mViewHeight;
                }
                // Only in the fit case, both sides grow by one pixel, so the example becomes 1081
                // by 608.
                mRenderViewport.width = mRenderViewport.width + 1;
                mRenderViewport.height = mRenderViewport.height + 1;
            }

            // Centres the rectangle. Integer division truncates toward zero, so the example gets x
            // = (1080 - 1081) / 2 = 0 and y = (1920 - 608) / 2 = 656. A negative value means the
            // frame overflows the view on that axis.
            mRenderViewport.x = (mViewWidth - mRenderViewport.width) / 2;
            mRenderViewport.y = (mViewHeight - mRenderViewport.height) / 2;

            // Runs on the caller's thread with mLockView held. For most callers here that is the
            // render thread.
            if (mPlayerViewParamCallback != null) {
                mPlayerViewParamCallback.videoInViewWHGet(
                        mRenderViewport.x,
                        mRenderViewport.y,
                        mRenderViewport.width,
                        mRenderViewport.height
                );
            }
            // Returns a new Viewport holding the same four values, so a rectangle stored on an
            // entry does not change when mRenderViewport is rewritten later.
            TextureRender.Viewport rtn_viewport = new TextureRender.Viewport();
            rtn_viewport.x = mRenderViewport.x;
            rtn_viewport.y = mRenderViewport.y;

            rtn_viewport.width = mRenderViewport.width;
            rtn_viewport.height = mRenderViewport.height;

            return rtn_viewport;
        }
        // Returns null when either dimension is zero or negative, leaving mRenderViewport
        // unchanged.
        return null;
    }

    /**
     * Uses the same rectangle calculation as calcViewRect, including the one-pixel growth in the
     * fit case, but for entries that are not current. It only returns the result and touches
     * neither mRenderViewport nor the callback.
     */
    private TextureRender.Viewport calcViewRectBackGround(int videoWidth, int videoHeight, int videoRot, int scaleType) {
        if (videoHeight > 0 && videoWidth > 0) {
            float fit = 1.0f;
            if (videoRot % 2 == 0) {
                fit = (float) videoWidth / videoHeight;
            } else {
                fit = (float) videoHeight / videoWidth;
            }
            float fit_out = (float) mViewWidth / mViewHeight;
            TextureRender.Viewport rtn_viewport = new TextureRender.Viewport();

            //铺满高度,超出部分只显示中间
            if (scaleType == 1) {
                if (fit / fit_out > 1.0) {
                    rtn_viewport.height = mViewHeight;
                    rtn_viewport.width = (int) ((float) mViewHeight * fit);
                } else {
                    rtn_viewport.height = mViewHeight;
                    rtn_viewport.width = (int) ((float) mViewHeight * fit);
                }
                //铺满宽度
            } else if (scaleType == 2) {
                if (fit / fit_out >= 1.0) {
                    rtn_viewport.width = mViewWidth;
                    rtn_viewport.height = (int) ((float) mViewWidth / fit);
                } else {
                    rtn_viewport.width = mViewWidth;
                    rtn_viewport.height = (int) ((float) mViewWidth / fit);
                }
                //保持宽高比,完整显示在视图内
            } else {
                if (fit / fit_out > 1.0) {
                    rtn_viewport.width = mViewWidth;
                    rtn_viewport.height = (int) ((float) mViewWidth / fit);
                } else {
                    rtn_viewport.width = (int) ((float) mViewHeight * fit);
                    rtn_viewport.height = mViewHeight;
                }
                rtn_viewport.width = rtn_viewport.width + 1;
                rtn_viewport.height = rtn_viewport.height + 1;
            }

            rtn_viewport.x = (mViewWidth - rtn_viewport.width) / 2;
            rtn_viewport.y = (mViewHeight - rtn_viewport.height) / 2;

            return rtn_viewport;
        }
        return null;
    }

    /**
     * Recomputes mRenderViewport after a rotation or scale-type change, with calcViewRect's
     * formulas minus the one-pixel growth, and only when videoId is the current entry. It returns
     * nothing, so the rectangle stored on the entry keeps its older value.
     */
    private void calcWHAdjust(int scaleType, int videoRot, int videoId, int videoWidth, int videoHeight) {
        if (videoHeight <= 0 || videoWidth <= 0) {
            return;
        }
        float fit = videoRot % 2 == 0 ? (float) videoWidth / videoHeight : (float) videoHeight / videoWidth;
        float fit_out = (float) mViewWidth / mViewHeight;
        //只调整当前视频的渲染区域
        if (videoId != mVideoId) return;
        //铺满高度,超出部分只显示中间
        if (scaleType == 1) {
            if (fit / fit_out > 1.0) {
                mRenderViewport.height = mViewHeight;
                mRenderViewport.width = (int) ((float) mViewHeight * fit);
            } else {
                mRenderViewport.height = mViewHeight;
                mRenderViewport.width = (int) ((float) mViewHeight * fit);
            }
            //铺满宽度
        } else if (scaleType == 2) {
            if (fit / fit_out >= 1.0) {
                mRenderViewport.width = mViewWidth;
                mRenderViewport.height = (int) ((float) mViewWidth / fit);
            } else {
                mRenderViewport.width = mViewWidth;
                mRenderViewport.height = (int) ((float) mViewWidth / fit);
            }
            //保持宽高比,完整显示在视图内
        } else {
            // Unlike calcViewRect, this fit case adds no extra pixel, so 1920x1080 in a 1080x1920
            // view becomes 1080 by 607 at y = 656.
            if (fit / fit_out > 1.0) {
                mRenderViewport.width = mViewWidth;
                mRenderViewport.height = (int) ((float) mViewWidth / fit);
            } else {
                mRenderViewport.width = (int) ((float) mViewHeight * fit);
                mRenderViewport.height = mViewHeight;
            }
        }
        mRenderViewport.x = (mViewWidth - mRenderViewport.width) / 2;
        mRenderViewport.y = (mViewHeight - mRenderViewport.height) / 2;
    }

    /**
     * Seek target recorded while the current player is not ready; the event queued after
     * onPrepared replays it. 0 means no pending seek. setMediaPath and a direct seek on a ready
     * player both reset it to 0.
     */
    private int mSeekTimeWhenPrepared = 0;

    /**
     * Takes the transition index from the first entry with deleteVideoId and resets it to -1. It
     * then deletes that filter from the current renderer, not from the entry's own. Indexes of 0
     * or below are only reset and never passed on.
     */
    private void clearGuoDuProgress(int deleteVideoId) {
        int gdIndex = -1;

        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == deleteVideoId) {
                gdIndex = pci.getmGdIndex();
                pci.setmGdIndex(-1);
                break;
            }
        }
        // The delete goes to mFrameRenderer, so it only reaches the renderer currently being
        // drawn.
        if (gdIndex > 0 && mFrameRenderer != null) {
            mFrameRenderer.deteleFilterAtIndex(gdIndex);
        }
    }

    private void initVideoView(Context context) {
        // Requests an OpenGL ES 2.0 context. GLSurfaceView requires this and the config chooser to
        // be set before setRenderer.
        setEGLContextClientVersion(2);

        // Asks for 8 bits each of red, green, blue and alpha, an 8-bit depth buffer and no
        // stencil. This matches the RGBA_8888 surface format set next, so the surface keeps an
        // alpha channel.
        setEGLConfigChooser(8, 8, 8, 8, 8, 0);

        getHolder().setFormat(PixelFormat.RGBA_8888);

        setRenderer(this);

        // setRenderMode has to follow setRenderer, which creates the render thread. Continuous
        // mode redraws every frame, not only when requestRender is called.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        // Places the surface above the window. Together with the alpha-0 clear colour from
        // onSurfaceChanged, the cleared area around the drawn rectangle is transparent.
        setZOrderOnTop(true);

        mPlayerStatus = playerStatus.INITIALED;

        mAppContext = context.getApplicationContext();
        mSettings = new Settings(mAppContext);
    }

    /**
     * videoInViewWHGet receives the current entry's draw rectangle, in view pixels, each time
     * calcViewRect recomputes it.
     */
    public interface PlayerViewParamCallback {
        void playerViewWHGet(int width, int height);

        void videoInViewWHGet(int x, int y, int w, int h);
    }

    /**
     * playComplete receives the finished player for a video, or null when an image's clock in
     * getCurrentTime reaches its end. playFailed's answer becomes the return value of the player's
     * error listener.
     */
    public static interface PlayCompletionCallback {
        void playComplete(IMediaPlayer mp);

        boolean playFailed(IMediaPlayer mp, int what, int arg0);
    }

    //加载图片的接口
    public interface LoadImageCallback {
        /**
         * Called by openImage with the entry's path. A null bitmap leaves the entry unopened, and
         * the returned bitmap is recycled after upload, so it must not be reused elsewhere.
         */
        Bitmap loadImage(final String path);

        Bitmap loadAssertImage(final String path);
    }

    PlayPreparedCallback mPreparedCallback = null;

    /**
     * playPrepared fires once an image texture is loaded or a video player reports prepared,
     * giving the upright size: a video rotated 90 or 270 reports its width and height swapped.
     */
    public static interface PlayPreparedCallback {
        void playPrepared(VPGLSurfaceView view, int videoWidth, int videoHeight, int videoid);

        void renderPrepareOk(VPGLSurfaceView view, int width, int height);
    }

    LoadImageCallback loadImageCallback = null;
    PlayCompletionCallback mPlayCompletionCallback = null;
    PlayerViewParamCallback mPlayerViewParamCallback = null;

    private float mVolume = 0.5f;

    /**
     * Clear colour components set by setBackColor and applied by glClearColor in onSurfaceChanged.
     */
    private float mRed = 0.0f;
    private float mGreen = 0.0f;
    private float mBlue = 0.0f;

    /**
     * Opens an image entry on the render thread. The bitmap from LoadImageCallback becomes a GL
     * texture wrapped in a SurfaceTexture and a Surface, with its own DSFrameRender sized to the
     * image. Any failure before the texture exists returns quietly and leaves mInited at 0, which
     * openMedia treats as not yet opened.
     */
    private void openImage(PlayerCoreInfo pci) {
        try {
            if (pci.getmVideoPath() == null || null == loadImageCallback) {
                return;
            }
            Bitmap bitmap = this.loadImageCallback.loadImage(pci.getmVideoPath());
            if (bitmap == null) {
                return;
            }
            DSNativeLibrary.TextureResult tr = DSNativeLibrary.loadTextureByBitmap(bitmap);
            // The native upload has finished by this point, so the bitmap's memory is freed at
            // once, whether or not the upload succeeded.
            bitmap.recycle();
            // A texture ID of 0 or below means the upload failed.
            if (tr.texID <= 0) {
                return;
            }
            pci.setmPlayerStatus(playerStatus.PREPARED);
            pci.setmRot(0);
            pci.setmVideoWidth(tr.width);
            pci.setmVideoHeight(tr.height);
            // Replaces the texture ID that the surface callback generated for this entry with the
            // uploaded image's texture.
            pci.setmVideoTextureID(tr.texID);
            mLockView.lock();

            DSFrameRender fr = new DSFrameRender();
            // Mode 0 is passed here, while videos pass 1 in onPrepared. Both flip vertically at
            // source and render. A failed init is only logged, so the entry still gets this
            // renderer.
            if (fr.init(tr.width, tr.height, tr.width, tr.height, 0)) {
                fr.setSrcFlipScale(1.0f, -1.0f);
                fr.setRenderFlipScale(1.0f, -1.0f);
            } else {
                Log.e(LOG_TAG, "Frame Recorder init failed!");
            }
            pci.setmFrameRenderer(fr);
            // The SurfaceTexture and Surface around the image texture let onDrawFrame treat an
            // image like a video, calling updateTexImage and getTransformMatrix on every frame.
            SurfaceTexture surfaceTexture = new SurfaceTexture(tr.texID);
            pci.setmSurfaceTexture(surfaceTexture);
            Surface surface = new Surface(surfaceTexture);
            pci.setmSurface(surface);
            mLockView.unlock();

            TextureRender.Viewport rtn_viewport = null;
            mLockView.lock();
            // If the image is the current entry, it takes over every current-entry field. The
            // grain memory is cleared because no grain command has reached this new renderer.
            if (pci.getmVideoId() == mVideoId) {
                lastGrainIndex = -1;
                lastGrainType = -1;
                mFrameRenderer = fr;
                mSurfaceTexture = surfaceTexture;
                mVideoTextureID = tr.texID;
                mSurface = surface;
                mCurMediaType = 0;
                mDuration = pci.getmDuration();
                rtn_viewport = calcViewRect(tr.width, tr.height, pci.getmRotate(), pci.getmWhAdjust());
            } else {
                rtn_viewport = calcViewRectBackGround(tr.width, tr.height, pci.getmRotate(), pci.getmWhAdjust());
            }
            pci.setmRenderViewport(rtn_viewport);
            // mInited 1 marks the entry as opened: openMedia skips it, and setGuoduTex and
            // assertPlayerByid can use it.
            pci.setmInited(1);
            pci.setmVideoWidth(tr.width);
            pci.setmVideoHeight(tr.height);
            // The callback runs on the render thread with mLockView held, so it must not wait for
            // work that needs that lock or that thread.
            if (mPreparedCallback != null) {
                mPreparedCallback.playPrepared(this, tr.width, tr.height, pci.getmVideoId());
            }
            mLockView.unlock();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens every entry not yet opened: type 1 as a video player and type 0 as an image, while any
     * other type is left alone. It runs on the render thread through queueEvent; that thread holds
     * the GL context that openImage's texture upload and SurfaceTexture creation use.
     */
    private void openMedia() {
        if (pcInfoList == null || pcInfoList.size() <= 0) return;

        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        // Takes music audio focus once per call, before any player is created. releaseCore gives
        // it up with abandonAudioFocus(null).
        am.requestAudioFocus(null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // Clears the global seek flag, which the seek methods set to true before seeking.
        IjkMediaPlayer.setSeekFlag(false);

        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmInited() == 1) continue;
            if (pci.getMediaType() == 1) {
                openVideo(pci);
            } else if (pci.getMediaType() == 0) {
                openImage(pci);
            }
        }
    }

    /**
     * Opens a video entry: it creates an ijkplayer, binds it to a new SurfaceTexture on the
     * entry's texture ID and starts asynchronous preparation. The frame renderer and viewport are
     * created later, on the render thread, once the player reports prepared. Until then the entry
     * has no renderer and onDrawFrame skips it.
     */
    private void openVideo(PlayerCoreInfo pci) {

        try {
            mLockPlayer.lock();
            // Type 3 takes the branch of createPlayer that reads its MediaCodec choices from
            // Settings.
            IMediaPlayer mp = createPlayer(3);
            mp.setVideoId(pci.getmVideoId());
            // Gives the player the entry's start and end, narrowed from long to int.
            mp.setTimeGop((int) pci.getmStart(), (int) pci.getmEnd());
            mp.setDataSource(mAppContext, pci.getmVideoUri(), null);
            // Releases any earlier Surface on the entry before a new one replaces it.
            if (pci.getmSurface() != null) {
                pci.getmSurface().release();
                pci.setmSurface(null);
            }
            // The decoder renders into this SurfaceTexture, which backs the entry's texture ID;
            // onDrawFrame refreshes it with updateTexImage.
            SurfaceTexture surface = new SurfaceTexture(pci.getmVideoTextureID());

            Surface surface2 = new Surface(surface);

            mp.setSurface(surface2);
            pci.setmSurface(surface2);
            pci.setmSurfaceTexture(surface);
            // Runs on the player's callback thread, so GL work is queued to the render thread
            // below. The shared status and duration change only for the current entry.
            mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                public void onPrepared(IMediaPlayer mp) {
                    int videoWidth = mp.getVideoWidth();
                    int videoHeight = mp.getVideoHeight();
                    if (mp.getVideoId() == mVideoId) {
                        mPlayerStatus = playerStatus.PREPARED;
                        mDuration = mp.getDuration();
                    }
                    // Swaps width and height without a temporary, using XOR. With 1920 and 1080: w
                    // = 1920^1080, then h = w^1080 = 1920, then w = w^1920 = 1080.
                    if (mp.getRot() == 90 || mp.getRot() == 270) {
                        videoWidth = videoWidth ^ videoHeight;
                        videoHeight = videoWidth ^ videoHeight;
                        videoWidth = videoWidth ^ videoHeight;
                    }
                    PlayerCoreInfo foundPci = null;
                    // The loop does not break, so if video IDs repeat, the last matching entry
                    // receives the prepared state.
                    for (PlayerCoreInfo item : pcInfoList) {
                        if (mp.getVideoId() == item.getmVideoId()) {
                            foundPci = item;
                        }
                    }
                    final PlayerCoreInfo finalPci = foundPci;
                    if (finalPci != null) {
                        finalPci.setmPlayerStatus(playerStatus.PREPARED);
                        finalPci.setmRot(mp.getRot());
                        finalPci.setmVideoWidth(videoWidth);
                        finalPci.setmVideoHeight(videoHeight);
                        finalPci.setmInited(1);
                        // Renderer creation and viewport work are queued to the render thread,
                        // where the GL context is current. The entry's status and size above are
                        // set before this event runs.
                        queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                mLockView.lock();
                                DSFrameRender fr = new DSFrameRender();
                                int finalPciW = finalPci.getmVideoWidth();
                                int finalPciH = finalPci.getmVideoHeight();
                                // The renderer is sized to the upright frame, using the same size
                                // for source and target. Mode 1 is used for videos, and openImage
                                // passes 0 for images.
                                if (fr.init(finalPciW, finalPciH, finalPciW, finalPciH, 1)) {
                                    fr.setSrcFlipScale(1.0f, -1.0f);
                                    fr.setRenderFlipScale(1.0f, -1.0f);
                                } else {
                                    Log.e(LOG_TAG, "Frame Recorder init failed!");
                                }
                                finalPci.setmFrameRenderer(fr);
                                mLockView.unlock();

                                TextureRender.Viewport rtn_viewport = null;
                                mLockView.lock();
                                // If this entry is the current one when the event runs, its
                                // renderer becomes the drawn one, the grain memory is cleared for
                                // the fresh renderer, and the viewport is recomputed.
                                if (finalPci.getmVideoId() == mVideoId) {
                                    mFrameRenderer = fr;
                                    lastGrainIndex = -1;
                                    lastGrainType = -1;
                                    rtn_viewport = calcViewRect(finalPciW, finalPciH, finalPci.getmRotate(), finalPci.getmWhAdjust());
                                } else {
                                    rtn_viewport = calcViewRectBackGround(finalPciW, finalPciH, finalPci.getmRotate(), finalPci.getmWhAdjust());
                                }
                                finalPci.setmRenderViewport(rtn_viewport);
                                mLockView.unlock();

                                //准备前记录了跳转时间,则在准备完成后跳转
                                if (mSeekTimeWhenPrepared != 0) {
                                    // Replays a seek that was requested before the current player
                                    // was ready. seekPlayer checks readiness again and clears the
                                    // pending value if it seeks.
                                    seekPlayer(mSeekTimeWhenPrepared);
                                }
                            }
                        });

                        // Fires on the player's callback thread, possibly before the queued
                        // renderer setup has run, so the receiver cannot assume the renderer
                        // exists yet.
                        if (mPreparedCallback != null) {
                            mPreparedCallback.playPrepared(VPGLSurfaceView.this, videoWidth, videoHeight, mp.getVideoId());
                        }
                    }
                }
            });
            mp.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    // Only the current player completing sets the shared status to COMPLETE, after
                    // which getCurrentTime reports mDuration.
                    if (iMediaPlayer.getVideoId() != mVideoId) {
                        return;
                    }
                    mPlayerStatus = playerStatus.COMPLETE;
                    if (mPlayCompletionCallback != null) {
                        mPlayCompletionCallback.playComplete(iMediaPlayer);
                    }
                }
            });
            // On any player's error, the shared status becomes STOPED and the failing player is
            // reset and released. The callback's answer is returned, so the callback decides
            // whether the error counts as handled.
            mp.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(IMediaPlayer player, int arg1, int arg0) {
                    Log.i(LOG_TAG, "mPlayer.setOnErrorListener " + arg1);
                    mPlayerStatus = playerStatus.STOPED;
                    if (player != null) {
                        player.reset();
                        player.release();
                    }
                    if (mPlayCompletionCallback != null) {
                        return mPlayCompletionCallback.playFailed(player, arg1, arg0);
                    } else {
                        return false;
                    }
                }
            });

            mp.setOnInfoListener(mInfoListener);

            // Preparation completes on another thread and ends in onPrepared. The
            // start-on-prepared option, set to 0 in createPlayer, keeps the player from starting
            // until it is explicitly started.
            mp.prepareAsync();

            pci.setmMediaPlayer(mp);
            // Only the current entry's player, texture and SurfaceTexture are mirrored into the
            // current fields and get this view as frame listener. Other entries stay in the
            // background until assertPlayerByid selects them.
            if (mVideoId == pci.getmVideoId()) {
                mMediaPlayer = mp;
                mSurfaceTexture = surface;
                mVideoTextureID = pci.getmVideoTextureID();
                mSurfaceTexture.setOnFrameAvailableListener(VPGLSurfaceView.this);
                mPlayerStatus = playerStatus.PREPARING;
                mCurMediaType = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLockPlayer.unlock();
        }
    }


    /**
     * Builds and configures an IjkMediaPlayer. Type 4 always enables MediaCodec with auto-rotate,
     * while every other type follows the switches in Settings. Options common to all types are set
     * after the branch.
     */
    public IMediaPlayer createPlayer(int type) {
        IjkMediaPlayer ijkMediaPlayer = null;

        if (type == 4) {
            ijkMediaPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(8);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);

            if (mSettings.getMediaCodecHandleResolutionChange()) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            } else {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);
            }

            if (mSettings.getUsingOpenSLES()) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
            } else {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            }

            String pixelFormat = mSettings.getPixelFormat();
            // An empty pixel-format setting falls back to SDL_FCC_RV32; otherwise the stored
            // format string is passed through as is.
            if (TextUtils.isEmpty(pixelFormat)) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            } else {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", pixelFormat);
            }

        } else {
            ijkMediaPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(8);

            if (mSettings.getUsingMediaCodec()) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);

                if (mSettings.getUsingMediaCodecAutoRotate()) {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
                } else {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
                }

                if (mSettings.getMediaCodecHandleResolutionChange()) {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
                } else {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);
                }
            } else {
                // With MediaCodec off, the auto-rotate and resolution-change settings are not
                // applied at all.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
            }

            if (mSettings.getUsingOpenSLES()) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
            } else {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            }

            String pixelFormat = mSettings.getPixelFormat();
            if (TextUtils.isEmpty(pixelFormat)) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            } else {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", pixelFormat);
            }
        }
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // Keeps the player from starting on its own after preparation. Playback begins only
        // through explicit start calls such as startPlay, resumePlay or setGuoduTex.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "render-wait-start", 1);
        return ijkMediaPlayer;
    }

    /**
     * Listens for player info events, logging some codes. It returns true for every event, which
     * marks each one as handled.
     */
    private IMediaPlayer.OnInfoListener mInfoListener =
            new IMediaPlayer.OnInfoListener() {
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {

                    switch (what) {
                        case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                            Log.d(LOG_TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            break;
                        case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                            Log.d(LOG_TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                            break;
                        case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                            Log.d(LOG_TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                            Log.d(LOG_TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                            Log.d(LOG_TAG, "MEDIA_INFO_METADATA_UPDATE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                            Log.d(LOG_TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                            Log.d(LOG_TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                            Log.d(LOG_TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                            break;
                        case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                            break;
                    }
                    return true;
                }
            };

    /**
     * Returns at once, while releaseCore runs on mExecutorService's single worker. Repeated
     * release calls therefore run one after another in submission order, off the caller's thread.
     */
    public void release() {
        threadCompat(new Runnable() {
            @Override
            public void run() {
                releaseCore();
            }
        });
    }

    /**
     * Releases every entry's player under mLockPlayer, then the renderers, SurfaceTextures and
     * textures under mLockView. The two locks are taken one after the other, never nested. The
     * status becomes STOPED even if the release throws.
     */
    public void releaseCore() {
        try {
            mLockPlayer.lock();
            for (PlayerCoreInfo pci : pcInfoList) {
                IMediaPlayer mp = pci.getmMediaPlayer();
                // The current player is skipped here and released once after the loop, together
                // with giving up audio focus.
                if (mp != null && mp != mMediaPlayer) {
                    mp.setSurface(null);
                    mp.release();
                }
                pci.setmMediaPlayer(null);
            }
            // Audio focus is given up only when a current player existed.
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(null);
                mMediaPlayer.release();
                mMediaPlayer = null;
                AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(null);
            }
            Log.i(LOG_TAG, " localrelease Video player view release OK");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPlayerStatus = playerStatus.STOPED;
            mLockPlayer.unlock();
        }

        try {
            mLockView.lock();
            for (PlayerCoreInfo pci : pcInfoList) {
                DSFrameRender fr = pci.getmFrameRenderer();
                // Objects shared with the current fields are skipped in the loop and released once
                // afterwards through those fields, so no renderer, SurfaceTexture or texture is
                // released twice.
                if (fr != null && fr != mFrameRenderer) {
                    fr.release();
                }
                pci.setmFrameRenderer(null);
                SurfaceTexture st = pci.getmSurfaceTexture();
                if (st != null && st != mSurfaceTexture) {
                    st.release();
                }
                pci.setmSurfaceTexture(null);
                Surface s = pci.getmSurface();
                if (s != null) {
                    s.release();
                }
                pci.setmSurface(null);
                int texId = pci.getmVideoTextureID();
                // A texture ID of 0 means none; the current texture is deleted after the loop.
                if (texId != 0 && texId != mVideoTextureID) {
                    GLES20.glDeleteTextures(1, new int[]{texId}, 0);
                }
                pci.setmVideoTextureID(0);
            }
            if (mFrameRenderer != null) {
                mFrameRenderer.release();
                mFrameRenderer = null;
            }
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
            if (mVideoTextureID != 0) {
                GLES20.glDeleteTextures(1, new int[]{mVideoTextureID}, 0);
                mVideoTextureID = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLockView.unlock();
        }
    }

    /**
     * Sets the volume of the first entry with this ID that has a player, clamped to 0..1: -0.2
     * becomes 0 and 1.5 becomes 1. The value is stored so resumeVolume can restore it. Image
     * entries have no player and are ignored.
     */
    public void setVolume(int videoId, float value) {
        for (PlayerCoreInfo pci : pcInfoList) {
            if (videoId == pci.getmVideoId()) {
                if (pci.getmMediaPlayer() != null) {
                    float vol = (value < 0.0f) ? 0.0f : value;
                    vol = (vol > 1.0f) ? 1.0f : vol;
                    pci.getmMediaPlayer().setVolume(vol, vol);
                    pci.setmVolume(vol);
                    break;
                }
            }
        }
    }

    /**
     * Returns the stored volume of the first entry with this ID that has a player, or 0 when none
     * matches.
     */
    public float getmVolume(int videoId) {
        for (PlayerCoreInfo pci : pcInfoList) {
            if (videoId == pci.getmVideoId()) {
                if (pci.getmMediaPlayer() != null) {
                    return pci.getmVolume();
                }
            }
        }
        return 0.0f;
    }

    /**
     * Mutes every player without touching the stored volumes, so resumeVolume can bring each one
     * back.
     */
    public void quietVolume() {
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmMediaPlayer() != null) {
                pci.getmMediaPlayer().setVolume(0, 0);
            }
        }
    }

    public void resumeVolume() {
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmMediaPlayer() != null) {
                pci.getmMediaPlayer().setVolume(pci.getmVolume(), pci.getmVolume());
            }
        }
    }

    /**
     * Resumes the current video. For an image it only clears the seek flag. For a video it needs a
     * current player, a renderer and a state past preparation. A player that is already playing
     * only has its status set to PLAYING.
     */
    public void resumePlay(playerStatus lastStatus) {
        if (mCurMediaType != 1) {
            IjkMediaPlayer.setSeekFlag(false);
            return;
        }
        try {
            mLockPlayer.lock();
            Log.i(LOG_TAG, "resumePlay()");
            if (mMediaPlayer != null && mFrameRenderer != null && bePlayingState()) {
                if (!mMediaPlayer.isPlaying()) {
                    setRenderMode(RENDERMODE_CONTINUOUSLY);
                    mPlayerStatus = playerStatus.PLAYING;
                    IjkMediaPlayer.setSeekFlag(false);
                    mMediaPlayer.start();
                } else {
                    mPlayerStatus = playerStatus.PLAYING;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLockPlayer.unlock();
        }
    }

    /**
     * Pauses every entry that has both a player and a renderer. The shared status becomes PAUSED
     * even when no entry matched.
     */
    public void pausePlay() {
        try {
            mLockPlayer.lock();
            for (PlayerCoreInfo pci : pcInfoList) {
                if (pci.getmMediaPlayer() != null && pci.getmFrameRenderer() != null) {
                    pci.setmPlayerStatus(playerStatus.PAUSED);
                    pci.getmMediaPlayer().pause();
                    setRenderMode(RENDERMODE_CONTINUOUSLY);
                }
            }
            mPlayerStatus = playerStatus.PAUSED;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLockPlayer.unlock();
        }
    }


    /**
     * True once the current player exists and is PREPARED, PLAYING, PAUSED or COMPLETE. Start and
     * seek calls are refused before that.
     */
    public boolean bePlayingState() {
        return mMediaPlayer != null && mPlayerStatus != playerStatus.INITIALED && mPlayerStatus != playerStatus.PREPARING && mPlayerStatus != playerStatus.STOPED;
    }

    public void seekPlayer(final int seekTo) {
        seekPlayerCore(seekTo);
    }

    /**
     * Seeks every entry with this ID, not only the current one, and skips the readiness check that
     * seekPlayerCore makes. An image only moves its clock, clamped to its range. A video is paused
     * before seeking, so the caller has to resume it.
     */
    public void seekPlayerByVideoId(final int id, final int seekTo) {
        try {
            for (PlayerCoreInfo pci : pcInfoList) {
                if (id == pci.getmVideoId()) {
                    if (pci.getMediaType() == 0) {
                        // Clamps the target into [start, end]: with start 0 and end 3000, a seek
                        // to 5000 becomes 3000 and -10 becomes 0.
                        int seekCore = seekTo < pci.getmStart() ? (int) pci.getmStart() : seekTo;
                        seekCore = seekCore > pci.getmEnd() ? (int) pci.getmEnd() : seekCore;
                        pci.setmCurtime(seekCore);
                    } else {
                        if (pci.getmMediaPlayer() != null && pci.getmFrameRenderer() != null) {
                            IjkMediaPlayer.setSeekFlag(true);
                            pci.getmMediaPlayer().pause();
                            pci.getmMediaPlayer().seekTo(seekTo);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Seeks the current entry. An image moves its own clock, clamped to its range. A video seeks
     * at once when ready; otherwise the target is stored in mSeekTimeWhenPrepared for the prepared
     * event to replay.
     */
    private void seekPlayerCore(final int seekTo) {
        if (mCurMediaType != 1) { //图片
            IjkMediaPlayer.setSeekFlag(true);
            PlayerCoreInfo mCurPci = null;
            for (PlayerCoreInfo pci : pcInfoList) {
                if (mVideoId == pci.getmVideoId() && pci.getMediaType() == 0) {
                    mCurPci = pci;
                }
            }
            // When no image entry has the current ID, for example before any media are opened, the
            // seek is dropped.
            if (mCurPci == null) {
                return;
            }
            int seekCore = seekTo < mCurPci.getmStart() ? (int) mCurPci.getmStart() : seekTo;
            seekCore = seekCore > mCurPci.getmEnd() ? (int) mCurPci.getmEnd() : seekCore;
            mCurPci.setmCurtime(seekCore);
            return;
        }
        try {
            mLockPlayer.lock();
            // Readiness needs the player, the renderer created by the prepared event, and a status
            // past PREPARING; otherwise the target waits.
            if (mMediaPlayer != null && mFrameRenderer != null && bePlayingState()) {
                mSeekTimeWhenPrepared = 0;
                IjkMediaPlayer.setSeekFlag(true);
                mMediaPlayer.seekTo(seekTo);
            } else {
                //播放器未就绪,先记录住,等prepare之后再跳转
                mSeekTimeWhenPrepared = seekTo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLockPlayer.unlock();
        }
    }

    /**
     * Reports the current position. For a video it asks the player, returning mDuration once
     * COMPLETE and -1 when there is no player. An image has no player, so every call advances the
     * entry's clock by 50 and stores it; an image's time therefore advances with how often this
     * method is polled.
     */
    public long getCurrentTime() {
        if (mCurMediaType == 1) {
            long time = -1;
            try {
                mLockPlayer.lock();
                if (mMediaPlayer != null) {
                    time = mPlayerStatus == playerStatus.COMPLETE ? mDuration : mMediaPlayer.getCurrentPosition();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mLockPlayer.unlock();
            }
            return time;
        }

        PlayerCoreInfo mCurPci = null;
        for (PlayerCoreInfo pci : pcInfoList) {
            if (mVideoId == pci.getmVideoId()) {
                mCurPci = pci;
            }
        }
        if (mCurPci == null) {
            return -1;
        }
        // Example: with start 0, end 3000 and a clock of 2980, this gives 3030, which clamps to
        // 3000, and playComplete(null) fires. It fires again on every later call while the clock
        // stays at the end.
        long curTime = mCurPci.getmCurtime() + 50;
        curTime = curTime < mCurPci.getmStart() ? mCurPci.getmStart() : curTime;
        curTime = curTime > mCurPci.getmEnd() ? mCurPci.getmEnd() : curTime;
        mCurPci.setmCurtime(curTime);
        if (mPlayCompletionCallback != null && curTime >= mCurPci.getmEnd()) {
            mPlayCompletionCallback.playComplete(null);
        }
        return curTime;
    }

    /**
     * Draws the current entry on the render thread. The first checks run without the lock so an
     * empty view returns cheaply. They are repeated under mLockView because other threads can
     * clear these fields in between.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (null == mSurfaceTexture) {
            return;
        }
        if (mFrameRenderer == null) {
            return;
        }
        mLockView.lock();
        // Overlay textures in needUpdateList are latched first so transition filters read their
        // newest frames. Textured entries still lacking a SurfaceTexture or renderer are skipped.
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoTextureID() < 1) {
                continue;
            }
            if (pci.getmSurfaceTexture() == null || pci.getmFrameRenderer() == null) {
                continue;
            }
            for (Integer i : needUpdateList) {
                if (pci.getmVideoTextureID() == i) {
                    pci.getmSurfaceTexture().updateTexImage();
                }
            }
        }
        mLockView.unlock();

        // The current frame is latched under the lock, after the fields are checked again,
        // because releaseCore and deleteVideoByid can clear them from other threads.
        mLockView.lock();
        if (mSurfaceTexture == null) {
            mLockView.unlock();
            return;
        }
        if (mFrameRenderer == null) {
            mLockView.unlock();
            return;
        }
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTransformMatrix);
        gotMatrix = 1;

        // Alpha blending and smoothing are enabled for this frame only and disabled again before
        // the lock is released.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES10.glEnable(GLES10.GL_POINT_SMOOTH);
        GLES10.glEnable(GLES10.GL_LINE_SMOOTH);
        GLES10.glHint(GLES10.GL_POINT_SMOOTH_HINT, GLES10.GL_NICEST);
        GLES10.glHint(GLES10.GL_LINE_SMOOTH_HINT, GLES10.GL_NICEST);

        // Hands the newly latched texture and its transform to the renderer, which runProc(0)
        // processes before anything is drawn.
        mFrameRenderer.update(mVideoTextureID, mTransformMatrix);
        mFrameRenderer.runProc(0);

        // Rebinds the default framebuffer, the window surface, then clears with the colour from
        // onSurfaceChanged and draws into mRenderViewport.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // mRenderViewport's x and y are negative when the frame overflows the view, so the
        // overflowing part falls outside the surface.
        mFrameRenderer.render(mRenderViewport.x, mRenderViewport.y,
                mRenderViewport.width, mRenderViewport.height);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisable(GLES10.GL_POINT_SMOOTH);
        GLES20.glDisable(GLES10.GL_LINE_SMOOTH);

        mLockView.unlock();
    }

    /**
     * Runs on the render thread after creation and on every resize. It records the view size,
     * drains any pending media into entries (each with its own new texture), queues openMedia, and
     * recomputes the current entry's rectangle for the new size.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Alpha 0 makes the cleared area transparent. A colour changed by setBackColor applies
        // from the next call of this method.
        GLES20.glClearColor(mRed, mGreen, mBlue, 0);

        mViewWidth = width;
        mViewHeight = height;
        // Reached, for example, when media were added after onSurfaceCreated had already run,
        // because setMediaPath resets mVideoSetStart to 0.
        if (mVideoSetStart == 0 && mVideoList != null && mVideoList.size() > 0) {
            mVideoSetStart = 1;//播放列表
            for (MediaBaseInfo m : mVideoList) {
                // Each entry gets its own texture for its SurfaceTexture; openImage later replaces
                // it with the uploaded image's texture.
                int tetureId = Common.genSurfaceTextureID();
                PlayerCoreInfo pci = new PlayerCoreInfo();
                pci.setmVideoId(m.getVideoid());
                pci.setmVideoUri(Uri.parse(m.getPath()));
                pci.setmInited(0);
                pci.setmDuration(m.getDur());
                // A negative start time means 0, and a negative end time means the whole duration.
                // Start -1 and end -1 with duration 5000 give the range 0 to 5000.
                if (m.getmStartTime() >= 0) {
                    pci.setmStart(m.getmStartTime());
                } else {
                    pci.setmStart(0);
                }
                pci.setmEnd(m.getmEndTime() >= 0 ? m.getmEndTime() : m.getDur());
                pci.setmCurtime(0);
                pci.setmVideoTextureID(tetureId);
                pci.setMediaType(m.getType());
                pci.setmVideoPath(m.getPath());
                pcInfoList.add(pci);
                // Removing during the loop works because the copy-on-write iterator walks a
                // snapshot.
                mVideoList.remove(m);
            }
            // Opening is queued rather than run inline, so it happens after this callback returns,
            // still on the render thread.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    openMedia();
                }
            });
        }

        // Only the current entry is recomputed, and only once it is open with a known size.
        // Background entries keep their stored rectangles.
        mLockView.lock();
        //视图尺寸改变后重新计算当前视频的渲染区域
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == mVideoId) {
                if (pci.getmInited() == 1 && pci.getmVideoWidth() > 0 && pci.getmVideoHeight() > 0) {
                    TextureRender.Viewport rtn_viewport = calcViewRect(pci.getmVideoWidth(), pci.getmVideoHeight(), pci.getmRotate(), pci.getmWhAdjust());
                    if (rtn_viewport != null) {
                        pci.setmRenderViewport(rtn_viewport);
                    }
                }
            }
        }
        mLockView.unlock();
    }

    /**
     * Runs on the render thread when the EGL context is created, before the first
     * onSurfaceChanged. It drains pending media into entries as onSurfaceChanged does, then
     * notifies OnCreateCallback.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mVideoSetStart == 0 && mVideoList != null && mVideoList.size() > 0) {
            mVideoSetStart = 1;//播放列表
            for (MediaBaseInfo m : mVideoList) {
                // Here each new texture ID is also written to mVideoTextureID. After the loop it
                // holds the last entry's texture until an entry is opened as current.
                mVideoTextureID = Common.genSurfaceTextureID();
                PlayerCoreInfo pci = new PlayerCoreInfo();
                pci.setmVideoId(m.getVideoid());
                pci.setmVideoUri(Uri.parse(m.getPath()));
                pci.setmInited(0);
                pci.setmDuration(m.getDur());
                if (m.getmStartTime() >= 0) {
                    pci.setmStart(m.getmStartTime());
                } else {
                    pci.setmStart(0);
                }
                pci.setmEnd(m.getmEndTime() >= 0 ? m.getmEndTime() : m.getDur());
                pci.setmCurtime(0);
                pci.setmVideoTextureID(mVideoTextureID);
                pci.setMediaType(m.getType());
                pci.setmVideoPath(m.getPath());
                pcInfoList.add(pci);
                mVideoList.remove(m);
            }
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    openMedia();
                }
            });
        }
        Log.i(LOG_TAG, String.format("onSurfaceCreated"));
        if (mOnCreateCallback != null) {
            mOnCreateCallback.createOK(mViewIndex);
        }
    }

    /**
     * The decoder may call this on any thread when a frame arrives, and requestRender may be
     * called from any thread.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        requestRender();
    }


    /**
     * Texture IDs of transition overlays whose SurfaceTextures onDrawFrame latches before drawing
     * each frame. setGuoduTex adds to it on the render thread, and clearUpdateList empties it.
     */
    private List<Integer> needUpdateList = new ArrayList<>();

    /**
     * Moves an existing mosaic rectangle on the render thread, and a negative ID does nothing. The
     * layout params must be RelativeLayout.LayoutParams, and both they and the current viewport
     * must have positive sizes; otherwise the move is only logged.
     */
    public void rectMove(int deleteVideoId, float startX, float startY, float rectW, float rectH) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (deleteVideoId < 0) return;

                mLockView.lock();
                if (mFrameRenderer != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) VPGLSurfaceView.this.getLayoutParams();
                    if (lp.width <= 0 || lp.height <= 0) {
                        Log.e(LOG_TAG, "rectMove  LayoutParams    宽高不正常");
                    } else {
                        if (mRenderViewport.width <= 0 || mRenderViewport.height <= 0) {
                            Log.e(LOG_TAG, "rectMove  mRenderViewport 宽高不正常");
                        } else {
                            proMosaic(startX, startY, rectW, rectH, deleteVideoId, lp, false);
                        }
                    }
                } else {
                    Log.e(LOG_TAG, "rectMove after release!!");
                }
                mLockView.unlock();
            }
        });
    }

    /**
     * Adds a mosaic rectangle, given in layout pixels, on the render thread. synchronized only
     * orders the queueing; the work runs later under mLockView, with the viewport as it stands
     * when the event runs.
     */
    public synchronized void genMosaic(float startX, float startY, float rectW, float rectH, int deleteVideoId) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    mLockView.lock();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) VPGLSurfaceView.this.getLayoutParams();
                    if (lp.width <= 0 || lp.height <= 0) {
                        Log.e(LOG_TAG, "genMosaic  LayoutParams    宽高不正常");
                    } else {
                        if (mRenderViewport.width <= 0 || mRenderViewport.height <= 0) {
                            Log.e(LOG_TAG, "genMosaic  mRenderViewport 宽高不正常");
                        } else {
                            proMosaic(startX, startY, rectW, rectH, deleteVideoId, lp, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mLockView.unlock();
                }
            }
        });
    }

    /**
     * Turns a rectangle in layout pixels into fractions of the current draw rectangle and rotates
     * it to match the current entry's rotation. It then sends the result to every entry's
     * renderer, either as a new mosaic command or as a move. The local renderer variable in each
     * loop shadows the mFrameRenderer field.
     */
    private void proMosaic(float startX, float startY, float rectW, float rectH, int deleteVideoId, RelativeLayout.LayoutParams lp, boolean isGenMosaic) {
        //布局宽高之差的一半作为偏移
        float lowDiff = 0;  float heightDiff = 0;
        // Rotation of the current entry. Values 1, 2 and 3 are handled below; any other value
        // leaves the rectangle unrotated.
        int rotateEx = getRotateEx(mVideoId);
        getwhAdjustEx(mVideoId);
        //高 > 宽
        if (lp.width < lp.height) {
            // Half the difference between layout height and width, in integer arithmetic, is taken
            // off x for a tall layout and off y for a wide one. A 1080x1920 layout shifts x by
            // 420.
            lowDiff = (lp.height - lp.width) / 2;
        } else {
            heightDiff = (lp.width - lp.height) / 2;
        }
        // The draw rectangle's own offset is removed next, so 0 becomes the left or top edge of
        // the drawn frame.
        startY = startY - heightDiff;
        startX = startX - lowDiff - mRenderViewport.x;
        startY = startY - mRenderViewport.y;
        //选中框相对渲染区域的宽高比例
        float x_rectW = rectW / mRenderViewport.width;
        float y_rectH = rectH / mRenderViewport.height;
        //子区域相对于渲染区域的坐标
        float x_start = startX / mRenderViewport.width;
        // Example in a 1080x1080 layout with a viewport at x 0, y 236, size 1081 by 608: a
        // rectangle at 270, 388 of size 270 by 152 becomes about x 0.25, y 0.25, width 0.25,
        // height 0.25.
        float y_start = startY / mRenderViewport.height;

        // Rotation 2 mirrors both axes, so the example becomes x 0.5, y 0.5.
        if (rotateEx == 2) {
            x_start = 1.0f - x_start - x_rectW;
            y_start = 1.0f - y_start - y_rectH;
        } else if (rotateEx == 1) {
            // Rotation 1 flips y, then swaps the axes and sizes. The example gives y = 1 - 0.5 =
            // 0.5, then x 0.5, y 0.25.
            y_start = 1.0f - (y_start + y_rectH);
            float tmp = x_start;
            x_start = y_start;
            y_start = tmp;
            //旋转后宽高互换
            tmp = x_rectW;
            x_rectW = y_rectH;
            y_rectH = tmp;
        } else if (rotateEx == 3) {
            // Rotation 3: tmp reduces to the old y_start, and the new y flips x. The example gives
            // x 0.25 and y = 1 - 0.25 - 0.25 = 0.5, with the sizes swapped.
            float tmp = 1.0f - (1.0f - (y_start + y_rectH)) - y_rectH;
            y_start = 1.0f - x_start - x_rectW;
            x_start = tmp;
            //旋转后宽高互换
            tmp = x_rectW;
            x_rectW = y_rectH;
            y_rectH = tmp;
        }

        if (isGenMosaic) {
            for (PlayerCoreInfo pci : pcInfoList) {
                DSFrameRender mFrameRenderer = pci.getmFrameRenderer();
                // The command ends with deleteVideoId, the same ID that rectMove passes when
                // moving the mosaic.
                String config_new = "@adjust genMosaic " + x_start + " " + y_start + " " + x_rectW + " " + y_rectH + " " + deleteVideoId;
                //屏蔽范围外的滤镜指令
                if (mFrameRenderer != null && x_start > -1 && y_start > -1 && (x_start + x_rectW) > 0 && (x_start + x_rectW) < 2 && (y_start + y_rectH) < 2 && x_start < 1 && (y_start + y_rectH) > 0 && y_start < 1) {
                    mFrameRenderer.glEffectAdjust(config_new);
                    requestRender();
                }
            }
        } else {
            for (PlayerCoreInfo pci : pcInfoList) {
                DSFrameRender mFrameRenderer = pci.getmFrameRenderer();
                //屏蔽范围外的滤镜指令
                if (mFrameRenderer != null && x_start > -2 && y_start > -2 && (x_start + x_rectW) > 0 && (x_start + x_rectW) < 3 && (y_start + y_rectH) < 3 && x_start < 1 && (y_start + y_rectH) > 0 && y_start < 1) {//移动
                    // Moves accept wider ranges: starts inside (-2, 1) and ends inside (0, 3). A
                    // redraw is requested for every entry, even when no move was sent.
                    mFrameRenderer.rectMove(deleteVideoId, x_start, y_start, x_rectW, y_rectH);
                }
                requestRender();
            }
        }
    }

    /**
     * Removes one entry by ID. It releases the entry's player under mLockPlayer, then its
     * renderer, SurfaceTexture and texture under mLockView, clearing any current field that
     * pointed at them. Finally it removes the first matching entry and returns how many entries
     * remain.
     */
    public int deleteVideoByid(int delete_id) {
        try {
            mLockPlayer.lock();
            for (PlayerCoreInfo pci : pcInfoList) {
                if (delete_id == pci.getmVideoId()) {
                    IMediaPlayer mediaPlayer = pci.getmMediaPlayer();
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(null);
                        mediaPlayer.release();
                        // Clearing mMediaPlayer makes bePlayingState false, so start and seek
                        // calls are refused until another entry becomes current.
                        if (mediaPlayer == mMediaPlayer) {
                            mMediaPlayer = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLockPlayer.unlock();
        }
        try {
            mLockView.lock();
            for (PlayerCoreInfo pci : pcInfoList) {
                if (delete_id == pci.getmVideoId()) {
                    DSFrameRender fx = pci.getmFrameRenderer();
                    if (fx != null) {
                        // Clearing mFrameRenderer or mSurfaceTexture makes onDrawFrame return
                        // early, so nothing is drawn until assertPlayerByid selects another entry.
                        if (fx == mFrameRenderer) {
                            mFrameRenderer = null;
                        }
                        fx.release();
                    }
                    SurfaceTexture tmp = pci.getmSurfaceTexture();
                    if (tmp != null) {
                        tmp.release();
                        if (tmp == mSurfaceTexture) {
                            mSurfaceTexture = null;
                        }
                    }
                    int texId = pci.getmVideoTextureID();
                    if (texId != 0) {
                        GLES20.glDeleteTextures(1, new int[]{texId}, 0);
                        if (texId == mVideoTextureID) {
                            mVideoTextureID = 0;
                        }
                    }
                }
            }
            // Only the first entry with the ID is removed, although every matching entry had its
            // resources released above.
            int deleteIndex = -1;
            for (int i = 0, len = pcInfoList.size(); i < len; i++) {
                if (pcInfoList.get(i).getmVideoId() == delete_id) {
                    deleteIndex = i;
                    break;
                }
            }

            if (deleteIndex >= 0) {
                pcInfoList.remove(deleteIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLockView.unlock();
        }
        return pcInfoList.size();
    }

    /**
     * Makes the entry with this ID current and reports whether it is current. Before switching,
     * the old player is rewound to 0 and overlays are cleared, and the target entry must already
     * be open. Every other entry stops notifying this view of new frames. If no opened entry
     * matches, it returns false after the rewind.
     */
    public boolean assertPlayerByid(int id) {
        boolean exist = false;
        try {
            mLockView.lock();
            if (id == mVideoId) {
                exist = true;
            } else {
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(0);
                    // Called while this thread already holds mLockView; this works because the
                    // lock is reentrant.
                    clearUpdateList();
                }
                for (PlayerCoreInfo pci : pcInfoList) {
                    if (pci.getmVideoId() == id && pci.getmInited() == 1) {
                        mMediaPlayer = pci.getmMediaPlayer();
                        mSurfaceTexture = pci.getmSurfaceTexture();
                        mSurface = pci.getmSurface();
                        mVideoTextureID = pci.getmVideoTextureID();
                        mFrameRenderer = pci.getmFrameRenderer();
                        lastGrainIndex = -1;
                        lastGrainType = -1;
                        // An image has no player, so mMediaPlayer becomes null and the entry's
                        // stored duration is used. A video's player gets the entry's Surface back.
                        if (pci.getMediaType() == 1 && mMediaPlayer != null) {
                            mDuration = mMediaPlayer.getDuration();
                            mMediaPlayer.setSurface(mSurface);
                        } else {
                            mDuration = pci.getmDuration();
                        }
                        mVideoId = pci.getmVideoId();
                        // From here on, only the current SurfaceTexture requests redraws through
                        // onFrameAvailable.
                        mSurfaceTexture.setOnFrameAvailableListener(VPGLSurfaceView.this);
                        mCurMediaType = pci.getMediaType();
                        TextureRender.Viewport rtn_viewport = calcViewRect(pci.getmVideoWidth(), pci.getmVideoHeight(), pci.getmRotate(), pci.getmWhAdjust());
                        if (rtn_viewport != null) {
                            pci.setmRenderViewport(rtn_viewport);
                        }
                        exist = true;
                    } else {
                        // 非当前视频不再接收帧回调
                        if (pci.getmSurfaceTexture() != null) {
                            pci.getmSurfaceTexture().setOnFrameAvailableListener(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLockView.unlock();
        }
        return exist;
    }

    /**
     * Runs the callback on mExecutorService's single background thread, where tasks run one at a
     * time in the order submitted.
     */
    public void threadCompat(java.lang.Runnable callback) {
        mExecutorService.submit(callback);
    }

    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Deletes the filter at index from the entry with this ID, on the render thread. The entry's
     * recorded filter type is cleared when the renderer reports success. A negative ID does
     * nothing, and the return inside try still releases the lock through finally.
     */
    public void deleteFilterByIndex(final int videoIdIndex, final int index) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    mLockView.lock();
                    if (videoIdIndex < 0) {
                        return;
                    }
                    DSFrameRender mFrameRenderer = null;
                    PlayerCoreInfo curPci = null;
                    for (PlayerCoreInfo pci : pcInfoList) {
                        if (pci.getmVideoId() == videoIdIndex) {
                            mFrameRenderer = pci.getmFrameRenderer();
                            curPci = pci;
                            break;
                        }
                    }
                    if (mFrameRenderer != null && curPci != null) {
                        boolean res = mFrameRenderer.deteleFilterAtIndex(index);
                        requestRender();
                        if (res) {
                            curPci.setFilterType(-1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mLockView.unlock();
                }
            }
        });
    }

    // 设置滤镜:filterType 0~4 对应 EFFECT_CONFIGS_NEW
    public void setFilterByIndex(final int videoIdIndex, final int filterType) {
        // Applies preset filterType from EFFECT_CONFIGS_NEW to the entry with this ID on the
        // render thread. If the renderer accepts it, the type is recorded on the entry so
        // setFilterFromMl can restore it. IDs below 0 and types outside 0..4 are ignored.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    mLockView.lock();
                    if (videoIdIndex < 0 || filterType < 0 || filterType > 4) {
                        return;
                    }

                    DSFrameRender mFrameRenderer = null;
                    PlayerCoreInfo curPci = null;
                    for (PlayerCoreInfo pci : pcInfoList) {
                        if (pci.getmVideoId() == videoIdIndex) {
                            mFrameRenderer = pci.getmFrameRenderer();
                            curPci = pci;
                            break;
                        }
                    }
                    if (mFrameRenderer != null && curPci != null) {
                        String config_new = EFFECT_CONFIGS_NEW[filterType];
                        boolean res = mFrameRenderer.glEffectAdjust(config_new);
                        if (res) {
                            curPci.setFilterType(filterType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mLockView.unlock();
                }
            }
        });
    }

    /**
     * Grain effect last applied to the current renderer, with -1 for none. setGrainFromMl uses it
     * to skip repeats. Every change of current renderer resets it, because the new renderer has
     * not received that effect.
     */
    private int lastGrainType = -1;
    private int lastGrainIndex = -1;

    /**
     * Shows or hides a grain effect on the current renderer at index grainIndex, on the render
     * thread. Types 0 and 1 choose the command; any other type does nothing.
     */
    public void setGrainFromMl(final boolean beShow, final int grainType, final int grainIndex) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    mLockView.lock();
                    String config_new;
                    if (grainType == 0 || grainType == 1) {
                        if (mFrameRenderer != null) {
                            if (beShow) {
                                // Showing again with the same type and index as last time does
                                // nothing. Otherwise the filter at that index is deleted first,
                                // then the command with the index appended is added.
                                if (lastGrainIndex != grainIndex || lastGrainType != grainType) {
                                    if (grainType == 0) {
                                        mFrameRenderer.deteleFilterAtIndex(grainIndex);

                                        config_new = "@blur sharpen 9.0" + " " + grainIndex;
                                        mFrameRenderer.glEffectAdjust(config_new);
                                    } else if (grainType == 1) {
                                        mFrameRenderer.deteleFilterAtIndex(grainIndex);

                                        config_new = "@blur random 3.5 2.0" + " " + grainIndex;
                                        mFrameRenderer.glEffectAdjust(config_new);
                                    }
                                    lastGrainType = grainType;
                                    lastGrainIndex = grainIndex;
                                    Log.i(LOG_TAG, "setGrainFromMl " + lastGrainType + "," + lastGrainIndex);
                                }
                            } else {
                                // Hiding deletes whatever sits at grainIndex and forgets the last
                                // grain.
                                mFrameRenderer.deteleFilterAtIndex(grainIndex);
                                lastGrainIndex = -1;
                                lastGrainType = -1;
                            }
                        } else {
                            // Without a current renderer, only the memory is cleared.
                            lastGrainIndex = -1;
                            lastGrainType = -1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mLockView.unlock();
                }
            }
        });


    }

    /**
     * Previews a preset on the current renderer without recording it. Values 0..4 apply
     * EFFECT_CONFIGS_NEW[grainIndex], values above 4 are ignored, and negative values restore the
     * current entry's recorded filter type.
     */
    public void setFilterFromMl(final int grainIndex){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    mLockView.lock();
                    if(grainIndex > 4){
                        return;
                    }

                    PlayerCoreInfo curPci = null;
                    for (PlayerCoreInfo pci : pcInfoList) {
                        if (pci.getmVideoId() == mVideoId) {
                            pci.getmFrameRenderer();
                            curPci = pci;
                            break;
                        }
                    }

                    if(mFrameRenderer!=null) {
                        //负值表示恢复当前视频原有的滤镜
                        if (grainIndex >= 0) {
                            mFrameRenderer.glEffectAdjust(EFFECT_CONFIGS_NEW[grainIndex]);
                        } else if(curPci != null) {
                            // With no recorded filter (-1), the renderer is asked to delete at
                            // index -2. A recorded type above 4 is left alone, and a type of 0..4
                            // is applied again.
                            if (curPci.getFilterType() < 0) {
                                mFrameRenderer.deteleFilterAtIndex(-2);
                                requestRender();
                            } else if (curPci.getFilterType() > 4) {
                                return;
                            } else {
                                mFrameRenderer.glEffectAdjust(EFFECT_CONFIGS_NEW[curPci.getFilterType()]);
                                requestRender();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    mLockView.unlock();
                }
            }
        });
    }

    public int getVideoId() {
        return mVideoId;
    }

    public void setVideoId(int videoId) {
        mVideoId = videoId;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Returns the duration stored on the first entry with this ID, or mDuration when no entry
     * matches.
     */
    public long getDurationById(int videoId) {
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == videoId) {
                return pci.getmDuration();
            }
        }
        return mDuration;
    }

    public int getBrightness_all() {
        return brightness_all;
    }

    public void setBrightness_all(int brightness_all) {
        this.brightness_all = brightness_all;
    }

    public int getContrast_all() {
        return contrast_all;
    }

    public void setContrast_all(int contrast_all) {
        this.contrast_all = contrast_all;
    }

    public int getSaturation_all() {
        return saturation_all;
    }

    public void setSaturation_all(int saturation_all) {
        this.saturation_all = saturation_all;
    }

    public int getTemperature_all() {
        return temperature_all;
    }

    public void setTemperature_all(int temperature_all) {
        this.temperature_all = temperature_all;
    }

    public int getHue_all() {
        return hue_all;
    }

    public void setHue_all(int hue_all) {
        this.hue_all = hue_all;
    }

    /**
     * Slider values, 0..100, last applied to all entries by the adjust methods called with a
     * negative ID; the getters return them for a negative ID. 50 maps to the neutral value in
     * every formula.
     */
    private int brightness_all = 50;
    private int contrast_all = 50;
    private int saturation_all = 50;
    private int temperature_all = 50;
    private int hue_all = 50;

    public void setPlayerCompletionCallback(PlayCompletionCallback callback) {
        this.mPlayCompletionCallback = callback;
    }

    public void setPlayerViewParamCallback(PlayerViewParamCallback callback) {
        this.mPlayerViewParamCallback = callback;
    }

    public void setmPreparedCallback(PlayPreparedCallback mPreparedCallback) {
        this.mPreparedCallback = mPreparedCallback;
    }

    public void setLoadImageCallback(LoadImageCallback loadImageCallback) {
        this.loadImageCallback = loadImageCallback;
    }

    /**
     * Stores the duration on every entry with this ID, and on mDuration when that ID is the
     * current entry.
     */
    public void setDuration(int setDurationid, long duration) {
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == setDurationid) {
                pci.setmDuration(duration);
            }
        }
        Log.i(LOG_TAG, "setDuration is " + setDurationid + "," + mVideoId + "," + duration);
        int mVideoIdLoc = mVideoId;

        if (setDurationid == mVideoIdLoc) {
            mDuration = duration;
        }
    }

    /**
     * Returns the first matching entry's up-down mirror flag, or 0 when none matches. getlrex,
     * getRotateEx and getwhAdjustEx follow the same pattern for their stored values.
     */
    public int getudex(int videoId) {
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == videoId) {
                return pci.getmUdMirror();
            }
        }
        return 0;
    }

    public int getlrex(int videoId) {
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == videoId) {
                return pci.getmLrMirror();
            }
        }
        return 0;
    }

    public int getRotateEx(int videoId) {
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == videoId) {
                return pci.getmRotate();
            }
        }
        return 0;
    }

    public int getwhAdjustEx(int videoId) {
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == videoId) {
                return pci.getmWhAdjust();
            }
        }
        return 0;
    }

    /**
     * Toggles the up-down mirror of the entry with this ID on the render thread and flips its
     * stored flag between 0 and 1 to match. Entries without a renderer are skipped.
     */
    public synchronized void setudex(final int videoId) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    mLockView.lock();
                    for (PlayerCoreInfo pci : pcInfoList) {
                        if (pci.getmFrameRenderer() != null) {
                            if (pci.getmVideoId() == videoId) {
                                pci.getmFrameRenderer().setudex();
                                if (pci.getmUdMirror() == 0) {
                                    pci.setmUdMirror(1);
                                } else {
                                    pci.setmUdMirror(0);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mLockView.unlock();
                }
            }
        });
    }

    /**
     * Passes mirror to the entry's renderer and flips the stored left-right flag between 0 and 1
     * on each call; the flag changes the same way whatever mirror is.
     */
    public synchronized void setlrex(final int videoId, final int mirror) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    mLockView.lock();
                    for (PlayerCoreInfo pci : pcInfoList) {
                        if (pci.getmFrameRenderer() != null) {
                            if (pci.getmVideoId() == videoId) {
                                pci.getmFrameRenderer().setlrex(mirror);
                                if (pci.getmLrMirror() == 0) {
                                    pci.setmLrMirror(1);
                                } else {
                                    pci.setmLrMirror(0);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mLockView.unlock();
                }
            }
        });
    }

    /**
     * Rotates the entry with this ID through its renderer, which returns the new rotation. The
     * current draw rectangle is recomputed with that value before the value is stored on the
     * entry.
     */
    public synchronized void setrotateex(final int videoId) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    mLockView.lock();
                    for (PlayerCoreInfo pci : pcInfoList) {
                        if (pci.getmFrameRenderer() != null) {
                            if (pci.getmVideoId() == videoId) {
                                int angel = pci.getmFrameRenderer().setrotateex();
                                // calcWHAdjust acts only when this entry is current, so rotating a
                                // background entry leaves the visible rectangle unchanged.
                                calcWHAdjust(pci.getmWhAdjust(), angel, pci.getmVideoId(), pci.getmVideoWidth(), pci.getmVideoHeight());
                                pci.setmRotate(angel);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mLockView.unlock();
                }
            }
        });
    }

    /**
     * Sets the scale type of the entry with this ID on the render thread, accepting only 0, 1 and
     * 2. Asking for the type already set toggles back to 0: with type 1 set, passing 1 gives 0 and
     * passing 2 gives 2.
     */
    public synchronized void setwhAdjustEx(final int videoId, final int whAdjust) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    mLockView.lock();
                    for (PlayerCoreInfo pci : pcInfoList) {
                        if (pci.getmFrameRenderer() != null) {
                            if (pci.getmVideoId() == videoId) {
                                if (whAdjust != 0 && whAdjust != 1 && whAdjust != 2) {
                                    return;
                                }
                                int oldWin = pci.getmWhAdjust();
                                if (whAdjust == oldWin) {
                                    calcWHAdjust(0, pci.getmRotate(), pci.getmVideoId(), pci.getmVideoWidth(), pci.getmVideoHeight());
                                    pci.setmWhAdjust(0);
                                } else {
                                    calcWHAdjust(whAdjust, pci.getmRotate(), pci.getmVideoId(), pci.getmVideoWidth(), pci.getmVideoHeight());
                                    pci.setmWhAdjust(whAdjust);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mLockView.unlock();
                }
            }
        });
    }

    /**
     * Starts the current video once it has a renderer and a state past preparation; otherwise it
     * only logs. Images are not affected.
     */
    public void startPlay() {
        try {
            mLockPlayer.lock();
            if (mMediaPlayer != null && mFrameRenderer != null && bePlayingState()) {
                mPlayerStatus = playerStatus.PLAYING;
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLockPlayer.unlock();
        }
        Log.i(LOG_TAG, "startPlay()");
    }

    /**
     * Reads the duration of the file at inPath through MediaMetadataRetriever. It returns -1 when
     * the path is null, the key is absent or reading fails, and the retriever is released in every
     * case.
     */
    public long getPlayTime(String inPath) {
        long duration = -1;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (inPath != null) {
                mmr.setDataSource(inPath);
                String temp = null;
                if ((temp = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) != null
                        && temp.length() > 0) {
                    duration = Long.parseLong(temp);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "MediaMetadataRetriever exception " + e);
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                Log.e(LOG_TAG, "MediaMetadataRetriever exception " + e);
            }
        }
        return duration;
    }

    /**
     * States held in mPlayerStatus for the current entry. Entries also record PREPARED and PAUSED
     * on their own PlayerCoreInfo.
     */
    public static enum playerStatus {
        INITIALED,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        COMPLETE,
        STOPED
    }

    public int getmCurMediaType() {
        return mCurMediaType;
    }

    public void setmCurMediaType(int mCurMediaType) {
        this.mCurMediaType = mCurMediaType;
    }


    /**
     * Sets the base alpha of every entry's renderer on the render thread; values outside 0..1 are
     * ignored.
     */
    public synchronized void resetBaseAlpha(final float alphaVal) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    mLockView.lock();
                    for (PlayerCoreInfo pci : pcInfoList) {
                        if (pci.getmFrameRenderer() != null) {
                            if (alphaVal >= 0.0f && alphaVal <= 1.0f) {
                                pci.getmFrameRenderer().setBaseAlpha(alphaVal);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mLockView.unlock();
                }
            }
        });
    }

    //清空待更新的纹理列表,并删除各视频的过渡滤镜
    public void clearUpdateList() {
        // assertPlayerByid also calls this on the caller's thread while already holding the same
        // lock.
        mLockView.lock();
        if (needUpdateList != null) {
            needUpdateList.clear();
            for (PlayerCoreInfo pci : pcInfoList) {
                int gdIndex = pci.getmGdIndex();
                pci.setmGdIndex(-1);
                // Only positive indexes reach the renderer, but every entry's index is reset to
                // -1.
                if (gdIndex > 0) {
                    if (pci.getmFrameRenderer() == null) {
                        continue;
                    }
                    pci.getmFrameRenderer().deteleFilterAtIndex(gdIndex);
                }
            }
        }
        mLockView.unlock();
    }

    // 把另一个视频(或图片)作为过渡效果叠加到当前视频上
    public synchronized void setGuoduTex(int overlayVideoId, float x, float y, float w, float h, final int start, final int end,
                                         boolean play, final int progress, final int filterIndex, int curVideoId, final int gdType) {
        // Overlays another entry on the current one as transition filterIndex, with progress
        // running 0..100. Player calls run directly on the caller's thread; the filter work is
        // queued to the render thread.
        int existIndex = filterIndex;
        // curVideoId must be the current entry or -2. An overlay that is the current entry itself
        // is refused.
        if (curVideoId != mVideoId && curVideoId != -2) {
            return;
        }
        if (overlayVideoId == mVideoId) {
            return;
        }
        //当前视频:取宽高,过渡滤镜序号变化时记录需删除的旧序号
        PlayerCoreInfo curPci = null;
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == mVideoId) {
                curPci = pci;
                break;
            }
        }
        int curWidth = 0;
        int curHeight = 0;
        int needDeleteId = -1;
        if (curPci == null) {
            // With no current entry there is nothing to compare, so a new filter is always
            // created, with a size of 0 by 0.
            existIndex = -1;
        } else {
            curWidth = curPci.getmVideoWidth();
            curHeight = curPci.getmVideoHeight();
            // When the current entry's recorded transition index differs from filterIndex, the old
            // index is scheduled for deletion, the new one is recorded and a new filter is forced.
            // When it matches, only the progress is updated.
            if (curPci.getmGdIndex() != filterIndex) {
                needDeleteId = curPci.getmGdIndex();
                curPci.setmGdIndex(filterIndex);
                existIndex = -1;
            }
        }

        int texId = -1;
        int mediaType = -1;
        for (PlayerCoreInfo pci : pcInfoList) {
            // Only an opened overlay entry is used. The loop does not break, so if IDs repeat, the
            // last match wins.
            if (pci.getmVideoId() == overlayVideoId && pci.getmInited() == 1) {
                mediaType = pci.getMediaType();
                if (mediaType == 1) {
                    texId = pci.getmVideoTextureID();
                    // A video overlay is started muted when play is true, and paused otherwise.
                    if (play) {
                        pci.getmMediaPlayer().start();
                        pci.getmMediaPlayer().setVolume(0.0f, 0.0f);
                    } else {
                        pci.getmMediaPlayer().pause();
                    }
                } else {
                    //图片按过渡进度推进播放时间
                    long curTime = pci.getmStart() + (long) (progress / 100.0f * 2000.0f);
                    // An image's clock follows progress over a span of 2000: start 0 and progress
                    // 50 give 1000, which clamps to the end if the end is smaller, for example
                    // 800.
                    if (curTime > pci.getmEnd()) {
                        curTime = pci.getmEnd();
                    }
                    pci.setmCurtime(curTime);
                    texId = pci.getmVideoTextureID();
                }
                //叠加区域相对当前渲染区域的位置和大小
                if (mRenderViewport != null && mViewWidth > 0 && mViewHeight > 0) {
                    // The overlay is fitted inside the view as in calcViewRect's fit case, without
                    // rotation or the extra pixel. It is then expressed relative to the current
                    // draw rectangle, replacing the caller's x, y, w and h.
                    float fit = (float) pci.getmVideoWidth() / pci.getmVideoHeight();
                    int overlayW;
                    int overlayH;
                    if (fit / ((float) mViewWidth / mViewHeight) > 1.0) {
                        overlayW = mViewWidth;
                        overlayH = (int) ((float) mViewWidth / fit);
                    } else {
                        overlayH = mViewHeight;
                        overlayW = (int) ((float) mViewHeight * fit);
                    }
                    int overlayX = (mViewWidth - overlayW) / 2;
                    int overlayY = (mViewHeight - overlayH) / 2;
                    if (mRenderViewport.width > 0 && mRenderViewport.height > 0) {
                        // Example: a 1080x1920 view, a current rectangle at 0, 656 of size 1081 by
                        // 608, and a 1080x1080 overlay. The overlay fits as 1080 by 1080 at y 420,
                        // giving x 0, y = (420 - 656) / 608 = -0.39, w 0.999 and h 1.78.
                        x = (float) (overlayX - mRenderViewport.x) / mRenderViewport.width;
                        y = (float) (overlayY - mRenderViewport.y) / mRenderViewport.height;
                        w = (float) overlayW / mRenderViewport.width;
                        h = (float) overlayH / mRenderViewport.height;
                    }
                }
            }
        }
        // Nothing is queued unless an opened overlay with a positive texture was found.
        if (texId > 0 && mediaType >= 0) {
            final int texIdF = texId;
            final int needDeleteIdF = needDeleteId;
            final int existIndexF = existIndex;
            final int mediaTypeF = mediaType;
            final float ffx = x;
            final float ffy = y;
            final float ffw = w;
            final float ffh = h;
            final int curWidthF = curWidth;
            final int curHeightF = curHeight;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Registers the overlay texture once so onDrawFrame latches its newest
                        // frame before the current one is processed.
                        if (!needUpdateList.contains(texIdF)) {
                            needUpdateList.add(texIdF);
                        }
                        mLockView.lock();
                        // The old transition index recorded above is deleted first, but only when
                        // it is 1 or more.
                        if (needDeleteIdF >= 1 && mFrameRenderer != null) {
                            mFrameRenderer.deteleFilterAtIndex(needDeleteIdF);
                        }
                        if (existIndexF >= 0) {
                            //过渡滤镜已存在,只更新进度
                            if (mFrameRenderer != null) {
                                // Progress update for the existing filter. For gdType 2 the base
                                // alpha also follows |progress - 50| / 50, so progress 0 and 100
                                // give 1, 25 gives 0.5 and 50 gives 0.
                                mFrameRenderer.setGuoduProgress(existIndexF, progress);
                                if (gdType == 2 && progress >= 0 && progress <= 100) {
                                    float alpha = (progress - 50) / 50.0f;
                                    if (alpha < 0.0f) {
                                        alpha = 0.0f - alpha;
                                    }
                                    if (alpha >= 0.0f && alpha <= 1.0f) {
                                        mFrameRenderer.setBaseAlpha(alpha);
                                    }
                                }
                            }
                        } else {
                            // The arguments, in order: overlay texture, x, y, w, h, start, end,
                            // progress and filterIndex.
                            String params = texIdF + " " + ffx + " " + ffy + " " + ffw + " " + ffh + " " + start + " " + end
                                    + " " + progress + " " + filterIndex;
                            String sizeParams = " " + curWidthF + " " + curHeightF;
                            // Each gdType from 1 to 13 picks a command. Video overlays add a
                            // trailing 0 that image commands lack, and types 4 to 13 also pass the
                            // current entry's width and height. Any other gdType queues nothing.
                            boolean isVideo = mediaTypeF == 1;
                            String config_new;
                            if (gdType == 1) {
                                config_new = isVideo ? "@adjust viewOverlay " + params + " 0"
                                        : "@adjust viewPicOverlay " + params;
                            } else if (gdType == 2) {
                                config_new = isVideo ? "@adjust viewBlackIn " + params + " 0"
                                        : "@adjust viewPicBlackIn " + params;
                            } else if (gdType == 3) {
                                if (isVideo) {
                                    config_new = "@adjust viewWhiteIn " + params + " 0";
                                } else {
                                    config_new = "@adjust viewPicWhiteIn " + params;
                                    Log.i(LOG_TAG, "mFrameRenderer.glEffectAdjust heimu danru " + texIdF + ","
                                            + String.valueOf(mFrameRenderer) + "," + progress);
                                }
                            } else if (gdType == 4) {
                                config_new = isVideo ? "@adjust viewOverlayGQIn " + params + sizeParams + " 0"
                                        : "@adjust viewPicOverlayGQIn " + params + sizeParams;
                            } else if (gdType == 5) {
                                config_new = isVideo ? "@adjust viewOverlayGQOut " + params + sizeParams + " 0"
                                        : "@adjust viewPicOverlayGQOut " + params + sizeParams;
                            } else if (gdType == 6) {
                                config_new = isVideo ? "@adjust viewOverlayShiftRight " + params + sizeParams + " 0"
                                        : "@adjust viewPicOverlayShiftRight " + params + sizeParams;
                            } else if (gdType == 7) {
                                if (isVideo) {
                                    config_new = "@adjust viewOverlayShiftLeft " + params + sizeParams + " 0";
                                    Log.i(LOG_TAG, "mFrameRenderer.glEffectAdjust  " + config_new);
                                } else {
                                    config_new = "@adjust viewPicOverlayShiftLeft " + params + sizeParams;
                                }
                            } else if (gdType == 8) {
                                config_new = isVideo ? "@adjust viewOverlayShiftUp " + params + sizeParams + " 0"
                                        : "@adjust viewPicOverlayShiftUp " + params + sizeParams;
                            } else if (gdType == 9) {
                                config_new = isVideo ? "@adjust viewOverlayShiftDown " + params + sizeParams + " 0"
                                        : "@adjust viewPicOverlayShiftDown " + params + sizeParams;
                            } else if (gdType == 10) {
                                config_new = isVideo ? "@adjust viewOverlayStaticShiftRight " + params + sizeParams + " 0"
                                        : "@adjust viewPicOverlayStaticShiftRight " + params + sizeParams;
                            } else if (gdType == 11) {
                                config_new = isVideo ? "@adjust viewOverlayStaticShiftLeft " + params + sizeParams + " 0"
                                        : "@adjust viewPicOverlayStaticShiftLeft " + params + sizeParams;
                            } else if (gdType == 12) {
                                config_new = isVideo ? "@adjust viewOverlayStaticShiftUp " + params + sizeParams + " 0"
                                        : "@adjust viewPicOverlayStaticShiftUp " + params + sizeParams;
                            } else if (gdType == 13) {
                                config_new = isVideo ? "@adjust viewOverlayStaticShiftDown " + params + sizeParams + " 0"
                                        : "@adjust viewPicOverlayStaticShiftDown " + params + sizeParams;
                            } else {
                                return;
                            }
                            // If there is no current renderer when this runs, the command is
                            // dropped.
                            if (mFrameRenderer == null) {
                                return;
                            }
                            mFrameRenderer.glEffectAdjust(config_new);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mLockView.unlock();
                    }
                }
            });
        }
    }

    /**
     * Sends the inner type for videoId to every entry's renderer on the render thread, without
     * taking mLockView; negative IDs are ignored. setShowStatus and setShapeType below work the
     * same way.
     */
    public void setInnerType(final int videoId, final int innerType) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (videoId < 0) {
                    return;
                }
                for (PlayerCoreInfo pci : pcInfoList) {
                    DSFrameRender fx = pci.getmFrameRenderer();
                    if (fx != null) {
                        fx.setInnerType(videoId, innerType);
                    }
                }
            }
        });
    }

    public void setShowStatus(final int videoId, final boolean isShow) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (videoId < 0) {
                    return;
                }
                for (PlayerCoreInfo pci : pcInfoList) {
                    DSFrameRender fx = pci.getmFrameRenderer();
                    if (fx != null) {
                        fx.setEffectShowStatus(videoId, isShow);
                    }
                }
            }
        });
    }

    public void setShapeType(final int videoId, final int shapeType) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (videoId < 0) {
                    return;
                }
                for (PlayerCoreInfo pci : pcInfoList) {
                    DSFrameRender fx = pci.getmFrameRenderer();
                    if (fx != null) {
                        fx.setShapeType(videoId, shapeType);
                    }
                }
            }
        });
    }


    /**
     * Returns the recorded preset type of the first entry with this ID, or -1 for a negative or
     * unknown ID.
     */
    public int getFilterType(int videoId) {
        int filterType = -1;
        if (videoId < 0) {
            return filterType;
        }
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == videoId) {
                filterType = pci.getFilterType();
                break;
            }
        }
        return filterType;
    }

    /**
     * A negative ID returns the value last applied to all entries, and an unknown ID returns 50,
     * the neutral slider position. The other get...ById methods follow the same rule.
     */
    public int getBrightNessById(int videoId) {
        if (videoId < 0) {
            return brightness_all;
        }
        int ret = 50;
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == videoId) {
                ret = pci.getmBrightNess();
                break;
            }
        }
        return ret;
    }

    //亮度调节 滑动条进度 0-100 对应 -1.0 ~ 1.0
    public void brightnessAdjust(final int videoId, final int brightness) {
        // Sets brightness for one entry or, with a negative ID, for all entries. The first call on
        // an entry adds a brightness filter and, once it is accepted, records BRIGHT_NESS_NUM on
        // the entry. Later calls adjust that filter by its recorded ID instead of adding another
        // one.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayerCoreInfo pci = null;
                    DSFrameRender fr = null;
                    if (videoId >= 0) {
                        for (PlayerCoreInfo pci1 : pcInfoList) {
                            if (pci1.getmVideoId() == videoId) {
                                fr = pci1.getmFrameRenderer();
                                pci = pci1;
                                break;
                            }
                        }
                        // The entry is looked up before the lock is taken, but its renderer is
                        // used only while the lock is held.
                        mLockView.lock();
                        if (fr != null && pci != null) {
                            int level = brightness;
                            if (level < 0) {
                                level = 0;
                            } else if (level > 100) {
                                level = 100;
                            }
                            // adjustValue = (bar / 100 - 0.5) * 2, after clamping to 0..100: 0
                            // gives -1, 50 gives 0, 75 gives 0.5 and 100 gives 1.
                            float adjustValue = ((float) level / 100f - 0.5f) * 2f;
                            String config = "@adjust brightness " + adjustValue;
                            if (pci.getmBrightNessId() > 0) {//只是调节
                                fr.brightNessAdjust(pci.getmBrightNessId(), adjustValue);
                                pci.setmBrightNess(level);
                            } else {
                                boolean res = fr.glEffectAdjust(config);
                                if (res) {
                                    Log.i(LOG_TAG, "setmBrightNess " + level);
                                    pci.setmBrightNess(level);
                                    pci.setmBrightNessId(BRIGHT_NESS_NUM);
                                }
                            }
                        }
                    } else { //全部调节
                        // For all entries, the slider value is applied to each entry that has a
                        // renderer. brightness_all records the level whenever at least one entry
                        // took it.
                        mLockView.lock();
                        for (PlayerCoreInfo pci1 : pcInfoList) {
                            fr = pci1.getmFrameRenderer();
                            pci = pci1;
                            if (fr != null && pci != null) {
                                int level = brightness;
                                if (level < 0) {
                                    level = 0;
                                } else if (level > 100) {
                                    level = 100;
                                }
                                float adjustValue = ((float) level / 100f - 0.5f) * 2f;
                                String config = "@adjust brightness " + adjustValue;
                                if (pci.getmBrightNessId() > 0) {//只是调节
                                    fr.brightNessAdjust(pci.getmBrightNessId(), adjustValue);
                                    pci.setmBrightNess(level);
                                    brightness_all = level;
                                } else {
                                    boolean res = fr.glEffectAdjust(config);
                                    if (res) {
                                        Log.i(LOG_TAG, "setmBrightNess " + level);
                                        pci.setmBrightNess(level);
                                        pci.setmBrightNessId(BRIGHT_NESS_NUM);
                                        brightness_all = level;
                                    }
                                }
                            }
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    mLockView.unlock();
                }
            }
        });
    }


    public int getContrastById(int videoId) {
        if (videoId < 0) {
            return contrast_all;
        }
        int ret = 50;
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == videoId) {
                ret = pci.getmContrast();
                break;
            }
        }
        return ret;
    }


    /**
     * 对比度
     * 控制杆  0 ~ 100    调节量0.5 ~ 1.5
     *
     * @param videoId
     * @param contrast
     */
    public void contrastAdjust(final int videoId, final int contrast) {
        // Works like brightnessAdjust, using contrast commands and CONTRAST_NUM as the recorded
        // filter ID.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayerCoreInfo pci = null;
                    DSFrameRender fr = null;
                    if (videoId >= 0) {
                        for (PlayerCoreInfo pci1 : pcInfoList) {
                            if (pci1.getmVideoId() == videoId) {
                                fr = pci1.getmFrameRenderer();
                                pci = pci1;
                                break;
                            }
                        }
                        mLockView.lock();
                        if (fr != null && pci != null) {
                            int level = contrast;
                            if (level < 0) {
                                level = 0;
                            } else if (level > 100) {
                                level = 100;
                            }
                            // Contrast factor = level / 100 + 0.5 after clamping: 0 gives 0.5, 50
                            // gives 1.0 and 100 gives 1.5, while -20 clamps to 0 and gives 0.5.
                            float adjustValue = (float) level / 100f + 0.5f;
                            String config = "@adjust contrast " + adjustValue;
                            if (pci.getmContrastId() > 0) {//只是调节
                                fr.contrastAdjust(pci.getmContrastId(), adjustValue);
                                pci.setmContrast(level);
                            } else {
                                boolean res = fr.glEffectAdjust(config);
                                if (res) {
                                    pci.setmContrast(level);
                                    pci.setmContrastId(CONTRAST_NUM);
                                }
                            }
                        }
                    } else { //全部调节
                        mLockView.lock();
                        for (PlayerCoreInfo pci1 : pcInfoList) {
                            fr = pci1.getmFrameRenderer();
                            pci = pci1;
                            if (fr != null && pci != null) {
                                int level = contrast;
                                if (level < 0) {
                                    level = 0;
                                } else if (level > 100) {
                                    level = 100;
                                }
                                float adjustValue = (float) level / 100f + 0.5f;
                                String config = "@adjust contrast " + adjustValue;
                                if (pci.getmContrastId() > 0) {//只是调节
                                    fr.contrastAdjust(pci.getmContrastId(), adjustValue);
                                    pci.setmContrast(level);
                                    contrast_all = level;
                                } else {
                                    boolean res = fr.glEffectAdjust(config);
                                    if (res) {
                                        pci.setmContrast(level);
                                        pci.setmContrastId(CONTRAST_NUM);
                                        contrast_all = level;
                                    }
                                }
                            }
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    mLockView.unlock();
                }
            }
        });
    }

    public int getSaturationById(int videoId) {
        if (videoId < 0) {
            return saturation_all;
        }
        int ret = 50;
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == videoId) {
                ret = pci.getmSaturation();
                break;
            }
        }
        return ret;
    }

    // 饱和度  控制杆: 0 ~ 100  默认:50   调节量 0.5 ~ 1.5
    public void saturationAdjust(final int videoId, final int saturation) {
        // Works like contrastAdjust, using saturation commands, the same 0.5..1.5 mapping and
        // SATURATION_NUM.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayerCoreInfo pci = null;
                    DSFrameRender fr = null;
                    if (videoId >= 0) {
                        for (PlayerCoreInfo pci1 : pcInfoList) {
                            if (pci1.getmVideoId() == videoId) {
                                fr = pci1.getmFrameRenderer();
                                pci = pci1;
                                break;
                            }
                        }
                        mLockView.lock();
                        if (fr != null && pci != null) {
                            int level = saturation;
                            if (level < 0) {
                                level = 0;
                            } else if (level > 100) {
                                level = 100;
                            }
                            // Same mapping as contrast: a slider value of 30 gives 0.8.
                            float adjustValue = (float) level / 100f + 0.5f;
                            String config = "@adjust saturation " + adjustValue;
                            if (pci.getmSaturationId() > 0) {//只是调节
                                fr.saturationAdjust(pci.getmSaturationId(), adjustValue);
                                pci.setmSaturation(level);
                            } else {
                                boolean res = fr.glEffectAdjust(config);
                                if (res) {
                                    Log.i(LOG_TAG, "saturationAdjust " + adjustValue);
                                    pci.setmSaturation(level);
                                    pci.setmSaturationId(SATURATION_NUM);
                                }
                            }
                        }
                    } else { //全部调节
                        mLockView.lock();
                        for (PlayerCoreInfo pci1 : pcInfoList) {
                            fr = pci1.getmFrameRenderer();
                            pci = pci1;
                            if (fr != null && pci != null) {
                                int level = saturation;
                                if (level < 0) {
                                    level = 0;
                                } else if (level > 100) {
                                    level = 100;
                                }
                                float adjustValue = (float) level / 100f + 0.5f;
                                String config = "@adjust saturation " + adjustValue;
                                if (pci.getmSaturationId() > 0) {//只是调节
                                    fr.saturationAdjust(pci.getmSaturationId(), adjustValue);
                                    pci.setmSaturation(level);
                                    saturation_all = level;
                                } else {
                                    boolean res = fr.glEffectAdjust(config);
                                    if (res) {
                                        Log.i(LOG_TAG, "saturationAdjust " + adjustValue);
                                        pci.setmSaturation(level);
                                        pci.setmSaturationId(SATURATION_NUM);
                                        saturation_all = level;
                                    }
                                }
                            }
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    mLockView.unlock();
                }
            }
        });
    }


    public int getTemperatureById(int videoId) {
        if (videoId < 0) {
            return temperature_all;
        }
        int ret = 50;
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == videoId) {
                ret = pci.getmTemperature();
                break;
            }
        }
        return ret;
    }

    //控制杆 0 ~ 100 with 50 as    调节量 -0.25 ~ 0.25
    public void temperatureAdjust(final int videoId, final int temperature) {
        // Works like brightnessAdjust, using a white-balance command whose second argument is
        // fixed at 1.0, recorded under TEMPERATURE_NUM.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayerCoreInfo pci = null;
                    DSFrameRender fr = null;
                    if (videoId >= 0) {
                        for (PlayerCoreInfo pci1 : pcInfoList) {
                            if (pci1.getmVideoId() == videoId) {
                                fr = pci1.getmFrameRenderer();
                                pci = pci1;
                                break;
                            }
                        }
                        mLockView.lock();
                        if (fr != null && pci != null) {
                            int level = temperature;
                            if (level < 0) {
                                level = 0;
                            } else if (level > 100) {
                                level = 100;
                            }
                            // (level / 100 - 0.5) / 2: 0 gives -0.25, 50 gives 0, 80 gives 0.15
                            // and 100 gives 0.25.
                            float adjustValue = ((float) level / 100f - 0.5f) / 2.0f;
                            String config = "@adjust whitebalance " + adjustValue + " " + 1.0f;
                            if (pci.getmTemperatureID() > 0) {//只是调节
                                fr.temperatureAdjust(pci.getmTemperatureID(), adjustValue);
                                pci.setmTemperature(level);
                            } else {
                                boolean res = fr.glEffectAdjust(config);
                                if (res) {
                                    Log.i(LOG_TAG, "temperatureAdjust " + adjustValue);
                                    pci.setmTemperature(level);
                                    pci.setmTemperatureID(TEMPERATURE_NUM);
                                }
                            }
                        }
                    } else { //全部调节
                        mLockView.lock();
                        for (PlayerCoreInfo pci1 : pcInfoList) {
                            fr = pci1.getmFrameRenderer();
                            pci = pci1;
                            if (fr != null && pci != null) {
                                int level = temperature;
                                if (level < 0) {
                                    level = 0;
                                } else if (level > 100) {
                                    level = 100;
                                }
                                float adjustValue = ((float) level / 100f - 0.5f) / 2.0f;
                                String config = "@adjust whitebalance " + adjustValue + " " + 1.0f;
                                Log.i(LOG_TAG, "temperatureAdjust " + adjustValue);
                                if (pci.getmTemperatureID() > 0) {//只是调节
                                    fr.temperatureAdjust(pci.getmTemperatureID(), adjustValue);
                                    pci.setmTemperature(level);
                                    temperature_all = level;
                                } else {
                                    boolean res = fr.glEffectAdjust(config);
                                    if (res) {
                                        pci.setmTemperature(level);
                                        pci.setmTemperatureID(TEMPERATURE_NUM);
                                        temperature_all = level;
                                    }
                                }
                            }
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    mLockView.unlock();
                }
            }
        });
    }

    public int getHueById(int videoId) {
        if (videoId < 0) {
            return hue_all;
        }
        int ret = 50;
        for (PlayerCoreInfo pci : pcInfoList) {
            if (pci.getmVideoId() == videoId) {
                ret = pci.getmHue();
                break;
            }
        }
        return ret;
    }

    //控制杆 0 ~ 100 with 50 as     调节量 -pi ~ pi
    public void hueAdjust(final int videoId, final int hue) {
        // Works like brightnessAdjust, using hue commands recorded under HUE_NUM.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayerCoreInfo pci = null;
                    DSFrameRender fr = null;
                    if (videoId >= 0) {
                        for (PlayerCoreInfo pci1 : pcInfoList) {
                            if (pci1.getmVideoId() == videoId) {
                                fr = pci1.getmFrameRenderer();
                                pci = pci1;
                                break;
                            }
                        }
                        mLockView.lock();
                        if (fr != null && pci != null) {
                            int level = hue;
                            if (level < 0) {
                                level = 0;
                            } else if (level > 100) {
                                level = 100;
                            }
                            // (level / 100 - 0.5) * 2 * 3.1415: 0 gives -3.1415, 50 gives 0 and 75
                            // gives 1.57075.
                            float adjustValue = ((((float) level / 100f) - 0.5f) * 2f) * 3.1415f;
                            String config = "@adjust hue " + adjustValue;
                            if (pci.getmHueId() > 0) {//只是调节
                                fr.hueAdjust(pci.getmHueId(), adjustValue);
                                pci.setmHue(level);
                            } else {
                                boolean res = fr.glEffectAdjust(config);
                                if (res) {
                                    Log.i(LOG_TAG, "hueAdjust " + adjustValue);
                                    pci.setmHue(level);
                                    pci.setmHueId(HUE_NUM);
                                }
                            }
                        }
                    } else { //全部调节
                        mLockView.lock();
                        for (PlayerCoreInfo pci1 : pcInfoList) {
                            fr = pci1.getmFrameRenderer();
                            pci = pci1;
                            if (fr != null && pci != null) {
                                int level = hue;
                                if (level < 0) {
                                    level = 0;
                                } else if (level > 100) {
                                    level = 100;
                                }
                                float adjustValue = ((((float) level / 100f) - 0.5f) * 2f) * 3.1415f;
                                String config = "@adjust hue " + adjustValue;
                                if (pci.getmHueId() > 0) {//只是调节
                                    fr.hueAdjust(pci.getmHueId(), adjustValue);
                                    pci.setmHue(level);
                                    hue_all = level;
                                } else {
                                    boolean res = fr.glEffectAdjust(config);
                                    if (res) {
                                        Log.i(LOG_TAG, "hueAdjust " + adjustValue);
                                        pci.setmHue(level);
                                        pci.setmHueId(HUE_NUM);
                                        hue_all = level;
                                    }
                                }
                            }
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    mLockView.unlock();
                }
            }
        });
    }

    /**
     * Returns false when there is no current player or when the player throws.
     */
    public boolean isPlaying() {
        try {
            return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Queues media for the next surface callback. It appends to the pending list, resets the
     * shared status and the pending seek, and sets mVideoSetStart to 0 so that onSurfaceCreated or
     * onSurfaceChanged drains the list into new entries. Existing entries stay in pcInfoList, and
     * null adds nothing.
     */
    public void setMediaPath(List<MediaBaseInfo> mediaInfo) {
        mPlayerStatus = playerStatus.INITIALED;
        if (mediaInfo != null) {
            for (MediaBaseInfo m : mediaInfo) {
                mVideoList.add(m);
            }
        }
        mSeekTimeWhenPrepared = 0;
        mVideoSetStart = 0;
    }

    /**
     * Filter IDs recorded on an entry once its first colour adjustment is accepted. Later
     * adjustments pass the recorded ID to the renderer to change that filter in place.
     */
    private static final int CONTRAST_NUM = 30002; //自己定义的增加的滤镜的值
    private static final int BRIGHT_NESS_NUM = 30001; //自己定义的增加的滤镜的值
    private static final int SATURATION_NUM = 30003; //自己定义的增加的滤镜的值
    private static final int TEMPERATURE_NUM = 30004; //自己定义的增加的滤镜的值
    private static final int HUE_NUM = 30005; //自己定义的增加的滤镜的值

    /**
     * Changes an entry's play range. A video forwards it to its player, if one exists, and leaves
     * the entry's own start and end unchanged. An image updates its start when the new start is 0
     * or more, and its end when the new end is above 0.
     */
    public void setPlayerGop(int id , int videoStart, int videoEnd) {
        try {
            mLockPlayer.lock();
            for (PlayerCoreInfo pci : pcInfoList) {
                if (id == pci.getmVideoId() && pci.getMediaType() == 1) {
                    IMediaPlayer mp = pci.getmMediaPlayer();
                    if (mp != null) {
                        mp.setTimeGop(videoStart, videoEnd);
                    }
                } else if(id == pci.getmVideoId() && pci.getMediaType() == 0){
                    if(videoStart >= 0){
                        pci.setmStart(videoStart);
                    }
                    if(videoEnd > 0){
                        pci.setmEnd(videoEnd);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLockPlayer.unlock();
        }
    }

    /**
     * Any negative component rejects the whole colour. The values are only stored here and reach
     * GL at the next onSurfaceChanged.
     */
    public void setBackColor(float r, float g, float b) {
        if (r < 0 || g < 0 || b < 0) {
            return;
        }
        mRed = r;
        mGreen = g;
        mBlue = b;
    }
}
