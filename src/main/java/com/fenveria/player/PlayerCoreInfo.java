/*
 * Is a mutable record with a getter and setter per field, except mPlayerStatus, mRot and
 * mRenderViewport, which have setters only. It holds three kinds of state for one preview item.
 * The first is what the file is: id, uri, path, type, size, duration and kept span. The second is
 * the playback objects: player, SurfaceTexture, Surface, texture id and frame renderer. The third
 * is the edit values that are read back later. Nothing here creates, releases or checks any of
 * these; the setters store whatever they are given.
 */
package com.fenveria.player;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;

import com.fenveria.nativeport.DSFrameRender;
import com.fenveria.texutils.TextureRender;
import com.fenveria.view.VPGLSurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * One entry of the preview: a media item with its player, texture, renderer and the edits made to
 * it (filter, transition, colour values, rotation, mirrors, fit mode). Colour values start at 50,
 * the untouched middle of their 0..100 bars.
 */
public class PlayerCoreInfo {
    private int mVideoId;//视频id
    private Uri mVideoUri;
    private String mVideoPath;
    /**
     * Uses the same codes as MediaBaseInfo.type. mCurtime serves the image case, which has no
     * player position to ask for.
     */
    private int MediaType;//0 图片, 1 视频
    /**
     * Only 1 counts as opened; the default 0 and any other value mean not yet opened.
     */
    private int mInited;//1 表示已打开
    private VPGLSurfaceView.playerStatus mPlayerStatus;
    private long mDuration;//单位: ms
    /**
     * mStart, mEnd and mDuration are all ms as longs and start at 0, so a new entry has an empty
     * kept span until they are set.
     */
    private long mStart;//有效开始时间
    private long mEnd;//有效结束时间
    private long mCurtime;//图片的当前播放时间
    /**
     * 0 is the unset default and is never a name that glGenTextures returns, so it can mark "no
     * texture". Common.genSurfaceTextureID gives a fitting id.
     */
    private int mVideoTextureID;
    /**
     * Kept apart from mRotate and has no getter: this is the file's own rotation, while mRotate
     * holds the user's quarter turns.
     */
    private int mRot;//视频自带的旋转角度
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * The renderer, SurfaceTexture, Surface and player are only stored here, so clearing or
     * replacing a reference releases nothing.
     */
    private DSFrameRender mFrameRenderer;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private TextureRender.Viewport mRenderViewport;
    private IMediaPlayer mMediaPlayer;
    /**
     * 1.0f is the full level, so a new entry plays at normal loudness.
     */
    private float mVolume = 1.0f;//音量
    /**
     * Because -1 marks none, 0 is a real transition index, not an empty value.
     */
    private int mGdIndex = -1;//过渡滤镜序号, -1 表示没有
    /**
     * Likewise, 0 here is a real filter type.
     */
    private int FilterType = -1;//滤镜类型, -1 表示没有
    /**
     * Stored as given and not reduced modulo 4; for example, 1 is 90 degrees and 3 is 270.
     */
    private int mRotate;//旋转的四分之一圈数
    private int mWhAdjust;//宽高调整方式
    private int mUdMirror;//上下镜像
    private int mLrMirror;//左右镜像
    /**
     * Each colour value pairs with the id declared below it: the value is the bar position, and
     * the id names the colour filter added for it. A value of 50 makes no change, so its id can
     * stay 0.
     */
    private int mBrightNess = 50;//调色值 0..100, 50 为不调
    private int mContrast = 50;
    private int mSaturation = 50;
    private int mTemperature = 50;
    private int mHue = 50;
    private int mBrightNessId;//调色滤镜的id, 0 表示未加
    private int mContrastId;
    private int mSaturationId;
    /**
     * Its accessors are spelled getmTemperatureID and setmTemperatureID, with ID in capitals,
     * unlike the other four.
     */
    private int mTemperatureID;
    private int mHueId;

    public int getmVideoId() {
        return mVideoId;
    }

    public void setmVideoId(int mVideoId) {
        this.mVideoId = mVideoId;
    }

    public Uri getmVideoUri() {
        return mVideoUri;
    }

    public void setmVideoUri(Uri mVideoUri) {
        this.mVideoUri = mVideoUri;
    }

    public String getmVideoPath() {
        return mVideoPath;
    }

    public void setmVideoPath(String mVideoPath) {
        this.mVideoPath = mVideoPath;
    }

    public int getMediaType() {
        return MediaType;
    }

    public void setMediaType(int MediaType) {
        this.MediaType = MediaType;
    }

    public int getmInited() {
        return mInited;
    }

    public void setmInited(int mInited) {
        this.mInited = mInited;
    }

    public void setmPlayerStatus(VPGLSurfaceView.playerStatus mPlayerStatus) {
        this.mPlayerStatus = mPlayerStatus;
    }

