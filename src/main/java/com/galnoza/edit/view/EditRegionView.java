/*
 * Implements a rectangular overlay that the user can drag or resize by touch inside a bound area.
 * It also clips its own drawing to a centered window of the video rect supplied by its callback.
 * ACTION_DOWN snapshots the current layout edges into viewLeft/viewTop/viewRight/viewBottom and
 * hit-tests the touch point. Each ACTION_MOVE passes the raw-coordinate delta to one move or
 * resize helper, which edits those four shared fields. The result is written back as
 * RelativeLayout margins and size and reported through RegionCallback, with a final report on
 * ACTION_UP. Highlight areas add a two-step mode: a tap without movement switches curStatus from
 * idle to 1, and only then do drags edit the region.
 */
package com.galnoza.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnoza.edit.R;
import com.galnoza.edit.util.Dimensions;
import com.xw.repo.XEditText;

public class EditRegionView extends RelativeLayout {

    // view types
    private static final int TEXT_VIEW_ID = 12;
    private static final int AREA_VIEW_ID = 14;
    private static final int HIGHLIGHT_AREA_VIEW_ID = 15;

    // drag areas returned by hitTestArea
    private static final int DRAG_TOP = 21;
    private static final int DRAG_LEFT = 22;
    private static final int DRAG_BOTTOM = 23;
    private static final int DRAG_RIGHT = 24;
    private static final int DRAG_BY = 25;
    private static final int DRAG_TOP_LEFT = 26;
    private static final int DRAG_TOP_RIGHT = 27;
    private static final int DRAG_BOTTOM_RIGHT = 28;
    private static final int DRAG_BOTTOM_LEFT = 29;

    private Context context;
    /**
     * Size of the area the region may occupy. Edge clamps and the right and bottom margins use it,
     * so setBoundSize should run before any drag; until then init's 500×500 applies.
     */
    private int boundWidth, boundHeight;
    private int offsetTop, offsetRight;
    /**
     * One of the DRAG_* codes chosen on ACTION_DOWN. The starting 0 matches no case, so a MOVE
     * before any DOWN changes nothing.
     */
    private int dragArea = 0;
    /**
     * Raw screen coordinates of the previous event; each MOVE measures its delta from here and
     * then overwrites them.
     */
    private int lastX, lastY;
    /**
     * Working copy of the region's edges in parent coordinates, filled on ACTION_DOWN and edited
     * in place by the move and resize helpers.
     */
    private int viewLeft,viewTop,viewRight,viewBottom;
    private boolean leftDragged = false, rightDragged = false, topDragged = false, bottomDragged = false;
    /**
     * Width in pixels of the band along each edge that hitTestArea treats as a resize handle.
     */
    private int touchAreaLength = 60;
    /**
     * Minimum height and width the resize helpers keep; the setters raise smaller values to two
     * and three handle bands.
     */
    private int minHeight = 540;
    private int minWidth = 540;
    /**
     * Set when an idle highlight area sees a per-event move larger than 2 pixels, so ACTION_UP can
     * tell a tap from a drag; reset on each idle ACTION_DOWN.
     */
    private boolean moved = false;
    public interface RegionCallback{
        /**
         * Called after each drag step and on release with the region's laid-out position and size.
         */
        void onRegionChanged(int index, int viewType, int left, int top, int width, int height);
        /**
         * Gives the video frame size that onDraw clips against; it is only used when both sides
         * are positive.
         */
        Dimensions getVideoShowRect();
        /**
         * Called on ACTION_UP of an idle highlight area with the resulting status, whether or not
         * it changed.
         */
        void onStatusChanged(int status, int index);
    }
    public interface OnDeleteMoveListener{
        void onDragTouch(MotionEvent e, int view);
    }
    RegionCallback callback = null;
    // 是否固定尺寸
    private boolean fixedSize = false;
    private boolean dirty = false;
    private int identity = 0;
    /**
     * For highlight areas, 0 or below means idle, so touches are consumed but do not move the
     * region, and 1 means editing, where touches drag or resize. Other values make DOWN, MOVE and
     * UP fall through to the default handling.
     */
    private int curStatus = 0;
    Paint paint = new Paint();
    private View deleteView = null;
    private OnDeleteMoveListener deleteMoveListener = null;
    private XEditText textView = null;
    private int viewType = TEXT_VIEW_ID;
    private int index = -1;
    private long curTime = 0;
    private String textPngPath = null;
    public EditRegionView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    private void init(){
        boundHeight = 500;
        boundWidth = 500;
        // ViewGroups skip onDraw by default; clearing this flag makes the clipping in onDraw run.
        setWillNotDraw(false);
    }
    /**
     * Moves only the top edge, clamped to 0 and then to minHeight. Because the height rule runs
     * last, it wins when both cannot hold.
     */
    private void moveTop(int deltay){
        viewTop+=deltay;
        if (viewTop < 0){
            viewTop = 0;
        }
        if (viewBottom - viewTop < minHeight){
            viewTop = viewBottom - minHeight;
        }
    }
    /**
     * Moves only the bottom edge, capped at boundHeight, then pushed back down if the height would
     * fall under minHeight.
     */
    private void moveBottom(int deltay){
        viewBottom+=deltay;
        if (viewBottom > boundHeight){
            viewBottom = boundHeight;
        }
        if (viewBottom - viewTop < minHeight){
            viewBottom = viewTop + minHeight;
        }
    }
    /**
     * Rebuilds all four edges from the current layout position plus the delta, so the size stays
     * the same. Unlike the edge helpers, it applies no bound or minimum-size limits.
     */
    private void moveBy(int deltax, int deltay) {
        viewLeft=getLeft()+deltax;
        viewTop=getTop()+deltay;
        viewRight=getRight()+deltax;
        viewBottom=getBottom()+deltay;

    }

