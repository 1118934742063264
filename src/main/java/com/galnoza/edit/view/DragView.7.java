package com.galnoza.edit.view;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;
import com.fenveria.nativeport.DSMediaNativeHandler;
import java.util.List;

/**
 * Holds TimelineClip views in a row. addDragView appends a clip after currentClip, repositions the
 * clips that follow, and accumulates totalDuration.
 */
public class DragView extends RelativeLayout implements
        DSMediaNativeHandler.PicGetListener, TimelineClip.OnDeleteMoveListener,
        TimelineClip.OnMoveChangeListener {

    boolean dragging;

    boolean changed;
    List<TrackClipView> listeners;

    /**
     * Half of this width is where isNew inserts are placed.
     */
    private int viewWidth = 0;

    private TimelineClip currentClip = null;

    private MoveLayoutCallback durationListener;

    /**
     * Running sum of every total passed through addDragView; each new sum is reported through
     * durationListener.onSeekTo.
     */
    private long totalDuration;

    private int clipTop;

    /**
     * Turns pinch span changes into a scale value, passes it to sendScaleMessage, and carries it
     * over between gestures through baseScale.
     */
    public class ScaleListener implements
            ScaleGestureDetector.OnScaleGestureListener {

        // 最后的缩放值
        private float baseScale = 1.0f;
        private float currentScale;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float preSp = detector.getPreviousSpan();
            float cusSp = detector.getCurrentSpan();
            float sp = cusSp - preSp;

            // Both branches come to baseScale + sp / 1000. From baseScale 1.0, spreading the
            // fingers by 200 px gives 1.2 and pinching by 200 px gives 0.8. Nothing clamps the
            // result, so a pinch of 1000 px or more from 1.0 reaches zero or below.
            if (sp < 0) {
                currentScale = baseScale - (sp * -1 / 1000.0f);
            } else {
                currentScale = baseScale + sp / 1000.0f;
            }

            sendScaleMessage(currentScale);

            // Returning false leaves the event unhandled, so ScaleGestureDetector keeps the
            // previous span at the last handled event. sp is therefore the whole span change since
            // the gesture began, not the change since the last frame.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            scaleFactor = 1f;
            // Returning true accepts the gesture; with false, no onScale or onScaleEnd calls would
            // follow.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Keeps the scale this gesture reached, so the next gesture starts from it rather than
            // from 1.0.
            baseScale = currentScale;
        }
    }

    /**
     * 加入DragView 左上右下坐标
     */
    public void addDragView(int l, int minY, int r, int maxY, boolean hasA,
                            int layerType, int color, int fileTp, int place, int layerIndex,
                            boolean isNew, long total, int gType) {
        // A null currentClip ends the call after logging; totalDuration and the listener are left
        // untouched.
        if (currentClip == null) {
            Log.i("d7",
                    String.format("curML为null，出现异常"));
            return;

        } else {
            Log.i("d7", String.format("addDragView is "
                    + currentClip.getmFileType()));

            // A file type 3 clip is appended at the requested position with no transition view.
            // The following clip is then pulled so its left edge meets the current right edge:
            // rightX 800 and a next left of 900 give -100.
            if (currentClip.getmFileType() == 3) {
                // clipTop is updated only on this path.
                clipTop = minY;
                insertClipAfterLast(l, minY, r, maxY, hasA, layerType, color,
                        fileTp, place, layerIndex, total, gType);
                if (currentClip.getNextML() != null) {
                    TimelineClip nclip = currentClip.getNextML();
                    shiftNextClip(nclip, currentClip.getRightX()
                            - nclip.getLeftX());
                }
            }
            else {
                // 过渡效果
                int curguoduType = currentClip.getmGuoduType();
                if (isNew) {
                    if (curguoduType <= 0) {
                        // The transition view is a square of side maxY - minY centred on the
                        // current right edge. With rightX 500, minY 20 and maxY 120 it spans 450
                        // to 550.
                        int g1left = currentClip.getRightX()
                                - (maxY - minY) / 2;

                        // With isNew, the current clip is shifted so its right edge meets the
                        // middle of the view, and the new clip is inserted from there. viewWidth
                        // 1080 and rightX 700 give center 540 and a shift of -160.
                        int center = viewWidth / 2;
                        int beforesc = center - currentClip.getRightX();
                        int curheight = currentClip.getHeight();

                        addTransitionView(g1left, minY, g1left + maxY - minY,
                                maxY, currentClip, curguoduType);

                        shiftClip(currentClip, beforesc);
                        // The new clip keeps its requested width r - l but starts at center
                        // instead of at l.
                        insertClipAfterLast(center, minY,
                                center + (r - l), maxY, hasA,
                                layerType, color, fileTp, place, layerIndex,
                                total, gType);

                        // Read after insertClipAfterLast, so it reflects the chain as it stands
                        // after the insert.
                        int nextRealDur = currentClip.getNextRealMlDur();
                        Log.i("d7",
                                String.format("NextRealDur = "
                                        + nextRealDur + ","
                                        + currentClip.getmGuoduDur()));
                        // The next clip gets a transition of gType only when gType is positive and
                        // 1.2 times the next real duration exceeds mGuoduDur. Otherwise the else
                        // branch lays it out without one.
                        if (gType > 0
                                && (1.2 * nextRealDur) > currentClip
                                .getmGuoduDur()) {
                            TimelineClip nextclip = currentClip
                                    .getNextML();
                            if (nextclip != null) {
                                // Only file types 2 and 3 are repositioned. A type 3 clip is
                                // placed at the current right edge, and any other type except 2 is
                                // left where it is.
                                if (nextclip.getmFileType() != 2) {
                                    if (nextclip.getmFileType() == 3) {
                                        nextclip.moveToX(currentClip.getRightX());
                                    }
                                } else if ((int) currentClip.getmDur() > currentClip
                                        .getmGuoduDur()) {
                                    float grate = (float) (currentClip
                                            .getmGuoduDur())
                                            / currentClip.getmDur();

                                    // lefttrim is mGuoduDur expressed in pixels of the current
                                    // clip. mGuoduDur 1000, mDur 5000 and a 250 px width give 0.2
                                    // * 250 = 50.
                                    long lefttrim = (long) (grate * (currentClip
                                            .getRightX() - currentClip
                                            .getLeftX()));

                                    // The next clip is placed half a clip height left of the
                                    // boundary, the same left edge as the transition square.
                                    nextclip.moveToX(currentClip
                                            .getRightX()
                                            - curheight
                                            / 2);
                                    nextclip.setmGuoduType(gType);
                                    TimelineClip nclip = nextclip
                                            .getNextML();
                                    if (nclip != null) {
                                        int leftXX = nclip.getLeftXX();
                                        // Moves the clip after nextclip so its leftXX sits
                                        // lefttrim pixels before the current right edge. rightX
                                        // 500, lefttrim 50 and leftXX 600 give an offset of -150.
                                        int noffsetx = (int) (currentClip
                                                .getRightX() - lefttrim)
                                                - leftXX;
                                        shiftNextClip(nclip,
                                                noffsetx);
                                        // total is reduced only when a clip follows nextclip; with
                                        // no such clip it stays unchanged.
                                        total -= currentClip
                                                .getmGuoduDur();
                                        Log.i("d7", String
                                                .format("dur = "
                                                        + total
                                                        + ","
                                                        + currentClip
                                                        .getmGuoduDur()));
                                    }
                                } else {
                                    // Without a transition, nextclip is moved to rightX minus half
                                    // its width: rightX 500 and width 100 give 450. Its type is
                                    // set to 0, and the clip after it is moved to start at rightX.
                                    int nright1 = currentClip
                                            .getRightX();
                                    nextclip.moveToX(nright1
                                            - nextclip.getWidth()
                                            / 2);
                                    nextclip.setmGuoduType(0);
                                    TimelineClip nclip = nextclip
                                            .getNextML();
                                    if (nclip != null) {
                                        shiftNextClip(nclip,
                                                nright1 - nclip.getLeftXX());
                                    }
                                }
                            }
                        } else {
                            TimelineClip nextclip = currentClip
                                    .getNextML();
                            if (nextclip != null) {
                                if (nextclip.getmFileType() != 2) {
                                    if (nextclip.getmFileType() == 3) {
                                        nextclip.moveToX(currentClip.getRightX());
                                    }
                                } else {
                                    int nright1 = currentClip
                                            .getRightX();
                                    nextclip.moveToX(nright1
                                            - nextclip.getWidth() / 2);
                                    TimelineClip nclip = nextclip
                                            .getNextML();
                                    if (nclip != null) {
                                        shiftNextClip(nclip,
                                                nright1 - nclip.getLeftXX());
                                    }
                                }
                            }
                        }
                    } else {
                        // Width here comes from getLayoutWidth. The path without isNew measures
                        // getRightX() - getLeftX() instead.
                        int g1left = currentClip.getLayoutWidth();

                        int pregop = currentClip.getRealLeftGop();

                        int nextgop = currentClip.getRealRightGop();

                        int curheight = currentClip.getHeight();
                        int totalwidth = pregop + g1left + nextgop;
                        // Guards the division by totalwidth below. Returning here also skips the
                        // transition view, the insert and the totalDuration update.
                        if (totalwidth <= 0) {
                            return;
                        }
                        // Guards the divisions by mDur. Like the check above, it leaves
                        // totalDuration unchanged and skips onSeekTo.
                        if (currentClip.getmDur() <= 0L) {
                            return;
                        }

                        // 计算特技区域时长
                        long g1dur = (long) (currentClip.getmDur() * ((float) g1left / totalwidth));

                        // The clips are not overlapped when 1.2 * g1dur is not above mGuoduDur, or
                        // when total is at most 2000. In that case the clip is appended as in the
                        // curguoduType <= 0 path.
                        if (1.2 * g1dur <= currentClip.getmGuoduDur()
                                || total <= 2000) {
                            int g1left1 = currentClip.getRightX()
                                    - (maxY - minY) / 2;

                            int center = viewWidth / 2;
                            int beforesc = center - currentClip.getRightX();

                            // The transition view gets type 0 here instead of curguoduType,
                            // matching the non-overlapping layout.
                            addTransitionView(g1left1, minY,
                                    g1left1 + maxY - minY, maxY, currentClip, 0);

                            shiftClip(currentClip, beforesc);

                            insertClipAfterLast(center, minY,
                                    center + (r - l), maxY, hasA,
                                    layerType, color, fileTp, place, layerIndex,
                                    total, gType);
                            if (gType > 0) {
                                TimelineClip nextclip = currentClip
                                        .getNextML();
                                if (nextclip != null) {
                                    if (nextclip.getmFileType() != 2) {
                                        if (nextclip.getmFileType() == 3) {
                                            nextclip.moveToX(currentClip.getRightX());
                                        }
                                    } else if ((int) currentClip.getmDur() > 2 * currentClip
                                            .getmGuoduDur()) {
                                        float grate = (float) (currentClip
                                                .getmGuoduDur())
                                                / currentClip.getmDur();

                                        long lefttrim = (long) (grate * (currentClip
                                                .getRightX() - currentClip
                                                .getLeftX()));

                                        // leftx is half a clip height left of the boundary, the
                                        // left edge of the transition square. The log below prints
                                        // it with the width, lefttrim and both edges.
                                        int leftx = currentClip.getRightX()
                                                - curheight / 2;
                                        Log.i("d7",
                                                String.format("gdrate11 is " + leftx + ","
                                                        + (currentClip.getRightX() - currentClip.getLeftX())
                                                        + "," + lefttrim + ","
                                                        + currentClip.getRightX() + ","
                                                        + currentClip.getLeftX()));
                                        nextclip.moveToX(leftx);
                                        nextclip.setmGuoduType(gType);
                                        TimelineClip nclip = nextclip
                                                .getNextML();
                                        if (nclip != null) {
                                            int leftXX = nclip.getLeftXX();
                                            int noffsetx = (int) (currentClip
                                                    .getRightX() - lefttrim)
                                                    - leftXX;
                                            // In this path total is not reduced after shifting the
                                            // following clip.
                                            shiftNextClip(nclip,
                                                    noffsetx);
                                        }
                                    } else {
                                        int nright1 = currentClip
                                                .getRightX();
                                        nextclip.moveToX(nright1
                                                - nextclip.getWidth()
                                                / 2);
                                        nextclip.setmGuoduType(0);
                                        TimelineClip nclip = nextclip
                                                .getNextML();
                                        if (nclip != null) {
                                            int noffsetx = nright1
                                                    - nclip.getLeftXX();
                                            shiftNextClip(nclip,
                                                    noffsetx);
                                        }
                                    }
                                }
                            } else {
                                TimelineClip nextclip = currentClip
                                        .getNextML();
                                if (nextclip != null) {
                                    if (nextclip.getmFileType() != 2) {
                                        if (nextclip.getmFileType() == 3) {
                                            nextclip.moveToX(currentClip.getRightX());
                                        }
                                    } else {
                                        int nright1 = currentClip
                                                .getRightX();
                                        nextclip.moveToX(nright1
                                                - nextclip.getWidth() / 2);
                                        nextclip.setmGuoduType(0);
                                        TimelineClip nclip = nextclip
                                                .getNextML();
                                        if (nclip != null) {
                                            int noffsetx = nright1
                                                    - nclip.getLeftXX();
                                            shiftNextClip(nclip, noffsetx);
                                        }
                                    }
                                }
                            }
                        } else {
                            int nextRealDur = currentClip.getNextRealMlDur();
                            // mGuoduDur is added only when the next real duration is nonzero and
                            // 1.2 times it does not exceed mGuoduDur. This runs before
                            // insertClipAfterLast, so the inserted clip receives the raised total.
                            // The subtractions further down come after the call and only reach
                            // totalDuration.
                            if (1.2 * nextRealDur <= currentClip.getmGuoduDur()
                                    && nextRealDur != 0) {
                                total += currentClip.getmGuoduDur();
                            }

                            // 保存插入前的片段
                            TimelineClip prevClip = currentClip;
                            float grate = (float) (currentClip
                                    .getmGuoduDur())
                                    / currentClip.getmDur();
                            // Converts mGuoduDur into pixels over totalwidth, gaps included.
                            // mGuoduDur 1000, mDur 6000 and totalwidth 300 give about 50 px.
                            // lefttrim1 further down scales only the clip's right minus left
                            // width.
                            long lefttrim = (long) (grate * totalwidth);

                            int center = viewWidth / 2;
                            int aright = currentClip.getRightX();
                            int halfHeight = curheight / 2;
                            int g1left1 = aright - halfHeight;

                            addTransitionView(g1left1, minY,
                                    g1left1 + maxY - minY, maxY, currentClip,
                                    curguoduType);

                            // lefttrim is added to the shift because insertLeft below is read from
                            // prevClip.getRightX() after the shift. If the right edge moves by
                            // beforesc, it ends at center + lefttrim and insertLeft comes out at
                            // center.
                            int beforesc = (int) (center + lefttrim - prevClip.getRightX());
                            shiftClip(currentClip, beforesc);

                            // The new clip starts lefttrim pixels before prevClip's right edge, so
                            // the two overlap by lefttrim. This has to follow shiftClip, since it
                            // reads the shifted edge.
                            int insertLeft = (int) (prevClip.getRightX() - lefttrim);
                            insertClipAfterLast(insertLeft,
                                    minY, insertLeft + (r - l), maxY, hasA,
                                    layerType, color, fileTp, place, layerIndex,
                                    total, gType);
                            // Raises the earlier clip above the newly inserted one, so it is drawn
                            // over the overlapped part.
                            prevClip.bringToFront();

                            int nextRealDur1 = currentClip.getNextRealMlDur();
                            if (gType > 0
                                    && (1.2 * nextRealDur1) > currentClip
                                    .getmGuoduDur()) {
                                TimelineClip nextclip = currentClip
                                        .getNextML();
                                if (nextclip != null) {
                                    if (nextclip.getmFileType() != 2) {
                                        if (nextclip.getmFileType() == 3) {
                                            nextclip.moveToX(currentClip.getRightX());
                                        }
                                    } else if ((int) currentClip.getmDur() > 2 * currentClip
                                            .getmGuoduDur()) {
                                        nextclip.moveToX(currentClip
                                                .getRightX()
                                                - halfHeight);
                                        nextclip.setmGuoduType(gType);
                                        TimelineClip nclip = nextclip
                                                .getNextML();

                                        float grate1 = (float) (currentClip
                                                .getmGuoduDur())
                                                / currentClip.getmDur();

                                        long lefttrim1 = (long) (grate1 * (currentClip
                                                .getRightX() - currentClip
                                                .getLeftX()));

                                        if (nclip != null) {
                                            int leftXX = nclip.getLeftXX();
                                            int noffsetx = (int) (currentClip
                                                    .getRightX() - lefttrim1)
                                                    - leftXX;
                                            shiftNextClip(nclip,
                                                    noffsetx);
                                            total -= currentClip
                                                    .getmGuoduDur();
                                        }
                                    } else {
                                        int nright1 = currentClip
                                                .getRightX();
                                        nextclip.moveToX(nright1
                                                - nextclip.getWidth()
                                                / 2);
                                        nextclip.setmGuoduType(0);
                                        TimelineClip nclip = nextclip
                                                .getNextML();
                                        if (nclip != null) {
                                            shiftNextClip(nclip,
                                                    nright1 - nclip.getLeftXX());
                                        }
                                    }
                                }
                            } else {
                                TimelineClip nextclip = currentClip
                                        .getNextML();
                                if (nextclip != null) {
                                    if (nextclip.getmFileType() != 2) {
                                        if (nextclip.getmFileType() == 3) {
                                            nextclip.moveToX(currentClip.getRightX());
                                        }
                                    } else {
                                        int nright1 = currentClip
                                                .getRightX();
                                        nextclip.moveToX(nright1
                                                - nextclip.getWidth() / 2);
                                        nextclip.setmGuoduType(0);
                                        TimelineClip nclip = nextclip
                                                .getNextML();
                                        if (nclip != null) {
                                            shiftNextClip(nclip,
                                                    nright1 - nclip.getLeftXX());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    // Without isNew nothing is shifted; the new clip starts at the current right
                    // edge.
                    if (curguoduType <= 0) {
                        int g1left = currentClip.getRightX()
                                - (maxY - minY) / 2;

                        int aright = currentClip.getRightX();
                        int curheight = currentClip.getHeight();

                        // The transition square is added before the insert, with the current
                        // clip's own curguoduType.
                        addTransitionView(g1left, minY, g1left + maxY - minY,
                                maxY, currentClip, curguoduType);

                        insertClipAfterLast(aright,
                                minY, aright + (r - l), maxY, hasA,
                                layerType, color, fileTp, place, layerIndex,
                                total, gType);

                        int nextRealDur = currentClip.getNextRealMlDur();
                        if (gType > 0
                                && (1.2 * nextRealDur) > currentClip
                                .getmGuoduDur()) {
                            TimelineClip nextclip = currentClip
                                    .getNextML();
                            if (nextclip != null) {
                                if (nextclip.getmFileType() != 2) {
                                    if (nextclip.getmFileType() == 3) {
                                        nextclip.moveToX(currentClip.getRightX());
                                    }
                                } else if ((int) currentClip.getmDur() > currentClip
                                        .getmGuoduDur()) {
                                    float grate = (float) (currentClip
                                            .getmGuoduDur())
                                            / currentClip.getmDur();

                                    long lefttrim = (long) (grate * (currentClip
                                            .getRightX() - currentClip
                                            .getLeftX()));

                                    nextclip.moveToX(currentClip
                                            .getRightX()
                                            - curheight
                                            / 2);
                                    nextclip.setmGuoduType(gType);
                                    TimelineClip nclip = nextclip
                                            .getNextML();
                                    if (nclip != null) {
                                        int leftXX = nclip.getLeftXX();
                                        int noffsetx = (int) (currentClip
                                                .getRightX() - lefttrim)
                                                - leftXX;
                                        shiftNextClip(nclip,
                                                noffsetx);
                                        total -= currentClip
                                                .getmGuoduDur();
                                    }
                                } else {
                                    int nright1 = currentClip
                                            .getRightX();
                                    nextclip.moveToX(nright1
                                            - nextclip.getWidth()
                                            / 2);
                                    nextclip.setmGuoduType(0);
                                    TimelineClip nclip = nextclip
                                            .getNextML();
                                    if (nclip != null) {
                                        shiftNextClip(nclip,
                                                nright1 - nclip.getLeftXX());
                                    }
                                }
                            }
                        } else {
                            TimelineClip nextclip = currentClip
                                    .getNextML();
                            if (nextclip != null) {
                                if (nextclip.getmFileType() != 2) {
                                    if (nextclip.getmFileType() == 3) {
                                        nextclip.moveToX(currentClip.getRightX());
                                    }
                                } else {
                                    int nright1 = currentClip
                                            .getRightX();
                                    nextclip.moveToX(nright1
                                            - nextclip.getWidth() / 2);
                                    nextclip.setmGuoduType(0);
                                    TimelineClip nclip = nextclip
                                            .getNextML();
                                    if (nclip != null) {
                                        shiftNextClip(nclip,
                                                nright1 - nclip.getLeftXX());
                                    }
                                }
                            }
                        }
                    } else {
                        // Width is measured from the clip edges here, not from getLayoutWidth.
                        int lastbeatclipwidth = currentClip.getRightX()
                                - currentClip.getLeftX();

                        int pregop = currentClip.getRealLeftGop();

                        int nextgop = currentClip.getRealRightGop();

                        int clipHeight = maxY - minY;
                        int totalwidth = pregop + lastbeatclipwidth
                                + nextgop;
                        if (totalwidth <= 0) {
                            return;
                        }
                        if (currentClip.getmDur() <= 0L) {
                            return;
                        }

                        // Same split as in the isNew path: the share of mDur on the clip's width
                        // out of width plus both gaps.
                        long g1dur = (long) (currentClip.getmDur() * ((float) lastbeatclipwidth / totalwidth));

                        // Below this threshold, or with total at most 2000, the clip is appended
                        // at the right edge with a type 0 transition view.
                        if (1.2 * g1dur <= currentClip.getmGuoduDur()
                                || total <= 2000) {
                            int aright = currentClip.getRightX();
                            int halfHeight = clipHeight / 2;
                            int g1left1 = aright - halfHeight;
                            int insertLeft = currentClip.getRightX();

                            addTransitionView(g1left1, minY,
                                    g1left1 + maxY - minY, maxY, currentClip, 0);

                            insertClipAfterLast(insertLeft,
                                    minY, insertLeft + (r - l), maxY, hasA,
                                    layerType, color, fileTp, place, layerIndex,
                                    total, gType);

                            int nextRealDur = currentClip.getNextRealMlDur();
                            if (gType > 0
                                    && (1.2 * nextRealDur) > currentClip
                                    .getmGuoduDur()) {
                                TimelineClip nextclip = currentClip
                                        .getNextML();
                                if (nextclip != null) {
                                    if (nextclip.getmFileType() != 2) {
                                        if (nextclip.getmFileType() == 3) {
                                            nextclip.moveToX(currentClip.getRightX());
                                        }
                                    } else {
                                        // clipDur truncates mDur to int before it is compared with
                                        // twice guoduDur.
                                        int clipDur = (int) currentClip.getmDur();
                                        int guoduDur = currentClip.getmGuoduDur();
                                        if (clipDur > 2 * guoduDur) {
                                            float grate = (float) (currentClip
                                                    .getmGuoduDur())
                                                    / currentClip.getmDur();

                                            long lefttrim = (long) (grate * (currentClip
                                                    .getRightX() - currentClip
                                                    .getLeftX()));

                                            int leftx = currentClip.getRightX()
                                                    - halfHeight;
                                            Log.i("d7",
                                                    String.format("gdrate13 is " + leftx + ","
                                                            + (currentClip.getRightX() - currentClip.getLeftX())
                                                            + "," + lefttrim + ","
                                                            + currentClip.getRightX() + ","
                                                            + currentClip.getLeftX()));
                                            nextclip.moveToX(leftx);
                                            nextclip.setmGuoduType(gType);
                                            TimelineClip nclip = nextclip
                                                    .getNextML();
                                            if (nclip != null) {
                                                int leftXX = nclip.getLeftXX();
                                                int noffsetx = (int) (currentClip
                                                        .getRightX() - lefttrim)
                                                        - leftXX;
                                                shiftNextClip(nclip,
                                                        noffsetx);
                                                // total drops by guoduDur only when a clip follows
                                                // nextclip.
                                                total -= guoduDur;
                                            }
                                        } else {
                                            int nright1 = currentClip
                                                    .getRightX();
                                            nextclip.moveToX(nright1
                                                    - nextclip.getWidth()
                                                    / 2);
                                            nextclip.setmGuoduType(0);
                                            TimelineClip nclip = nextclip
                                                    .getNextML();
                                            if (nclip != null) {
                                                shiftNextClip(nclip,
                                                        nright1 - nclip.getLeftXX());
                                            }
                                        }
                                    }
                                }
                            } else {
                                TimelineClip nextclip = currentClip
                                        .getNextML();
                                if (nextclip != null) {
                                    if (nextclip.getmFileType() != 2) {
                                        if (nextclip.getmFileType() == 3) {
                                            nextclip.moveToX(currentClip.getRightX());
                                        }
                                    } else {
                                        int nright1 = currentClip
                                                .getRightX();
                                        nextclip.moveToX(nright1
                                                - nextclip.getWidth() / 2);
                                        nextclip.setmGuoduType(0);
                                        TimelineClip nclip = nextclip
                                                .getNextML();
                                        if (nclip != null) {
                                            shiftNextClip(nclip,
                                                    nright1 - nclip.getLeftXX());
                                        }
                                    }
                                }
                            }
                        } else {
                            int nextRealDur = currentClip.getNextRealMlDur();
                            // Same rule as in the isNew path: mGuoduDur is added before
                            // insertClipAfterLast, so the inserted clip receives the raised total.
                            if (1.2 * nextRealDur <= currentClip.getmGuoduDur()
                                    && nextRealDur != 0) {
                                total += currentClip.getmGuoduDur();
                            }

                            // 保存插入前的片段
                            TimelineClip prevClip = currentClip;
                            float grate = (float) (currentClip
                                    .getmGuoduDur())
                                    / currentClip.getmDur();
                            // lefttrim is mGuoduDur scaled over totalwidth including gaps, e.g.
                            // 1000 / 6000 of 300 px gives about 50 px of overlap.
                            long lefttrim = (long) (grate * totalwidth);

                            int aright = currentClip.getRightX();
                            int halfHeight = clipHeight / 2;
                            int g1left1 = aright - halfHeight;

                            addTransitionView(g1left1, minY,
                                    g1left1 + maxY - minY, maxY, currentClip,
                                    curguoduType);

                            // No shift precedes this insert, so the overlap is taken directly from
                            // the current right edge.
                            int insertLeft = (int) (prevClip.getRightX() - lefttrim);
                            insertClipAfterLast(insertLeft,
                                    minY, insertLeft + (r - l), maxY, hasA,
                                    layerType, color, fileTp, place, layerIndex,
                                    total, gType);
                            // The earlier clip is raised so it draws over the overlapped start of
                            // the new one.
                            prevClip.bringToFront();

                            int nextRealDur1 = currentClip.getNextRealMlDur();
                            if (gType > 0
                                    && (1.2 * nextRealDur1) > currentClip
                                    .getmGuoduDur()) {
                                TimelineClip nextclip = currentClip
                                        .getNextML();

                                if (nextclip != null) {
                                    if (nextclip.getmFileType() != 2) {
                                        if (nextclip.getmFileType() == 3) {
                                            nextclip.moveToX(currentClip.getRightX());
                                        }
                                    } else if ((int) currentClip.getmDur() > 2 * currentClip
                                            .getmGuoduDur()) {
                                        nextclip.moveToX(currentClip
                                                .getRightX()
                                                - halfHeight);
                                        nextclip.setmGuoduType(gType);
                                        TimelineClip nclip = nextclip
                                                .getNextML();

                                        float grate1 = (float) (currentClip
                                                .getmGuoduDur())
                                                / currentClip.getmDur();

                                        long lefttrim1 = (long) (grate1 * (currentClip
                                                .getRightX() - currentClip
                                                .getLeftX()));

                                        if (nclip != null) {
                                            int leftXX = nclip.getLeftXX();
                                            int noffsetx = (int) (currentClip
                                                    .getRightX() - lefttrim1)
                                                    - leftXX;
                                            shiftNextClip(nclip,
                                                    noffsetx);
                                            total -= currentClip
                                                    .getmGuoduDur();
                                        }
                                    } else {
                                        int nright1 = currentClip
                                                .getRightX();
                                        nextclip.moveToX(nright1
                                                - nextclip.getWidth()
                                                / 2);
                                        nextclip.setmGuoduType(0);
                                        TimelineClip nclip = nextclip
                                                .getNextML();
                                        if (nclip != null) {
                                            shiftNextClip(nclip,
                                                    nright1 - nclip.getLeftXX());
                                        }
                                    }
                                }
                            } else {
                                TimelineClip nextclip = currentClip
                                        .getNextML();
                                if (nextclip != null) {
                                    if (nextclip.getmFileType() != 2) {
                                        if (nextclip.getmFileType() == 3) {
                                            nextclip.moveToX(currentClip.getRightX());
                                        }
                                    } else {
                                        int nright1 = currentClip
                                                .getRightX();
                                        nextclip.moveToX(nright1
                                                - nextclip.getWidth() / 2);
                                        nextclip.setmGuoduType(0);
                                        TimelineClip nclip = nextclip
                                                .getNextML();
                                        if (nclip != null) {
                                            shiftNextClip(nclip,
                                                    nright1 - nclip.getLeftXX());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Only the paths other than file type 3 raise the overlays, and this runs after
                // all repositioning.
                bringOverlaysToFront();
            }
        }

        // Reached from every path that did not return early, including file type 3. total includes
        // any mGuoduDur added or subtracted above.
        totalDuration += total;
        if (durationListener != null) {
            durationListener.onSeekTo(totalDuration);
        }
    }
}
