/*
 * Places and drives one timeline clip as three views added to a parent DragView: a square icon, a
 * clip view holding the content, and a thin colored bar. setup must run first to build them. After
 * that, every move, trim, zoom or seek rewrites the margins of all three views from the shared
 * fields clipLeft and clipWidth. Trimming audio also changes the clip view's left and right gops,
 * which are the hidden parts of the content. Touches enter through onTouchEvent, which either
 * trims an edge or moves the clip, then reports through the parent's callback whether the clip
 * spans the parent's horizontal middle.
 */
package com.galnoza.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnoza.edit.R;

/**
 * Positions are kept as margins inside the parent RelativeLayout. The left margin is clipLeft, and
 * the right margin is parentWidth minus the view's right edge, so a view 200 wide at left 300 in a
 * 1000-wide parent gets a right margin of 500. Each method that moves the clip recomputes both
 * margins for the icon, clip and bar views.
 */
public class TrackClipView {

    // Clip kinds, matching the *_floor_top icons
    private static final int TYPE_AUDIO = 11;
    private static final int TYPE_TEXT = 12;
    private static final int TYPE_FILTER = 13;
    private static final int TYPE_MOSAIC = 15;
    private static final int TYPE_GRAIN = 16;

    /**
     * Parent that holds the three views and exposes the callback object. It stays null when setup
     * returned early or got an unknown type, and in that case no views exist either.
     */
    private DragView dragView = null;
    /**
     * True only between an ACTION_DOWN that hit an edge of a clip in editing mode and the
     * following ACTION_UP.
     */
    private boolean dragging;
    /**
     * Zone chosen at ACTION_DOWN: 16 is the left edge, 17 the right edge, 18 neither. It is not
     * reset on ACTION_UP, so the up event of an edge drag still takes the trim path and sends the
     * final callbacks. Only the next ACTION_DOWN changes it.
     */
    private int touchZone;
    /**
     * Raw screen X of the previous touch event; each ACTION_MOVE takes the difference to it as the
     * trim step.
     */
    private int lastRawX;
    /**
     * Width in pixels of each edge hit zone, measured inward from the clip view's left and right
     * sides.
     */
    private int edgeWidth = 120;
    /**
     * Clip width at the ACTION_DOWN that began an edge drag. On release, non-audio durations are
     * scaled by the ratio of the new width to this one, and a value of zero skips that scaling.
     */
    private int originalWidth = 0;
    /**
     * Set after a trim step was replaced by the parent's snap value. While it is set, steps of -3
     * to 3 pixels are dropped so the edge stays on the snapped spot, and the first larger step
     * clears it.
     */
    private boolean snapPending = false;
    /**
     * floorSize as it was when the views were built; layoutForState uses it to place the raised
     * bar just under the raised icon.
     */
    private int lastFloorSize = 0;

    /**
     * iconTop records the icon's top at creation. clipTop is the clip view's top margin, reapplied
     * on every horizontal move of the clip view. barTop is the bar's resting top and the base for
     * layoutForState.
     */
    int iconTop = 0;
    int clipTop = 0;
    int barTop = 0;
    private int savedBarTop = 0;
    private int barHeight = 0;
    private boolean selected = true;
    /**
     * Sum of absolute deltas since the last ACTION_DOWN, added to by handleTouch, moveBy and
     * clampMove. At ACTION_UP a sum of 2 or less is taken as a tap; moves of +1 then -1 add up to
     * 2 and still count as a tap.
     */
    private int moveDistance = 0;
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private long timeOffset = 0;
    private boolean fixed = false;
    /**
     * Visible clip width in pixels, also used as the bar width. It changes at once when set, while
     * clipView.getWidth() keeps the last laid-out width until the next layout pass.
     */
    int clipWidth;
    private int parentWidth;
    /**
     * startPos and endPos are only stored and sent along with mosaic callbacks; setup zeroes both.
     */
    private int startPos = 0;
    private int clipType;
    private int endPos = 0;
    /**
     * Left edge in parent pixels, shared by all three views. The move methods add their delta to
     * it only after updating the margins.
     */
    int clipLeft;
    /**
     * Icon top from creation; layoutForState(false) returns the icon here after it was raised.
     */
    private int iconBaseTop = 0;
    /**
     * Value passed with every grain callback (onFlingEnd); setup resets it to 0 for grain clips.
     */
    private int alphaValue = 0;
    /**
     * Right margin most recently computed for any of the three views. It is rewritten before each
     * use, so its value only reflects the last view placed.
     */
    int rightMargin;
    /**
     * Index reported with every callback; it stays -1 until setup accepts one of the five types.
     */
    private int clipIndex = -1;
    /**
     * Side of the icon square, derived at creation as barTop minus top; it is also the minimum
     * height of the clip view.
     */
    int floorSize = 0;
    /**
     * Carries the content and the gops. Trim, seek and touch handling read it directly, so setup
     * must have built it before those calls.
     */
    private TimelineClip clipView = null;
    private RelativeLayout iconView = null;
    private RelativeLayout barView = null;
    private int extraWidth = 0;
    /**
     * Sent with dispatchFocus for filter clips. It is -2 until setup sets -1 for a filter clip,
     * and setFilterType may replace it later.
     */
    private int filterType = -2;
    /**
     * Stored by setup only for audio clips; it stays null for the other types.
     */
    private String label = null;

    /**
     * Click on the icon view. A selected clip first asks the parent to snap to the nearest track,
     * and if that succeeds it only becomes unselected. Otherwise the clip becomes selected, sends
     * its type's callback, shows the clip view on top, hides the bar and drops the icon and bar
     * back to their resting tops.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dragView.setStatusChangeOnceUse(false);
            Log.i("d7", String.format("audioImageClickLis is " + selected + "," + clipLeft + "," + clipIndex + "," + clipType));
            // Because of the &&, snapToNearestTrack runs only when the clip is already selected.
            if (selected && dragView.snapToNearestTrack(clipLeft, floorSize, clipIndex, view)) {
                selected = false;
                return;
            }
            selected = true;
            if (dragView != null && dragView.getMoveLayoutViewCb() != null) {
                // Text, mosaic and grain report whether the laid-out clip covers the parent's
                // middle, with both ends inclusive. With parentWidth 1080 the middle is 540, and a
                // clip at left 500 with width 40 ends exactly at 540, so it counts.
                int centerX = parentWidth / 2;
                int viewLeft = clipView.getLeft();
                int viewWidth = clipView.getWidth();

                if (clipType == TYPE_AUDIO) {
                    dragView.dispatchStateChange(selected, clipIndex);
                } else if (clipType == TYPE_TEXT) {
                    if (viewLeft <= centerX && viewLeft + viewWidth >= centerX) {
                        dragView.dispatchFlagChange(selected, true, clipIndex);
                    } else {
                        dragView.dispatchFlagChange(selected, false, clipIndex);
                    }
                } else if (clipType == TYPE_FILTER) {
                    dragView.dispatchFocus(selected, clipIndex, filterType);
                } else if (clipType == TYPE_MOSAIC) {
                    if (viewLeft <= centerX && viewLeft + viewWidth >= centerX) {
                        dragView.dispatchEnd(selected, true, clipIndex);
                    } else {
                        dragView.dispatchEnd(selected, false, clipIndex);
                    }
                } else if (clipType == TYPE_GRAIN) {
                    if (viewLeft <= centerX && viewLeft + viewWidth >= centerX) {
                        dragView.dispatchSeek(selected, true, clipIndex);
                    } else {
                        dragView.dispatchSeek(selected, false, clipIndex);
                    }
                }

                // Runs after the per-type callback for every type.
                dragView.applyToItems(clipIndex);
            }
            if (clipView != null) {
                clipView.setVisibility(View.VISIBLE);
                // bringToFront makes the clip view draw above its siblings, the icon included.
                clipView.bringToFront();
            }
            if (barView != null) {
                barView.setVisibility(View.INVISIBLE);
            }
            // Puts the icon back at iconBaseTop and the bar at barTop, undoing the raised layout
            // from layoutForState(true).
            layoutForState(false);
        }
    };

    /**
     * Visibilities saved by hideViews for showViews. They start as VISIBLE, so showViews without a
     * previous hideViews makes all three views visible.
     */
    private int savedIconVisibility = View.VISIBLE;
    private int savedClipVisibility = View.VISIBLE;
    private int savedBarVisibility = View.VISIBLE;
    /**
     * True when no hideViews snapshot is pending; hideViews clears it and showViews sets it again.
     */
    private boolean visibilityStored = true;

