/*
 * Wraps one MediaPlayer that plays an audio file from the app's assets or from a path. play stores
 * the context and flags, then hands initAudio to a single background thread. That thread releases
 * any previous player, builds a new one and prepares it asynchronously. The player's listeners
 * update shared flags (beComplete, mPlayerStatus) that pause, resume, seekTo and getCurTime read.
 * Instances are built per audio with an id and path, or shared through getInstance. Volume is kept
 * in mVolume, so it carries over when the player is replaced.
 */
package com.galnoza.edit.bean;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPlayerHandler {
    private Context mAppContext;
    /**
     * Moves to PREPARING when a path source starts preparing and to PREPARED in onPrepared;
     * pauseForce does nothing while it is still INITIALED.
     */
    private playerStatus mPlayerStatus = playerStatus.INITIALED;
    private MediaPlayer mMediaPlayer = null;
    private Uri mUri = null;
    private Context mContext = null;
    /**
     * A single thread runs initAudio calls one after another in submission order, so two players
     * are never built at the same time.
     */
    private final ExecutorService mExeHanlder = Executors.newSingleThreadExecutor();
    private int audioId = -1;
    /**
     * When true, onPrepared starts playback at once; otherwise the prepared player waits until
     * resume is called.
     */
    private boolean preparedStart = false;
    private String path;
    private float mVolume = 1.0f;
    /**
     * Set on completion or error, and cleared by onPrepared, pause, pauseForce and seekTo; while
     * it is true, resume will not restart and getCurTime reports mDur.
     */
    private boolean beComplete = false;
    /**
     * Only getCurTime takes this lock.
     */
    private Lock mLockPlayer = new ReentrantLock();
    /**
     * Supplied from outside through setDur; getCurTime returns it once playback has completed, so
     * a finished track reports its full length.
     */
    private long mDur = 0;
    private long mStart = 0;
    private long mEnd = 0;

    private AudioPlayerHandler(){

    }

    public AudioPlayerHandler(int id, String path_){
        audioId = id;
        path = path_;
    }


    /**
     * The JVM initialises this nested class on first access, so the shared instance is created
     * lazily, exactly once.
     */
    static class PlayerInstanceHolder {
        public static final AudioPlayerHandler instance = new AudioPlayerHandler();
    }

    public static AudioPlayerHandler getInstance(){
        return PlayerInstanceHolder.instance;
    }

    /**
     * An empty or null path returns before release, so the current player keeps playing; otherwise
     * the old player is torn down before the new one is built.
     */
    private synchronized void initAudio(String mPath, boolean beAsset ) {

        if (TextUtils.isEmpty(mPath)) {
            return;
        }
        release();
        mUri = Uri.parse(mPath);

        if (mUri != null) {
            initPlayer(mPath, beAsset);
        }
    }

    private void initPlayer(String url, boolean beAsset) {
        // Loading assets needs mAppContext, which play sets before it submits this work.
        if (mAppContext != null) {
            try {

                if (url != null) {
                    mMediaPlayer = new MediaPlayer();
                    if (mMediaPlayer == null) return;

                    // prepareAsync returns before the source is ready, so the optional auto-start
                    // and the saved volume are applied in this callback.
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            Log.d("d7","initPlayer onPrepared = ");
                            if(preparedStart) {
                                if (!mp.isPlaying()) {
                                    mp.start();
                                }
                            }
                            // The volume setVolume set before (full by default) applies to the
                            // new source.
                            mp.setVolume(mVolume, mVolume);
                            beComplete = false;
                            mPlayerStatus = playerStatus.PREPARED;
                        }
                    });

                    // Completion only sets the flag; the player is kept so that seekTo can rewind
                    // it and resume can then restart it.
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            Log.d("d7","initPlayer onCompletion = ");
                            beComplete = true;
                        }
                    });

                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion; beComplete is therefore set here as well.
                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer player, int what,
                                               int extra) {
                            Log.d("d7","initPlayer onError = " + what + "," + extra);
                            beComplete = true;
                            return true;
                        }
                    });
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setScreenOnWhilePlaying(true);
                    if (beAsset) {
                        //播放asset目录下的音频文件
                        AssetManager am = mAppContext.getResources().getAssets();
                        try {
                                // openFd gives a descriptor into the package file, so the offset
                                // and length are needed to read only this asset's bytes.
                                AssetFileDescriptor afd = am.openFd(url);
                                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                mMediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //播放sd卡中的音频文件
                        try {
                            mMediaPlayer.setDataSource(url);
                            mMediaPlayer.prepareAsync();
                            mPlayerStatus = playerStatus.PREPARING;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getAudioId() {
        return audioId;
    }

    /**
     * Returns mDur after completion, otherwise the position in milliseconds; it returns -1 when
     * there is no player or when the query throws.
     */
    public long getCurTime() {
        try{
            mLockPlayer.lock();

            if (mMediaPlayer != null) {
                return beComplete ? mDur : mMediaPlayer.getCurrentPosition();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            mLockPlayer.unlock();
        }
        return -1;
    }

    public long getDur() {
        return mDur;
    }

    /**
     * 获取多媒体文件播放时间
     */
    public long getPlayTime(final String path) throws IOException {
        // Reads the duration metadata, in milliseconds, as text; a missing or empty value, an
        // exception or a null path each give -1, and the retriever is released on every path.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        if (path != null) {
            try {
                mmr.setDataSource(path);
                String playtime = mmr
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (playtime == null || playtime.length() <= 0) {
                    return -1;
                }
                return Long.parseLong(playtime);
            } catch (Exception e) {
                Log.e("d7", "MediaMetadataRetriever exception " + e);
                return -1;
            } finally {
                mmr.release();
            }
        } else {
            mmr.release();
            return -1;
        }
    }

    public float getmVolume() {
        return mVolume;
    }

    /**
     * Acts only while the player is actually playing, so calling it on a paused or completed
     * player changes nothing.
     */
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            beComplete = false;
            Log.i("d7", String.format("pause audio is " + audioId));
        }
    }

    /**
     * Unlike pause, this skips the isPlaying check and only requires that a source has been set to
     * prepare.
     */
    public void pauseForce() {
        if (mMediaPlayer != null && mPlayerStatus != playerStatus.INITIALED) {
            mMediaPlayer.pause();
            beComplete = false;
            Log.i("d7", String.format("pause audio is " + audioId));
        }
    }

    /**
     * Returns at once, and the player is built later on the executor thread; the fields are
     * written before submit, so the task sees them.
     */
    public void play(final String path, final Context context, final boolean beAssets, final boolean preparedStart) {
        mContext = context;
        mAppContext = mContext.getApplicationContext();
        this.preparedStart = preparedStart;
        threadStart(new Runnable() {
            @Override
            public void run() {
                initAudio(path, beAssets);
            }
        });

    }

    /**
     * Mutes the player but leaves mVolume unchanged, so resumeVolume can bring back the earlier
     * level.
     */
    public void quietVolume() {
        if(mMediaPlayer != null){
            mMediaPlayer.setVolume(0f,0f);
        }
    }

    public void release() {
        try {
            if (mMediaPlayer != null) {
                Log.d("d7","release audio = ");
                // After the native player is freed, the field is set to null so the other methods
                // see that no player exists.
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void resume() {
        if (mMediaPlayer != null) {
            if(!mMediaPlayer.isPlaying()){
                // A completed or failed player is not restarted here; seekTo clears beComplete
                // first so that resume can play again.
                if(!beComplete) {
                    mMediaPlayer.start();
                }
            }
        }
    }

    public void resumeVolume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(mVolume,mVolume);
        }
    }

    public void seekTo(int msec) {
        if (mMediaPlayer != null) {
            // Positions of zero or below are clamped to 1 ms, so seekTo(-5) seeks to 1; every seek
            // clears beComplete.
            if(msec <= 0){
                mMediaPlayer.seekTo(1);
            }else {
                mMediaPlayer.seekTo(msec);
            }
            beComplete = false;
        }
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public void setDur(Long dur) {
        mDur = dur;
    }

    /**
     * Each bound is stored only when it is positive; setPlayerGop(0, 5000) keeps the old mStart
     * and sets mEnd to 5000.
     */
    public void setPlayerGop(long gop_, long dur_) {
        if(gop_ > 0) {
            mStart = gop_;
        }

        if(dur_ > 0){
            mEnd = dur_;
        }
    }

    /**
     * With no player yet the value is stored, and applied once the source is prepared.
     */
    public void setVolume(float mVolume) {
        this.mVolume = mVolume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(mVolume, mVolume);
        }
    }

    /**
     * Only INITIALED is compared against, in pauseForce.
     */
    public enum playerStatus {
        INITIALED,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        COMPLETE,
        STOPED
    }

    /**
     * Tasks queue behind each other on the single thread, so a play call waits for any earlier
     * initAudio work to finish.
     */
    public void threadStart(final Runnable runnable) {
        mExeHanlder.submit(runnable);
    }

}
