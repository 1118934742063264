package com.galnoza.edit.bean;

/**
 * Mutable project-level settings: int mw and mh, red, green and blue floats, and brightness,
 * contrast, saturation, temperature and hue floats. The no-argument constructor keeps the field
 * defaults, and toString prints every field by name.
 */
public class ProjBaseVal {
    private int mw;
    private int mh;
    /**
     * The three colour components default to -1.0f, while the five adjustment values below default
     * to 50.0f.
     */
    private float mRed = -1.0f;
    private float mGreen = -1.0f;
    private float mBlue = -1.0f;
    private float mbright = 50.0f;
    private float mcontrast = 50.0f;
    private float msaturation = 50.0f;
    private float mtemperature = 50.0f;
    private float mHue = 50.0f;

    /**
     * Keeps mw and mh at 0 and keeps all of the float defaults declared above.
     */
    public ProjBaseVal(){}

    /**
     * Arguments follow the field order; the last one is named Hue and is stored in mHue.
     */
    public ProjBaseVal(int mw, int mh, float mRed, float mGreen, float mBlue, float mbright, float mcontrast, float msaturation, float mtemperature, float Hue) {
        this.mw = mw;
        this.mh = mh;
        this.mRed = mRed;
        this.mGreen = mGreen;
        this.mBlue = mBlue;
        this.mbright = mbright;
        this.mcontrast = mcontrast;
        this.msaturation = msaturation;
        this.mtemperature = mtemperature;
        this.mHue = Hue;
    }

    public float getMbright() {
        return mbright;
    }

    public float getMcontrast() {
        return mcontrast;
    }

    public int getMh() {
        return mh;
    }

    public float getMsaturation() {
        return msaturation;
    }

    public float getMtemperature() {
        return mtemperature;
    }

    public int getMw() {
        return mw;
    }

    public float getmBlue() {
        return mBlue;
    }

    public float getmGreen() {
        return mGreen;
    }

    public float getmHue() {
        return mHue;
    }

    public float getmRed() {
        return mRed;
    }

    public void setMbright(float mbright) {
        this.mbright = mbright;
    }

    public void setMcontrast(float mcontrast) {
        this.mcontrast = mcontrast;
    }

    public void setMh(int mh) {
        this.mh = mh;
    }

    public void setMsaturation(float msaturation) {
        this.msaturation = msaturation;
    }

    public void setMtemperature(float mtemperature) {
        this.mtemperature = mtemperature;
    }

    public void setMw(int mw) {
        this.mw = mw;
    }

    public void setmBlue(float mBlue) {
        this.mBlue = mBlue;
    }

    public void setmGreen(float mGreen) {
        this.mGreen = mGreen;
    }

    public void setmHue(float mHue) {
        this.mHue = mHue;
    }

    public void setmRed(float mRed) {
        this.mRed = mRed;
    }

    /**
     * Lists all ten fields in declaration order; a default object prints ProjBaseVal{mw=0, mh=0,
     * mRed=-1.0, mGreen=-1.0, mBlue=-1.0, mbright=50.0, mcontrast=50.0, msaturation=50.0,
     * mtemperature=50.0, mHue=50.0}.
     */
    @Override
    public String toString() {
        return "ProjBaseVal{" +
                "mw=" + mw +
                ", mh=" + mh +
                ", mRed=" + mRed +
                ", mGreen=" + mGreen +
                ", mBlue=" + mBlue +
                ", mbright=" + mbright +
                ", mcontrast=" + mcontrast +
                ", msaturation=" + msaturation +
                ", mtemperature=" + mtemperature +
                ", mHue=" + mHue +
                '}';
    }
}