    /**
     * Moves only the right edge, capped at boundWidth, then extended to keep at least minWidth.
     */
    private void moveRight(int deltax) {
        viewRight +=deltax;
        if (viewRight > boundWidth){
            viewRight = boundWidth;
        }
        if (viewRight - viewLeft < minWidth){
            viewRight = viewLeft + minWidth;
        }
    }

    /**
     * Moves the top-left corner diagonally by the larger of the two deltas, so left and top change
     * by the same amount. For example, dx=10 and dy=-3 moves both edges by +10. A tie goes to the
     * dy branch.
     */
    private void resizeTopLeft(int deltax, int deltay) {
        int xx = Math.abs(deltax), yy = Math.abs(deltay);
        if (xx > yy){
            viewLeft += deltax;
            // Each edge is clamped on its own. With viewLeft=5 and dx=-10, left stops at 0 while
            // top still moves by -10 if it has room.
            if (viewLeft <0){
                viewLeft = 0;
            }
            if (viewRight - viewLeft < minWidth){
                viewLeft = viewRight - minWidth;
            }
            viewTop += deltax;
            if (viewTop < 0){
                viewTop = 0;
            }
            if (viewBottom - viewTop < minHeight){
                viewTop = viewBottom - minHeight;
            }
        }
        else{
            viewLeft += deltay;
            if (viewLeft <0){
                viewLeft = 0;
            }
            if (viewRight - viewLeft < minWidth){
                viewLeft = viewRight - minWidth;
            }
            viewTop += deltay;
            if (viewTop < 0){
                viewTop = 0;
            }
            if (viewBottom - viewTop < minHeight){
                viewTop = viewBottom - minHeight;
            }
        }
    }

    private void moveLeft(int deltax) {
        viewLeft += deltax;
        if (viewLeft < 0){
            viewLeft = 0;
        }
        if (viewRight - viewLeft < minWidth){
            viewLeft = viewRight - minWidth;
        }
    }

