/*
 * Holds one editing project: its identity, name, serial number and timestamps, total duration,
 * output width and height, border colour channels, project-wide colour adjustments, time per
 * picture, cache path and a watermark flag. It also holds two lists, one of BaseMlBean items and
 * one of TopMlBean items. Values go in through the constructors and setters and come out through
 * the getters. The only logic is toString, which prints every field and nests each list element's
 * own text. The list getters and setters pass the list objects themselves, so changes made through
 * one holder are seen by every other holder.
 */
package com.galnoza.edit.jsonbean;

import java.util.ArrayList;
import java.util.List;

public class ProjectBean {
    /***
     *(1)当有导出时，时，projSerialNumber比如唯一，这样可以根据每个工程文件夹的地址，和另一个配置文件联系起来。
     */
    private int mprojId; //用来标识每个工程的id
    private String mprojName; //目前以时间规则生成工程名字
    private String mprojSerialNumber;
    private long mdur; //此工程的总时间长度
    /**
     * Both timestamps are plain strings, and no format is checked here.
     */
    private String mcreateTime;
    private String mupdateTime;
    /**
     * Width and height start at 0 with the no-arg constructor until setMw and setMh run.
     */
    private int mw;
    private int mh;
    /******各种配适宽高的黑边颜色*******/
    private float mred=-1.0f;
    private float mgreen=-1.0f;
    private float mblue=-1.0f;
    /*********调色数据************/
    private float mbright;
    private float mcontrast;
    private float msaturation;
    private float mtemperature;
    private float mhue;
    private long mtimePerPic;
    private String mprojCache; //每个工程的缓存，存在于当前工程文件夹下面

    /****加入水印标志 boolean类型保存对应int类型*******/
    private boolean waterMarker=false;
    /****基本素材列表*******/
    List<BaseMlBean> mbaseMlList = new ArrayList<>();
    /****顶层素材列表*******/
    List<TopMlBean> mtopMlList = new ArrayList<>();

    public ProjectBean() {
    }

    /**
     * Stores both list arguments as given, so passing null replaces the empty ArrayList defaults,
     * and later getters return null.
     */
    public ProjectBean(int mprojId, String mprojName, String mprojSerialNumber, long mdur, String mcreateTime, String mupdateTime, int mw, int mh, float mred, float mgreen, float mblue, float mbright, float mcontrast, float msaturation, float mtemperature, float mhue, long mtimePerPic, String mprojCache, boolean waterMarker, List<BaseMlBean> mbaseMlList, List<TopMlBean> mtopMlList) {
        this.mprojId = mprojId;
        this.mprojName = mprojName;
        this.mprojSerialNumber = mprojSerialNumber;
        this.mdur = mdur;
        this.mcreateTime = mcreateTime;
        this.mupdateTime = mupdateTime;
        this.mw = mw;
        this.mh = mh;
        this.mred = mred;
        this.mgreen = mgreen;
        this.mblue = mblue;
        this.mbright = mbright;
        this.mcontrast = mcontrast;
        this.msaturation = msaturation;
        this.mtemperature = mtemperature;
        this.mhue = mhue;
        this.mtimePerPic = mtimePerPic;
        this.mprojCache = mprojCache;
        this.waterMarker = waterMarker;
        this.mbaseMlList = mbaseMlList;
        this.mtopMlList = mtopMlList;
    }

    /**
     * Returns the live list, so adding or removing items through it changes this project directly.
     */
    public List<BaseMlBean> getMbaseMlList() {
        return mbaseMlList;
    }

    public float getMblue() {
        return mblue;
    }

    public float getMbright() {
        return mbright;
    }

    public float getMcontrast() {
        return mcontrast;
    }

    public String getMcreateTime() {
        return mcreateTime;
    }

    public long getMdur() {
        return mdur;
    }

    public float getMgreen() {
        return mgreen;
    }

    public int getMh() {
        return mh;
    }

    public float getMhue() {
        return mhue;
    }

    public String getMprojCache() {
        return mprojCache;
    }

    public int getMprojId() {
        return mprojId;
    }

    public String getMprojName() {
        return mprojName;
    }

    public String getMprojSerialNumber() {
        return mprojSerialNumber;
    }

    public float getMred() {
        return mred;
    }

    public float getMsaturation() {
        return msaturation;
    }

    public float getMtemperature() {
        return mtemperature;
    }

    public long getMtimePerPic() {
        return mtimePerPic;
    }

    public List<TopMlBean> getMtopMlList() {
        return mtopMlList;
    }

    public String getMupdateTime() {
        return mupdateTime;
    }

    public int getMw() {
        return mw;
    }

    public boolean isWaterMarker() {
        return waterMarker;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show up
     * here as well.
     */
    public void setMbaseMlList(List<BaseMlBean> mbaseMlList) {
        this.mbaseMlList = mbaseMlList;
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

    public void setMcreateTime(String mcreateTime) {
        this.mcreateTime = mcreateTime;
    }

    public void setMdur(long mdur) {
        this.mdur = mdur;
    }

    public void setMgreen(float mgreen) {
        this.mgreen = mgreen;
    }

    public void setMh(int mh) {
        this.mh = mh;
    }

    public void setMhue(float mhue) {
        this.mhue = mhue;
    }

    public void setMprojCache(String mprojCache) {
        this.mprojCache = mprojCache;
    }

    public void setMprojId(int mprojId) {
        this.mprojId = mprojId;
    }

    public void setMprojName(String mprojName) {
        this.mprojName = mprojName;
    }

    public void setMprojSerialNumber(String mprojSerialNumber) {
        this.mprojSerialNumber = mprojSerialNumber;
    }

    public void setMred(float mred) {
        this.mred = mred;
    }

    public void setMsaturation(float msaturation) {
        this.msaturation = msaturation;
    }

    public void setMtemperature(float mtemperature) {
        this.mtemperature = mtemperature;
    }

    public void setMtimePerPic(long mtimePerPic) {
        this.mtimePerPic = mtimePerPic;
    }

    public void setMtopMlList(List<TopMlBean> mtopMlList) {
        this.mtopMlList = mtopMlList;
    }

    public void setMupdateTime(String mupdateTime) {
        this.mupdateTime = mupdateTime;
    }

    public void setMw(int mw) {
        this.mw = mw;
    }

    public void setWaterMarker(boolean waterMarker) {
        this.waterMarker = waterMarker;
    }

    /**
     * The nested lists print through List.toString, which calls each element's toString, so every
     * BaseMlBean appears as its full BaseMlBean{...} text inside the output.
     */
    @Override
    public String toString() {
        return "ProjectBean{" +
                "mprojId=" + mprojId +
                ", mprojName='" + mprojName + '\'' +
                ", mprojSerialNumber='" + mprojSerialNumber + '\'' +
                ", mdur=" + mdur +
                ", mcreateTime='" + mcreateTime + '\'' +
                ", mupdateTime='" + mupdateTime + '\'' +
                ", mw=" + mw +
                ", mh=" + mh +
                ", mred=" + mred +
                ", mgreen=" + mgreen +
                ", mblue=" + mblue +
                ", mbright=" + mbright +
                ", mcontrast=" + mcontrast +
                ", msaturation=" + msaturation +
                ", mtemperature=" + mtemperature +
                ", mhue=" + mhue +
                ", mtimePerPic=" + mtimePerPic +
                ", mprojCache='" + mprojCache + '\'' +
                ", waterMarker=" + waterMarker +
                ", mbaseMlList=" + mbaseMlList +
                ", mtopMlList=" + mtopMlList +
                '}';
    }
}
