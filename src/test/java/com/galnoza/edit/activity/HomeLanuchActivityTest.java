package com.galnoza.edit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.galnoza.edit.R;
import com.galnoza.edit.fragment.CreateFragment;
import com.zhihu.matisse.MatisseActivity;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeLanuchActivityTest {

    @Test
    public void showsTheCreatePageAndOpensThePickerForTheEditor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        HomeLanuchActivity activity = Robolectric.buildActivity(HomeLanuchActivity.class).setup().get();
        assertEquals("允许了权限!", ShadowToast.getTextOfLatestToast());

        ViewPager pager = activity.findViewById(R.id.fragment_home);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof CreateFragment);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation_home);
        navigation.setSelectedItemId(R.id.action_draft);
        assertEquals(R.id.action_draft, navigation.getSelectedItemId());
        assertEquals(0, pager.getCurrentItem());

        LinearLayout dots = activity.findViewById(R.id.content_create_banner).findViewById(R.id.ll_index_bottom);
        assertEquals(3, dots.getChildCount());
        activity.findViewById(R.id.btm_content_haoping).performClick();
        assertEquals("点击好评", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btm_content_video_produce).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(VideoEditActivity.class, SelectionSpec.getInstance().targetClass);
    }
}