    /**
     * Builds the clip for one of the five type codes. left, right and bottom give the clip's box,
     * top is the icon's top, and barTop is the top of both the clip view and the bar. gopLeft and
     * gopRight are the clip view's starting hidden lengths. width, type and fixed are stored
     * whenever a parent is given, but views, dragView and clipIndex are set only for a known type.
     */
    public void setup(int left, int top, int right, int bottom, int barTop, int index, int type, long duration,
                      DragView parentView, Context context, int width, String label, int gopLeft, int gopRight,
                      boolean fixed) {
        // Without a parent nothing is stored or built, and later methods find null views.
        if (parentView == null) {
            return;
        }
        parentWidth = width;
        clipType = type;
        this.fixed = fixed;
        // The five branches differ only in per-type extras: audio keeps the label, filter sets
        // filterType to -1, and grain resets alphaValue.
        if (type == TYPE_AUDIO) {
            dragView = parentView;
            this.label = label;
            clipIndex = index;
            createIconAndBar(left, top, right, bottom, barTop, index, duration, parentView, context, gopLeft, gopRight);
        } else if (type == TYPE_TEXT) {
            dragView = parentView;
            clipIndex = index;
            createIconAndBar(left, top, right, bottom, barTop, index, duration, parentView, context, gopLeft, gopRight);
        } else if (type == TYPE_FILTER) {
            dragView = parentView;
            clipIndex = index;
            filterType = -1;
            createIconAndBar(left, top, right, bottom, barTop, index, duration, parentView, context, gopLeft, gopRight);
        } else if (type == TYPE_MOSAIC) {
            dragView = parentView;
            clipIndex = index;
            createIconAndBar(left, top, right, bottom, barTop, index, duration, parentView, context, gopLeft, gopRight);
        } else if (type == TYPE_GRAIN) {
            dragView = parentView;
            clipIndex = index;
            alphaValue = 0;
            createIconAndBar(left, top, right, bottom, barTop, index, duration, parentView, context, gopLeft, gopRight);
        }
        // Both positions are zeroed for every call that gets past the null check.
        startPos = 0;
        endPos = 0;
    }

    /**
     * Moves the clip so the content point at startTime sits on the parent's middle, and returns
     * the shift in pixels, or 0 when it does not move. The content length is the visible width
     * plus both gops. Only a shift to the left, or no shift, is ever made.
     */
    public int clampSeek(long startTime, long totalDuration) {

        // A non-positive total gives no ratio to work with, so nothing moves.
        if (totalDuration <= 0) {
            return 0;
        }
        // Clamps startTime into the range 0..totalDuration before taking the ratio.
        if (startTime < 0) {
            startTime = 0;
        }
        if (startTime > totalDuration) {
            startTime = totalDuration;
        }

        int centerX = parentWidth / 2;
        clipView.getLeft();
        clipView.getWidth();
        clipView.getRealLeftGop();
        clipView.getRealRightGop();
        // Full content length in pixels, hidden parts included. The trace below uses width 400,
        // left gop 100 and right gop 100, which gives 600.
        int contentTotal = clipView.getWidth() + clipView.getRealLeftGop() + clipView.getRealRightGop();
        if (contentTotal <= 0) {
            return 0;
        }

        // Fractions of the whole: startTime 300 of 600 gives 0.5, and the left gop is 100/600,
        // about 0.167 of the content.
        float timeRatio = (float) startTime / totalDuration;
        float gopRatio = clipView.getRealLeftGop() / (float) contentTotal;
        clipView.getRealLeftGop();
        clipView.getWidth();

        // A time inside the trimmed-off head has no visible pixel, so the clip stays where it is.
        if (timeRatio < gopRatio) {
            return 0;
        }

        // timeX is the time's pixel in the full content (600 × 0.5 = 300). Minus the left gop,
        // that is 200 pixels into the visible part, so with parentWidth 1000 the clip must start
        // at 500 - 200 = 300.
        int timeX = (int) (contentTotal * timeRatio);
        int targetLeft = centerX - (timeX - clipView.getRealLeftGop());
        // Only leftward shifts are made. With clipLeft 350 the shift is -50 and goes ahead, while
        // any positive shift returns 0.
        if (targetLeft - clipLeft > 0) {
            return 0;
        }

        // A time past the visible right end (here 100 + 400 = 500) is not shown either. Audio
        // clips then tell the callback through onTrackChanged before returning 0.
        if (timeX > clipView.getRealLeftGop() + clipView.getWidth()) {
            if (clipType == TYPE_AUDIO) {
                if (dragView.getMoveLayoutViewCb() != null) {
                    dragView.getMoveLayoutViewCb().onTrackChanged(clipIndex);
                }
            }
            return 0;
        }

        // All three views get the new left, so icon, clip and bar stay aligned.
        if (iconView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            rightMargin = parentWidth - (floorSize + targetLeft);
            layoutParams.setMargins(targetLeft, iconView.getTop(), rightMargin, 0);
            iconView.setLayoutParams(layoutParams);
        }
        if (clipView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clipView.getLayoutParams();
            rightMargin = parentWidth - (clipWidth + targetLeft);
            layoutParams.setMargins(targetLeft, clipTop, rightMargin, 0);
            clipView.setLayoutParams(layoutParams);
        }
        if (barView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) barView.getLayoutParams();
            rightMargin = parentWidth - (clipWidth + targetLeft);
            layoutParams.setMargins(targetLeft, barView.getTop(), rightMargin, 0);
            barView.setLayoutParams(layoutParams);
        }
        // Local value returned to the caller (-50 in the trace); the field moveDistance is not
        // changed.
        int moveDistance = targetLeft - clipLeft;
        clipLeft = targetLeft;
        return moveDistance;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    /**
     * Resizes the icon image by scale, starting from a base size of half floorSize wide and three
     * quarters of floorSize high. Those fractions are integer-divided before scaling, so floorSize
     * 60 and scale 1.5 give 45 by 67.
     */
    public void scaleIcon(float scale) {
        if (iconView != null && iconView.getChildCount() > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getChildAt(0).getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = (int) ((floorSize / 2) * scale);
                layoutParams.height = (int) ((floorSize * 3 / 4) * scale);
                iconView.getChildAt(0).setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Zooms the clip about the x position centerX. The width and the distance from centerX both
     * grow by scale, and both gops scale too so the hidden parts keep their share. centerX * 2
     * stands in for the parent width in the right margins. With centerX 500, clipLeft 300, width
     * 200 and scale 2, the clip becomes 400 wide starting at 100.
     */
    public void scaleLayouts(float scale, int centerX) {
        clipWidth = (int) (clipWidth * scale);
        clipLeft = (int) ((clipLeft - centerX) * scale) + centerX;

        if (iconView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            rightMargin = centerX * 2 - (clipLeft + floorSize);
            layoutParams.setMargins(clipLeft, iconView.getTop(), rightMargin, 0);
            iconView.setLayoutParams(layoutParams);
        }

        if (clipView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clipView.getLayoutParams();
            rightMargin = centerX * 2 - (clipLeft + clipWidth);
            layoutParams.setMargins(clipLeft, clipTop, rightMargin, 0);
            layoutParams.width = clipWidth;
            clipView.setLayoutParams(layoutParams);

            // The clip view's first child holds the content as child 0 and a second view as child
            // 1. Negative side margins on child 0 extend the content past the clip's edges by the
            // scaled gop lengths.
            RelativeLayout clipChild = (RelativeLayout) clipView.getChildAt(0);
            RelativeLayout.LayoutParams childLayoutParams = (RelativeLayout.LayoutParams) clipChild.getChildAt(0).getLayoutParams();
            int leftGop = (int) (clipView.getRealLeftGop() * scale);
            int rightGop = (int) (clipView.getRealRightGop() * scale);
            // These margins change the existing params object in place; the gops stored on the
            // clip view are updated below from the same scaled values.
            childLayoutParams.setMargins(0 - leftGop, 0, 0 - rightGop, 0);

            // Child 1 is stretched between both sides of its parent.
            RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) clipChild.getChildAt(1).getLayoutParams();
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            clipChild.getChildAt(1).setLayoutParams(textLayoutParams);

            // The gops are stored after the margins, so getRealLeftGop above still read the
            // unscaled values.
            clipView.setRealLeftGop(leftGop);
            clipView.setRealRightGop(rightGop);
        }

        if (barView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) barView.getLayoutParams();
            rightMargin = centerX * 2 - (clipLeft + clipWidth);
            layoutParams.setMargins(clipLeft, barView.getTop(), rightMargin, 0);
            layoutParams.width = clipWidth;
            barView.setLayoutParams(layoutParams);
        }
    }

