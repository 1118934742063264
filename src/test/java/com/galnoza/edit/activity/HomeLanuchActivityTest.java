/*
 * Exercises HomeLanuchActivity, whose one-page pager holds CreateFragment: permissions are granted
 * up front, so the activity reports them as allowed, and the create button opens the Matisse
 * picker with VideoEditActivity as its target. The second test follows the whole chain: home
 * starts the picker, the picker's own request is answered with two picture URIs, and the editor
 * the picker then starts is built and checked to hold and save two clips. Each activity is built
 * from the intent the previous one started, so these steps must run in this order.
 */
package com.galnoza.edit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.galnoza.edit.R;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.fragment.CreateFragment;
import com.zhihu.matisse.MatisseActivity;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeLanuchActivityTest {

    @Test
    public void showsTheCreatePageAndOpensThePickerForTheEditor() {
        // Granting storage and network permissions before setup sends the activity down its
        // granted path, which the toast checked next confirms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        HomeLanuchActivity activity = Robolectric.buildActivity(HomeLanuchActivity.class).setup().get();
        assertEquals("允许了权限!", ShadowToast.getTextOfLatestToast());

        ViewPager pager = activity.findViewById(R.id.fragment_home);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof CreateFragment);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation_home);
        // Selecting the draft item changes only the navigation; with a single page the pager stays
        // at 0.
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
        // SelectionSpec is a singleton, so the target class set by the click is read from it
        // directly.
        assertEquals(VideoEditActivity.class, SelectionSpec.getInstance().targetClass);
    }

    @Test
    public void twoPicturesPickedFromTheCreatePageLandOnAFreshlyStartedEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // Registers external-storage block counts so free-space queries made while the editor
        // saves return nonzero values.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // privacyShow is stored as 1 in the double7 preferences and committed synchronously before
        // the home screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("double7", 0).edit().putInt("privacyShow", 1).commit();
        HomeLanuchActivity home = Robolectric.buildActivity(HomeLanuchActivity.class).setup().get();
        home.findViewById(R.id.btm_content_video_produce).performClick();
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Intent answer = new Intent();
        // Two ClipData items with the same image file URI stand for two picked pictures; the
        // clip's label is left empty.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(VideoEditActivityJobsTest.image())));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File(VideoEditActivityJobsTest.image()))));
        answer.setClipData(clip);
        // Answers the picker's pending request with RESULT_OK and the selection, after which the
        // picker starts the editor.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, answer);

        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        // The editor is given window focus, as a shown window would receive it, before being
        // settled and counted.
        editor.onWindowFocusChanged(true);
        VideoEditActivityTest.settle(editor);
        assertEquals(2, ((DragView) editor.findViewById(R.id.dragview)).getBaseMlNum());
        String serial = VideoEditActivityJobsTest.serialOf(editor);
        // The saved project for that serial must also list two clips, so the pick reaches storage
        // and not only the view.
        assertEquals(2, VideoEditActivityJobsTest.savedWithClips(serial, 2).getMbaseMlList().size());
    }
}