    /**
     * Uses the dominant delta with opposite signs for the two edges, so the corner moves
     * diagonally up and right. For example, dx=12 and dy=2 gives right +12 and top -12. In the dy
     * branch, dy=-8 gives right +8 and top -8.
     */
    private void resizeTopRight(int deltax, int deltay) {
        int xx = Math.abs(deltax), yy = Math.abs(deltay);
        if (xx > yy){
            viewRight += deltax;
            if (viewRight > boundWidth){
                viewRight = boundWidth;
            }
            if (viewRight - viewLeft < minWidth){
                viewRight = viewLeft + minWidth;
            }
            viewTop -= deltax;
            if (viewTop < 0){
                viewTop = 0;
            }
            if (viewBottom - viewTop < minHeight){
                viewTop = viewBottom - minHeight;
            }
        }
        else{
            viewRight -= deltay;
            if (viewRight > boundWidth){
                viewRight = boundWidth;
            }
            if (viewRight - viewLeft < minWidth){
                viewRight = viewLeft + minWidth;
            }
            viewTop += deltay;
            if (viewTop < 0){
                viewTop = 0;
            }
            if (viewBottom - viewTop < minHeight){
                viewTop = viewBottom - minHeight;
            }
        }
    }

    /**
     * Both edges take the dominant delta with the same sign. For example, dx=-4 and dy=9 grows
     * right and bottom by 9, each capped at the bound and kept above the minimum size.
     */
    private void resizeBottomRight(int deltax, int deltay) {
        int xx = Math.abs(deltax), yy = Math.abs(deltay);
        if (xx > yy){
            viewRight += deltax;
            if (viewRight > boundWidth){
                viewRight = boundWidth;
            }
            if (viewRight - viewLeft < minWidth){
                viewRight = viewLeft + minWidth;
            }
            viewBottom += deltax;
            if (viewBottom > boundHeight){
                viewBottom = boundHeight;
            }
            if (viewBottom - viewTop < minHeight){
                viewBottom = viewTop + minHeight;
            }
        }
        else{
            viewRight += deltay;
            if (viewRight > boundWidth){
                viewRight = boundWidth;
            }
            if (viewRight - viewLeft < minWidth){
                viewRight = viewLeft + minWidth;
            }
            viewBottom += deltay;
            if (viewBottom > boundHeight){
                viewBottom = boundHeight;
            }
            if (viewBottom - viewTop < minHeight){
                viewBottom = viewTop + minHeight;
            }
        }
    }

    /**
     * Mirror of resizeTopRight: the x branch applies +dx to left and -dx to bottom, and the y
     * branch applies -dy to left and +dy to bottom, so the corner moves along the down-left
     * diagonal.
     */
    private void resizeBottomLeft(int deltax, int deltay) {
        int xx = Math.abs(deltax), yy = Math.abs(deltay);
        if (xx > yy){
            viewLeft += deltax;
            if (viewLeft < 0){
                viewLeft = 0;
            }
            if (viewRight - viewLeft < minWidth){
                viewLeft = viewRight - minWidth;
            }
            viewBottom -= deltax;
            if (viewBottom > boundHeight){
                viewBottom = boundHeight;
            }
            if (viewBottom - viewTop < minHeight){
                viewBottom = viewTop + minHeight;
            }
        }
        else{
            viewLeft -= deltay;
            if (viewLeft < 0){
                viewLeft = 0;
            }
            if (viewRight - viewLeft < minWidth){
                viewLeft = viewRight - minWidth;
            }
            viewBottom += deltay;
            if (viewBottom > boundHeight){
                viewBottom = boundHeight;
            }
            if (viewBottom - viewTop < minHeight){
                viewBottom = viewTop + minHeight;
            }
        }
    }