    public void setExtraWidth(int width) {
        extraWidth = width;
    }

    /**
     * Sets the clip to span left..right with nothing trimmed. Both gops are reset to 0 and the
     * content child loses its negative margins, so the whole content fills the new width.
     */
    public void setBounds(int left, int right) {
        clipLeft = left;
        clipWidth = right - left;

        if (iconView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            rightMargin = parentWidth - (clipLeft + floorSize);
            layoutParams.setMargins(clipLeft, iconView.getTop(), rightMargin, 0);
            iconView.setLayoutParams(layoutParams);
        }

        if (clipView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clipView.getLayoutParams();
            rightMargin = parentWidth - (clipLeft + clipWidth);
            layoutParams.setMargins(clipLeft, clipTop, rightMargin, 0);
            layoutParams.width = clipWidth;
            clipView.setLayoutParams(layoutParams);
            // The clip view also gets the width through its own setter, in addition to the layout
            // params.
            clipView.setLayoutWidth(clipWidth);

            clipView.setRealLeftGop(0);
            clipView.setRealRightGop(0);

            RelativeLayout clipChild = (RelativeLayout) clipView.getChildAt(0);
            RelativeLayout.LayoutParams childLayoutParams = (RelativeLayout.LayoutParams) clipChild.getChildAt(0).getLayoutParams();
            childLayoutParams.setMargins(0, 0, 0, 0);

            RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) clipChild.getChildAt(1).getLayoutParams();
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            clipChild.getChildAt(1).setLayoutParams(textLayoutParams);
        }

        if (barView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) barView.getLayoutParams();
            rightMargin = parentWidth - (clipLeft + clipWidth);
            layoutParams.setMargins(clipLeft, barView.getTop(), rightMargin, 0);
            barView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Collapses this clip when the parent reports a different index: the clip view is hidden and
     * the bar shown. newIndex is only compared, not stored. With allowCallback, text, mosaic and
     * grain then report whether the laid-out clip covers the parent's middle; text and mosaic pass
     * false as their second flag.
     */
    public void onIndexChanged(int newIndex, boolean allowCallback) {
        if (newIndex == clipIndex) {
            return;
        }
        if (clipView != null) {
            clipView.setVisibility(View.INVISIBLE);
        }
        if (barView != null) {
            barView.setVisibility(View.VISIBLE);
        }
        if (clipType == TYPE_TEXT && allowCallback) {
            int centerX = parentWidth / 2;
            int viewLeft = clipView.getLeft();
            int viewWidth = clipView.getWidth();
            if (viewLeft <= centerX && viewLeft + viewWidth >= centerX) {
                dragView.getMoveLayoutViewCb().onMoveEnd(true, false, clipIndex);
            } else {
                dragView.getMoveLayoutViewCb().onMoveEnd(false, false, clipIndex);
            }
        }

        if (clipType == TYPE_MOSAIC && allowCallback) {
            int centerX = parentWidth / 2;
            int viewLeft = clipView.getLeft();
            int viewWidth = clipView.getWidth();
            if (viewLeft <= centerX && viewLeft + viewWidth >= centerX) {
                dragView.getMoveLayoutViewCb().onDragStateChanged(true, false, clipIndex, getStartPos(), getEndPos());
            } else {
                dragView.getMoveLayoutViewCb().onDragStateChanged(false, false, clipIndex, getStartPos(), getEndPos());
            }
        }

        if (clipType == TYPE_GRAIN && allowCallback) {
            int centerX = parentWidth / 2;
            int viewLeft = clipView.getLeft();
            int viewWidth = clipView.getWidth();
            if (viewLeft <= centerX && viewLeft + viewWidth >= centerX) {
                dragView.getMoveLayoutViewCb().onFlingEnd(true, alphaValue, clipIndex);
            } else {
                dragView.getMoveLayoutViewCb().onFlingEnd(false, alphaValue, clipIndex);
            }
        }
    }

    public void setTimeOffset(long offset) {
        timeOffset = offset;
    }

    public void setSelected(boolean isSelected) {
        selected = isSelected;
    }

    /**
     * A null event means a programmatic shift: the clip moves by delta with no touch state or
     * callbacks. A real event goes to handleTouch, which may trim instead of move. Either way, the
     * result tells whether the clip covers the parent's middle.
     */
    public boolean onTouchEvent(MotionEvent event, int delta) {
        if (event == null) {
            return translateBy(delta);
        }
        return handleTouch(event, delta);
    }

    public int getExtraWidth() {
        return extraWidth;
    }

    /**
     * Builds the icon, then the clip view, then the bar, adding each to the parent in that order.
     * It sets clipLeft, floorSize and the tops that the layout methods reuse. The bar starts
     * hidden and the clip selected.
     */
    private void createIconAndBar(int left, int top, int right, int bottom, int barTop, int srcIndex, long duration,
                                  DragView parentView, Context context, int gopLeft, int gopRight) {
        iconView = new RelativeLayout(context);
        // The icon fills the space between top and barTop, so with top 120 and barTop 200 it is an
        // 80-pixel square.
        floorSize = barTop - top;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(floorSize, floorSize);
        layoutParams.setMargins(left, top, 0, 0);
        // The right margin is set as parentWidth minus the right edge, the same rule every later
        // move follows.
        layoutParams.rightMargin = parentWidth - left - floorSize;
        iconView.setLayoutParams(layoutParams);
        iconBaseTop = top;
        lastFloorSize = floorSize;

        ImageView iconImage = new ImageView(context);
        iconImage.setVisibility(View.VISIBLE);
        iconImage.setScaleType(ImageView.ScaleType.FIT_XY);

        if (clipType == TYPE_AUDIO) {
            iconImage.setImageResource(R.drawable.audio_floor_top);
        } else if (clipType == TYPE_TEXT) {
            iconImage.setImageResource(R.drawable.text_floor_top);
        } else if (clipType == TYPE_FILTER) {
            iconImage.setImageResource(R.drawable.filter_floor_top);
        } else if (clipType == TYPE_MOSAIC) {
            iconImage.setImageResource(R.drawable.mosaic_floor_top);
        } else if (clipType == TYPE_GRAIN) {
            iconImage.setImageResource(R.drawable.grain_floor_top);
        }

        // The image is half as wide and three quarters as tall as the square and sits one eighth
        // down, leaving equal space above and below. For floorSize 80 it is 40 by 60 at top 10.
        int iconSize = floorSize * 2 / 4;
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(iconSize, floorSize * 3 / 4);
        iconLayoutParams.leftMargin = 0;
        iconLayoutParams.topMargin = floorSize * 1 / 8;
        iconImage.setLayoutParams(iconLayoutParams);

        iconView.addView(iconImage);
        clipLeft = left;
        iconTop = top;
        parentView.addView(iconView);

        // Clicks on the icon go through clickListener, which toggles selection and may snap to a
        // track.
        iconView.setOnClickListener(clickListener);

        // The clip view is placed at barTop, so it starts where the icon ends. Its minimum width
        // is 1 and its minimum height is floorSize.
        createClipView(left, top, right, bottom, barTop, srcIndex, 1, floorSize, clipType, duration, context, parentView, gopLeft, gopRight);

        barView = new RelativeLayout(context);
        int barWidth = right - left;
        this.barTop = barTop;
        savedBarTop = barTop;
        // The bar is a fixed 6 pixels tall and as wide as the clip.
        int barHeight = 6;
        this.barHeight = barHeight;

        RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(barWidth, barHeight);
        barLayoutParams.setMargins(left, barTop, 0, 0);
        barLayoutParams.rightMargin = parentWidth - left - barWidth;

        barView.setLayoutParams(barLayoutParams);
        if (clipType == TYPE_AUDIO) {
            barView.setBackgroundColor(Color.parseColor("#F16744"));
        } else if (clipType == TYPE_TEXT) {
            barView.setBackgroundColor(Color.parseColor("#4A90E2"));
        } else if (clipType == TYPE_FILTER ||
                clipType == TYPE_MOSAIC ||
                clipType == TYPE_GRAIN) {
            barView.setBackgroundColor(Color.parseColor("#F5A623"));
        }
        barView.getBackground().setAlpha(255);
        parentView.addView(barView);

        // Hidden at first. onIndexChanged, layoutForState(true) and an unselecting tap in
        // handleTouch show it.
        barView.setVisibility(View.INVISIBLE);
        selected = true;
    }

