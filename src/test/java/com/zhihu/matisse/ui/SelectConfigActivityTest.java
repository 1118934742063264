/*
 * Robolectric tests of SelectConfigActivity. Each test builds the activity through setup() and
 * then reads back what its controls wrote to the private "double7" preferences file. The first
 * test drags the seek bar and taps a transition icon, then checks the stored length, the stored
 * mode index and the drawable each icon shows. The second calls the bar's progress listener
 * directly with values inside and outside the accepted range. The third follows the two rule links
 * into their pages and closes each page again.
 */
package com.zhihu.matisse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.util.PreferenceKeys;
import com.zhouyou.view.seekbar.SignSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SelectConfigActivityTest {

    /**
     * Both the down time and the event time are now, and y is fixed at 10, so only the action and
     * x differ between calls; a DOWN followed by an UP acts as one short drag.
     */
    private static void touch(SignSeekBar bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /**
     * Opens the same private file the activity writes, so each assertion sees the value the
     * activity last saved.
     */
    private static SharedPreferences prefs(SelectConfigActivity activity) {
        return activity.getSharedPreferences("double7", Context.MODE_PRIVATE);
    }

    @Test
    public void savesImageLengthAndTransitionMode() {
        SelectConfigActivity activity = Robolectric.buildActivity(SelectConfigActivity.class).setup().get();
        // This passes both when nothing is stored yet and when 3 is stored, because 3 is also the
        // default given to getInt.
        assertEquals(3, prefs(activity).getInt(PreferenceKeys.SEEK_BAR_KEY, 3));

        // Drag to the right end of the bar: 15 seconds.
        SignSeekBar bar = activity.findViewById(R.id.seek_bar);
        // The drag needs the bar to have a nonzero width after setup(); with width 0, both touches
        // would land at x = 0.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth());
        assertEquals(15, prefs(activity).getInt(PreferenceKeys.SEEK_BAR_KEY, 3));

        LinearLayout modes = activity.findViewById(R.id.viewchangelinear);
        // There is one child per entry of VIEW_CHANGE_ICONS, so the index 3 used below needs at
        // least four icons.
        assertEquals(PreferenceKeys.VIEW_CHANGE_ICONS.length, modes.getChildCount());
        // Clicking the fourth icon should store index 3 and switch that icon to its selected
        // drawable, while the first icon keeps its plain one; getCreatedFromResId tells which
        // resource each drawable came from.
        modes.getChildAt(3).findViewById(R.id.imageViewChange).performClick();
        assertEquals(3, prefs(activity).getInt(PreferenceKeys.VIEW_CHANGE_KEY, 0));
        assertEquals(PreferenceKeys.VIEW_CHANGE_SELECTED_ICONS[3],
                shadowOf(((android.widget.ImageView) modes.getChildAt(3).findViewById(R.id.imageViewChange)).getDrawable()).getCreatedFromResId());
        assertEquals(PreferenceKeys.VIEW_CHANGE_ICONS[0],
                shadowOf(((android.widget.ImageView) modes.getChildAt(0).findViewById(R.id.imageViewChange)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refusesLengthsOutsideOneToFifteen() throws Exception {
        SelectConfigActivity activity = Robolectric.buildActivity(SelectConfigActivity.class).setup().get();
        SignSeekBar bar = activity.findViewById(R.id.seek_bar);
        // The listener is read from the private field by reflection, so values can be fed to it
        // without touch handling or the bar's own limits.
        Field field = SignSeekBar.class.getDeclaredField("mListener");
        field.setAccessible(true);
        SignSeekBar.OnProgressChangedListener listener = (SignSeekBar.OnProgressChangedListener) field.get(bar);

        listener.a(bar, 7, 7f);
        // 0 and 16 must both be refused: the value stays the 7 stored just before, as the next
        // assertion shows.
        listener.a(bar, 0, 0f);
        listener.a(bar, 16, 16f);
        assertEquals(7, prefs(activity).getInt(PreferenceKeys.SEEK_BAR_KEY, 3));
        // 1 is the lowest accepted value and replaces the 7.
        listener.a(bar, 1, 1f);
        assertEquals(1, prefs(activity).getInt(PreferenceKeys.SEEK_BAR_KEY, 3));
    }

    @Test
    public void opensRulePagesThatShowTheirTextAndClose() {
        SelectConfigActivity activity = Robolectric.buildActivity(SelectConfigActivity.class).setup().get();

        activity.findViewById(R.id.text_private).performClick();
        // getNextStartedActivity removes the recorded intent, so each click is followed by exactly
        // one read.
        Intent privateIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateRuleActivity.class.getName(), privateIntent.getComponent().getClassName());
        // The page is built from the captured intent, the same way the click would have started
        // it.
        PrivateRuleActivity privatePage = Robolectric.buildActivity(PrivateRuleActivity.class, privateIntent).setup().get();
        assertTrue(((TextView) privatePage.findViewById(R.id.tv_content)).getText().toString().startsWith("隐私政策"));
        privatePage.findViewById(R.id.config_layout_back).performClick();
        // isFinishing is true only after finish(), so the back control must call finish() for this
        // assertion to pass.
        assertTrue(privatePage.isFinishing());

        activity.findViewById(R.id.text_user).performClick();
        Intent userIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserRuleActivity.class.getName(), userIntent.getComponent().getClassName());
        UserRuleActivity userPage = Robolectric.buildActivity(UserRuleActivity.class, userIntent).setup().get();
        assertTrue(((TextView) userPage.findViewById(R.id.tv_content)).getText().toString().startsWith("用户协议"));
        userPage.findViewById(R.id.config_layout_back).performClick();
        assertTrue(userPage.isFinishing());
    }
}
