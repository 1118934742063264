/*
 * Shares one recorder per process. startRecord configures and starts a MediaRecorder and then a
 * polling thread, and stopRecord stops and releases that recorder. mRecorder is the shared state
 * and is guarded by the instance lock: non-null means a recording is running. The polling thread
 * ends as soon as mRecorder no longer holds its own recorder. Level callbacks run on that thread,
 * while finish and failure callbacks run on the thread that called start or stop.
 */
package com.fenveria.audiorecord;

import android.media.MediaRecorder;
import android.os.SystemClock;

/**
 * Records the microphone into an .mp4 (AAC) file through the platform's MediaRecorder. While
 * recording, a worker reports the level (0..100) and the elapsed time in ms about ten times a
 * second; stopRecord reports the recorded duration in ms, or a failure.
 */
public class AudioRecordSession {
    private static AudioRecordSession sInstance;

    public interface RecordLis {
        void onGenDb(int level, int elapsedMs);

        void onGenFinished(int durationMs);

        void onGenFailed(int reason);
    }

    private RecordLis mRecordLis;
    private MediaRecorder mRecorder;
    private long mStartTime;
    private Thread mLevelThread;

    public static synchronized AudioRecordSession getInstance() {
        if (sInstance == null) {
            sInstance = new AudioRecordSession();
        }
        return sInstance;
    }

    public void setCallBListen(RecordLis lis) {
        mRecordLis = lis;
    }

    /**
     * Returns 0 once recording has started, -1 when it is already recording or the recorder
     * cannot start (then onGenFailed(-1) is reported too).
     */
    public synchronized int startRecord(String path) {
        // Only one recording runs at a time, so a second start while one runs is refused without
        // any callback.
        if (mRecorder != null) {
            return -1;
        }
        final MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            failed(-1);
            return -1;
        }
        mRecorder = recorder;
        mStartTime = SystemClock.elapsedRealtime();
        mLevelThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    int level;
                    synchronized (AudioRecordSession.this) {
                        // Exits once stopRecord has cleared mRecorder or a newer recording has
                        // replaced it. Because stopRecord releases under the same lock, this
                        // thread never polls a released recorder.
                        if (mRecorder != recorder) {
                            return;
                        }
                        // getMaxAmplitude gives the peak since the previous call, 0..32767, and
                        // this scales it to 0..100. For example, 16384 gives 1638400 / 32767 = 50.
                        level = recorder.getMaxAmplitude() * 100 / 32767;
                    }
                    // The listener is called outside the lock, so a slow callback cannot hold up
                    // stopRecord.
                    RecordLis lis = mRecordLis;
                    if (lis != null) {
                        lis.onGenDb(level, (int) (SystemClock.elapsedRealtime() - mStartTime));
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        mLevelThread.start();
        return 0;
    }

    /**
     * Stops and reports the duration. A recorder that fails to stop (too short to hold any data)
     * reports onGenFailed instead.
     */
    public synchronized void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        MediaRecorder recorder = mRecorder;
        mRecorder = null;
        mLevelThread.interrupt();
        // The duration is measured up to the stop request, before stop itself runs; 2500 ms after
        // start reports 2500.
        int duration = (int) (SystemClock.elapsedRealtime() - mStartTime);
        try {
            // Whether stop succeeds or throws, the recorder is released and mRecorder is already
            // null, so a new startRecord can follow.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            // -2 tells a failed stop apart from the -1 of a failed start.
            failed(-2);
            return;
        }
        recorder.release();
        RecordLis lis = mRecordLis;
        if (lis != null) {
            lis.onGenFinished(duration);
        }
    }

    private void failed(int reason) {
        RecordLis lis = mRecordLis;
        if (lis != null) {
            lis.onGenFailed(reason);
        }
    }
}
