/*
 * Delegates to DensityUtil.dpToPx, so both give the same rounded pixel count.
 */
package com.galnoza.edit.util;

import android.content.Context;

/**
 * Screen sizes for views laid out in code.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }
}
