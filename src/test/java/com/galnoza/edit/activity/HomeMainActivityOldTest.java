/*
 * Starts MainActivity_old and checks its options menu and its single demo button. A PopupMenu
 * supplies an empty Menu for the activity to fill, and both creating the menu and selecting
 * action_settings must report handled. The click on the demo button is then expected to start no
 * activity.
 */
package com.galnoza.edit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.galnoza.edit.MainActivity_old;
import com.galnoza.edit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityOldTest {

    @Test
    public void loadsTheEngineAndShowsItsMenuAndDemoButton() {
        MainActivity_old activity = Robolectric.buildActivity(MainActivity_old.class).setup().get();

        LinearLayout buttons = activity.findViewById(R.id.buttonLayout);
        Menu menu = new PopupMenu(activity, buttons).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));

        // buttonLayout must hold exactly one child, so the button checked below is the only one
        // there.
        assertEquals(1, buttons.getChildCount());
        Button demo = (Button) buttons.getChildAt(0);
        assertEquals("Video Player Demo", demo.getText().toString());
        // The demo's class is not in the program: the click opens nothing.
        demo.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
