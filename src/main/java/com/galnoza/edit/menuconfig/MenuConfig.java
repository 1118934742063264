/*
 * Holds the icon resource ids and display labels for the editor's menus: main and edit tools,
 * transitions, text styling, mosaic and grain, audio, aspect ratio, background color, flip and
 * rotate, adjustment and filters. Most groups pair an icons array with a labels array, and
 * selectable groups add a checked and an unchecked icon array. Within a group the arrays are
 * written in the same order, so one index picks an item's icon, selected icon and label. All
 * fields are public, static and not final, so any code can read or replace them and every user
 * sees the same arrays.
 */
package com.galnoza.edit.menuconfig;

import com.galnoza.edit.R;

public class MenuConfig {

    //main Menu
    public static int[] mainToolIcons={R.drawable.audio_item,R.drawable.text_item,R.drawable.all_filter_item,R.drawable.adjust_item,R.drawable.effect_item,R.drawable.draw_item};
    /**
     * Six labels, one for each entry of mainToolIcons, in the same order.
     */
    public static String[] mainToolLabels={"音频","文本","滤镜","调整","效果","画布"};
    /**
     * Fourteen transition icons in their unselected state; transitionLabels and
     * transitionIconsChecked list the same fourteen transitions in this order, starting with the
     * none entry at index 0.
     */
    public static int[] transitionIconsUnchecked={R.drawable.guodu_bottom_none_uncheck,R.drawable.guodu_bottom_danrudanchu_uncheck,
                R.drawable.guodu_bottom_blackdanhua_uncheck,R.drawable.guodu_bottom_whitedanhua_uncheck,R.drawable.guodu_bottom_circlein_uncheck,
                R.drawable.guodu_bottom_circleout_uncheck,R.drawable.guodu_bottom_rightshift_uncheck,R.drawable.guodu_bottom_leftshift_uncheck,
                R.drawable.guodu_bottom_upshift_uncheck,R.drawable.guodu_bottom_downshift_uncheck,R.drawable.guodu_bottom_rightscrach_uncheck,
                R.drawable.guodu_bottom_leftscrach_uncheck, R.drawable.guodu_bottom_upscrach_uncheck,R.drawable.guodu_bottom_downscrach_uncheck};
    public static String[] transitionLabels={"无","淡入淡出","黑幕淡化","白幕淡化","光圈进","光圈出","向右滑动","向左滑动","向上滑动","向下滑动","向右轻擦","向左轻擦","向上轻擦","向下轻擦"};

    /**
     * Selected-state counterpart of transitionIconsUnchecked, entry for entry; for example, index
     * 4 holds the circlein check icon where the unchecked array holds circlein uncheck.
     */
    public static int[] transitionIconsChecked={R.drawable.guodu_bottom_none_check,R.drawable.guodu_bottom_danrudanchu_check,
            R.drawable.guodu_bottom_blackdanhua_check,R.drawable.guodu_bottom_whitedanhua_check,R.drawable.guodu_bottom_circlein_check,
            R.drawable.guodu_bottom_circleout_check,R.drawable.guodu_bottom_rightshift_check,R.drawable.guodu_bottom_leftshift_check,
            R.drawable.guodu_bottom_upshift_check,R.drawable.guodu_bottom_downshift_check,R.drawable.guodu_bottom_rightscrach_check,
            R.drawable.guodu_bottom_leftscrach_check, R.drawable.guodu_bottom_upscrach_check,R.drawable.guodu_bottom_downscrach_check};

    public static int[] formatBackgroundIcons={R.drawable.bottom_width_height_rate,R.drawable.bottom_pure_color_back};
    public static String[] formatBackgroundLabels={"格式","背景"};

    /**
     * Six edit tools; adjust_item sits at index 3 here and in mainToolIcons, while audio_item is
     * at index 4 here but at index 0 there.
     */
    public static int[] editToolIcons={R.drawable.split_item,R.drawable.exchange_item,R.drawable.filter_item,R.drawable.adjust_item,R.drawable.audio_item,R.drawable.copy_item};
    public static String[] editToolLabels={"拆分","转换","滤镜","调整","音频","复制"};

    public static int[] textToolIcons={R.drawable.text_bottom_text};
    public static String[] textToolLabels={"字幕"};

    /**
     * Three text style tools; only the transparency icon uses an _uncheck drawable, unlike the
     * other two.
     */
    public static int[] textStyleIcons={R.drawable.text_bottom_textstyle,R.drawable.text_bottom_textcolor,R.drawable.text_bottom_textalpha_uncheck};
    public static String[] textStyleLabels={"字体","颜色","透明度"};

