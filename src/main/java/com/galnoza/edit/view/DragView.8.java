package com.galnoza.edit.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;
import com.fenveria.nativeport.DSMediaNativeHandler;
import com.galnoza.edit.R;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Timeline view that holds the media clips (clips) as child views and the overlay tracks
 * (listeners), and forwards clip events to durationListener when one is set.
 */
public class DragView extends RelativeLayout implements DSMediaNativeHandler.PicGetListener, TimelineClip.OnDeleteMoveListener, TimelineClip.OnMoveChangeListener {

    private Context context;

    private int minFlingVelocity;
    private int maxFlingVelocity;
    private FlingRunnable activeClip;
    private List<TimelineClip> clips;
    private int viewWidth = 0;
    private int lastScrollX = 0;
    private int nextIdentity = 0;
    private Lock lock = new ReentrantLock();
    private RelativeLayout container = null;
    private TimelineClip currentClip = null;
    private TrackClipView curContainer = null;
    private int curMediaType = 0;
    private int pixelsPerUnit = 100;
    private int frameStep = 1;
    private long totalDuration;
    List<TrackClipView> listeners;
    private MoveLayoutCallback durationListener;
    private boolean dragEnabled;
    /**
     * Passes the current frameStep and pixelsPerUnit (1 and 100 unless changed) along with the
     * caller's geometry.
     */
    public void addTrack(int bg_left, int bg_top, int bg_w, int bg_h,
	            boolean isFixed, int mediaType, int iconId, int left_gap,
	            boolean isVideoType, long duration, int vid) {

		addDragView(bg_left, bg_top, bg_w, bg_h, 
				isFixed, mediaType, iconId, frameStep, pixelsPerUnit,
        		left_gap, isVideoType, duration, vid);
	}

    /**
     * Does nothing when clips is null. Only the first clip with a matching videoId is updated.
     */
    public void updateClipPath(int videoId, int picFileIndex, String path, int rotate, String mediaPath) {
        // Stays 1.0 when no clip has file type 0 or 1.
        float scaleFactor = 1.0f;
        if(this.clips != null){
            int len = clips.size();
            for(int i = 0; i < len; i++){
                if(clips.get(i).getmFileType() == 0 || clips.get(i).getmFileType() == 1){
                    scaleFactor = clips.get(i).getCurScale();
                    break;
                }
            }
            for(int i = 0; i < len; i++){
                TimelineClip ch = clips.get(i);
                if(ch.getVideoId() == videoId){
                    ch.setSource(picFileIndex, path, rotate, mediaPath, scaleFactor);
                    break;
                }
            }
        }
    }

    boolean dragging = false;
    boolean changed = false;
    boolean clickPending = false;
    TimelineClip focusedClip;
    private TrackClipView currentEditor;
    private int mDropIndex;
    Handler handler;

    @Override
    public void onClipDurationChanged(int id, long dur) {
        if(durationListener != null){
            durationListener.onMlDurationChanged(id, dur);
        }
    }

    /**
     * Picture index, rotation and media type are always sent as 0. Without a handler the message
     * is dropped.
     */
    public void sendPicturePath(int mediaId, String path)
    {
        Message msg = new Message();
        msg.what = 3;
        Bundle b = new Bundle();
        b.putInt("videoid", mediaId);
        int picFileIndex = 0;
        b.putInt("picFileindex", picFileIndex);
        int rotate = 0;
        b.putInt("rotate", rotate);
        b.putString("picPath", path);
        int mediaType = 0;
        b.putInt("mediaType", mediaType);
        msg.setData(b);
        if (handler != null) {
            // 把消息发送到主线程，等待主线程接收处理
            handler.sendMessage(msg);
        }
    }
    /**
     * Every track with that index is updated, not just the first one.
     */
    public void setTrackEnabled(int index, boolean enabled){
        for(TrackClipView c: listeners){
            if(c.getClipIndex() == index){
                c.setSelected(enabled);
            }
        }

    }

