package com.galnoza.edit.bean;

/**
 * Mutable list row. forceShowPlay always starts false whatever is passed. dur holds the duration
 * as text and durLong holds it as a number.
 */
public class DataHolder {
    public int image;
    public boolean checked;
    public String audioPath;
    public String audioName;
    public String dur;
    public boolean beAsset ;
    public boolean forceShowPlay ;
    public long durLong;
    public DataHolder (int imageView, String text, String dur_,boolean blfalg, String audioPath_,boolean be_asset,long longdur) {
        this.checked = blfalg;
        this.image = imageView;
        this.audioPath = audioPath_;
        this.audioName =text;
        this.dur = dur_;
        this.beAsset = be_asset;
        this.forceShowPlay = false;
        this.durLong = longdur;
    }
}
