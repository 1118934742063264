/*
 * Holds the settings of one base material as plain mutable fields. These cover its type, path and
 * duration, its list position and the int links to its neighbours, and the start and end rates of
 * its used span. They also cover per-item transition, mirror, rotation, aspect, filter, colour and
 * volume values. ProjectBean keeps these beans in mbaseMlList. Beyond storing, returning and
 * printing there is no logic: the setters and the all-arguments constructor store values as given,
 * with no range checks.
 */
package com.galnoza.edit.jsonbean;

public class BaseMlBean {
    private int mlType; //基本素材类型，图片，视频，音乐
    private String mpath; //该基本素材的路径
    private long mdur; //素材的播放时长,单位: ms
    private int mindex; //素材列表中的位置，从左到右依次为0，1，2，3，4....
    private float mleftGopRate; //有效视频的起始点所占比重
    private float mrightGopRate;//有效视频的结束点所占比重
    private String mcachePath; //每个BaseMaterial的缓存路径
    /**
     * Neighbours are held as int values, not references, so reordering the list means updating
     * mindex, lastMlIndex and nextMlIndex on each affected item by hand; nothing here keeps them
     * consistent.
     */
    private int lastMlIndex; //上一个Ml的id值，也就是它的lastBmlId值
    private int nextMlIndex; //它的下一个Ml的id值

    /**
     * Stored separately on each item and never derived from its neighbours, so every bean must
     * have it set explicitly.
     */
    private boolean mbeFirst;//每个素材自己知道自己是不是一个视频Gop的第一个I帧
    /***各种转场缓存，全部在它之前转场**/
    private int mgdType;
    /**
     * Held as an int, unlike mdur, which is a long.
     */
    private int mgdDur;

    /*******镜像翻转缓存********/
    private int beLrMirror; //左右镜像翻转的值
    /**
     * Both mirror values are ints and are read back through getBeLrMirror and getBeUdMirror.
     */
    private int beUdMirror; //上下镜像翻转的值

    /****宽高调整*****/
    private int mrotateDegree; //旋转角度
    private int mwhAdjustType;//宽高的比例的传递
    /*******滤镜********/
    private int mfilterType; //音乐不加滤镜，使用None标志
    /****调色*****/
    private float mbrightNess; //亮度
    private float mcontrastNess; //对比度
    private float msaturationNess; //饱和度
    private float mtemperatureNess; //温度
    /**
     * These colour values belong to this one item and are separate from the project-wide ones in
     * ProjectBean.
     */
    private float mhue; //色相

    /***音量大小***/
    private float mvolumeNess;

    /**
     * Leaves every number at 0, mbeFirst false, and mpath and mcachePath null until setters run.
     */
    public BaseMlBean() {
    }

    /**
     * Takes all 23 fields in declaration order. Several adjacent parameters share a type, so
     * swapped arguments still compile without warning. Examples are lastMlIndex and nextMlIndex,
     * mgdType and mgdDur, beLrMirror and beUdMirror, and the five colour floats.
     */
    public BaseMlBean(int mlType, String mpath, long mdur, int mindex, float mleftGopRate, float mrightGopRate, String mcachePath, int lastMlIndex, int nextMlIndex, boolean mbeFirst, int mgdType, int mgdDur, int beLrMirror, int beUdMirror, int mrotateDegree, int mwhAdjustType, int mfilterType, float mbrightNess, float mcontrastNess, float msaturationNess, float mtemperatureNess, float mhue, float mvolumeNess) {
        this.mlType = mlType;
        this.mpath = mpath;
        this.mdur = mdur;
        this.mindex = mindex;
        this.mleftGopRate = mleftGopRate;
        this.mrightGopRate = mrightGopRate;
        this.mcachePath = mcachePath;
        this.lastMlIndex = lastMlIndex;
        this.nextMlIndex = nextMlIndex;
        this.mbeFirst = mbeFirst;
        this.mgdType = mgdType;
        this.mgdDur = mgdDur;
        this.beLrMirror = beLrMirror;
        this.beUdMirror = beUdMirror;
        this.mrotateDegree = mrotateDegree;
        this.mwhAdjustType = mwhAdjustType;
        this.mfilterType = mfilterType;
        this.mbrightNess = mbrightNess;
        this.mcontrastNess = mcontrastNess;
        this.msaturationNess = msaturationNess;
        this.mtemperatureNess = mtemperatureNess;
        this.mhue = mhue;
        this.mvolumeNess = mvolumeNess;
    }

    public int getBeLrMirror() {
        return beLrMirror;
    }

    public int getBeUdMirror() {
        return beUdMirror;
    }

    public int getLastMlIndex() {
        return lastMlIndex;
    }

    public float getMbrightNess() {
        return mbrightNess;
    }

    public String getMcachePath() {
        return mcachePath;
    }

    public float getMcontrastNess() {
        return mcontrastNess;
    }

    /**
     * Returns milliseconds as a long, so assigning it to an int needs a cast and can truncate long
     * durations.
     */
    public long getMdur() {
        return mdur;
    }