    /**
     * 测试其位于那个边的区域内 ，以决定其拖动的方向
     */
    private int hitTestArea(int touchx, int touchy) {
        // touchx and touchy are local to this view. Corner zones are tested before plain edges,
        // and anything outside the bands, or any fixed-size or text region, drags the whole view.
        int cx, cy, cw, ch;
        cx = getLeft();
        cw = getRight();
        ch = getBottom();
        cy = getTop();
        if (!fixedSize && ((viewType == AREA_VIEW_ID) || (viewType == HIGHLIGHT_AREA_VIEW_ID))) {
            Log.d("d7", "onTouchEvent: getDirection=" + touchx + "  touchAreaLength=" + touchAreaLength);
            if ( touchx < touchAreaLength && touchy < touchAreaLength ) {
                requestLayout();
                return DRAG_TOP_LEFT;
            }
            // cx is reused as the distance from the right edge, getRight()-getLeft()-touchx. For
            // example, a 540-wide view touched at x=500 gives 40, which falls inside a 60-pixel
            // band.
            cx = cw - cx - touchx;
            if (cx < touchAreaLength && touchy < touchAreaLength) {
                requestLayout();
                return DRAG_TOP_RIGHT;
            }
            // ch - cy - touchy is the distance from the bottom edge, measured the same way as cx.
            if (cx < touchAreaLength && ch - cy - touchy < touchAreaLength) {
                requestLayout();
                return DRAG_BOTTOM_RIGHT;
            }
            if (touchx < touchAreaLength && ch - cy - touchy < touchAreaLength) {
                requestLayout();
                return DRAG_BOTTOM_LEFT;
            }
            // With the setters' minimum sizes of 120 by 180, opposite bands cannot overlap, so
            // only corners can match two edges and they are handled first.
            if (touchx < touchAreaLength) {
                requestLayout();
                return DRAG_LEFT;
            }
            if (touchy < touchAreaLength) {
                requestLayout();
                return DRAG_TOP;
            }
            if (cx < touchAreaLength) {
                requestLayout();
                return DRAG_RIGHT;
            }
            if (ch - cy - touchy < touchAreaLength) {
                requestLayout();
                return DRAG_BOTTOM;
            }
        }
        // 决定移动的方向,
        return DRAG_BY;
    }

    /**
     * Only stores the limits; the region is not re-clamped until the next drag.
     */
    public void setBoundSize(int width, int height){
        this.boundWidth = width;
        this.boundHeight = height;
    }

    /**
     * Assumes child 0 is a RelativeLayout whose child 1 is the frame that onLayout gives a border
     * background; a different child layout breaks every handle-visibility method.
     */
    public void setHandleVisible(boolean taken){
        if(taken){
            ((RelativeLayout)this.getChildAt(0)).getChildAt(1).setVisibility(VISIBLE);
        } else {
            ((RelativeLayout)this.getChildAt(0)).getChildAt(1).setVisibility(INVISIBLE);
        }
    }

    public void setTextAndHandleVisible(boolean isTextTaken, boolean isHandleTaken){
        // Without a text view the handle is always hidden and both flags are ignored.
        if (textView == null){
            ((RelativeLayout)this.getChildAt(0)).getChildAt(1).setVisibility(INVISIBLE);
            return;
        }

        if(isTextTaken){
            textView.setVisibility(VISIBLE);
        } else {
            textView.setVisibility(INVISIBLE);
        }
        if(isHandleTaken){
            ((RelativeLayout)this.getChildAt(0)).getChildAt(1).setVisibility(VISIBLE);
        } else {
            ((RelativeLayout)this.getChildAt(0)).getChildAt(1).setVisibility(INVISIBLE);
        }
    }

    /**
     * Returns false when no text view is attached; otherwise returns whatever the text view's call
     * gives.
     */
    public boolean dispatchTextKey(int key){
        if (textView == null){
            return false;
        }
        else{
            return textView.a(key);
        }
    }

    public void setOffsets(int right, int top){
        // Stores the distance of right from the bound's right edge, so setBoundSize must run first
        // for this value to be meaningful.
        this.offsetRight = this.boundWidth - right;
        this.offsetTop = top;
    }

    public void setHandleShown(boolean show){
        if(show){
            ((RelativeLayout)this.getChildAt(0)).getChildAt(1).setVisibility(VISIBLE);
        } else {
            ((RelativeLayout)this.getChildAt(0)).getChildAt(1).setVisibility(INVISIBLE);
        }
    }

    public int getCurStatus() {
        return curStatus;
    }

    public long getCurTime() {
        return curTime;
    }

    public int getIdentity() {
        return identity;
    }

    public int getIndex() {
        return index;
    }

    public String getTextPngPath() {
        return this.textPngPath;
    }

    /**
     * -1 signals that no text view is attached.
     */
    public int getTextSpInSize(){
        if (textView != null){
            return textView.getTextSizeInsp();
        }
        else{
            return -1;
        }
    }

    public int getViewType() {
        return viewType;
    }

