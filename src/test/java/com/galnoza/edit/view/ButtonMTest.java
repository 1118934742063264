/*
 * Checks that the button's background shows the press drawable only while the button is pressed.
 * getCurrent() returns the drawable the background shows for the current state, and assertSame
 * compares identity, so the test needs two distinct drawable objects.
 */
package com.galnoza.edit.view;

import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonMTest {

    @Test
    public void showsPressDrawableOnlyWhilePressed() {
        ButtonM button = new ButtonM(RuntimeEnvironment.getApplication());
        ColorDrawable normal = new ColorDrawable(0xFF888888);
        ColorDrawable pressed = new ColorDrawable(0xFF2C5CB8);
        button.setBackGroundDrawable(normal);
        button.setBackGroundDrawablePress(pressed);

        // Before any press, the normal drawable is current. Releasing the press must bring back
        // that same object.
        assertSame(normal, button.getBackground().getCurrent());
        button.setPressed(true);
        assertSame(pressed, button.getBackground().getCurrent());
        button.setPressed(false);
        assertSame(normal, button.getBackground().getCurrent());
    }
}
