/*
 * Starts HomeActivity and checks its banner, two tiles and bottom navigation: the banner pager has
 * an adapter and three index dots, each tile click shows its own toast, and selecting the mine
 * item sticks. No looper is idled, so each of these reactions must happen synchronously on the
 * main thread.
 */
package com.galnoza.edit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.galnoza.edit.R;
import com.galnoza.edit.view.BannerM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsBannerTilesAndNavigation() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        BannerM banner = activity.findViewById(R.id.bm_banner);
        ViewPager pages = banner.findViewById(R.id.vp_banner);
        assertNotNull(pages.getAdapter());
        LinearLayout dots = banner.findViewById(R.id.ll_index_bottom);
        assertEquals(3, dots.getChildCount());

        activity.findViewById(R.id.btm_video_produce).performClick();
        // Each click replaces the latest toast, so the two toast checks must follow their own
        // clicks in this order.
        assertEquals("点击视频创作", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btm_hope).performClick();
        assertEquals("点击敬请期待", ShadowToast.getTextOfLatestToast());

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.action_mine);
        assertEquals(R.id.action_mine, navigation.getSelectedItemId());
    }
}