    /**
     * The zoom value carries over from one pinch to the next. Each event adds one thousandth of
     * the span change to startSpan.
     */
    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        private float startSpan = 1.0f;
        private float endSpan;

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            float previousSpan = scaleGestureDetector.getPreviousSpan();
            float currentSpan = scaleGestureDetector.getCurrentSpan();
            if (currentSpan < previousSpan) {
                endSpan = startSpan - (previousSpan -  currentSpan)/1000;
            } else {
                endSpan = startSpan + (currentSpan - previousSpan)/1000;
            }
            sendScaleMessage(endSpan);
            // Returning false leaves the event unhandled, so getPreviousSpan stays at the span
            // from when the gesture began. The change is therefore measured from the start of the
            // pinch. Example: begin span 400, current span 500, startSpan 1.0 gives endSpan 1.1.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            scaleFactor = 1.f;
            // Returning true is what lets the detector go on to call onScale for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            // The next pinch starts from the value this one ended on.
            startSpan = endSpan;
        }
    }

    /**
     * clickPending latch: once any true state has been dispatched, every later false dispatch
     * through this and the other dispatch methods is dropped. This class never clears the flag.
     */
    @Override
    public void onClipSelectionChanged(int mlIndex, boolean bSelected) {
        if(durationListener != null){
            if(!bSelected && clickPending){
                return;
            }
            if(bSelected){
                clickPending = true;
            }
            durationListener.onMlVisibilityChanged(mlIndex, bSelected);
        }
    }

    /**
     * The cursor update at the end runs even when clip is null or has no width.
     */
    @Override
    public void onClipScrolled(long time, TimelineClip clip) {
        int right_x = this.getRight4AllMl();
        int left_x = this.getLeftX4AllMl();
        if(clip != null){
            long totalDur = clip.getmDur();
            int totalWidth = clip.getLayoutWidth() + clip.getRealRightGop() + clip.getRealLeftGop();
            if(totalWidth > 0){
                int durTolal = right_x - left_x;
                if(durTolal > 0){
                    // Scales the clip's duration by the ratio of the full span to the clip's width
                    // including its gaps. Example: 10000 over 500 px with a 1500 px span gives
                    // 30000. Float math keeps durTolal * totalDur from overflowing int.
                    this.totalDuration = (long)((float)totalDur*durTolal/totalWidth);
                    if(durationListener != null){
                        durationListener.onSeekTo(totalDuration);
                    }
                }
            }
        }
        long curTime = getCurTime4All();
        if(durationListener != null){
            durationListener.onCursorMoved(curTime);
        }
    }

    /**
     * Walks the getPreML chain and shifts each clip by deltaX. The recursion depth equals the
     * chain length, and a null start does nothing.
     */
    public void moveChainLeft(TimelineClip leftElem, int deltaX) {

        if(leftElem != null){
            leftElem.moveHorizontally(deltaX);
        }else{
            return;
        }
        leftElem = leftElem.getPreML();
        if(leftElem != null){
            moveChainLeft(leftElem, deltaX);
        }

    }


    @Override
    public void onPrevClipMoved(TimelineClip mCurrentClip, int deltaX) {
        moveChainLeft(mCurrentClip, deltaX);
    }

    /**
     * Adds a hidden, fixed-size child clip of file type 100. It is linked both ways to productor
     * only when productor is non-null.
     */
    public void addChildClip(TimelineClip productor, int left, int top, int right, int bottom) {

        TimelineClip subClip = new TimelineClip(this.context);
        subClip.setClickable(true);
        subClip.setoriTop(top);
        int width = right-left;
        int height = bottom-top;
        subClip.setMinHeight(0);
        subClip.setMinWidth(0);
        subClip.setmRectLen(height);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                width, height);
        lp.setMargins(left, top, 0, 0);
        subClip.setClipChildren(true);
        // Right margin is set so that left + width + rightMargin equals viewWidth.
        lp.rightMargin = viewWidth-left-width;
        subClip.setLayoutParams(lp);
        LayoutInflater inflater = LayoutInflater.from(context);
        subClip.addView(inflater.inflate(R.layout.drag_sub_view, null));
        subClip.setFixedSize(true);
        subClip.setOnDeleteMoveLayout(this);
        // Every child gets a fresh identity. The counter is shared with no other source in this
        // class.
        subClip.setIdentity(nextIdentity++);
        subClip.setOnMoveChangeCb(this);
        subClip.setmFileType(100);
        subClip.setFather(this);
        subClip.setLeftX(left);
        subClip.setRightX(left+width);
        subClip.setVisibility(View.INVISIBLE);
        this.addView(subClip);
        if(productor != null){
            productor.setmRealChild(subClip);
            subClip.setmRealParent(productor);
            Log.i("d7", String.format("tempWidth is " + width + "," + height + "," + left));
        }
        subClip.setParentSize(viewWidth, lastScrollX);
    }

    /**
     * Only clips of file type 3 change. Clickability follows visibility, so hidden clips take no
     * touches.
     */
    public void setImageClipsVisible(boolean bVisible){
        if (clips != null && clips.size() > 0) {
            for(TimelineClip c: this.clips){
                if(c.getmFileType()==3){
                    if(bVisible){
                        c.setVisibility(View.VISIBLE);
                        c.setClickable(true);
                    }else{
                        c.setVisibility(View.INVISIBLE);
                        c.setClickable(false);
                    }
                }
            }

        }
    }

    /**
     * Same clickPending latch as onClipSelectionChanged.
     */
    public void dispatchStateChange(boolean state, int id) {
        if (durationListener != null) {
            if (!state && clickPending) {
                return;
            }
            if(state){
                clickPending = true;
            }
            durationListener.onPlayStateChanged(state, id);
        }
    }

    /**
     * Same clickPending latch as onClipSelectionChanged.
     */
    @Override
    public void onGuoduChanged(boolean visible, int guoduType, int view) {
        if (durationListener != null) {
            if (!visible && clickPending) {
                return;
            }
            if(visible){
                clickPending = true;
            }
            durationListener.onSelectionChanged(visible, guoduType, view);
        }
    }

	/**
	 * Same clickPending latch as onClipSelectionChanged.
	 */
	public void dispatchFlagChange(boolean visible, boolean flag, int view){
        if (durationListener != null) {
            if (!visible && clickPending) {
                return;
            }
            if(visible){
                clickPending = true;
            }
            durationListener.onMoveStateChanged(visible, flag, view);
        }

    }

    /**
     * False with no current clip. Otherwise true only when getmGuoduType() is zero or negative.
     */
    public boolean isTransitionDone() {
        if(this.currentClip == null){
            return false;
        }
        return this.currentClip.getmGuoduType() > 0 ? false : true;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * Splits a track at the centre line into two tracks of the same type, label and full duration.
     * The removed length goes into the gaps. Example: leftX 100, rightX 700, viewWidth 800 gives
     * centre 400; the left piece's right gap grows by 300 and the right piece's left gap grows by
     * 300.
     */
    public boolean splitTrack(int clipId, int clipWidth, int clipHeight, int paddingTop, int clipLeftTop, int clipRightTop){
        boolean bSuccess = false;
        TrackClipView clipToSplit = this.findTrackById(clipId);
        if(clipToSplit == null){
            return bSuccess;
        }
        int centerVal = this.viewWidth/2;
        int leftX = clipToSplit.getLeftX();
        int rightX = clipToSplit.getRightX();
        // Only a track that spans the centre line can be split there
        if(centerVal <= leftX || leftX >= rightX || rightX <= centerVal){
            return bSuccess;
        }
        int clipType = clipToSplit.getClipType();
        long duration = clipToSplit.getDuration();
        String path = clipToSplit.getLabel();
        int rightGopLeft = clipToSplit.getLeftGop();
        int rightGap = clipToSplit.getRightGop();
        TrackClipView splitClipLeft = new TrackClipView();
        splitClipLeft.setup(leftX, clipWidth, centerVal, clipHeight, paddingTop, clipLeftTop, clipType, duration, this, context, 
        		viewWidth, path, rightGopLeft, (rightX-centerVal) + rightGap, clipToSplit.isFixed());
        splitClipLeft.layoutForState(true);
        // Both pieces are added and announced before the original is removed, so the list is never
        // without the track's content.
        listeners.add(splitClipLeft);
        if (durationListener != null) {
            durationListener.onMediaAdded(path, clipLeftTop, clipToSplit.isFixed(), duration);
        }
        TrackClipView splitClipRight = new TrackClipView();
        splitClipRight.setup(centerVal, clipWidth, rightX, clipHeight, paddingTop, clipRightTop, clipType, duration, this, context, 
        		viewWidth, path, (centerVal-leftX)+rightGopLeft, rightGap, clipToSplit.isFixed());
        splitClipRight.layoutForState(true);
        listeners.add(splitClipRight);
        if (durationListener != null) {
            durationListener.onMediaAdded(path, clipRightTop, clipToSplit.isFixed(), duration);
        }
        clipToSplit.removeViews();
        listeners.remove(clipToSplit);
        bSuccess = true;
        return bSuccess;
    }

    /**
     * 99999 marks "none found". Only other tracks whose left edge lies within three quarters of
     * bg_w of bgLeft count, for example within 150 px when bg_w is 200.
     */
    public boolean snapToNearestTrack(int bgLeft, int bg_w, int clipIndex, View v){
        int dummy = 99999;
        int next_index = dummy;
        int min_index = dummy;
        for(TrackClipView c: listeners){
            if(c.getClipIndex() == clipIndex){
                continue;
            }
            int compLeftX = c.getLeftX();
            int m;
            if(bgLeft > compLeftX){
                m = bgLeft - compLeftX;
            }else{
                m = compLeftX - bgLeft;
            }
            if(m > bg_w*3/4){
                continue;
            }
            if(c.getClipIndex() < min_index){
                min_index = c.getClipIndex();
            }
            if(c.getClipIndex() > clipIndex && c.getClipIndex() < next_index){
                next_index = c.getClipIndex();
            }
        }
        TrackClipView findTrack = null;
        // Prefer the nearest following track in range, else the lowest-indexed one
        if(next_index < dummy){
            for(TrackClipView c: listeners){
                if(c.getClipIndex() == next_index){
                    findTrack = c;
                    break;
                }
            }
            if(findTrack != null){
                findTrack.resetAfterDrag();
                return true;
            }
            return false;
        }
        if(min_index < dummy){
            for(TrackClipView c: listeners){
                if(c.getClipIndex() == min_index){
                    findTrack = c;
                    break;
                }
            }
            if(findTrack != null){
                findTrack.resetAfterDrag();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the video id of the clip two links ahead when that clip has file type 0 or 1.
     * Otherwise it returns -1 after scanning the tracks.
     */
    public int advanceToNextClip() {
        int curContainerIndex = -1;
        if(this.currentClip == null){
            curMediaType = 0;
            return curContainerIndex;
        }
        if(this.currentClip.getNextML() != null
        		&& this.currentClip.getNextML().getNextML() != null
        		&& (this.currentClip.getNextML().getNextML().getmFileType() == 0 || 
        		this.currentClip.getNextML().getNextML().getmFileType() == 1)){
        	int nextIndex = this.currentClip.getNextML().getNextML().getVideoId();
            this.currentClip = this.currentClip.getNextML().getNextML();
            this.curMediaType = 0;
            curContainerIndex = nextIndex;
            return curContainerIndex;
        }
        if (this.listeners != null) {
            // Each track reaching further right than the running maximum becomes curContainer.
            // Types other than 11, 12, 13, 15 and 16 keep the previous curMediaType.
            int physicalTotalX = this.currentClip.getRightX();
            for (TrackClipView tc : this.listeners) {
                if(tc.getRightX() > physicalTotalX){
                    physicalTotalX = tc.getRightX();
                    this.curContainer = tc;
                    if (this.curContainer.getClipType() == 11) {
                        this.curMediaType = 1;
                    } else if(curContainer.getClipType() == 12){
                        curMediaType = 2;
                    }else if(curContainer.getClipType() == 13){
                        curMediaType = 3;
                    } else if(curContainer.getClipType() == 15){
                        this.curMediaType = 4;
                    } else if(curContainer.getClipType() == 16){
                        this.curMediaType = 5;
                    }
                    if((curMediaType == 2 || curMediaType == 3 || curMediaType == 4 || curMediaType == 5) && this.durationListener != null){
                        long dur = curContainer.getDuration();
                        // Share of the track's duration lying left of the centre line
                        float w_l = viewWidth/2 - tc.getLeftX();
                        float w_c = tc.getRightX()-tc.getLeftX();
                        // Example: duration 6000, track from 200 to 800, viewWidth 800 gives w_l
                        // 200 and w_c 600, so dur is 2000.
                        dur = (long)(dur*w_l/w_c);

                        Log.i("d7", String.format("mDragView.proNextML dur is " + dur + "," + curContainer.getDuration() + "," + curMediaType + "," + curContainer.getClipIndex()));
                        // Type 2 moves the start point. Types 3, 4 and 5 move the end point.
                        if(curMediaType == 2){
                            durationListener.onMlStartChanged(curContainer.getClipIndex(), dur);
                        }else{
                            durationListener.onMlEndChanged(curContainer.getClipIndex(), dur);
                        }
                    }
                }
            }
        }
        return curContainerIndex;
    }

    // Returns the offset to the nearest edge within 30px in the move direction, or 0
    @Override
    public int computeSnap(int left, int move_x, int limit) {
        // The search is capped at 100 px, or at the distance to the centre line when that is
        // closer, so the centre line acts as a snap edge. Example: moving right from 380 with the
        // centre at 400 returns 20. limit 0 uses track edges, limit 1 uses the edges of clips with
        // file type 0 or 1, and any other limit returns 0.
        int mask = 0;
        if (move_x > 0) {
            int sceneCenter = viewWidth/2;
            int min_gap;
            // A position exactly on the centre line starts from 100, so the centre is not a target
            // from there.
            if (left >= sceneCenter || sceneCenter - left >= 100) {
                min_gap = 100;
            } else {
                min_gap = sceneCenter - left;
            }
            if (limit == 0) {
                for (TrackClipView clip : this.listeners) {
                    if (left < clip.getLeftX()
                            && (clip.getLeftX() - left) < min_gap) {
                        min_gap = clip.getLeftX() - left;
                    }
                    if (left < clip.getRightX()
                            && (clip.getRightX() - left) < min_gap) {
                        min_gap = clip.getRightX() - left;
                    }
                }
                if (min_gap < 30) {
                    mask = min_gap;
                }
            } else if (limit == 1) {
                if (this.clips != null) {
                    for (TimelineClip clip : this.clips) {
                    	if(clip.getmFileType() > 1){
                    		continue;
                    	}
                        if (left < clip.getLeftX()
                                && (clip.getLeftX() - left) < min_gap) {
                            min_gap = clip.getLeftX() - left;
                        }
                        if (left < clip.getRightX()
                                && (clip.getRightX() - left) < min_gap) {
                            min_gap = clip.getRightX() - left;
                        }
                    }
                }
                if (min_gap < 30) {
                    mask = min_gap;
                }
            }
        } else if (move_x < 0) {
            int sceneCenter = viewWidth/2;
            int min_gap;
            if (left <= sceneCenter || left - sceneCenter >= 100) {
                min_gap = 100;
            } else {
                min_gap = left - sceneCenter;
            }
            if (limit == 0) {
                for (TrackClipView clip : this.listeners) {
                    if (left > clip.getLeftX() && (left - clip.getLeftX()) < min_gap) {
                        min_gap = left - clip.getLeftX();
                    }
                    if (left > clip.getRightX()
                            && (left - clip.getRightX()) < min_gap) {
                        min_gap = left - clip.getRightX();
                    }
                }
                if (min_gap < 30) {
                    // A leftward snap is returned as a negative offset.
                    mask = 0-min_gap;
                }
            } else if (limit == 1) {
                if (this.clips != null) {
                    for (TimelineClip clip : this.clips) {
                    	if(clip.getmFileType() > 1){
                    		continue;
                    	}
                        if (left > clip.getLeftX() && (left - clip.getLeftX()) < min_gap) {
                            min_gap = left - clip.getLeftX();
                        }
                        if (left > clip.getRightX() && (left - clip.getRightX()) < min_gap) {
                            min_gap = left - clip.getRightX();
                        }
                    }
                }
                if (min_gap < 30) {
                    mask = 0-min_gap;
                }
            }
        }
        return mask;
    }

    /**
     * Only type 15 tracks take a trim start, and only the first match is changed.
     */
    public void setTrimStart(int clipIndex, int startVal) {
        for(TrackClipView c: this.listeners){
            if(c.getClipIndex() == clipIndex && c.getClipType() == 15){
                c.setStartPos(startVal);
                break;
            }
        }
    }

    /**
     * Only type 15 tracks take a trim end, and only the first match is changed.
     */
    public void setTrimEnd(int clipIndex, int endVal) {
        for(TrackClipView c: this.listeners){
            if(c.getClipIndex() == clipIndex && c.getClipType() == 15){
                c.setEndPos(endVal);
                break;
            }
        }
    }

    /**
     * Every track is told about the new focus before the chosen one is focused, so only one ends
     * up focused.
     */
    public void focusTrack(int clipIndex) {
        List<TrackClipView> tracks = listeners;
        TrackClipView focused = null;
        if(tracks != null){
            for(TrackClipView c: listeners){
                c.updateFocus(clipIndex, false);
                if(c.getClipIndex() == clipIndex){
                    focused = c;
                }
            }
            toggleAllContainers();
        }
        if(focused != null){
            focused.focus();
        }
    }

    /**
     * The new track is kept as currentEditor with drop index -1. It is not added to listeners
     * here.
     */
    public void addTrackFromData(int bg_left, int bg_top, int bg_right, int bg_height, int iconLeft, int iconRight,
                                 int type, long duration, String key, boolean isFixed) {
        this.getRight4AllMl();
        TrackClipView trackClipView = new TrackClipView();
        trackClipView.setup(bg_left, bg_top, bg_right, bg_height, iconLeft, iconRight, type, duration, this, context, viewWidth, key, 0, 0, isFixed);
        this.currentEditor = trackClipView;
        this.mDropIndex = -1;
    }

    public void addTrackAt(int bg_left, int bg_top, int bg_w, int bg_h,
                           boolean isFixed, int mediaType, int iconId, int left_gap,
                           boolean isVideoType, long duration, int vid) {
        addTrack(bg_left, bg_top, bg_w, bg_h, isFixed, mediaType, iconId, left_gap, isVideoType, duration, vid);
    }

    /**
     * Index 0 or below and negative times are ignored.
     */
    public void setCurrentTime(int clipIndex, long curTime) {
        if(clipIndex <= 0 || curTime < 0){
            return;
        }
        Log.d("d7", "setCurTime : = " + curTime + "," + clipIndex);
        for(TrackClipView c: this.listeners){
            if(c.getClipIndex() == clipIndex){
                c.setTimeOffset(curTime);
                break;
            }
        }
    }

    /**
     * Walks the getNextML chain and shifts each clip by deltaX. The recursion depth equals the
     * chain length.
     */
    public void moveChainRight(TimelineClip rightElem, int deltaX) {
        if(rightElem != null){
            rightElem.moveHorizontally(deltaX);
        }else{
            return;
        }
        rightElem = rightElem.getNextML();
        if(rightElem != null){
            moveChainRight(rightElem, deltaX);
        }
    }

	public void dispatchFocus(boolean state, int left_x, int type) {
        if (durationListener != null) {
            if (!state && clickPending) {
                return;
            }
            if(state){
                clickPending = true;
            }
            durationListener.onFocusChanged(state, left_x, type);
        }
    }

	public void dispatchEnd(boolean state, boolean left_top, int view){
        if (durationListener != null) {
            if (!state && clickPending) {
                return;
            }
            if(state){
                clickPending = true;
            }
            durationListener.onDropTargetChanged(state, left_top, view);
        }
    }

    /**
     * True only for the first track with that index whose left edge is strictly left of centre and
     * whose right edge, from getTotalWidth, reaches the centre.
     */
    public boolean isSpanningCenter(int clipIndex){
        if(listeners != null){
            for(TrackClipView tClip: listeners){
                if(tClip.getClipIndex() == clipIndex){
                    int left = tClip.getLeftX();
                    int right = left + tClip.getTotalWidth();
                    int center = viewWidth / 2;
                    if(left < center && right >= center){
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

	/**
	 * Same clickPending latch as onClipSelectionChanged.
	 */
	public void dispatchSeek(boolean state, boolean left_top, int view){
        if (durationListener != null) {
            if (!state && clickPending) {
                return;
            }
            if(state){
                clickPending = true;
            }
            durationListener.onDropStateChanged(state, left_top, view);
        }

    }

    /**
     * Returns null when no track has that index.
     */
    TrackClipView findTrackById(int clipIndex){
        TrackClipView tClip = null;
        for(TrackClipView tc: listeners){
            if(tc.getClipIndex() == clipIndex){
                tClip = tc;
                break;
            }
        }
        return tClip;
    }

    public void refreshLayout() {
        if(clips != null){
            int len = clips.size();
            int center = viewWidth/2;
            int rightEdge = this.getRightType();
            int rightGap = 0;
            // Keep the centre line between the first and last media clip
            for(int i = 0; i < len; i ++){
                // A first media clip right of centre gives a negative shift, for example centre
                // 400 and left 450 give -50. A last media clip ending left of centre gives a
                // positive shift, but only when getRightType() is 0.
                if(clips.get(i).beFirst && clips.get(i).getmFileType() <= 1 && center < clips.get(i).getLeft()){
                    rightGap = center - clips.get(i).getLeft();
                    break;
                }
                else if(rightEdge == 0 && clips.get(i).beLast && clips.get(i).getmFileType() <= 1 && center > clips.get(i).getRight()){
                    rightGap = center - clips.get(i).getRight();
                    break;
                }

            }
            if(rightGap != 0){
                for(int i = 0; i < len; i ++){
                    // Type 3 clips move with moveBy, all others with moveHorizontally.
                    if(clips.get(i).getmFileType() == 3){
                        clips.get(i).moveBy(rightGap);
                    }else{
                        clips.get(i).moveHorizontally(rightGap);
                    }
                }
            }
        }
        if(this.listeners != null){
            int center = viewWidth/2;
            // -2 is reported when no type 13 track with a non-negative filter crosses the centre.
            // Otherwise the last such track's filter is reported.
            int colorFlag = -2;
            // The lower bound starts at the centre, so it is the smaller of the centre and the
            // leftmost media clip edge.
            int clipMaxLeftX = center;
            int realRightX = -99999999;
            for(TimelineClip tc: clips){
            	if(tc.getmFileType() > 1){
            		continue;
            	}
                if(tc.getLeftXX() < clipMaxLeftX){
                    clipMaxLeftX = tc.getLeftXX();
                }
                if(tc.getRightX() > realRightX){
                    realRightX = tc.getRightX();
                }
            }
            this.getRight4AllMl();
            this.getLeftX4AllMl();
            TimelineClip tempMl = null;
            // Pull tracks back inside the span covered by the media clips
            for (TrackClipView tc : listeners) {
                int mDespX;
                if (tc.getLeftX() < clipMaxLeftX) {
                    mDespX = clipMaxLeftX - tc.getLeftX();
                    tc.translateBy(mDespX);
                    tempMl = tc.getClipView();
                } else if (tc.getLeftX() > realRightX) {
                    mDespX = realRightX - tc.getLeftX();
                    tc.translateBy(mDespX);
                    tempMl = tc.getClipView();
                }
                if (tc.getLeftX() <= center && tc.getRightX() >= center) {
                    if (tc.getClipType() == 13) {
                        if (tc.getFilterType() >= 0) {
                            colorFlag = tc.getFilterType();
                        }
                    }
                }
            }
            if(durationListener != null){
                durationListener.onTopMlSelected(colorFlag);
            }
            int right_x = this.getRight4AllMl();
            int left_x = this.getLeftX4AllMl();
            // The total is recomputed only when some track was moved, using the last moved track's
            // clip.
            if(tempMl != null){
                long totalDur = tempMl.getmDur();
                int totalWidth = tempMl.getLayoutWidth() + tempMl.getRealRightGop() + tempMl.getRealLeftGop();
                int durTolal = right_x - left_x;
                Log.d("d7", "durTolal =," + durTolal + "," + totalWidth + "," + totalDur);
                if(totalWidth > 0 && durTolal > 0){
                    this.totalDuration = (long)((float)totalDur*durTolal/totalWidth);
                    if(durationListener != null){
                        durationListener.onSeekTo(totalDuration);
                    }
                }
            }
        }
    }

    /**
     * Only type 16 tracks take a fade value.
     */
    public void setFadeValue(int clipIndex, int fadeVal) {
        for(TrackClipView c: this.listeners){
            if(c.getClipIndex() == clipIndex && c.getClipType() == 16){
                c.setAlphaValue(fadeVal);
                break;
            }
        }

    }

    /**
     * Returns the start position of the first type 15 track with that index, or 0 when there is
     * none.
     */
    public int getTrackDuration(int clipIndex) {
        for(TrackClipView c: this.listeners){
            if(c.getClipIndex() == clipIndex && c.getClipType() == 15){
                return c.getStartPos();
            }
        }
        return 0;
    }

    @Override
    public void onNextClipMoved(TimelineClip mCurrentClip, int deltaX) {
        moveChainRight(mCurrentClip, deltaX);
    }

}
