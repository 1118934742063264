/*
 * Rebuilds a StateListDrawable from both stored drawables every time either setter runs. The two
 * can therefore be set in any order, and the background always shows the latest pair.
 */
package com.galnoza.edit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that shows one drawable normally and another while it is pressed.
 */
public class ButtonM extends Button {
    private Drawable normalDrawable;
    private Drawable pressDrawable;

    public ButtonM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ButtonM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonM(Context context) {
        super(context);
    }

    public void setBackGroundDrawable(Drawable drawable) {
        normalDrawable = drawable;
        updateBackground();
    }

    public void setBackGroundDrawablePress(Drawable drawable) {
        pressDrawable = drawable;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        if (pressDrawable != null) {
            // The pressed entry goes first because StateListDrawable uses the first matching
            // entry, and the empty state set matches everything. In the other order, the press
            // drawable would never show.
            states.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        }
        if (normalDrawable != null) {
            states.addState(new int[]{}, normalDrawable);
        }
        setBackground(states);
    }
}
