/*
 * Works out how many columns of the given pixel width fit across the screen, rounding to the
 * nearest whole number and returning at least one.
 */
package com.zhihu.matisse.internal.util;

import android.content.Context;

public class DisplayUtils {

    public static int getColumnCount(Context context,int mColumnWidth) {
        // For example, a 1080 px wide screen with 360 px columns gives 3, while a 100 px width
        // rounds to 0 and is returned as 1.
        int columns = Math.round((float) context.getResources().getDisplayMetrics().widthPixels / mColumnWidth);
        return columns == 0 ? 1 : columns;
    }
}
