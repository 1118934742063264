/*
 * Horizontal drag-to-reveal container. The second child is laid out just past the right edge, and
 * scrolling the whole layout between 0 and that child's width slides it into view. A horizontal
 * drag of over 10 px is taken from the children and then followed with the finger. On release a
 * Scroller animates to fully open or closed, advanced frame by frame in computeScroll. The
 * listener is told of each open or close when the animation starts, not when it ends.
 */
package com.galnoza.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlideLayout extends FrameLayout {
    private View menuView;
    private View contentView;
    private OnSlideChangeListener slideListener;
    private int contentWidth;
    private int layoutWidth;
    private float lastX;
    private float lastY;
    private float interceptDownX;
    private float interceptDownY;
    private int contentHeight;
    private int layoutHeight;
    private boolean clickCandidate = false;
    private Scroller scroller;

    public SlideLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        scroller = new Scroller(context);
    }

    public final void openMenu() {
        // Scrolls by the remaining distance, so the end point is contentWidth from any starting
        // position.
        scroller.startScroll(getScrollX(), getScrollY(), contentWidth - getScrollX(), 0);
        invalidate();
        if (slideListener != null)
            slideListener.onMenuOpen(this);
    }

    public final void closeMenu() {
        scroller.startScroll(getScrollX(), getScrollY(), 0 - getScrollX(), 0);
        invalidate();
        if (slideListener != null)
            slideListener.onMenuClose(this);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller still runs, its position is applied and invalidate asks for another
        // frame, and so another computeScroll call.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order matters: index 1 is the child that measuring and layout position, so it must
        // exist before the first measure.
        menuView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        float currentX = ev.getX();
        float currentY = ev.getY();

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                interceptDownX = currentX;
                interceptDownY = currentY;
                // The down is recorded but not claimed, so children still receive taps.
                return false;
            case MotionEvent.ACTION_MOVE:
                float moveX = Math.abs(currentX - interceptDownX);

                // Only horizontal travel counts, so vertical drags stay with the children; a move
                // of 10 px or less falls through to return false.
                if (moveX > 10.0f) {
                    return true;
                }
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Puts the second child at x = layoutWidth, right of the visible area, so only scrolling
        // shows it; the widths come from onMeasure, which runs first.
        contentView.layout(layoutWidth, 0, layoutWidth + contentWidth, contentHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        layoutWidth = getMeasuredWidth();
        layoutHeight = getMeasuredHeight();
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float currentX = motionEvent.getX();
        float currentY = motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = currentX;
                // The intercept origin is reset here too, because a down arrives directly when no
                // child took it.
                interceptDownX = currentX;
                lastY = currentY;
                interceptDownY = currentY;

                clickCandidate = true;

                return true;

            case MotionEvent.ACTION_MOVE:
                float offsetX = currentX - lastX;
                float offsetY = lastY - currentY;

                // A move of over 2 px in any direction cancels the click.
                if (Math.abs(offsetX) > 2.0f || Math.abs(offsetY) > 2.0f) {
                    clickCandidate = false;
                }
                // The finger offset is subtracted and the result clamped to 0..contentWidth; e.g.
                // with contentWidth 300, scrollX 290 and a -20 px move gives 310, clamped to 300.
                int scrollX = (int) (getScrollX() - offsetX);
                if (scrollX < 0) {
                    scrollX = 0;
                } else if (scrollX >= contentWidth) {
                    scrollX = contentWidth;
                }
                scrollTo(scrollX, getScrollY());
                float moveX = Math.abs(currentX - interceptDownX);
                float moveY = Math.abs(currentY - interceptDownY);
                if (moveX > 5.0f) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                lastX = currentX;
                lastY = currentY;
                return true;

            case MotionEvent.ACTION_UP:
                // A tap, or a release short of a fifth of contentWidth, closes; with contentWidth
                // 300, scrollX 59 closes and 60 opens.
                if (clickCandidate || getScrollX() < contentWidth / 5) {
                    closeMenu();
                } else {
                    openMenu();
                }
                return true;

            default:
                break;
        }
        return true;
    }

    public void setOnSlideChangeListenr(OnSlideChangeListener slideChangeListener) {
        slideListener = slideChangeListener;
    }

    public interface OnSlideChangeListener {
        public void onMenuOpen(SlideLayout slideLayout);

        public void onMenuClose(SlideLayout slideLayout);
    }
}
