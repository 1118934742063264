/*
 * Is built once through the constructor and then only read. The one exception is mgdType, which is
 * not a constructor argument: it stays 0 until setMgdType is called.
 */
package com.fenveria.info;

/**
 * One media item handed to the preview and the thumbnail generator: its file, length, type
 * (0 image, 1 video), id, thumbnail cache folder and the kept span in ms (-1 means untrimmed).
 */
public class MediaBaseInfo {
    private String path;//文件路径
    private long dur;//时长,单位: ms
    private int type;//媒体类型
    private int videoid;
    private String cachePath;//缩略图缓存路径
    /**
     * Readers must test for -1 before treating mStartTime or mEndTime as ms offsets.
     */
    private int mStartTime;//有效开始时间
    private int mEndTime;//有效结束时间
    private int mgdType;//转场类型

    public MediaBaseInfo(String path, long dur, int type, int videoid, String cachePath, int mStartTime, int mEndTime) {
        this.path = path;
        this.dur = dur;
        this.type = type;
        this.videoid = videoid;
        this.cachePath = cachePath;
        this.mStartTime = mStartTime;
        this.mEndTime = mEndTime;
    }

    public String getPath() {
        return path;
    }

    public long getDur() {
        return dur;
    }

    public int getType() {
        return type;
    }

    public int getVideoid() {
        return videoid;
    }

    public String getCachePath() {
        return cachePath;
    }

    public int getmStartTime() {
        return mStartTime;
    }

    public int getmEndTime() {
        return mEndTime;
    }

    public int getMgdType() {
        return mgdType;
    }

    public void setMgdType(int mgdType) {
        this.mgdType = mgdType;
    }
}
