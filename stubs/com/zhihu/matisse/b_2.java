/*
 * A picked file's path and type, written to a parcel and read back in that same order.
 */
package com.zhihu.matisse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the picker module's selected item (com.zhihu.matisse, unserved): a picked file's path
 * and its type, 0 image or 1 video (-1 other).
 */
public class b_2 implements Parcelable {
    private final String path;
    private final int type;

    public b_2(String path, int type) {
        this.path = path;
        this.type = type;
    }

    protected b_2(Parcel in) {
        path = in.readString();
        type = in.readInt();
    }

    public String a() {
        return path;
    }

    public int b() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(type);
    }

    public static final Creator<b_2> CREATOR = new Creator<b_2>() {
        @Override
        public b_2 createFromParcel(Parcel in) {
            return new b_2(in);
        }

        @Override
        public b_2[] newArray(int size) {
            return new b_2[size];
        }
    };
}