    public long getmDuration() {
        return mDuration;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public long getmStart() {
        return mStart;
    }

    public void setmStart(long mStart) {
        this.mStart = mStart;
    }

    public long getmEnd() {
        return mEnd;
    }

    public void setmEnd(long mEnd) {
        this.mEnd = mEnd;
    }

    public long getmCurtime() {
        return mCurtime;
    }

    public void setmCurtime(long mCurtime) {
        this.mCurtime = mCurtime;
    }

    public int getmVideoTextureID() {
        return mVideoTextureID;
    }

    public void setmVideoTextureID(int mVideoTextureID) {
        this.mVideoTextureID = mVideoTextureID;
    }

    public void setmRot(int mRot) {
        this.mRot = mRot;
    }

    public int getmVideoWidth() {
        return mVideoWidth;
    }

    public void setmVideoWidth(int mVideoWidth) {
        this.mVideoWidth = mVideoWidth;
    }

    public int getmVideoHeight() {
        return mVideoHeight;
    }

    public void setmVideoHeight(int mVideoHeight) {
        this.mVideoHeight = mVideoHeight;
    }

    public DSFrameRender getmFrameRenderer() {
        return mFrameRenderer;
    }

    public void setmFrameRenderer(DSFrameRender mFrameRenderer) {
        this.mFrameRenderer = mFrameRenderer;
    }

    public SurfaceTexture getmSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void setmSurfaceTexture(SurfaceTexture mSurfaceTexture) {
        this.mSurfaceTexture = mSurfaceTexture;
    }

    public Surface getmSurface() {
        return mSurface;
    }

    public void setmSurface(Surface mSurface) {
        this.mSurface = mSurface;
    }

    public void setmRenderViewport(TextureRender.Viewport mRenderViewport) {
        this.mRenderViewport = mRenderViewport;
    }

    public IMediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    public void setmMediaPlayer(IMediaPlayer mMediaPlayer) {
        this.mMediaPlayer = mMediaPlayer;
    }

    public float getmVolume() {
        return mVolume;
    }

    public void setmVolume(float mVolume) {
        this.mVolume = mVolume;
    }

    public int getmGdIndex() {
        return mGdIndex;
    }

    /**
     * There is no range check, so any int is stored, including other negatives.
     */
    public void setmGdIndex(int mGdIndex) {
        this.mGdIndex = mGdIndex;
    }

    public int getFilterType() {
        return FilterType;
    }

    public void setFilterType(int FilterType) {
        this.FilterType = FilterType;
    }

    public int getmRotate() {
        return mRotate;
    }

    public void setmRotate(int mRotate) {
        this.mRotate = mRotate;
    }

    public int getmWhAdjust() {
        return mWhAdjust;
    }

    public void setmWhAdjust(int mWhAdjust) {
        this.mWhAdjust = mWhAdjust;
    }

    public int getmUdMirror() {
        return mUdMirror;
    }

    public void setmUdMirror(int mUdMirror) {
        this.mUdMirror = mUdMirror;
    }

    public int getmLrMirror() {
        return mLrMirror;
    }

    public void setmLrMirror(int mLrMirror) {
        this.mLrMirror = mLrMirror;
    }

    public int getmBrightNess() {
        return mBrightNess;
    }

    /**
     * The colour setters store the value as given; keeping it within 0..100 is up to the caller.
     */
    public void setmBrightNess(int mBrightNess) {
        this.mBrightNess = mBrightNess;
    }

    public int getmContrast() {
        return mContrast;
    }

    public void setmContrast(int mContrast) {
        this.mContrast = mContrast;
    }

    public int getmSaturation() {
        return mSaturation;
    }

    public void setmSaturation(int mSaturation) {
        this.mSaturation = mSaturation;
    }

    public int getmTemperature() {
        return mTemperature;
    }

    public void setmTemperature(int mTemperature) {
        this.mTemperature = mTemperature;
    }

    public int getmHue() {
        return mHue;
    }

    public void setmHue(int mHue) {
        this.mHue = mHue;
    }

    public int getmBrightNessId() {
        return mBrightNessId;
    }

    public void setmBrightNessId(int mBrightNessId) {
        this.mBrightNessId = mBrightNessId;
    }

    public int getmContrastId() {
        return mContrastId;
    }

    public void setmContrastId(int mContrastId) {
        this.mContrastId = mContrastId;
    }

    public int getmSaturationId() {
        return mSaturationId;
    }

    public void setmSaturationId(int mSaturationId) {
        this.mSaturationId = mSaturationId;
    }

    public int getmTemperatureID() {
        return mTemperatureID;
    }

    public void setmTemperatureID(int mTemperatureID) {
        this.mTemperatureID = mTemperatureID;
    }

    public int getmHueId() {
        return mHueId;
    }

    public void setmHueId(int mHueId) {
        this.mHueId = mHueId;
    }
}
