/*
 * Drags a bottom panel down over a top view and snaps it between two positions by setting its top
 * margin to 0 or half the screen height. Touches arrive only through the view passed to
 * setScrollEvent. Each drag starts in state 0 and is locked by decideDirection into state 1, 3 or
 * 4; moves then follow the finger, and release picks a snap by distance or speed. MarginAnimator
 * steps the margin on a background thread and finally unlocks the gesture and records whether the
 * panel is open.
 */
package com.galnoza.edit.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class UpAndDownSlidinglayout extends RelativeLayout implements View.OnTouchListener {
    private int screenHeight;
    private int touchSlop;
    private View topView;
    private View bottomView;
    private ViewGroup.MarginLayoutParams topParams;
    private LayoutParams bottomParams;
    private VelocityTracker velocityTracker;
    private float touchDownRawY;
    private float touchDownRawX;
    private float moveRawY;
    private float moveRawX;
    private float upRawY;
    /**
     * 0 while undecided, then 1 (pulling down while closed), 3 (dragging up while open) or 4
     * (dragging down while open).
     */
    private int slideState;
    private boolean menuOpen;
    private View scrollView;
    /**
     * Set once a direction is chosen and cleared only when MarginAnimator finishes, so the state
     * stays fixed for the rest of the drag.
     */
    private boolean gestureLocked;
    private int screenWidth;
    public UpAndDownSlidinglayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void decideDirection(int x, int y) {
        if (menuOpen) {
            // While open, vertical travel of at least the slop locks a direction, whatever the
            // sideways movement.
            if (!gestureLocked && Math.abs(y) >= touchSlop && y < 0) {
                slideState = 3;
                gestureLocked = true;
            } else if (!gestureLocked && Math.abs(y) >= touchSlop && y > 0) {
                slideState = 4;
                gestureLocked = true;
            }
        } else {

            // While closed, only a downward drag that has stayed within the slop sideways starts a
            // pull; any other drag leaves the state at 0.
            if (!gestureLocked && Math.abs(y) >= touchSlop &&  y > 0
                    && Math.abs(x) < touchSlop) {
                slideState = 1;
                gestureLocked = true;
                // The panel is realigned to the parent's bottom before its margin is driven.
                bottomParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomView.setLayoutParams(bottomParams);
            }
        }
    }

    private void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }


    private boolean shouldExpand() {
        // Expands when the finger ended more than a quarter of the top view's height lower than it
        // started, or moved faster than 200 px/s in either direction; e.g. a height of 400 needs
        // over 100 px.
        return upRawY - touchDownRawY > topParams.height / 4 || getScrollVelocity() > 200;
    }

    private boolean shouldCollapse() {
        return touchDownRawY - upRawY > topParams.height / 4 || getScrollVelocity() > 200;
    }

    private void resetScrollView() {
        if (scrollView != null) {
            scrollView.setPressed(false);
            scrollView.setFocusable(false);
            scrollView.setFocusableInTouchMode(false);
        }
    }

    private void recycleVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    private int getScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) velocityTracker.getYVelocity();
        return Math.abs(velocity);
    }

    public void openPanel() {
        // A negative step grows the margin, so the panel moves down to half the screen and ends
        // open; closePanel's positive step shrinks it to 0.
        new MarginAnimator().execute(-30);
    }

    public void closePanel() {
        new MarginAnimator().execute(30);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            topView = getChildAt(0);
            topParams   = (ViewGroup.MarginLayoutParams) topView.getLayoutParams();
            bottomView = getChildAt(1);
            bottomParams = (LayoutParams) bottomView.getLayoutParams();
            // The panel is sized to the full screen height, whatever its margin.
            bottomParams.height = screenHeight;
            bottomView.setLayoutParams(bottomParams);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY();
                slideState = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                moveRawX = event.getRawX();
                moveRawY = event.getRawY();
                int xDistance = (int) (moveRawX - touchDownRawX);
                int yDistance = (int) (moveRawY - touchDownRawY);
                decideDirection(xDistance, yDistance);
                switch (slideState) {
                case 1:
                    // State 1 sets the margin to the finger's travel; states 3 and 4 start from
                    // the open position, screenHeight / 2, and add the travel, which is negative
                    // going up.
                    bottomParams.topMargin = yDistance;
                    break;
                case 3:
                case 4:
                    bottomParams.topMargin = screenHeight / 2 + yDistance;
                    break;
                default:
                    return true;
                }
                bottomView.setLayoutParams(bottomParams);
                return true;
            case MotionEvent.ACTION_UP:
                upRawY = event.getRawY();
                int endRawYDiffernece = (int) (upRawY - touchDownRawY);
                // A locked drag snaps according to its state; an unlocked gesture with less than
                // the slop of downward travel, which includes any upward travel, counts as a tap
                // that toggles the panel.
                if (gestureLocked) {
                    switch (slideState) {
                    case 1:
                    case 4:
                        if (shouldExpand()) {
                            openPanel();
                        } else {
                            closePanel();
                        }
                        recycleVelocityTracker();
                        return true;
                    case 3:
                        if (shouldCollapse()) {
                            closePanel();
                        } else {
                            openPanel();
                        }
                        recycleVelocityTracker();
                        return true;
                    default:
                        recycleVelocityTracker();
                        return true;
                    }
                } else if (endRawYDiffernece < touchSlop && menuOpen) {
                    closePanel();
                    recycleVelocityTracker();
                    return true;
                } else if (endRawYDiffernece < touchSlop && !menuOpen) {
                    openPanel();
                    recycleVelocityTracker();
                    return true;
                }
                // Reached only by an unlocked drag of at least the slop downward; the panel stays
                // where it is.
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled locked drag snaps back to the state it had before the drag.
                if (gestureLocked) {
                    if (menuOpen) {
                        openPanel();
                    } else {
                        closePanel();
                    }
                }
                recycleVelocityTracker();
                return true;
            default:
                break;
        }
        return true;
    }

    public void setScrollEvent(View view) {
        scrollView = view;
        // The listener always returns true, so the view's own onTouchEvent does not receive these
        // events.
        scrollView.setOnTouchListener(this);
    }
    class MarginAnimator extends AsyncTask<Integer, Integer, Integer> {

        protected Integer doInBackground(Integer... speed) {
            return animate(speed);
        }

        private Integer animate(Integer... speed) {
            // Starts from the current margin, so a snap continues from wherever the drag left the
            // panel.
            int topMargin = bottomParams.topMargin;
            while (true) {
                topMargin -= speed[0];
                // Each step is published and followed by a 20 ms sleep; a step past either bound
                // is clamped and ends the loop unpublished. With screenHeight 1920 and speed -30
                // from 0, it publishes 30 through 960, then 990 clamps to 960.
                if (topMargin > screenHeight / 2) {
                    topMargin = screenHeight / 2;
                    break;
                }

                if (topMargin < 0) {
                    topMargin = 0;
                    break;
                }
                publishProgress(topMargin);
                pause(20);
            }
            gestureLocked  = false;
            // The sign of the step alone decides the result: positive ends closed at 0, negative
            // ends open.
            if (speed[0] > 0) {
                menuOpen = false;
            } else {
                menuOpen = true;
            }
            return topMargin;
        }
        protected void onProgressUpdate(Integer... topMargin) {
            updateMargin(topMargin);
        }
        protected void onPostExecute(Integer topMargin) {
            finishMargin(topMargin);
        }
        private void updateMargin(Integer... topMargin) {
            bottomParams.topMargin = topMargin[0];
            bottomView.setLayoutParams(bottomParams);
            resetScrollView();
        }

        private void finishMargin(Integer topMargin) {
            bottomParams.topMargin = topMargin;
            bottomView.setLayoutParams(bottomParams);
        }

    }
}
