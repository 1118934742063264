/*
 * Holds one record of twenty-seven plain values as a mutable bean: integer type codes, float
 * rates, positions and sizes, two path strings, an audio volume and duration, a text string and
 * one boolean flag. It has no logic. The all-argument constructor and the setters store values
 * unchanged, the getters return them, and toString renders every field. Nothing is validated or
 * derived, so any range or meaning a value must have comes from the code that fills and reads it.
 */
package com.galnoza.edit.jsonbean;

public class TopMlBean {
    /**
     * This field and the other integer code fields are stored as given; no set of allowed values
     * is enforced here.
     */
    private int mtype;
    private int alignIndex;
    /**
     * No range is checked for the rate fields, so any float a caller passes is kept, including a
     * negative value or NaN.
     */
    private float alignRate;
    private float endAlignRate;
    private float leftRate;
    private String maudioPath;
    private float maudioVolume;
    /**
     * The audio duration is the only long field, so it can hold values beyond int range; this
     * class does not fix its unit.
     */
    private long maudioDur;
    /**
     * This is the only boolean field, which is why its accessor is isMassert rather than
     * getMassert.
     */
    private boolean massert;
    private String mtextStr;
    private int mfontType;
    private int mcolorType;
    private float malpha;
    /**
     * xPos, yPos, xWidth and yHeight form one position and size, and xmosPos, ymosPos, xmosWidth
     * and ymosHeight form a second, separate set.
     */
    private float xPos;
    private float yPos;
    private float xWidth;
    private float yHeight;
    private int spSize;
    private String pngPath;
    private int mfilterType;
    private int mshapeType;
    private int minnerType;
    private float xmosPos;
    private float ymosPos;
    private float xmosWidth;
    private float ymosHeight;
    private int mgrainType;
    /**
     * Leaves every number at 0, massert false and the three strings null, so unset fields of a
     * partly filled bean keep these defaults.
     */
    public TopMlBean() {

    }
    /**
     * Arguments are copied in field-declaration order. Many neighbouring parameters share the type
     * float or int, so swapped arguments still compile and only show up later as wrong values.
     */
    public TopMlBean(int mtype, int alignIndex, float alignRate, float endAlignRate, float leftRate, String maudioPath, float maudioVolume, long maudioDur, boolean massert, String mtextStr, int mfontType, int mcolorType, float malpha, float xPos, float yPos, float xWidth, float yHeight, int spSize, String pngPath, int mfilterType, int mshapeType, int minnerType, float xmosPos, float ymosPos, float xmosWidth, float ymosHeight, int mgrainType) {
        this.mtype = mtype;
        this.alignIndex = alignIndex;
        this.alignRate = alignRate;
        this.endAlignRate = endAlignRate;
        this.leftRate = leftRate;
        this.maudioPath = maudioPath;
        this.maudioVolume = maudioVolume;
        this.maudioDur = maudioDur;
        this.massert = massert;
        this.mtextStr = mtextStr;
        this.mfontType = mfontType;
        this.mcolorType = mcolorType;
        this.malpha = malpha;
        this.xPos = xPos;
        this.yPos = yPos;
        this.xWidth = xWidth;
        this.yHeight = yHeight;
        this.spSize = spSize;
        this.pngPath = pngPath;
        this.mfilterType = mfilterType;
        this.mshapeType = mshapeType;
        this.minnerType = minnerType;
        this.xmosPos = xmosPos;
        this.ymosPos = ymosPos;
        this.xmosWidth = xmosWidth;
        this.ymosHeight = ymosHeight;
        this.mgrainType = mgrainType;
    }

    public int getAlignIndex() {
        return alignIndex;
    }

    public float getAlignRate() {
        return alignRate;
    }

    public float getEndAlignRate() {
        return endAlignRate;
    }

    public float getLeftRate() {
        return leftRate;
    }

    public float getMalpha() {
        return malpha;
    }

    public long getMaudioDur() {
        return maudioDur;
    }

    public String getMaudioPath() {
        return maudioPath;
    }

    public float getMaudioVolume() {
        return maudioVolume;
    }

    public int getMcolorType() {
        return mcolorType;
    }

    public int getMfilterType() {
        return mfilterType;
    }

    public int getMfontType() {
        return mfontType;
    }

    public int getMgrainType() {
        return mgrainType;
    }

    public int getMinnerType() {
        return minnerType;
    }

    public int getMshapeType() {
        return mshapeType;
    }

    public String getMtextStr() {
        return mtextStr;
    }

    public int getMtype() {
        return mtype;
    }

