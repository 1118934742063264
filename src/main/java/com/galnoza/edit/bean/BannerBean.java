/*
 * Parcelable holder for a banner's text, cover URL and link URL, so it can be written to a Parcel
 * and rebuilt from one.
 */
package com.galnoza.edit.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerBean implements Parcelable {

    private String url,linkUrl;
    private String text;

    /**
     * Reads the fields in the same order writeToParcel writes them (text, url, linkUrl); changing
     * one order without the other mixes up the strings.
     */
    protected BannerBean(Parcel in) {
        text = in.readString();
        url = in.readString();
        linkUrl = in.readString();
    }

    /**
     * The coverUrl argument is stored in url, which getUrl returns.
     */
    public BannerBean(String text,String coverUrl,String linkUrl) {
        this.text = text;
        this.url = coverUrl;
        this.linkUrl = linkUrl;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel in) {
            return new BannerBean(in);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(linkUrl);
    }
}
