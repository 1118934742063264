/*
 * Holds the two keys and the three parallel transition arrays. The arrays are the same array
 * objects as MenuConfig's, not copies. They must keep the same length and order, since one index
 * selects an entry in each.
 */
package com.zhihu.matisse.internal.util;

import com.galnoza.edit.menuconfig.MenuConfig;

/**
 * Keys of the settings kept in the "double7" prefs file, and the transition modes offered there:
 * mode i is entry i of the icon, selected-icon and name arrays (0 is no transition).
 */
public class PreferenceKeys {

    // Image clip length in seconds (int).
    public static final String SEEK_BAR_KEY = "seek_bar_key";
    // Transition mode index (int).
    public static final String VIEW_CHANGE_KEY = "view_change_key";

    public static final int[] VIEW_CHANGE_ICONS = MenuConfig.transitionIconsUnchecked;
    public static final int[] VIEW_CHANGE_SELECTED_ICONS = MenuConfig.transitionIconsChecked;
    public static final String[] VIEW_CHANGE_NAMES = MenuConfig.transitionLabels;
}