    public String getPngPath() {
        return pngPath;
    }

    public int getSpSize() {
        return spSize;
    }

    public float getXmosPos() {
        return xmosPos;
    }

    public float getXmosWidth() {
        return xmosWidth;
    }

    public float getYmosHeight() {
        return ymosHeight;
    }

    public float getYmosPos() {
        return ymosPos;
    }

    /**
     * The accessors for the x and y fields keep a lowercase letter after get, so getxPos and
     * setxPos match the field name xPos exactly.
     */
    public float getxPos() {
        return xPos;
    }

    public float getxWidth() {
        return xWidth;
    }

    public float getyHeight() {
        return yHeight;
    }

    public float getyPos() {
        return yPos;
    }

    public boolean isMassert() {
        return massert;
    }

    /**
     * Like the constructor, the setters assign without checks and accept a null string or any
     * numeric value.
     */
    public void setAlignIndex(int alignIndex) {
        this.alignIndex = alignIndex;
    }

    public void setAlignRate(float alignRate) {
        this.alignRate = alignRate;
    }

    public void setEndAlignRate(float endAlignRate) {
        this.endAlignRate = endAlignRate;
    }

    public void setLeftRate(float leftRate) {
        this.leftRate = leftRate;
    }

    public void setMalpha(float malpha) {
        this.malpha = malpha;
    }

    public void setMassert(boolean massert) {
        this.massert = massert;
    }

    public void setMaudioDur(long maudioDur) {
        this.maudioDur = maudioDur;
    }

    public void setMaudioPath(String maudioPath) {
        this.maudioPath = maudioPath;
    }

    public void setMaudioVolume(float maudioVolume) {
        this.maudioVolume = maudioVolume;
    }

    public void setMcolorType(int mcolorType) {
        this.mcolorType = mcolorType;
    }

    public void setMfilterType(int mfilterType) {
        this.mfilterType = mfilterType;
    }

    public void setMfontType(int mfontType) {
        this.mfontType = mfontType;
    }

    public void setMgrainType(int mgrainType) {
        this.mgrainType = mgrainType;
    }

    public void setMinnerType(int minnerType) {
        this.minnerType = minnerType;
    }

    public void setMshapeType(int mshapeType) {
        this.mshapeType = mshapeType;
    }

    public void setMtextStr(String mtextStr) {
        this.mtextStr = mtextStr;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public void setPngPath(String pngPath) {
        this.pngPath = pngPath;
    }

    public void setSpSize(int spSize) {
        this.spSize = spSize;
    }

    public void setXmosPos(float xmosPos) {
        this.xmosPos = xmosPos;
    }

    public void setXmosWidth(float xmosWidth) {
        this.xmosWidth = xmosWidth;
    }

    public void setYmosHeight(float ymosHeight) {
        this.ymosHeight = ymosHeight;
    }

    public void setYmosPos(float ymosPos) {
        this.ymosPos = ymosPos;
    }

    public void setxPos(float xPos) {
        this.xPos = xPos;
    }

    public void setxWidth(float xWidth) {
        this.xWidth = xWidth;
    }

    public void setyHeight(float yHeight) {
        this.yHeight = yHeight;
    }

    public void setyPos(float yPos) {
        this.yPos = yPos;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null path prints as 'null'. Floats use
        // Java's default form, so 0.5f appears as 0.5.
        return "TopMlBean{" +
                "mtype=" + mtype +
                ", alignIndex=" + alignIndex +
                ", alignRate=" + alignRate +
                ", endAlignRate=" + endAlignRate +
                ", leftRate=" + leftRate +
                ", maudioPath='" + maudioPath + '\'' +
                ", maudioVolume=" + maudioVolume +
                ", maudioDur=" + maudioDur +
                ", massert=" + massert +
                ", mtextStr='" + mtextStr + '\'' +
                ", mfontType=" + mfontType +
                ", mcolorType=" + mcolorType +
                ", malpha=" + malpha +
                ", xPos=" + xPos +
                ", yPos=" + yPos +
                ", xWidth=" + xWidth +
                ", yHeight=" + yHeight +
                ", spSize=" + spSize +
                ", pngPath='" + pngPath + '\'' +
                ", mfilterType=" + mfilterType +
                ", mshapeType=" + mshapeType +
                ", minnerType=" + minnerType +
                ", xmosPos=" + xmosPos +
                ", ymosPos=" + ymosPos +
                ", xmosWidth=" + xmosWidth +
                ", ymosHeight=" + ymosHeight +
                ", mgrainType=" + mgrainType +
                '}';
    }
}
