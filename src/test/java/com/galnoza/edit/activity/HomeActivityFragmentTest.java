/*
 * Checks that HomeActivityFragment keeps its RadioGroup of tabs and its four-page ViewPager in
 * step in both directions, and that the third page shows its own content text. The main looper is
 * idled after each change so that posted page and tab updates land before the asserts.
 */
package com.galnoza.edit.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnoza.edit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityFragmentTest {

    @Test
    public void tabsAndPagesStayInStep() {
        HomeActivityFragment activity = Robolectric.buildActivity(HomeActivityFragment.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.fragment_vp);
        RadioGroup tabs = activity.findViewById(R.id.tabs_rg);
        assertEquals(4, pager.getAdapter().getCount());

        // tab -> page
        ((RadioButton) tabs.getChildAt(2)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        // If getItem returned a newly made fragment, getView would be null and the next line would
        // throw, so the adapter must hand back the page already shown.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        assertEquals("通讯录", ((TextView) page.getView().findViewById(R.id.content_tv)).getText().toString());

        // page -> tab
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The checked button must be the second child, so the order of the tabs has to match the
        // order of the pages.
        assertEquals(tabs.getChildAt(1).getId(), tabs.getCheckedRadioButtonId());
        assertEquals(1, pager.getCurrentItem());
    }
}
