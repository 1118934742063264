/*
 * Wraps one platform MediaPlayer per instance and forwards playback calls to it. Each listener is
 * re-wrapped so that callbacks hand handlers this wrapper as the IMediaPlayer rather than the
 * platform player.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the ijkplayer fork's IjkMediaPlayer (not served by any registry). Playback is
 * handed on to the platform's android.media.MediaPlayer; the fork's extras keep what they are
 * given (video id, time range, options, seek flag, log level). The rotation, and the size until the
 * player knows it, come from the file's metadata. Options are kept, not applied: the player never starts by itself after prepare.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private static volatile boolean sSeekFlag = false;
    private static volatile int sLogLevel = 0;

    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Map<String, Object> mOptions = new HashMap<>();
    private int mVideoId = -1;
    private int mStart = -1;
    private int mEnd = -1;
    private int mRot = 0;
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * Unlike ijkplayer, whose constructor loads its native libraries and sets up a native player,
     * this one does nothing.
     */
    public IjkMediaPlayer() {
    }

    public static void setSeekFlag(boolean flag) {
        sSeekFlag = flag;
    }

    /**
     * Only stores the level, unlike ijkplayer, where this static native call sets the native log
     * level.
     */
    public static void native_setLogLevel(int level) {
        sLogLevel = level;
    }

    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mPlayer.setDataSource(context, uri, headers);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(context, uri);
            mRot = metadata(mmr, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            mWidth = metadata(mmr, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            mHeight = metadata(mmr, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (RuntimeException e) {
            mRot = 0;
        } finally {
            mmr.release();
        }
    }

    private static int metadata(MediaMetadataRetriever mmr, int key) {
        String value = mmr.extractMetadata(key);
        return value != null ? Integer.parseInt(value) : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mPlayer.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        mPlayer.pause();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        mPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getVideoWidth() {
        // The player's size once it knows it, else the size the file's metadata gives.
        int width = mPlayer.getVideoWidth();
        return width > 0 ? width : mWidth;
    }

    @Override
    public int getVideoHeight() {
        int height = mPlayer.getVideoHeight();
        return height > 0 ? height : mHeight;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public void setVideoId(int videoId) {
        mVideoId = videoId;
    }

    @Override
    public int getVideoId() {
        return mVideoId;
    }

    @Override
    public void setTimeGop(int start, int end) {
        mStart = start;
        mEnd = end;
    }

    @Override
    public int getRot() {
        return mRot;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }
}