    public int getMfilterType() {
        return mfilterType;
    }

    public int getMgdDur() {
        return mgdDur;
    }

    public int getMgdType() {
        return mgdType;
    }

    public float getMhue() {
        return mhue;
    }

    public int getMindex() {
        return mindex;
    }

    public int getMlType() {
        return mlType;
    }

    public float getMleftGopRate() {
        return mleftGopRate;
    }

    public String getMpath() {
        return mpath;
    }

    public float getMrightGopRate() {
        return mrightGopRate;
    }

    public int getMrotateDegree() {
        return mrotateDegree;
    }

    public float getMsaturationNess() {
        return msaturationNess;
    }

    public float getMtemperatureNess() {
        return mtemperatureNess;
    }

    public float getMvolumeNess() {
        return mvolumeNess;
    }

    public int getMwhAdjustType() {
        return mwhAdjustType;
    }

    public int getNextMlIndex() {
        return nextMlIndex;
    }

    /**
     * The boolean field uses the is prefix for its getter, unlike every other field here.
     */
    public boolean isMbeFirst() {
        return mbeFirst;
    }

    public void setBeLrMirror(int beLrMirror) {
        this.beLrMirror = beLrMirror;
    }

    public void setBeUdMirror(int beUdMirror) {
        this.beUdMirror = beUdMirror;
    }

    public void setLastMlIndex(int lastMlIndex) {
        this.lastMlIndex = lastMlIndex;
    }

    public void setMbeFirst(boolean mbeFirst) {
        this.mbeFirst = mbeFirst;
    }

    public void setMbrightNess(float mbrightNess) {
        this.mbrightNess = mbrightNess;
    }

    public void setMcachePath(String mcachePath) {
        this.mcachePath = mcachePath;
    }

    public void setMcontrastNess(float mcontrastNess) {
        this.mcontrastNess = mcontrastNess;
    }

    public void setMdur(long mdur) {
        this.mdur = mdur;
    }

    public void setMfilterType(int mfilterType) {
        this.mfilterType = mfilterType;
    }

    public void setMgdDur(int mgdDur) {
        this.mgdDur = mgdDur;
    }

    public void setMgdType(int mgdType) {
        this.mgdType = mgdType;
    }

    public void setMhue(float mhue) {
        this.mhue = mhue;
    }

    public void setMindex(int mindex) {
        this.mindex = mindex;
    }

    public void setMlType(int mlType) {
        this.mlType = mlType;
    }

    /**
     * Stored as given; nothing ties it to mrightGopRate, so callers must keep the start rate at or
     * below the end rate themselves.
     */
    public void setMleftGopRate(float mleftGopRate) {
        this.mleftGopRate = mleftGopRate;
    }

    public void setMpath(String mpath) {
        this.mpath = mpath;
    }

    public void setMrightGopRate(float mrightGopRate) {
        this.mrightGopRate = mrightGopRate;
    }

    public void setMrotateDegree(int mrotateDegree) {
        this.mrotateDegree = mrotateDegree;
    }

    public void setMsaturationNess(float msaturationNess) {
        this.msaturationNess = msaturationNess;
    }

    public void setMtemperatureNess(float mtemperatureNess) {
        this.mtemperatureNess = mtemperatureNess;
    }

    public void setMvolumeNess(float mvolumeNess) {
        this.mvolumeNess = mvolumeNess;
    }

    public void setMwhAdjustType(int mwhAdjustType) {
        this.mwhAdjustType = mwhAdjustType;
    }

    public void setNextMlIndex(int nextMlIndex) {
        this.nextMlIndex = nextMlIndex;
    }

    /**
     * Prints every field in declaration order and quotes the two strings, so when mpath is null
     * the output reads mpath='null'.
     */
    @Override
    public String toString() {
        return "BaseMlBean{" +
                "mlType=" + mlType +
                ", mpath='" + mpath + '\'' +
                ", mdur=" + mdur +
                ", mindex=" + mindex +
                ", mleftGopRate=" + mleftGopRate +
                ", mrightGopRate=" + mrightGopRate +
                ", mcachePath='" + mcachePath + '\'' +
                ", lastMlIndex=" + lastMlIndex +
                ", nextMlIndex=" + nextMlIndex +
                ", mbeFirst=" + mbeFirst +
                ", mgdType=" + mgdType +
                ", mgdDur=" + mgdDur +
                ", beLrMirror=" + beLrMirror +
                ", beUdMirror=" + beUdMirror +
                ", mrotateDegree=" + mrotateDegree +
                ", mwhAdjustType=" + mwhAdjustType +
                ", mfilterType=" + mfilterType +
                ", mbrightNess=" + mbrightNess +
                ", mcontrastNess=" + mcontrastNess +
                ", msaturationNess=" + msaturationNess +
                ", mtemperatureNess=" + mtemperatureNess +
                ", mhue=" + mhue +
                ", mvolumeNess=" + mvolumeNess +
                '}';
    }
}
