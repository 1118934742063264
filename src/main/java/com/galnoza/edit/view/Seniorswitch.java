package com.galnoza.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

public class Seniorswitch extends Switch {
    private long pressStartTime = -1;
    private boolean longPressActive = false;

    public Seniorswitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Seniorswitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Seniorswitch(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // after a long drag, the release position decides the checked state
        if (longPressActive && event.getAction() == MotionEvent.ACTION_UP) {
            pressStartTime = -1;
            longPressActive = false;
            // The left half, including the exact midpoint, unchecks. The superclass receives
            // a cancel in place of this UP, so it does not treat the release as a click.
            if (event.getX() <= getWidth() / 2) {
                setChecked(false);
            } else {
                setChecked(true);
            }
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            longPressActive = false;
            pressStartTime = -1;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The long-press timer starts at the first MOVE, not at DOWN. A later MOVE more than
            // 500 ms after that marks the drag as long.
            if (pressStartTime == -1) {
                pressStartTime = System.currentTimeMillis();
            } else if ((System.currentTimeMillis() - pressStartTime) > 500) {
                longPressActive = true;
            }
        }
        return super.onTouchEvent(event);
    }
}
