/*
 * Multiplies or divides by the display density and adds 0.5 before the int cast, which rounds
 * positive values to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5, which
 * is 28 px.
 */
package com.galnoza.edit.util;

import android.content.Context;

/**
 * Converts between dp, sp and pixels with the device's display metrics.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, int sp) {
        // scaledDensity also follows the user's font size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
