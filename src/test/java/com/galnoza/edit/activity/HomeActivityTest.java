/*
 * Robolectric tests that build the home activity and check its banner, its two creation tiles and
 * its bottom navigation, then drive a separate two-picture banner to check how pager positions map
 * onto pictures and clicks.
 */
package com.galnoza.edit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnoza.edit.R;
import com.galnoza.edit.bean.BannerBean;
import com.galnoza.edit.view.BannerM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsBannerTilesAndNavigation() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        BannerM banner = activity.findViewById(R.id.bm_banner);
        ViewPager pages = banner.findViewById(R.id.vp_banner);
        assertNotNull(pages.getAdapter());
        LinearLayout dots = banner.findViewById(R.id.ll_index_bottom);
        // The indicator row under the activity's own banner must hold three children.
        assertEquals(3, dots.getChildCount());

        // Each tile click must leave its own toast as the latest one, so the second check also
        // shows the first toast was replaced.
        activity.findViewById(R.id.btm_video_produce).performClick();
        assertEquals("点击视频创作", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btm_hope).performClick();
        assertEquals("点击敬请期待", ShadowToast.getTextOfLatestToast());

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.action_mine);
        assertEquals(R.id.action_mine, navigation.getSelectedItemId());
    }

    // With two pictures the page shown and both its neighbours each have a view of their own, and
    // the title and clicks name the picture, not the view.
    @Test
    public void aBannerOfTwoPicturesKeepsBothNeighboursOfThePageFilled() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Adding the banner to the content view attaches it so its pager can lay out pages.
        BannerM banner = new BannerM(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner);
        List<Integer> clicked = new ArrayList<>();
        banner.setBeanList(Arrays.asList(new BannerBean("a", "http://images.example/a.jpg", ""),
                new BannerBean("b", "http://images.example/b.jpg", ""))).setItemClickListener(clicked::add).start();
        ViewPager pages = banner.findViewById(R.id.vp_banner);

        // Jumping without animation to position 1 keeps pages 0, 1 and 2 alive, since a ViewPager
        // keeps one page either side by default.
        pages.setCurrentItem(1, false);
        // Idling the main looper runs posted layout and title updates before the checks read them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pages.getChildCount());
        assertEquals("b", ((TextView) banner.findViewById(R.id.tv_text)).getText().toString());

        // Position 2 shows title a, so positions wrap onto the two pictures: 2 maps to picture 0.
        pages.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a", ((TextView) banner.findViewById(R.id.tv_text)).getText().toString());
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
        }
        // Child order need not follow page order, so the click indices are sorted before
        // comparing.
        Collections.sort(clicked);
        assertEquals(Arrays.asList(0, 0, 1, 1), clicked);
    }
}
