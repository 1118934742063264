/*
 * Is a write-only holder: every field has a setter and none has a getter. All values, including
 * the neighbour links, transition, mirror, rotation and colour settings, are set before the
 * instance goes into the list passed to DSMediaNativeHandler.generateVideo. Because native code
 * reads the fields directly, renaming a field or changing its type breaks that read even though
 * the Java still compiles.
 */
package com.fenveria.info;

/**
 * The engine's copy of one base clip of a project (jsonbean.BaseMlBean), filled by the export
 * screen. The native side reads the fields directly.
 */
public class BaseMlInfo {
    /**
     * Uses the codes of MediaBaseInfo.type, 0 for image and 1 for video, as the export tests'
     * clip(0, image ...) and clip(1, video ...) calls do.
     */
    private int mlType; //基本素材类型，图片，视频
    private String mpath; //该基本素材的路径
    private long mdur; //素材的播放时长,单位: ms
    private int mindex; //素材列表中的位置
    /**
     * In the export test, a 4000 ms video with 0.25 here and 0 in mrightGopRate is expected to add
     * 3000 ms to the total.
     */
    private float mleftGopRate; //有效视频的起始点所占比重
    private float mrightGopRate;//有效视频的结束点所占比重
    private int lastMlIndex; //上一个Ml的id值
    private int nextMlIndex; //下一个Ml的id值
    private boolean mbeFirst;
    private int mgdType; //转场类型
    private int mgdDur; //转场时长
    private int beLrMirror; //左右镜像翻转的值
    private int beUdMirror; //上下镜像翻转的值
    private int mrotateDegree; //旋转角度
    private int mwhAdjustType;//宽高的比例
    private int mfilterType; //滤镜
    private float mbrightNess; //亮度
    private float mcontrastNess; //对比度
    private float msaturationNess; //饱和度
    private float mtemperatureNess; //温度
    private float mhue; //色相
    private float mvolumeNess; //音量

    /**
     * The setters store values unchecked, so the ranges are whatever the export screen passes in.
     */
    public void setMlType(int mlType) {
        this.mlType = mlType;
    }

    public void setMpath(String mpath) {
        this.mpath = mpath;
    }

    public void setMdur(long mdur) {
        this.mdur = mdur;
    }

    public void setMindex(int mindex) {
        this.mindex = mindex;
    }

    public void setMleftGopRate(float mleftGopRate) {
        this.mleftGopRate = mleftGopRate;
    }

    public void setMrightGopRate(float mrightGopRate) {
        this.mrightGopRate = mrightGopRate;
    }

    public void setLastMlIndex(int lastMlIndex) {
        this.lastMlIndex = lastMlIndex;
    }

    public void setNextMlIndex(int nextMlIndex) {
        this.nextMlIndex = nextMlIndex;
    }

    public void setMbeFirst(boolean mbeFirst) {
        this.mbeFirst = mbeFirst;
    }

    public void setMgdType(int mgdType) {
        this.mgdType = mgdType;
    }

    public void setMgdDur(int mgdDur) {
        this.mgdDur = mgdDur;
    }

    public void setBeLrMirror(int beLrMirror) {
        this.beLrMirror = beLrMirror;
    }

    public void setBeUdMirror(int beUdMirror) {
        this.beUdMirror = beUdMirror;
    }

    public void setMrotateDegree(int mrotateDegree) {
        this.mrotateDegree = mrotateDegree;
    }

    public void setMwhAdjustType(int mwhAdjustType) {
        this.mwhAdjustType = mwhAdjustType;
    }

    public void setMfilterType(int mfilterType) {
        this.mfilterType = mfilterType;
    }

    public void setMbrightNess(float mbrightNess) {
        this.mbrightNess = mbrightNess;
    }

    public void setMcontrastNess(float mcontrastNess) {
        this.mcontrastNess = mcontrastNess;
    }

    public void setMsaturationNess(float msaturationNess) {
        this.msaturationNess = msaturationNess;
    }

    public void setMtemperatureNess(float mtemperatureNess) {
        this.mtemperatureNess = mtemperatureNess;
    }

    public void setMhue(float mhue) {
        this.mhue = mhue;
    }

    public void setMvolumeNess(float mvolumeNess) {
        this.mvolumeNess = mvolumeNess;
    }
}
