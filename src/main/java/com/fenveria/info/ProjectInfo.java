/*
 * Is write-only like BaseMlInfo: it has setters only, and is filled before being passed as the
 * projectInfo argument of DSMediaNativeHandler.generateVideo. Field names and types must stay as
 * they are because native code reads them directly. The export test passes a fresh instance, with
 * every field at its default of 0, 0.0, null or false.
 */
package com.fenveria.info;

/**
 * The engine's copy of a project's settings (jsonbean.ProjectBean) plus the export settings
 * (jsonbean.ExportConfigBean), filled by the export screen. The native side reads the fields
 * directly.
 */
public class ProjectInfo {
    private int mw;
    private int mh;
    /******各种配适宽高的黑边颜色*******/
    private float mred;
    private float mgreen;
    private float mblue;
    /*********调色数据************/
    private float mbright;
    private float mcontrast;
    private float msaturation;
    private float mtemperature;
    private float mhue;
    /**
     * Null until setMprojCache is called.
     */
    private String mprojCache; //工程缓存
    private int resolutionType; //分辨率
    private int compressType; //压缩类型
    /**
     * False unless setRemoveWater(true) is called.
     */
    private boolean removeWater; //是否去除水印

    public void setMw(int mw) {
        this.mw = mw;
    }

    public void setMh(int mh) {
        this.mh = mh;
    }

    public void setMred(float mred) {
        this.mred = mred;
    }

    public void setMgreen(float mgreen) {
        this.mgreen = mgreen;
    }

    public void setMblue(float mblue) {
        this.mblue = mblue;
    }

    public void setMbright(float mbright) {
        this.mbright = mbright;
    }

    public void setMcontrast(float mcontrast) {
        this.mcontrast = mcontrast;
    }

    public void setMsaturation(float msaturation) {
        this.msaturation = msaturation;
    }

    public void setMtemperature(float mtemperature) {
        this.mtemperature = mtemperature;
    }

    public void setMhue(float mhue) {
        this.mhue = mhue;
    }

    public void setMprojCache(String mprojCache) {
        this.mprojCache = mprojCache;
    }

    public void setResolutionType(int resolutionType) {
        this.resolutionType = resolutionType;
    }

    public void setCompressType(int compressType) {
        this.compressType = compressType;
    }

    public void setRemoveWater(boolean removeWater) {
        this.removeWater = removeWater;
    }
}
