package com.galnoza.edit.bean;

/**
 * Mutable row model for an audio entry with public fields: an int image, a name, the duration as
 * text and as a long, a checked state, a path, and whether that path names an asset.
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
    public DataHolder (int image, String audioName, String dur,boolean checked, String audioPath,boolean beAsset,long durLong) {
        this.checked = checked;
        this.image = image;
        this.audioPath = audioPath;
        this.audioName =audioName;
        this.dur = dur;
        this.beAsset = beAsset;
        // forceShowPlay always starts false; callers set it directly.
        this.forceShowPlay = false;
        this.durLong = durLong;
    }
}
