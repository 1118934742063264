/*
 * Mutable value object holding edit settings for one item: two mirror flags, a rotation, an adjust
 * type and a filter type as ints, and brightness, contrast, saturation, temperature, hue and
 * volume as floats. It stores whatever it is given and does no validation or conversion.
 */
package com.galnoza.edit.bean;

public class BaseMlVal {
    /**
     * The mirror flags are ints, not booleans; nothing here limits them to 0 or 1.
     */
    private int beLRMirror;
    private int beUDMirro;
    /**
     * Stored as given; no wrapping into a 0 to 359 range happens here.
     */
    private int mRotateDegree;
    private int mwhAdjustType;
    private int mFilterType;
    private float mBrightNess;
    private float mContrastNess;
    private float mSaturationNess;
    private float mTemperatureNess;
    private float mHue;
    private float mVolumeNess;

    /**
     * Leaves every int at 0 and every float at 0.0f, unlike ProjBaseVal, whose adjustment values
     * start at 50.
     */
    public BaseMlVal(){}

    /**
     * Arguments follow the field declaration order: the two mirror flags, rotation, adjust type,
     * filter type, then the six floats ending with volume.
     */
    public BaseMlVal(int beLRMirro, int beUDMirro, int mRotateDegree, int mwhAdjustType, int mFilterType, float mBrightNess, float mContrastNess, float mSaturationNess, float mTemperatureNess, float mHue, float mVolumeNess) {
        this.beLRMirror = beLRMirro;
        this.beUDMirro = beUDMirro;
        this.mRotateDegree = mRotateDegree;
        this.mwhAdjustType = mwhAdjustType;
        this.mFilterType = mFilterType;
        this.mBrightNess = mBrightNess;
        this.mContrastNess = mContrastNess;
        this.mSaturationNess = mSaturationNess;
        this.mTemperatureNess = mTemperatureNess;
        this.mHue = mHue;
        this.mVolumeNess = mVolumeNess;
    }

    public int getBeLRMirror() {
        return beLRMirror;
    }

    public int getBeUDMirro() {
        return beUDMirro;
    }

    public int getMwhAdjustType() {
        return mwhAdjustType;
    }

    public float getmBrightNess() {
        return mBrightNess;
    }

    public float getmContrastNess() {
        return mContrastNess;
    }

    public int getmFilterType() {
        return mFilterType;
    }

    public float getmHue() {
        return mHue;
    }

    public int getmRotateDegree() {
        return mRotateDegree;
    }

    public float getmSaturationNess() {
        return mSaturationNess;
    }

    public float getmTemperatureNess() {
        return mTemperatureNess;
    }

    public float getmVolumeNess() {
        return mVolumeNess;
    }

    /**
     * Setters write their field directly, with no range check and no notification to anything that
     * holds this object.
     */
    public void setBeLRMirror(int beLRMirror) {
        this.beLRMirror = beLRMirror;
    }

    public void setBeUDMirro(int beUDMirro) {
        this.beUDMirro = beUDMirro;
    }

    public void setMwhAdjustType(int mwhAdjustType) {
        this.mwhAdjustType = mwhAdjustType;
    }

    public void setmBrightNess(float mBrightNess) {
        this.mBrightNess = mBrightNess;
    }

    public void setmContrastNess(float mContrastNess) {
        this.mContrastNess = mContrastNess;
    }

    public void setmFilterType(int mFilterType) {
        this.mFilterType = mFilterType;
    }

    public void setmHue(float mHue) {
        this.mHue = mHue;
    }

    public void setmRotateDegree(int mRotateDegree) {
        this.mRotateDegree = mRotateDegree;
    }

    public void setmSaturationNess(float mSaturationNess) {
        this.mSaturationNess = mSaturationNess;
    }

    public void setmTemperatureNess(float mTemperatureNess) {
        this.mTemperatureNess = mTemperatureNess;
    }

    public void setmVolumeNess(float mVolumeNess) {
        this.mVolumeNess = mVolumeNess;
    }
}
