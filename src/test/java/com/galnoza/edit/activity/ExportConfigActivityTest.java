/*
 * Opens ExportConfigActivity for project P1 and checks the ExportActivity intent that its export
 * button sends: the fastjson exportConfig with the chosen resolution and compression levels, plus
 * the watermark flags. Seek bars are set by tapping at a computed x. The watermark switch is
 * turned on and its dialog answered, after which the main looper is pumped for a while because the
 * ad request completes on another thread. The watermark is removed only when a rewarded video was
 * offered before the positive answer.
 */
package com.galnoza.edit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.galnoza.edit.R;
import com.galnoza.edit.jsonbean.ExportConfigBean;
import com.zhouyou.view.seekbar.SignSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExportConfigActivityTest {

    /**
     * beShowWaterMark decides whether the switch shows: false leaves it invisible and true
     * visible, as the tests assert.
     */
    private static ExportConfigActivity open(boolean watermark) {
        Intent intent = new Intent().putExtra("projSerialNumber", "P1").putExtra("beShowWaterMark", watermark);
        return Robolectric.buildActivity(ExportConfigActivity.class, intent).setup().get();
    }

    // Drags the bar's thumb to the level's mark and lets go.
    private static void pick(SignSeekBar bar, int level, int min, int max) {
        // The tap point assumes the thumb's track starts and ends 8 dp inside the bar's edges.
        float inset = 8 * bar.getResources().getDisplayMetrics().density;
        // Level maps linearly to x: with density 1 and width 400, level 3 on the range 1 to 4
        // gives x = 8 + 2 * 384 / 3 = 264. The sum is computed in float because inset is a float.
        float x = inset + (level - min) * (bar.getWidth() - 2 * inset) / (max - min);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point move the thumb there and release it.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private static Intent export(ExportConfigActivity activity) {
        // Clicks export and checks that the started activity is ExportActivity with transcodeOnce
        // "1" before returning its intent for further checks.
        activity.findViewById(R.id.bottom_area_export).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("transcodeOnce"));
        return intent;
    }

    // Switches the watermark switch on and answers its dialog; the ad request runs on a thread.
    private static void answerWatermarkDialog(ExportConfigActivity activity, int button) throws Exception {
        ((Switch) activity.findViewById(R.id.switch_bt)).setChecked(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title check makes sure the dialog being answered is the one opened by the switch.
        assertEquals("去水印", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // A fixed pump of 50 rounds of 20 ms, about one second, because when no ad arrives there
        // is no visible change to wait for.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void exportsTheChosenResolutionAndCompression() {
        ExportConfigActivity activity = open(false);
        // Level 3 on a 1 to 4 bar and level 2 on a 1 to 3 bar are both interior values, so the
        // test passes only if the tap is mapped and not ignored.
        pick((SignSeekBar) activity.findViewById(R.id.resolution_seek_bar), 3, 1, 4);
        pick((SignSeekBar) activity.findViewById(R.id.compress_seek_bar), 2, 1, 3);

        Intent intent = export(activity);
        ExportConfigBean bean = JSON.parseObject(intent.getStringExtra("exportConfig"), ExportConfigBean.class);
        assertEquals(3, bean.getResolutionType());
        assertEquals(2, bean.getCompressType());
        assertEquals("P1", bean.getProjSerialNumber());
        assertFalse(bean.isRemoveWater());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.switch_bt).getVisibility());
    }

    @Test
    public void watermarkStaysWhenNoAdIsAvailable() throws Exception {
        ExportConfigActivity activity = open(true);
        Switch watermarkSwitch = activity.findViewById(R.id.switch_bt);
        assertEquals(View.VISIBLE, watermarkSwitch.getVisibility());

        answerWatermarkDialog(activity, DialogInterface.BUTTON_POSITIVE);
        // With no video offered, the positive answer turns the switch back off and leaves it
        // visible, and the export keeps the watermark in both the extra and the bean.
        assertFalse(watermarkSwitch.isChecked());
        assertEquals(View.VISIBLE, watermarkSwitch.getVisibility());
        Intent intent = export(activity);
        assertTrue(intent.getBooleanExtra("beShowWaterMark", false));
        assertFalse(JSON.parseObject(intent.getStringExtra("exportConfig"), ExportConfigBean.class).isRemoveWater());
    }

    @Test
    public void cancelClosesTheDialogAndTurnsTheSwitchBack() throws Exception {
        ExportConfigActivity activity = open(true);
        answerWatermarkDialog(activity, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        // Only one dialog was ever shown, so cancelling opens nothing further.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(((Switch) activity.findViewById(R.id.switch_bt)).isChecked());
    }

    @Test
    public void watermarkIsRemovedOnlyAfterARewardedVideo() throws Exception {
        ExportConfigActivity activity = open(true);
        // One rewarded video is offered before answering, so this time the positive answer leads
        // to removing the watermark.
        TTAdSdk.offerOneRewardVideoForTest();
        answerWatermarkDialog(activity, DialogInterface.BUTTON_POSITIVE);

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.switch_bt).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.export_watermark).getVisibility());
        Intent intent = export(activity);
        // The default of true means a false here was set explicitly by the activity.
        assertFalse(intent.getBooleanExtra("beShowWaterMark", true));
        assertTrue(JSON.parseObject(intent.getStringExtra("exportConfig"), ExportConfigBean.class).isRemoveWater());
    }
}