    /**
     * Creates the TimelineClip that shows the content between clipTopPos and bottom, sized no
     * smaller than minWidth by minHeight, and wires it to the parent for callbacks. It sets
     * clipWidth and clipTop, which the move methods reuse.
     */
    private void createClipView(int left, int top, int right, int bottom, int clipTopPos, int srcIndex, int minWidth, int minHeight, int fileType,
                                long duration, Context context, DragView parentView, int gopLeft, int gopRight) {
        TimelineClip newClip = new TimelineClip(context);
        newClip.setClickable(true);
        newClip.setMinHeight(minHeight);
        newClip.setMinWidth(minWidth);
        newClip.setoriTop(clipTopPos);

        // Sizes below the minimum are raised to it, including the negative width when right <
        // left. A width of -10 with minWidth 1 becomes 1.
        int finalWidth = right - left;
        int finalHeight = bottom - clipTopPos;
        if (finalWidth < minWidth) {
            finalWidth = minWidth;
        }
        if (finalHeight < minHeight) {
            finalHeight = minHeight;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
        layoutParams.setMargins(left, clipTopPos, 0, 0);
        layoutParams.rightMargin = parentWidth - left - finalWidth;
        clipWidth = finalWidth;
        clipTop = clipTopPos;
        newClip.setLayoutParams(layoutParams);
        newClip.setmDur(duration);

        // The inflated layout is the clip view's content, colored like the bar of the same type.
        View bg = LayoutInflater.from(context).inflate(R.layout.drag_sub_view, null);
        if (clipType == TYPE_AUDIO) {
            bg.setBackgroundColor(Color.parseColor("#F16744"));
        } else if (clipType == TYPE_TEXT) {
            bg.setBackgroundColor(Color.parseColor("#4A90E2"));
        } else if (clipType == TYPE_FILTER ||
                clipType == TYPE_MOSAIC ||
                clipType == TYPE_GRAIN) {
            bg.setBackgroundColor(Color.parseColor("#F5A623"));
        }
        bg.getBackground().setAlpha(255);
        newClip.addView(bg);

        // These setters configure the TimelineClip and link it to the parent and back to this
        // object; their names are used as they stand.
        newClip.setFixedSize(false);
        newClip.setOnDeleteMoveLayout(parentView);
        newClip.setIdentity(0);
        newClip.setVideoId(srcIndex);
        newClip.setPicCount(0);
        newClip.setOnMoveChangeCb(parentView);
        newClip.setmGuoduType(0);
        newClip.setmGuoduDur(2000);
        newClip.setmFileType(fileType);
        newClip.setFather(parentView);
        newClip.setCanGopSeek(true);
        newClip.setClipChildren(true);
        // The clip view keeps its own left and right x from creation.
        newClip.setLeftX(left);
        newClip.setRightX(left + finalWidth);
        newClip.setTopViewContainerParent(this);

        // Negative gops are treated as 0, so the clip starts with no hidden part on that side.
        if (gopLeft <= 0) {
            gopLeft = 0;
        }
        if (gopRight <= 0) {
            gopRight = 0;
        }
        newClip.setRealRightGop(gopRight);
        newClip.setRealLeftGop(gopLeft);

        // Added after the icon, so it draws above the icon until bringToFront calls change the
        // order.
        parentView.addView(newClip);
        clipView = newClip;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int type) {
        filterType = type;
        Log.i("d7", String.format("setmFilterType  mFilterType is " + type));
    }

    /**
     * Has no effect before the clip view exists.
     */
    public void setDuration(long duration) {
        if (clipView != null) {
            clipView.setmDur(duration);
        }
    }

    /**
     * Moves the clip by delta and, for text, mosaic and grain, reports live whether it covers the
     * parent's middle. Returns the same coverage test computed on clipLeft and clipWidth.
     */
    public boolean shiftBy(int delta) {
        int newLeft = clipLeft + delta;
        if (iconView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            rightMargin = parentWidth - (newLeft + floorSize);
            params.setMargins(newLeft, iconView.getTop(), rightMargin, 0);
            iconView.setLayoutParams(params);
        }

        if (clipView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clipView.getLayoutParams();
            rightMargin = parentWidth - (newLeft + clipWidth);
            params.setMargins(newLeft, clipTop, rightMargin, 0);
            clipView.setLayoutParams(params);
        }

        if (barView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barView.getLayoutParams();
            rightMargin = parentWidth - (newLeft + clipWidth);
            params.setMargins(newLeft, barView.getTop(), rightMargin, 0);
            barView.setLayoutParams(params);
        }

        // clipLeft is updated only after all margins, which were computed from newLeft.
        clipLeft += delta;

        if (clipType == TYPE_TEXT) {
            // The coverage check here uses the clip view's laid-out width, while the return value
            // below uses clipWidth.
            int clipRight = clipView.getWidth();
            int centerX = parentWidth / 2;
            if (clipLeft <= centerX && clipLeft + clipRight >= centerX) {
                if (dragView != null) {
                    dragView.getMoveLayoutViewCb().onMoveEnd(true, true, clipIndex);
                }
            } else if (dragView != null) {
                dragView.getMoveLayoutViewCb().onMoveEnd(false, false, clipIndex);
            }
        } else if (clipType == TYPE_MOSAIC) {
            int clipRight = clipView.getWidth();
            int centerX = parentWidth / 2;
            if (clipLeft <= centerX && clipLeft + clipRight >= centerX) {
                if (dragView != null) {
                    dragView.getMoveLayoutViewCb().onDragStateChanged(true, true, clipIndex, getStartPos(), getEndPos());
                }
            } else if (dragView != null) {
                dragView.getMoveLayoutViewCb().onDragStateChanged(false, false, clipIndex, getStartPos(), getEndPos());
            }
        } else if (clipType == TYPE_GRAIN) {
            int clipRight = clipView.getWidth();
            int centerX = parentWidth / 2;
            if (clipLeft <= centerX && clipLeft + clipRight >= centerX) {
                if (dragView != null) {
                    dragView.getMoveLayoutViewCb().onFlingEnd(true, alphaValue, clipIndex);
                }
            } else if (dragView != null) {
                dragView.getMoveLayoutViewCb().onFlingEnd(false, alphaValue, clipIndex);
            }
        }

        return clipLeft <= parentWidth / 2 && clipLeft + clipWidth >= parentWidth / 2;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Moves the clip by delta like shiftBy, but sends no callbacks and leaves moveDistance alone.
     * With parentWidth 1000, left 450 and width 100, the clip covers 500 and the method returns
     * true.
     */
    public boolean translateBy(int delta) {
        int newLeft = clipLeft + delta;
        if (iconView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            rightMargin = parentWidth - (newLeft + floorSize);
            params.setMargins(newLeft, iconView.getTop(), rightMargin, 0);
            iconView.setLayoutParams(params);
        }

        if (clipView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clipView.getLayoutParams();
            rightMargin = parentWidth - (newLeft + clipWidth);
            params.setMargins(newLeft, clipTop, rightMargin, 0);
            clipView.setLayoutParams(params);
        }

        if (barView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barView.getLayoutParams();
            rightMargin = parentWidth - (newLeft + clipWidth);
            params.setMargins(newLeft, barView.getTop(), rightMargin, 0);
            barView.setLayoutParams(params);
        }

        clipLeft += delta;
        return clipLeft <= parentWidth / 2 && clipLeft + clipWidth >= parentWidth / 2;
    }

    public TimelineClip getClipView() {
        return clipView;
    }

    /**
     * Places the clip at an absolute left without callbacks or a return value.
     */
    public void setLeftPos(int left) {
        if (iconView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            rightMargin = parentWidth - (left + floorSize);
            params.setMargins(left, iconView.getTop(), rightMargin, 0);
            iconView.setLayoutParams(params);
        }

        if (clipView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clipView.getLayoutParams();
            rightMargin = parentWidth - (left + clipWidth);
            params.setMargins(left, clipTop, rightMargin, 0);
            clipView.setLayoutParams(params);
        }

        if (barView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barView.getLayoutParams();
            rightMargin = parentWidth - (left + clipWidth);
            params.setMargins(left, barView.getTop(), rightMargin, 0);
            barView.setLayoutParams(params);
        }

        clipLeft = left;
    }

    /**
     * Marks the clip selected and sends the same per-type callbacks as a click, without the snap
     * check. The icon is brought to front only when the parent and its callback exist. The clip
     * view is raised after that, so it ends up above the icon.
     */
    public void resetAfterDrag() {
        selected = true;
        if (dragView != null && dragView.getMoveLayoutViewCb() != null) {
            int centerX = parentWidth / 2;
            int viewLeft = clipView.getLeft();
            int viewWidth = clipView.getWidth();

            if (clipType == TYPE_AUDIO) {
                dragView.dispatchStateChange(selected, clipIndex);
            } else if (clipType == TYPE_TEXT) {
                if (viewLeft <= centerX && viewLeft + viewWidth >= centerX) {
                    dragView.dispatchFlagChange(selected, true, clipIndex);
                } else {
                    dragView.dispatchFlagChange(selected, false, clipIndex);
                }
            } else if (clipType == TYPE_FILTER) {
                dragView.dispatchFocus(selected, clipIndex, filterType);
            } else if (clipType == TYPE_MOSAIC) {
                if (viewLeft <= centerX && viewLeft + viewWidth >= centerX) {
                    dragView.dispatchEnd(selected, true, clipIndex);
                } else {
                    dragView.dispatchEnd(selected, false, clipIndex);
                }
            } else if (clipType == TYPE_GRAIN) {
                if (viewLeft <= centerX && viewLeft + viewWidth >= centerX) {
                    dragView.dispatchSeek(selected, true, clipIndex);
                } else {
                    dragView.dispatchSeek(selected, false, clipIndex);
                }
            }

            dragView.applyToItems(clipIndex);

            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.bringToFront();
            }
        }

        if (clipView != null) {
            clipView.setVisibility(View.VISIBLE);
            clipView.bringToFront();
        }
        if (barView != null) {
            barView.setVisibility(View.INVISIBLE);
        }
        layoutForState(false);
    }

    /**
     * Expands the clip view again without any callbacks.
     */
    public void restoreLayout() {
        selected = true;
        if (clipView != null) {
            clipView.setVisibility(View.VISIBLE);
            clipView.bringToFront();
        }
        if (barView != null) {
            barView.setVisibility(View.INVISIBLE);
        }
        layoutForState(false);
    }

    public int getClipIndex() {
        return clipIndex;
    }

    /**
     * Trims or extends one edge by gop pixels; moveType 0 is the left edge and 1 the right edge. A
     * step that would leave the clip under 100 pixels wide, or that would need a negative gop for
     * audio, is dropped whole rather than stopping at the limit. The parent may swap the step for
     * a snapped one through computeSnap.
     */
    private void adjustGop(int moveType, int gop) {
        int newWidth;
        int newMargin;
        RelativeLayout clip;

        // After a snap, jitter of up to 3 pixels either way is ignored; a step of 4 or more clears
        // the flag and is applied.
        if (snapPending) {
            if (gop <= 3 && gop >= -3) {
                return;
            }
            snapPending = false;
        }

        // Audio keeps the trimmed length as gops, so content can be pulled back out later. The
        // other types have no gops, and only the width changes.
        if (clipType == TYPE_AUDIO) {
            if (moveType == 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clipView.getLayoutParams();
                // A positive left step moves the edge right, narrowing the clip and hiding more
                // content. Width 300 with a step of 20 becomes 280 wide, and the left gop grows by
                // 20.
                newWidth = clipWidth - gop;
                newMargin = clipView.getRealLeftGop() + gop;
                // With a left gop of 20, a step of -30 would give -10 and is rejected, so the edge
                // cannot go past the content's start. Width 120 with a step of 30 would give 90
                // and is rejected too.
                if (newWidth < 100 || newMargin < 0) {
                    return;
                }

                if (dragView != null) {
                    // A non-zero snap result replaces the step only if it still meets both limits;
                    // the new gop is then recomputed from it.
                    int snappedGop = dragView.computeSnap(clipLeft, gop, 1);
                    if (snappedGop != 0 && clipWidth - snappedGop >= 100 && clipView.getRealLeftGop() + snappedGop >= 0) {
                        snapPending = true;
                        gop = snappedGop;
                        newMargin = clipView.getRealLeftGop() + gop;
                    }
                }

                // The left edge moves, so clipLeft and clipWidth change in opposite directions and
                // the right edge stays put.
                clipLeft = clipLeft + gop;
                clipWidth -= gop;
                rightMargin = parentWidth - (clipLeft + clipWidth);
                params.width = clipWidth;
                params.setMargins(clipLeft, clipTop, rightMargin, 0);
                clipView.setLayoutParams(params);
                clipView.setRealLeftGop(newMargin);

                // The content child's negative margins follow the new gops. Because clipLeft and
                // the left gop grew by the same step, the content keeps its place while the
                // visible window over it moves.
                clip = (RelativeLayout) clipView.getChildAt(0);
                RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) clip.getChildAt(0).getLayoutParams();
                contentParams.setMargins(0 - newMargin, 0, 0 - clipView.getRealRightGop(), 0);

                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) clip.getChildAt(1).getLayoutParams();
                textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                clip.getChildAt(1).setLayoutParams(textParams);

                // Only the left edge carries the icon, so the icon follows the new clipLeft.
                if (iconView == null) {
                    return;
                }
                RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                rightMargin = parentWidth - (clipLeft + floorSize);
                iconLayoutParams.setMargins(clipLeft, iconView.getTop(), rightMargin, 0);
                iconView.setLayoutParams(iconLayoutParams);
            } else if (moveType == 1) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clipView.getLayoutParams();
                newWidth = clipWidth + gop;
                newMargin = clipView.getRealRightGop() - gop;
                if (newWidth < 100 || newMargin < 0) {
                    return;
                }

                if (dragView != null) {
                    int snappedGop = dragView.computeSnap(clipLeft + clipWidth, gop, 1);
                    // The snap is computed at the right edge, clipLeft + clipWidth.
                    if (snappedGop != 0 && clipWidth + snappedGop >= 100 && clipView.getRealRightGop() - snappedGop >= 0) {
                        snapPending = true;
                        gop = snappedGop;
                        newMargin = clipView.getRealRightGop() - gop;
                    }
                }

                clipWidth += gop;
                rightMargin = parentWidth - (clipLeft + clipWidth);
                params.width = clipWidth;
                params.setMargins(clipLeft, clipTop, rightMargin, 0);
                clipView.setLayoutParams(params);
                clipView.setRealRightGop(newMargin);

                clip = (RelativeLayout) clipView.getChildAt(0);
                RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) clip.getChildAt(0).getLayoutParams();
                contentParams.setMargins(0 - clipView.getRealLeftGop(), 0, 0 - clipView.getRealRightGop(), 0);

                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) clip.getChildAt(1).getLayoutParams();
                textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                clip.getChildAt(1).setLayoutParams(textParams);
            }
        } else if (clipType == TYPE_TEXT || clipType == TYPE_FILTER ||
                clipType == TYPE_MOSAIC || clipType == TYPE_GRAIN) {
            // For these types the width is the only limit, and the gops are forced to 0 after
            // every step.
            if (moveType == 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clipView.getLayoutParams();
                newWidth = clipWidth - gop;
                if (newWidth < 100) {
                    return;
                }

                if (dragView != null) {
                    int snappedGop = dragView.computeSnap(clipLeft, gop, 1);
                    // The snap replaces the step when the result keeps at least 100 pixels of
                    // width.
                    if (snappedGop != 0 && clipWidth - snappedGop >= 100) {
                        snapPending = true;
                        gop = snappedGop;
                    }
                }

                clipLeft = clipLeft + gop;
                clipWidth -= gop;
                rightMargin = parentWidth - (clipLeft + clipWidth);
                params.width = clipWidth;
                params.setMargins(clipLeft, clipTop, rightMargin, 0);
                clipView.setLayoutParams(params);
                // The gops stay 0 here, so the content child always sits flush with the clip.
                clipView.setRealLeftGop(0);
                clipView.setRealRightGop(0);

                clip = (RelativeLayout) clipView.getChildAt(0);
                RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) clip.getChildAt(0).getLayoutParams();
                contentParams.setMargins(0, 0, 0, 0);

                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) clip.getChildAt(1).getLayoutParams();
                textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                clip.getChildAt(1).setLayoutParams(textParams);

                if (iconView == null) {
                    return;
                }
                RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                rightMargin = parentWidth - (clipLeft + floorSize);
                iconLayoutParams.setMargins(clipLeft, iconView.getTop(), rightMargin, 0);
                iconView.setLayoutParams(iconLayoutParams);
            } else if (moveType == 1) {
                // Right edge: clipLeft and the icon stay where they are, and only the width
                // changes.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clipView.getLayoutParams();
                newWidth = clipWidth + gop;
                if (newWidth < 100) {
                    return;
                }

                if (dragView != null) {
                    int snappedGop = dragView.computeSnap(clipLeft + clipWidth, gop, 1);
                    if (snappedGop != 0 && clipWidth + snappedGop >= 100) {
                        snapPending = true;
                        gop = snappedGop;
                    }
                }

                clipWidth += gop;
                rightMargin = parentWidth - (clipLeft + clipWidth);
                params.width = clipWidth;
                params.setMargins(clipLeft, clipTop, rightMargin, 0);
                clipView.setLayoutParams(params);
                clipView.setRealRightGop(0);
                clipView.setRealLeftGop(0);

                clip = (RelativeLayout) clipView.getChildAt(0);
                RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) clip.getChildAt(0).getLayoutParams();
                contentParams.setMargins(0 - clipView.getRealLeftGop(), 0, 0 - clipView.getRealRightGop(), 0);

                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) clip.getChildAt(1).getLayoutParams();
                textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                clip.getChildAt(1).setLayoutParams(textParams);
            }
        }
    }

    /**
     * Handles one touch event, with delta as the caller's horizontal shift. A DOWN on an edge of
     * an editing clip starts a trim that follows the raw finger movement; otherwise the whole clip
     * moves by delta. On release it reports the final position per type and may treat a short move
     * as a tap that toggles selection. Returns whether the clip covers the parent's middle.
     */
    private boolean handleTouch(MotionEvent event, int delta) {
        int moveX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Edge detection runs only when raw and local X differ; otherwise the touch is a
                // plain move with zone 18.
                if (event.getRawX() != event.getX()) {
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    clipView.getLeft();
                    clipView.getRight();
                    clipView.getTop();
                    clipView.getBottom();
                    // Edges can be grabbed only while the clip view reports that it is editing.
                    if (clipView.isEditing()) {
                        touchZone = hitTestEdge(touchX, touchY);
                        if (touchZone != 18) {
                            dragging = true;
                            // The width at grab time is kept for scaling the duration on release.
                            originalWidth = clipWidth;
                        } else {
                            dragging = false;
                        }
                    } else {
                        dragging = false;
                        touchZone = 18;
                    }
                } else {
                    dragging = false;
                    touchZone = 18;
                }
                // Every DOWN stores the raw X, so the first MOVE measures from the touch point.
                lastRawX = (int) event.getRawX();
                moveX = 0;
                break;
            // UP ends dragging but leaves touchZone as it was, so the trim branch below still runs
            // for this event with a step of 0.
            case MotionEvent.ACTION_UP:
                dragging = false;
                moveX = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                int rawX = (int) event.getRawX();
                // Raw screen X is used so the step does not depend on the clip view's own
                // position, which changes while it is trimmed.
                moveX = rawX - lastRawX;
                lastRawX = rawX;
                break;
            }
            default:
                moveX = 0;
                break;
        }

        // A touch that started on an edge trims the clip instead of moving it
        if (clipView.getVisibility() != View.INVISIBLE && touchZone != 18) {
            // Only zones 16 and 17 trim, and the caller's delta is not applied while trimming.
            if (touchZone == 16) {
                adjustLeftGop(moveX);
            } else if (touchZone == 17) {
                adjustRightGop(moveX);
            }
            // On release, the new width and gops are turned into callbacks; left and width come
            // from the fields, not from the laid-out view.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                int centerX = parentWidth / 2;
                int left = clipLeft;
                int width = clipWidth;
                int gopLeft = clipView.getRealLeftGop();
                int gopRight = clipView.getRealRightGop();
                // Non-audio trims rescale the duration with the width: a duration of 4000 with the
                // width going from 200 to 300 becomes 6000. Audio keeps its duration because its
                // trim only moves the gops.
                if ((clipType == TYPE_TEXT || clipType == TYPE_FILTER || clipType == TYPE_MOSAIC || clipType == TYPE_GRAIN)
                        && width != originalWidth && originalWidth > 0) {
                    long duration = (long) (clipView.getmDur() * ((float) width / originalWidth));
                    clipView.setmDur(duration);
                }
                // When the clip covers the middle, the callbacks say so, and audio gets the
                // fraction of its whole content that sits at the middle. Filter clips send nothing
                // here.
                if (left <= centerX && left + width >= centerX) {
                    int total = gopRight + gopLeft + width;
                    if (total > 0) {
                        // With middle 500, left 400, left gop 50, width 300 and right gop 50, the
                        // total is 400 and the ratio is (100 + 50) / 400 = 0.375.
                        float ratio = (float) (centerX - left + gopLeft) / total;
                        long duration = clipView.getmDur();
                        if (dragView != null) {
                            if (clipType == TYPE_TEXT) {
                                dragView.getMoveLayoutViewCb().onMoveEnd(true, true, clipIndex);
                            } else if (clipType == TYPE_AUDIO) {
                                dragView.getMoveLayoutViewCb().onScaleProgress(clipIndex, ratio, duration);
                            } else if (clipType == TYPE_MOSAIC) {
                                dragView.getMoveLayoutViewCb().onDragStateChanged(true, true, clipIndex, getStartPos(), getEndPos());
                            } else if (clipType == TYPE_GRAIN) {
                                dragView.getMoveLayoutViewCb().onFlingEnd(true, alphaValue, clipIndex);
                            }
                        }
                    }
                } else if (dragView != null) {
                    // Off the middle, audio reports the fraction where the visible part starts,
                    // which is the left gop over the whole length, or 0 when that length is 0.
                    if (clipType == TYPE_AUDIO) {
                        long duration = clipView.getmDur();
                        int total = gopRight + gopLeft + width;
                        if (total > 0) {
                            float ratio = (float) gopLeft / total;
                            Log.i("d7", String.format("totalLen is " + total + "," + gopLeft + "," + ratio + "," + duration));
                            dragView.getMoveLayoutViewCb().onScaleProgress(clipIndex, ratio, duration);
                        } else {
                            dragView.getMoveLayoutViewCb().onScaleProgress(clipIndex, 0.0F, duration);
                        }
                    } else if (clipType == TYPE_TEXT) {
                        dragView.getMoveLayoutViewCb().onMoveEnd(false, false, clipIndex);
                    } else if (clipType == TYPE_MOSAIC) {
                        dragView.getMoveLayoutViewCb().onDragStateChanged(false, false, clipIndex, getStartPos(), getEndPos());
                    } else if (clipType == TYPE_GRAIN) {
                        dragView.getMoveLayoutViewCb().onFlingEnd(false, alphaValue, clipIndex);
                    }
                }
                // The parent refreshes times after every trim release, whatever the type.
                if (dragView != null) {
                    dragView.updateTimeAll();
                }
            }
            // Trimming returns here and skips the move code.
            return clipLeft <= parentWidth / 2 && clipLeft + clipWidth >= parentWidth / 2;
        }

        // Move path, taken when no edge was grabbed or the clip view is invisible. Every action,
        // DOWN and UP included, shifts the clip by delta.
        int newLeft = clipLeft + delta;
        if (iconView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            rightMargin = parentWidth - (floorSize + newLeft);
            params.setMargins(newLeft, iconView.getTop(), rightMargin, 0);
            iconView.setLayoutParams(params);
        }
        if (clipView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clipView.getLayoutParams();
            rightMargin = parentWidth - (clipWidth + newLeft);
            params.setMargins(newLeft, clipTop, rightMargin, 0);
            clipView.setLayoutParams(params);
        }
        if (barView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barView.getLayoutParams();
            rightMargin = parentWidth - (clipWidth + newLeft);
            params.setMargins(newLeft, barView.getTop(), rightMargin, 0);
            barView.setLayoutParams(params);
        }
        clipLeft += delta;

        if (event != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A new touch starts the tap distance from 0.
                moveDistance = 0;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // The absolute delta is added, so back-and-forth moves still count toward the
                // distance.
                moveDistance = (delta < 0) ? (moveDistance - delta) : (moveDistance + delta);
                if (clipType == TYPE_TEXT) {
                    int viewWidth = clipView.getWidth();
                    int centerX = parentWidth / 2;
                    if (clipLeft <= centerX && clipLeft + viewWidth >= centerX) {
                        if (dragView != null) {
                            dragView.getMoveLayoutViewCb().onMoveEnd(true, true, clipIndex);
                        }
                    } else if (dragView != null) {
                        dragView.getMoveLayoutViewCb().onMoveEnd(false, false, clipIndex);
                    }
                } else if (clipType == TYPE_MOSAIC) {
                    int viewWidth = clipView.getWidth();
                    int centerX = parentWidth / 2;
                    if (clipLeft <= centerX && clipLeft + viewWidth >= centerX) {
                        if (dragView != null) {
                            dragView.getMoveLayoutViewCb().onDragStateChanged(true, true, clipIndex, getStartPos(), getEndPos());
                        }
                    } else if (dragView != null) {
                        dragView.getMoveLayoutViewCb().onDragStateChanged(false, false, clipIndex, getStartPos(), getEndPos());
                    }
                } else if (clipType == TYPE_GRAIN) {
                    int viewWidth = clipView.getWidth();
                    int centerX = parentWidth / 2;
                    if (clipLeft <= centerX && clipLeft + viewWidth >= centerX) {
                        if (dragView != null) {
                            dragView.getMoveLayoutViewCb().onFlingEnd(true, alphaValue, clipIndex);
                        }
                    } else if (dragView != null) {
                        dragView.getMoveLayoutViewCb().onFlingEnd(false, alphaValue, clipIndex);
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // On release, getLeft and getWidth give the clip view's last laid-out box, not the
                // margins set just above.
                int centerX = parentWidth / 2;
                int viewLeft = clipView.getLeft();
                int viewWidth = clipView.getWidth();
                int gopLeft = clipView.getRealLeftGop();
                int gopRight = clipView.getRealRightGop();
                if (viewLeft <= centerX && viewLeft + viewWidth >= centerX) {
                    if (clipType == TYPE_AUDIO) {
                        int total = gopRight + gopLeft + viewWidth;
                        if (total > 0) {
                            // Same formula as the trim path, with the laid-out left in place of
                            // clipLeft.
                            float ratio = (float) (centerX - viewLeft + gopLeft) / total;
                            long duration = clipView.getmDur();
                            if (dragView != null) {
                                dragView.getMoveLayoutViewCb().onScaleProgress(clipIndex, ratio, duration);
                            }
                        }
                    } else if (clipType == TYPE_TEXT) {
                        if (dragView != null) {
                            dragView.getMoveLayoutViewCb().onMoveEnd(true, true, clipIndex);
                        }
                    } else if (clipType == TYPE_MOSAIC) {
                        if (dragView != null) {
                            dragView.getMoveLayoutViewCb().onDragStateChanged(true, true, clipIndex, getStartPos(), getEndPos());
                        }
                    } else if (clipType == TYPE_GRAIN && dragView != null) {
                        dragView.getMoveLayoutViewCb().onFlingEnd(true, alphaValue, clipIndex);
                    }
                } else if (dragView != null) {
                    if (clipType == TYPE_AUDIO) {
                        long duration = clipView.getmDur();
                        int total = gopRight + gopLeft + viewWidth;
                        if (total > 0) {
                            dragView.getMoveLayoutViewCb().onScaleProgress(clipIndex, (float) gopLeft / total, duration);
                        } else {
                            dragView.getMoveLayoutViewCb().onScaleProgress(clipIndex, 0.0F, duration);
                        }
                    } else if (clipType == TYPE_TEXT) {
                        dragView.getMoveLayoutViewCb().onMoveEnd(false, false, clipIndex);
                    } else if (clipType == TYPE_MOSAIC) {
                        dragView.getMoveLayoutViewCb().onDragStateChanged(false, false, clipIndex, getStartPos(), getEndPos());
                    } else if (clipType == TYPE_GRAIN) {
                        dragView.getMoveLayoutViewCb().onFlingEnd(false, alphaValue, clipIndex);
                    }
                }

                // A short move counts as a tap that toggles the selection
                if (moveDistance <= 2) {
                    // A tap deselects a selected clip only if it is not editing, and selects an
                    // unselected clip only if it is editing. The other two cases keep the
                    // selection as it was.
                    if (selected) {
                        if (clipView != null && !clipView.isEditing()) {
                            selected = false;
                        }
                    } else if (clipView != null && clipView.isEditing()) {
                        selected = true;
                    }
                    // The callbacks and the view swap run only when the parent and its callback
                    // exist, and they run even if the selection did not change.
                    if (dragView != null && dragView.getMoveLayoutViewCb() != null) {
                        if (clipType == TYPE_AUDIO) {
                            dragView.dispatchStateChange(selected, clipIndex);
                        } else if (clipType == TYPE_TEXT) {
                            if (viewLeft <= centerX && viewLeft + viewWidth >= centerX) {
                                dragView.dispatchFlagChange(selected, true, clipIndex);
                            } else {
                                dragView.dispatchFlagChange(selected, false, clipIndex);
                            }
                        } else if (clipType == TYPE_FILTER) {
                            dragView.dispatchFocus(selected, clipIndex, filterType);
                        } else if (clipType == TYPE_MOSAIC) {
                            if (viewLeft <= centerX && viewLeft + viewWidth >= centerX) {
                                dragView.dispatchEnd(selected, true, clipIndex);
                            } else {
                                dragView.dispatchEnd(selected, false, clipIndex);
                            }
                        } else if (clipType == TYPE_GRAIN) {
                            if (viewLeft <= centerX && viewLeft + viewWidth >= centerX) {
                                dragView.dispatchSeek(selected, true, clipIndex);
                            } else {
                                dragView.dispatchSeek(selected, false, clipIndex);
                            }
                        }
                        // When selected, the clip view is shown and the bar hidden; when
                        // unselected, the reverse.
                        if (selected) {
                            if (clipView != null) {
                                clipView.setVisibility(View.VISIBLE);
                            }
                            if (barView != null) {
                                barView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (clipView != null) {
                                clipView.setVisibility(View.INVISIBLE);
                            }
                            if (barView != null) {
                                barView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
        return clipLeft <= parentWidth / 2 && clipLeft + clipWidth >= parentWidth / 2;
    }

    // Returns 16 for the left edge, 17 for the right edge, 18 for neither
    private int hitTestEdge(int x, int y) {
        clipView.getLeft();
        clipView.getRight();
        clipView.getBottom();
        clipView.getTop();
        if (x < edgeWidth && x >= 0) {
            clipView.requestLayout();
            return 16;
        }
        if (x <= clipWidth && x >= clipWidth - edgeWidth) {
            clipView.requestLayout();
            return 17;
        }
        return 18;
    }

    /**
     * Left-edge wrapper for adjustGop (moveType 0); adjustRightGop below passes 1.
     */
    private void adjustLeftGop(int gop) {
        adjustGop(0, gop);
    }

    private void adjustRightGop(int gop) {
        adjustGop(1, gop);
    }

    /**
     * Moves the clip by delta and adds its absolute value to moveDistance, with no callbacks.
     */
    public void moveBy(int delta) {
        moveDistance = (delta < 0) ? (moveDistance - delta) : (moveDistance + delta);
        int newLeft = clipLeft + delta;

        if (iconView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            rightMargin = parentWidth - (newLeft + floorSize);
            params.setMargins(newLeft, iconView.getTop(), rightMargin, 0);
            iconView.setLayoutParams(params);
        }

        if (clipView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clipView.getLayoutParams();
            rightMargin = parentWidth - (newLeft + clipWidth);
            params.setMargins(newLeft, clipTop, rightMargin, 0);
            clipView.setLayoutParams(params);
        }

        if (barView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barView.getLayoutParams();
            rightMargin = parentWidth - (newLeft + clipWidth);
            params.setMargins(newLeft, barView.getTop(), rightMargin, 0);
            barView.setLayoutParams(params);
        }

        clipLeft += delta;
    }

    /**
     * Moves the clip by delta but never lets its right end land left of the parent's middle. When
     * it would, the clip is pinned with its right end on the middle and the actual shift is
     * returned. Otherwise it moves freely and 9999 is returned.
     */
    public int clampMove(int delta) {
        int viewRight = clipLeft + clipWidth + delta;
        // The tap distance grows by the requested delta, even when the clip gets pinned.
        moveDistance = (delta < 0) ? (moveDistance - delta) : (moveDistance + delta);

        // With parentWidth 1000, left 100, width 300 and delta -200, the right end would be 200,
        // below 500. The clip therefore goes to 200 and 100 is returned, which is a shift to the
        // right.
        if (viewRight < parentWidth / 2) {
            int newLeft = parentWidth / 2 - clipWidth;
            if (iconView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                rightMargin = parentWidth - (newLeft + floorSize);
                params.setMargins(newLeft, iconView.getTop(), rightMargin, 0);
                iconView.setLayoutParams(params);
            }

            if (clipView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clipView.getLayoutParams();
                rightMargin = parentWidth - (newLeft + clipWidth);
                params.setMargins(newLeft, clipTop, rightMargin, 0);
                clipView.setLayoutParams(params);
            }

            if (barView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barView.getLayoutParams();
                rightMargin = parentWidth - (newLeft + clipWidth);
                params.setMargins(newLeft, barView.getTop(), rightMargin, 0);
                barView.setLayoutParams(params);
            }

            int moveDistance = newLeft - clipLeft;
            clipLeft = newLeft;
            return moveDistance;
        } else {
            int newLeft = clipLeft + delta;
            if (iconView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                rightMargin = parentWidth - (newLeft + floorSize);
                params.setMargins(newLeft, iconView.getTop(), rightMargin, 0);
                iconView.setLayoutParams(params);
            }

            if (clipView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clipView.getLayoutParams();
                rightMargin = parentWidth - (newLeft + clipWidth);
                params.setMargins(newLeft, clipTop, rightMargin, 0);
                clipView.setLayoutParams(params);
            }

            if (barView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barView.getLayoutParams();
                rightMargin = parentWidth - (newLeft + clipWidth);
                params.setMargins(newLeft, barView.getTop(), rightMargin, 0);
                barView.setLayoutParams(params);
            }

            clipLeft += delta;
            // 9999 tells the caller that the full delta was applied.
            return 9999;
        }
    }

    /**
     * true raises the icon 20 pixels above barTop with the bar right under it, hides the clip view
     * and unselects the clip. false puts the icon back at iconBaseTop and the bar at barTop and
     * leaves visibility unchanged. Both use the current clipLeft and clipWidth.
     */
    public void layoutForState(boolean isActive) {
        int targetTop;

        if (isActive) {
            if (iconView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                rightMargin = parentWidth - (clipLeft + floorSize);
                targetTop = barTop - 20;
                params.setMargins(clipLeft, targetTop, rightMargin, 0);
                iconView.setLayoutParams(params);
            }

            if (barView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barView.getLayoutParams();
                rightMargin = parentWidth - (clipLeft + clipWidth);
                params.width = clipWidth;
                // With barTop 200 and floorSize 80, the raised icon's top is 180 and its bottom
                // 260, which is where the bar now starts.
                targetTop = (barTop + lastFloorSize) - 20;
                params.setMargins(clipLeft, targetTop, rightMargin, 0);
                barView.setLayoutParams(params);
                barView.setVisibility(View.VISIBLE);
            }

            if (clipView != null) {
                clipView.setVisibility(View.INVISIBLE);
                selected = false;
            }
        } else {
            if (iconView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                rightMargin = parentWidth - (clipLeft + floorSize);
                targetTop = iconBaseTop;
                params.setMargins(clipLeft, targetTop, rightMargin, 0);
                iconView.setLayoutParams(params);
            }

            if (barView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barView.getLayoutParams();
                rightMargin = parentWidth - (clipLeft + clipWidth);
                targetTop = barTop;
                params.width = clipWidth;
                params.setMargins(clipLeft, targetTop, rightMargin, 0);
                barView.setLayoutParams(params);
            }
        }
    }

    public int getLeftX() {
        return clipLeft;
    }

    public int getRightX() {
        return clipLeft + clipWidth;
    }

    public int getClipType() {
        return clipType;
    }

    /**
     * Returns 0 when no clip view exists.
     */
    public long getDuration() {
        if (clipView != null) {
            return clipView.getmDur();
        }
        return 0;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Full content length in pixels: the laid-out width plus both hidden gops, or 0 without a clip
     * view.
     */
    public int getTotalWidth() {
        if (clipView != null) {
            return clipView.getWidth() + clipView.getRealLeftGop() + clipView.getRealRightGop();
        }
        return 0;
    }

    public int getLeftGop() {
        return clipView != null ? clipView.getRealLeftGop() : 0;
    }

    public int getRightGop() {
        return clipView != null ? clipView.getRealRightGop() : 0;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setStartPos(int pos) {
        startPos = pos;
    }

    public void setEndPos(int pos) {
        endPos = pos;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    /**
     * Stores the grain value and reports it at once, together with the middle-coverage flag from
     * the laid-out clip view.
     */
    public void setAlphaValue(int alpha) {
        alphaValue = alpha;
        int centerX = parentWidth / 2;
        int viewLeft = clipView.getLeft();
        int viewWidth = clipView.getWidth();
        if (viewLeft <= centerX && viewLeft + viewWidth >= centerX) {
            dragView.getMoveLayoutViewCb().onFlingEnd(true, alpha, clipIndex);
        } else {
            dragView.getMoveLayoutViewCb().onFlingEnd(false, alpha, clipIndex);
        }
    }

    public int getAlphaValue() {
        return alphaValue;
    }

    /**
     * Takes all three views out of the parent; without a parent nothing is removed.
     */
    public void removeViews() {
        if (dragView != null) {
            if (iconView != null) {
                dragView.removeView(iconView);
            }
            if (clipView != null) {
                dragView.removeView(clipView);
            }
            if (barView != null) {
                dragView.removeView(barView);
            }
        }
    }

    /**
     * Hides all three views and saves their visibility for showViews.
     */
    public void hideViews() {
        // A second call before showViews returns here, so the saved states are not overwritten
        // with INVISIBLE.
        if (!visibilityStored) {
            return;
        }
        if (iconView != null) {
            savedIconVisibility = iconView.getVisibility();
            iconView.setVisibility(View.INVISIBLE);
        }
        if (clipView != null) {
            savedClipVisibility = clipView.getVisibility();
            clipView.setVisibility(View.INVISIBLE);
        }
        if (barView != null) {
            savedBarVisibility = barView.getVisibility();
            barView.setVisibility(View.INVISIBLE);
        }
        visibilityStored = false;
    }

    /**
     * Restores the saved visibilities and lets the next hideViews save again.
     */
    public void showViews() {
        if (iconView != null) {
            iconView.setVisibility(savedIconVisibility);
        }
        if (clipView != null) {
            clipView.setVisibility(savedClipVisibility);
        }
        if (barView != null) {
            barView.setVisibility(savedBarVisibility);
        }
        visibilityStored = true;
    }
}