    /**
     * Five font choices with unselected icons only and no matching labels array in this class.
     */
    public static int[] fontIcons={R.drawable.text_font_bottom_0_uncheck,R.drawable.text_font_bottom_1_uncheck,
            R.drawable.text_font_bottom_2_uncheck,R.drawable.text_font_bottom_3_uncheck,R.drawable.text_font_bottom_4_uncheck};

    /**
     * Eight swatch icons for text color, separate from the colorUncheckedIcons set.
     */
    public static int[] textColorIcons={R.drawable.text_color_1,R.drawable.text_color_2,R.drawable.text_color_3,R.drawable.text_color_4,
            R.drawable.text_color_5,R.drawable.text_color_6,R.drawable.text_color_7,R.drawable.text_color_8};

    public static int[] mosaicIcons={R.drawable.mosaic_bottom_item_uncheck,R.drawable.grain_bottom_item_uncheck};

    public static String[] mosaicLabels={"马赛克","颗粒"};

    public static int[] mosaicShapeTypeIcons={R.drawable.mosaic_shape_bottom_item_uncheck,R.drawable.mosaic_type_bottom_item_uncheck};

    public static String[] mosaicShapeTypeLabels={"形状","类型"};
    /**
     * Shape pair in rect, round order; the checked array and mosaicShapeLabels follow the same
     * order, so index 1 is the round item in all three.
     */
    public static int[] mosaicShapeUncheckedIcons={R.drawable.mosaic_rect_bottom_item_uncheck,R.drawable.mosaic_round_bottom_item_uncheck};
    public static int[] mosaicShapeCheckedIcons={R.drawable.mosaic_rect_bottom_item_check,R.drawable.mosaic_round_bottom_item_check};
    public static String[] mosaicShapeLabels={"矩形","圆形"};

    /**
     * Mode pair ordered allclean then innerrect, matched position by position in
     * mosaicModeCheckedIcons and mosaicModeLabels.
     */
    public static int[] mosaicModeUncheckedIcons={R.drawable.mosaic_allclean_bottom_item_uncheck,R.drawable.mosaic_innerrect_bottom_item_uncheck};
    public static int[] mosaicModeCheckedIcons={R.drawable.mosaic_allclean_bottom_item_check,R.drawable.mosaic_innerrect_bottom_item_check};
    public static String[] mosaicModeLabels={"全消","方形"};

    /**
     * Grain type 1 at index 0 and type 2 at index 1, in all three grain arrays.
     */
    public static int[] grainTypeUncheckedIcons={R.drawable.grain_type1_item_uncheck,R.drawable.grain_type2_item_uncheck};
    public static int[] grainTypeCheckedIcons={R.drawable.grain_type1_item_check,R.drawable.grain_type2_item_check};
    public static String[] grainTypeLabels={"颗粒一","颗粒二"};

    public static int[] audioActionIcons={R.drawable.audio_bottom_import,R.drawable.audio_bottom_record};
    public static String[] audioActionLabels={"导入","录音"};

    /**
     * Only checked-state icons exist for audio editing, two of them, matched by audioEditLabels.
     */
    public static int[] audioEditCheckedIcons={R.drawable.audio_bottom_cut_check,R.drawable.audio_bottom_copy_check};
    public static String[] audioEditLabels={"拆分","复制"};

    /**
     * Four ratios in the order given by aspectRatioLabels; for example, index 2 selects the
     * bottom_wh_916 icons and the label 9:16, and index 3 selects the 16:9 pair.
     */
    public static int[] aspectRatioUncheckedIcons={R.drawable.bottom_wh_11_uncheck,R.drawable.bottom_wh_34_uncheck,R.drawable.bottom_wh_916_uncheck,R.drawable.bottom_wh_169_uncheck};
    public static int[] aspectRatioCheckedIcons={R.drawable.bottom_wh_11_check,R.drawable.bottom_wh_34_check,R.drawable.bottom_wh_916_check,R.drawable.bottom_wh_169_check};
    public static String[] aspectRatioLabels={"1:1","3:4","9:16","16:9"};

    /**
     * Nine color icons, indexed 0 through 8 as color0 to color8; colorCheckedIcons follows the
     * same order.
     */
    public static int[] colorUncheckedIcons={R.drawable.bottom_color0_uncheck,R.drawable.bottom_color1_uncheck,R.drawable.bottom_color2_uncheck,R.drawable.bottom_color3_uncheck,
                R.drawable.bottom_color4_uncheck,R.drawable.bottom_color5_uncheck,R.drawable.bottom_color6_uncheck,R.drawable.bottom_color7_uncheck,R.drawable.bottom_color8_uncheck};
    public static int[] colorCheckedIcons={R.drawable.bottom_color0_check,R.drawable.bottom_color1_check,R.drawable.bottom_color2_check,R.drawable.bottom_color3_check,
            R.drawable.bottom_color4_check,R.drawable.bottom_color5_check,R.drawable.bottom_color6_check,R.drawable.bottom_color7_check,R.drawable.bottom_color8_check};
    public static String[] colorLabels={"白色","黑色","红色","橙色","黄色","紫色","蓝色","绿色"};

