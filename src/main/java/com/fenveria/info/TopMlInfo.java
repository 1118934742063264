/*
 * Holds the settings for one media item as a plain mutable record: its media and content types,
 * where it sits on screen and on the base image, its filter, shape and grain types, its alignment
 * and time ratios, and its audio file, volume and duration. The class has no logic. Callers fill
 * it either through the full constructor or through the setters, and read it back through the
 * getters. No value is checked or derived on the way in or out.
 */
package com.fenveria.info;

public class TopMlInfo {
    private float xmosPos,ymosPos;//底图显示位置
    private float xPos,yPos;//位置
    private float xWidth,yHeight;//宽度位置
    private int mfilterType;//滤镜类型
    private int mshapeType;//形状类型
    private int minnerType;//内容类型
    private float xmosWidth,ymosHeight;//底图显示
    private float alignRate;//对齐比例
    private float endAlignRate;//结束比例
    private float leftRate;//时间范围比例
    private String maudioPath;//音频文件路径
    private float maudioVolume;//音量大小
    private  long maudioDur;//音频时间
    private int mgrainType;
    private boolean massert;

    public boolean isMassert() {
        return massert;
    }

    public void setMassert(boolean massert) {
        this.massert = massert;
    }

    /**
     * With this constructor, every field keeps its Java default until a setter runs: numbers are
     * 0, massert is false, and maudioPath and mtextPath are null.
     */
    public TopMlInfo() {
        super();
    }

    /**
     * The parameters come in a different order from the field declarations: type and timing first,
     * then audio, then text path, then geometry, then the type codes, and finally the base-image
     * rectangle and grain type. Many float and int parameters sit next to each other, so a swapped
     * argument still compiles. Each parameter is stored as given, with no range or null checks. A
     * null audio or text path stays null.
     */
    public TopMlInfo(int mtype, int alignIndex, float alignRate, float endAlignRate, float leftRate, String maudioPath, float maudioVolume, long maudioDur, boolean massert , String mtextPath, float xPos, float yPos, float xWidth, float yHeight, int mfilterType, int mshapeType, int minnerType, float xmosPos, float ymosPos, float xmosWidth, float ymosHeight, int mgrainType) {
        this.mtype = mtype;
        this.alignIndex = alignIndex;
        this.alignRate = alignRate;
        this.endAlignRate = endAlignRate;
        this.leftRate = leftRate;
        this.maudioPath = maudioPath;
        this.maudioVolume = maudioVolume;
        this.maudioDur = maudioDur;
        this.massert = massert;
        this.mtextPath = mtextPath;
        this.xPos = xPos;
        this.yPos = yPos;
        this.xWidth = xWidth;
        this.yHeight = yHeight;
        this.mfilterType = mfilterType;
        this.mshapeType = mshapeType;
        this.minnerType = minnerType;
        this.xmosPos = xmosPos;
        this.ymosPos = ymosPos;
        this.xmosWidth = xmosWidth;
        this.ymosHeight = ymosHeight;
        this.mgrainType = mgrainType;
    }

    public float getXmosWidth() {
        return xmosWidth;
    }
    public void setXmosWidth(float xmosWidth) {
        this.xmosWidth = xmosWidth;
    }
    public float getYmosHeight() {
        return ymosHeight;
    }
    public void setYmosHeight(float ymosHeight) {
        this.ymosHeight = ymosHeight;
    }
    public float getXmosPos() {
        return xmosPos;
    }
    public void setXmosPos(float xmosPos) {
        this.xmosPos = xmosPos;
    }
    public float getYmosPos() {
        return ymosPos;
    }
    public void setYmosPos(float ymosPos) {
        this.ymosPos = ymosPos;
    }
    public int getMgrainType() {
        return mgrainType;
    }

    public void setMgrainType(int mgrainType) {
        this.mgrainType = mgrainType;
    }

    public int getMshapeType() {
        return mshapeType;
    }
    public void setMshapeType(int mshapeType) {
        this.mshapeType = mshapeType;
    }
    public float getxPos() {
        return xPos;
    }
    public void setxPos(float xPos) {
        this.xPos = xPos;
    }
    public float getyPos() {
        return yPos;
    }
    public void setyPos(float yPos) {
        this.yPos = yPos;
    }
    public float getxWidth() {
        return xWidth;
    }
    public void setxWidth(float xWidth) {
        this.xWidth = xWidth;
    }
    public float getyHeight() {
        return yHeight;
    }
    public void setyHeight(float yHeight) {
        this.yHeight = yHeight;
    }
    public int getMfilterType() {
        return mfilterType;
    }
    public void setMfilterType(int mfilterType) {
        this.mfilterType = mfilterType;
    }
    public int getMinnerType() {
        return minnerType;
    }
    public void setMinnerType(int minnerType) {
        this.minnerType = minnerType;
    }
    public long getMaudioDur() {
        return maudioDur;
    }
    public void setMaudioDur(long maudioDur) {
        this.maudioDur = maudioDur;
    }

    /**
     * These three fields are declared below the accessors, but they are ordinary instance state
     * like the others. The first two and the tenth constructor parameters fill them.
     */
    private int mtype;//媒体类型
    private int alignIndex;//片段对齐顺序Index
    private String mtextPath;//文字路径
    public int getAlignIndex() {
        return alignIndex;
    }
    public void setAlignIndex(int alignIndex) {
        this.alignIndex = alignIndex;
    }
    public float getAlignRate() {
        return alignRate;
    }
    public void setAlignRate(float alignRate) {
        this.alignRate = alignRate;
    }
    public float getEndAlignRate() {
        return endAlignRate;
    }

    public void setEndAlignRate(float endAlignRate) {
        this.endAlignRate = endAlignRate;
    }
    public float getLeftRate() {
        return leftRate;
    }
    public void setLeftRate(float leftRate) {
        this.leftRate = leftRate;
    }
    public String getMaudioPath() {
        return maudioPath;
    }
    public void setMaudioPath(String maudioPath) {
        this.maudioPath = maudioPath;
    }
    public float getMaudioVolume() {
        return maudioVolume;
    }
    public void setMaudioVolume(float maudioVolume) {
        this.maudioVolume = maudioVolume;
    }
    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public String getMtextPath() {
        return mtextPath;
    }

    public void setMtextPath(String mtextPath) {
        this.mtextPath = mtextPath;
    }

}
