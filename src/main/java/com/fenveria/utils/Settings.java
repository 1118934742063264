/*
 * Reads each value from SharedPreferences on every call, so a change made elsewhere is seen at the
 * next call; only the preferences object is kept. The application context is used so that an
 * instance never holds an Activity.
 */
package com.fenveria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The player settings the preview reads when it creates a player, from the app's default
 * preferences. Unset values mean software decoding, no OpenSL ES and the player's own pixel
 * format.
 */
public class Settings {
    private final SharedPreferences mSharedPreferences;

    public Settings(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean getUsingMediaCodec() {
        // A key that differs from the one that writes this preference silently returns the
        // default.
        return mSharedPreferences.getBoolean("pref.using_media_codec", false);
    }

    public boolean getUsingMediaCodecAutoRotate() {
        return mSharedPreferences.getBoolean("pref.using_media_codec_auto_rotate", false);
    }

    public boolean getMediaCodecHandleResolutionChange() {
        return mSharedPreferences.getBoolean("pref.media_codec_handle_resolution_change", false);
    }

    public boolean getUsingOpenSLES() {
        return mSharedPreferences.getBoolean("pref.using_opensl_es", false);
    }

    public String getPixelFormat() {
        return mSharedPreferences.getString("pref.pixel_format", "");
    }
}