    public static int[] dotTimeIcons={R.drawable.dot_time};

    /**
     * Larger transition grid icons, fourteen each for unchecked and checked, in the same order as
     * transitionLabels, with guodu_uncheck at index 0 for the no-transition item.
     */
    public static int[] transitionGridUncheckedIcons={R.drawable.guodu_uncheck,R.drawable.guodu_danrudanchu_uncheck,R.drawable.guodu_blackdanhua_uncheck,R.drawable.guodu_whitedanhua_uncheck,
                R.drawable.guodu_circlein_uncheck,R.drawable.guodu_circleout_uncheck,R.drawable.guodu_rightshift_uncheck,R.drawable.guodu_leftshift_uncheck,R.drawable.guodu_upshift_uncheck,
                R.drawable.guodu_downshift_uncheck,R.drawable.guodu_rightscrach_uncheck,R.drawable.guodu_leftscrach_uncheck,R.drawable.guodu_upscrach_uncheck,R.drawable.guodu_downscrach_uncheck};

    public static int[] transitionGridCheckedIcons={R.drawable.guodu_check,R.drawable.guodu_danrudanchu_check,R.drawable.guodu_blackdanhua_check,R.drawable.guodu_whitedanhua_check,
            R.drawable.guodu_circlein_check,R.drawable.guodu_circleout_check,R.drawable.guodu_rightshift_check,R.drawable.guodu_leftshift_check,R.drawable.guodu_upshift_check,
            R.drawable.guodu_downshift_check,R.drawable.guodu_rightscrach_check,R.drawable.guodu_leftscrach_check,R.drawable.guodu_upscrach_check,R.drawable.guodu_downscrach_check};

    /**
     * Five flip, rotate and fit tools with unselected icons only, labelled by exchangeLabels in
     * the same order.
     */
    public static int[] exchangeUncheckedIcons={R.drawable.bottom_exchange_mirror_uncheck,R.drawable.bottom_exchange_fanzhuan_uncheck,
            R.drawable.bottom_exchange_rotate_uncheck,R.drawable.bottom_exchange_heightadjust_uncheck,R.drawable.bottom_exchange_widthadjust_uncheck};
    public static String[] exchangeLabels={"镜面","翻转","旋转","高度适配","宽度适配"};

    /**
     * Five picture adjustments in the order brightness, contrast, saturation, temperature and hue,
     * mirrored by adjustCheckedIcons and adjustLabels.
     */
    public static int[] adjustUncheckedIcons={R.drawable.adjust_bottom_bright_uncheck,R.drawable.adjust_bottom_contrast_uncheck,
            R.drawable.adjust_bottom_saturation_uncheck,R.drawable.adjust_bottom_temperature_uncheck,R.drawable.adjust_bottom_hue_uncheck};

    public static int[] adjustCheckedIcons={R.drawable.adjust_bottom_bright_check,R.drawable.adjust_bottom_contrast_check,
            R.drawable.adjust_bottom_saturation_check,R.drawable.adjust_bottom_temperature_check,R.drawable.adjust_bottom_hue_check};

    public static String[] adjustLabels={"亮度","对比度","饱和度","色温","色调"};

    /**
     * Reuses the first two adjust drawables, brightness and contrast, as a two-item subset.
     */
    public static int[] adjustBasicUncheckedIcons={R.drawable.adjust_bottom_bright_uncheck,R.drawable.adjust_bottom_contrast_uncheck};
    /**
     * Two labels with no icon array of their own in this class.
     */
    public static String[] resetConfirmLabels={"复原","确认"};

    /**
     * Five filter categories, with filterCheckedIcons and filterLabels in the same order, ending
     * with the black-and-white entry at index 4.
     */
    public static int[] filterUncheckedIcons={R.drawable.filter_bottom_human_unchecked,R.drawable.filter_bottom_scenery_unchecked,R.drawable.filter_bottom_food_unchecked,
            R.drawable.filter_bottom_film_unchecked,R.drawable.filter_bottom_whiteblack_unchecked};

    public static int[] filterCheckedIcons={R.drawable.filter_bottom_human_checked,R.drawable.filter_bottom_scenery_checked,R.drawable.filter_bottom_food_checked,
            R.drawable.filter_bottom_film_checked,R.drawable.filter_bottom_whiteblack_checked};

    public static String[] filterLabels={"人物","风景","美食","电影","黑白"};

}