    public XEditText getmEditText() {
        return textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clips the view to a window on the video frame's longer axis that starts (long - short)/2
        // from the start and ends the same distance before the end. The window is therefore as
        // long as the short side.
        if (callback != null){
            Dimensions videoRect = callback.getVideoShowRect();
            if (videoRect.getHeight() > 0 && videoRect.getWidth() > 0){
                float ratioForVideo = videoRect.getWidth() > videoRect.getHeight() ? ((float)videoRect.getHeight() / (float)videoRect.getWidth()) : ((float)videoRect.getWidth() / (float)videoRect.getHeight());
                int videoFrameWidth = videoRect.getWidth(), videoFrameHeight = videoRect.getHeight();
                // Landscape case: the window is compared against the view's top and bottom. With
                // W=1920 and H=1080 the window is 420..1500, so a view at top 400 and height 600
                // gets offsetLeft 20 and is clipped to rows 20..600.
                if (videoFrameWidth > videoFrameHeight){
                    int beginLeft = (videoFrameWidth - videoFrameHeight) / 2;
                    int offsetLeft = 0, offsetRight = 0;
                    if (this.getTop() < beginLeft){
                        offsetLeft = beginLeft - this.getTop();
                    }
                    if (this.getTop() + this.getHeight() > videoFrameWidth - beginLeft){
                        offsetRight = this.getTop() + this.getHeight() - (videoFrameWidth - beginLeft);
                    }
                    if (offsetLeft > 0 || offsetRight > 0){
                        canvas.clipRect(0, offsetLeft, getWidth(), getHeight() - offsetRight);
                        return;
                    }
                }
                else{
                    // Portrait case: the same window is compared against the view's left and right
                    // edges, and columns are clipped instead.
                    int beginLeft = (videoFrameHeight - videoFrameWidth) / 2;
                    int offsetLeft = 0, offsetRight = 0;
                    if (this.getLeft() < beginLeft){
                        offsetLeft = beginLeft - this.getLeft();
                    }
                    if (this.getLeft() + this.getWidth() > videoFrameHeight - beginLeft){
                        offsetRight = (this.getLeft() + this.getWidth()) - (videoFrameHeight - beginLeft);
                    }
                    // When a clip applies, the method returns right after clipRect instead of
                    // reaching super.onDraw.
                    if (offsetLeft > 0 || offsetRight > 0){
                        canvas.clipRect(offsetLeft, 0, getWidth() - offsetRight, getHeight());
                        return;
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplies the frame border on every layout pass. Child 1 of the inner root gets a text
        // border for text regions and a cut-area border for area and highlight regions; other
        // children are left alone.
        RelativeLayout root = (RelativeLayout)this.getChildAt(0);
        int cc = root.getChildCount();
        for (int i = 0; i < cc; i++) {
            if (i == 1) {
                if ((viewType == TEXT_VIEW_ID)){
                    root.getChildAt(1).setBackground(context.getResources().getDrawable(R.drawable.text_srround));
                }
                else if ((viewType == AREA_VIEW_ID || viewType == HIGHLIGHT_AREA_VIEW_ID)){
                    root.getChildAt(1).setBackground(context.getResources().getDrawable(R.drawable.area_cut_srround));
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x, y, dx, dy;
        // Each branch breaks or returns, so no case falls into the next one.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (viewType == HIGHLIGHT_AREA_VIEW_ID){
                    //镇静状态
                    if (curStatus <= 0){
                        // An idle highlight area only records the press point; it returns at once
                        // and does not snapshot bounds or hit-test.
                        lastY = (int) event.getRawY();
                        lastX = (int) event.getRawX();
                        moved = false;
                        return true;
                    }
                    else if (curStatus == 1){
                        // Bounds are snapshotted from the last layout, so the helpers start from
                        // where the view is actually drawn.
                        viewLeft = getLeft();
                        viewRight = getRight();
                        viewTop = getTop();
                        viewBottom = getBottom();
                        lastY = (int) event.getRawY();
                        lastX = (int) event.getRawX();
                        dragArea = hitTestArea((int)event.getX(), (int)event.getY());
                    }
                    break;
                }
                else{
                    // Non-highlight regions can always be dragged, and a text region always gets
                    // DRAG_BY from hitTestArea.
                    viewLeft = getLeft();
                    viewRight = getRight();
                    viewTop = getTop();
                    viewBottom = getBottom();
                    lastY = (int) event.getRawY();
                    lastX = (int) event.getRawX();
                    dragArea = hitTestArea((int)event.getX(), (int)event.getY());
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                if (viewType == HIGHLIGHT_AREA_VIEW_ID) {
                    if (curStatus <= 0) {
                        // Deltas use raw coordinates, because local coordinates shift as the view
                        // itself moves under the finger.
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        dx = x - lastX;
                        dy = y - lastY;
                        lastX = x;
                        lastY = y;
                        // 判断移动距离是否过大, 如果过大, 判定为拖动, 消耗掉滑动事件
                        if (dx > 2 || dx < -2 || dy > 2 || dy < -2) {
                            // Both paths consume the event; the only effect of a large step is
                            // marking the gesture as a drag, so the coming ACTION_UP will not
                            // switch to editing.
                            moved = true;
                            return true;
                        }
                        return true;

                    } else if (curStatus == 1) {
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        dx = x - lastX;
                        dy = y - lastY;
                        lastX = x;
                        lastY = y;
                        // Exactly one helper runs per event, chosen by the zone picked on
                        // ACTION_DOWN.
                        switch (dragArea) {
                            case DRAG_BY:
                                moveBy(dx, dy);
                                break;
                            case DRAG_LEFT:
                                moveLeft(dx);
                                break;
                            case DRAG_RIGHT:
                                moveRight(dx);
                                break;
                            case DRAG_TOP:
                                moveTop(dy);
                                break;
                            case DRAG_BOTTOM:
                                moveBottom(dy);
                                break;
                            case DRAG_TOP_LEFT:
                                resizeTopLeft(dx, dy);
                                break;
                            case DRAG_TOP_RIGHT:
                                resizeTopRight(dx, dy);
                                break;
                            case DRAG_BOTTOM_RIGHT:
                                resizeBottomRight(dx, dy);
                                break;
                            case DRAG_BOTTOM_LEFT:
                                resizeBottomLeft(dx, dy);
                                break;
                            default:
                                break;
                        }
                        // Apply the new bounds as margins and size
                        LayoutParams lp = (LayoutParams) getLayoutParams();
                        // Margins and size always add up to the bound size. With boundWidth=1080,
                        // left 100 and right 700, this gives width 600 and rightMargin 380.
                        lp.leftMargin = viewLeft;
                        lp.width = viewRight - viewLeft;
                        lp.rightMargin = boundWidth - (lp.leftMargin + lp.width);
                        lp.topMargin = viewTop;
                        lp.height = viewBottom - viewTop;
                        lp.bottomMargin = boundHeight - (lp.topMargin + lp.height);
                        setLayoutParams(lp);
                        // getLeft() and the related getters still give the position from the last
                        // layout pass, because setLayoutParams only schedules a new one.
                        if (callback != null){
                            callback.onRegionChanged(index, viewType, getLeft(), getTop(), getWidth(), getHeight());
                        }
                        break;

                    } else {
                        break;
                    }
                }
                else{
                    // Same drag path as an editing highlight area, but with no status check.
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    dx = x - lastX;
                    dy = y - lastY;
                    lastX = x;
                    lastY = y;
                    switch (dragArea) {
                        case DRAG_BY:
                            moveBy(dx, dy);
                            break;
                        case DRAG_LEFT:
                            moveLeft(dx);
                            break;
                        case DRAG_RIGHT:
                            moveRight(dx);
                            break;
                        case DRAG_TOP:
                            moveTop(dy);
                            break;
                        case DRAG_BOTTOM:
                            moveBottom(dy);
                            break;
                        case DRAG_TOP_LEFT:
                            resizeTopLeft(dx, dy);
                            break;
                        case DRAG_TOP_RIGHT:
                            resizeTopRight(dx, dy);
                            break;
                        case DRAG_BOTTOM_RIGHT:
                            resizeBottomRight(dx, dy);
                            break;
                        case DRAG_BOTTOM_LEFT:
                            resizeBottomLeft(dx, dy);
                            break;
                        default:
                            break;
                    }
                    // Apply the new bounds as margins and size
                    LayoutParams lp = (LayoutParams) getLayoutParams();
                    lp.leftMargin = viewLeft;
                    lp.width = viewRight - viewLeft;
                    lp.rightMargin = boundWidth - (lp.leftMargin + lp.width);
                    lp.topMargin = viewTop;
                    lp.height = viewBottom - viewTop;
                    lp.bottomMargin = boundHeight - (lp.topMargin + lp.height);
                    setLayoutParams(lp);
                    if (callback != null){
                        callback.onRegionChanged(index, viewType, getLeft(), getTop(), getWidth(), getHeight());
                    }
                    break;
                }
            case MotionEvent.ACTION_UP:
                if (viewType == HIGHLIGHT_AREA_VIEW_ID) {
                    // 镇静状态
                    if (curStatus <= 0) {
                        // A press with no large step counts as a tap and moves the area into
                        // editing. After a drag the status stays idle, but it is still reported.
                        if (!moved) {
                            curStatus = 1;
                        }
                        if (callback != null) {
                            callback.onStatusChanged(curStatus, index);
                        }
                        return true;
                    }
                    else if (curStatus == 1){
                        // Ends the drag and reports the region once more after requesting a layout
                        // pass.
                        leftDragged = false;
                        rightDragged = false;
                        topDragged = false;
                        bottomDragged = false;
                        requestLayout();
                        if (callback != null){
                            callback.onRegionChanged(index, viewType, getLeft(), getTop(), getWidth(), getHeight());
                        }

                    }
                    break;
                }
                else{
                    leftDragged = false;
                    rightDragged = false;
                    topDragged = false;
                    bottomDragged = false;
                    requestLayout();
                    if (callback != null){
                        callback.onRegionChanged(index, viewType, getLeft(), getTop(), getWidth(), getHeight());
                    }
                    break;
                }
            // An idle highlight area also consumes cancel and multi-touch events so they never
            // reach the parent handling.
            default:
                // an idle highlight area consumes every other event
                if (viewType == HIGHLIGHT_AREA_VIEW_ID && curStatus <= 0) {
                    return true;
                }
                break;
        }
        // Returning true on ACTION_DOWN makes the system keep sending this gesture's MOVE and UP
        // events to this view.
        return super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /**
     * Setting 1 on a highlight area enables dragging without a tap first, and 0 returns it to
     * idle.
     */
    public void setCurStatus(int curStatus) {
        this.curStatus = curStatus;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    public void setDeleteView(View v){
        deleteView = v;
    }

    /**
     * 设置是否允许改变界面尺寸
     */
    public void setFixedSize(boolean fixed){
        this.fixedSize = fixed;
    }

    /**
     * 为界面设置身份标记
     */
    public void setIdentity(int v){
        identity = v;
    }

    /**
     * 设置编号
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 注册回调函数
     */
    public void setMCB(RegionCallback mcb){
        callback = mcb;
    }

    /**
     * 最小高度锁定
     */
    public void setMinHeight(int height){
        minHeight = height;
        // Keeps room for separate top and bottom handle bands: with 60-pixel bands, anything under
        // 120 becomes 120.
        if (minHeight < touchAreaLength * 2){
            minHeight = touchAreaLength * 2;
        }
    }

    public void setMinWidth(int w){
        minWidth = w;
        // Keeps room for both side bands plus a middle band: anything under 180 becomes 180.
        if (minWidth < touchAreaLength * 3){
            minWidth = touchAreaLength * 3;
        }
    }

    public void setOnDeleteMoveLayout(OnDeleteMoveListener listener){
        deleteMoveListener = listener;
    }

    public void setTextContent(String content){
        // Ignored while no text view is attached or when content is null.
        if (this.textView == null || content == null){
            return;
        }
        textView.setTextEx(content);
    }

    public void setTextPngPath(String path) {
        this.textPngPath = path;
    }

    /**
     * Enables the text-related methods; until this runs they return early or return a fallback
     * value.
     */
    public void setTextView(XEditText textview) {
        this.textView = textview;
    }

    /**
     * Should be one of the view-type constants, because hitTestArea, onLayout and onTouchEvent
     * branch on it. Any other value gets no border and can only be dragged as a whole.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

}
