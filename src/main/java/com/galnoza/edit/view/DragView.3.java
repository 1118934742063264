package com.galnoza.edit.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;
import com.fenveria.nativeport.DSMediaNativeHandler;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DragView extends RelativeLayout implements DSMediaNativeHandler.PicGetListener, TimelineClip.OnDeleteMoveListener,
		TimelineClip.OnMoveChangeListener {
	private Context context ;
	private int touchMode;
	private FlingRunnable flingRunnable;
    private List<TimelineClip> clips;
	private int viewWidth = 0;
	private int lastScrollX = 0 ;
	private VelocityTracker velocityTracker = null ;
	private int id = 0 ;
	private Lock lock = new ReentrantLock() ;
	private RelativeLayout container = null ;
	private boolean drag = false ;
	private TimelineClip  focusedClip = null ;
	private TimelineClip firstClip = null ;
	private TimelineClip operateClip = null ;
	private TimelineClip movingClip = null ;
	private TrackClipView curContainer = null;

	private int curMediaType = 0;
	private int UNIT = 100;
	private int INTERVAL = 1;
	private long duration;
    List<TrackClipView> listeners;
	private int clipTop;
	private DurationListener durationListener;
	boolean dragging;
	boolean changed;
	TimelineClip focusClip;
	private int mDropIndex;
    Handler handler;
    private float scaleFactor;
	
	
    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener{
        private float scale;
        private float mBaseScale = 1f;
        @Override
        public boolean onScale(ScaleGestureDetector detector) {            
            float span1 = detector.getPreviousSpan();
            float span2 = detector.getCurrentSpan();
            
            if(span2 < span1){
                // Both branches come to mBaseScale + (span2 - span1) / 1000. For example, base 1
                // with spans going from 400 to 500 gives 1.1, and going from 500 to 400 gives 0.9.
                scale = mBaseScale - (span1 - span2)/1000f;
            }else{
                scale =  mBaseScale + (span2 - span1)/1000f;
            }
            sendScaleMessage(scale);
            // Returning false keeps the detector from taking this event as handled, so it keeps
            // the previous span from the start of the gesture. span2 - span1 is therefore the
            // total change since the gesture began, and the scale is measured from mBaseScale, not
            // added up per event.
            return false;
        } 
      
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaleFactor = 1f;
            return true;
        }
        
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // The next gesture continues from the last scale reached, not from 1.
            mBaseScale = scale;
        }        
    }

    // Moves the video clip with the given id to the given position among the video clips
    private void moveClip(int videoId, int index){
    	if(index < 0 || videoId< 0 ) return ;
    	
    	// Each track's distance from the leftmost video clip is stored before the reorder and put
    	// back after it, so tracks keep their place relative to the video row.
    	int rawX4All = getLeftX4AllMl();
    	for(TrackClipView trackLayout : listeners){ 
			trackLayout.setExtraWidth(trackLayout.getLeftX() - rawX4All);
		}
    	
    	int mid = viewWidth/2; 
		
    	// 9999 is the starting minimum. A clip whose left edge is at or beyond it never becomes
    	// firstClip.
    	int pos1 = 9999;
		TimelineClip firstClip = null;
    	TimelineClip dropClip = null;
		TimelineClip ml;
		int size = clips.size();
    	for(int i = 0; i < size; i++){
    		int type = clips.get(i).getmFileType();
			if(type == 0 || type == 1){
				if(clips.get(i).getLeftX() < pos1) {
					pos1 = clips.get(i).getLeftX();
					firstClip = clips.get(i);
				}
				if(clips.get(i).getVideoId()== videoId){
					dropClip = clips.get(i);
				}
			}
		}
    	
		if(firstClip == null || dropClip == null) return;
		
		TimelineClip nextRealMl;
		// When the moved clip is the current head, its successor becomes the reference head for
		// insertMl. Otherwise the head stays the same.
		if(firstClip.getVideoId() == dropClip.getVideoId()){
			nextRealMl = firstClip.getNextRealMl();
			if(nextRealMl == null) {
        		Log.i("d7", String.format("firstBackCopy is null "  + this.firstClip.getNextML()+","+firstClip.getVideoId() ));
				return;
			}
		}else{
			nextRealMl = firstClip;
		}
		
		// This is the clip's position among type 0 and type 1 clips in chain order. It stays -1 if
		// the id is not in the chain, and then any index is treated as a move to the right.
		int curInd = -1;
		int i1 = 0;
		ml = firstClip;
		while(ml != null){
			if(ml.getmFileType() == 0 || ml.getmFileType() == 1){
				if(ml.getVideoId() == videoId) {
					curInd = i1;
				}
				i1++;
			}
			ml = findNextClip(ml);
		}
		
		if(index != curInd){
			// Targets are counted while dropClip is still in the chain. Moving right targets the
			// clip now at index, and moving left targets the clip at index - 1. For index 0, or an
			// index past the end, targetML stays null.
			if(index > curInd){
				TimelineClip targetML = null ;
				int i2 = 0;
				ml = firstClip;
				while(ml != null){
					if(ml.getmFileType() == 0 || ml.getmFileType() == 1){
						if(i2 == index){
							targetML = ml ;
						}
						i2++;
					}
					ml = findNextClip(ml);
				}
				
	    		// The clip is detached before insertMl so that it is never linked twice.
	    		detachMl(dropClip, false);
	    		
	    		insertMl(targetML, dropClip, nextRealMl);
	    		
			}else{

				TimelineClip targetML= null;    		
	    		int i3 = 0;
	    		ml = firstClip;
	    		while(ml != null){
	    			if(ml.getmFileType() == 0 || ml.getmFileType() == 1){
	    				if(i3 == index-1){
	    					targetML = ml;
	    				}
	    				i3++;
	    			}
	    			ml = findNextClip(ml);
	    		}
	    		
	    		detachMl(dropClip, false);
	    		
				insertMl(targetML, dropClip, firstClip);
	    		
			}
		}
    	
		rawX4All = getLeftX4AllMl();
    	for(TrackClipView trackLayout : listeners){ 
			trackLayout.setLeftPos(rawX4All + trackLayout.getExtraWidth());
		}  
    	      	
    	long curPos = getCurTime4All();
    	if(durationListener != null) durationListener.onCursorMoved(curPos);
    	
    	if(durationListener != null) {
    		durationListener.onSeekTo(duration);
    	}
    }

    private int relayoutAt(int position){
    	// Everything is hidden first, and layoutClipRows then makes only the real children visible
    	// again.
    	hideAll();
    	int result = layoutClipRows(position);
    	return result;
    }

    // Lays out the real children of the video clips in a row and returns the video id at the given position
    private int layoutClipRows(int position){
    	int mid = viewWidth/2; 
		
    	int pos = 9999;
		TimelineClip firstMl = null;
    	int videoIdTemp = -1;
    	int i = -1;
    	TimelineClip ml;
    	int size = clips.size();
    	for(i = 0; i < size; i++){
    		int type = clips.get(i).getmFileType();
			if(type == 0 || type == 1){
				if(clips.get(i).getLeftX() < pos) {
					pos = clips.get(i).getLeftX();
					firstMl = clips.get(i);
				}
				// Both ends count, so at a shared edge the later clip in the list wins. If no clip
				// covers position, the method returns -1.
				if(clips.get(i).getLeftX() <= position && clips.get(i).getLeftX() + clips.get(i).getWidth() >= position){
					videoIdTemp = clips.get(i).getVideoId();
				}
			}
		}

		int rowNum = 0;

		if(firstMl != null){
        	// The clip height is used as the cell pitch, so each real child takes a square slot
        	// along the row.
        	int width = firstMl.getHeight();
        	
        	int offset = 0;
        	ml= firstMl;
        	while(ml != null){
        		TimelineClip rcd = ml.getmRealChild();
        		if(rcd != null){
        			if(videoIdTemp == ml.getVideoId()){
        				// This shifts the row so that the cell of the clip under position is
        				// centred on position. For example, position 500, cell width 80 and rowNum
        				// 2 give 500 - 40 - 160 = 300, so that cell moves from 160 to 460 and its
        				// centre lands on 500.
        				offset = position - width/2 - width * rowNum;
        			}
        			rcd.setPosition(width*rowNum, clipTop);
        			rowNum++;
        		}
        		ml = findNextClip(ml);
        	}

        	// An offset of 0 means no clip with a real child lies under position, or its cell is
        	// already centred, so nothing is shifted.
        	if(offset != 0)
        	{
        		ml = firstMl;
        		while(ml != null){
            		if(ml.getmFileType() == 0 || ml.getmFileType() == 1){
                		TimelineClip rcd = ml.getmRealChild();
                		if(rcd != null) rcd.setPosLeft(rcd.getLeftXX() + offset );
                	}
            		ml = findNextClip(ml);
            	}
        	}

    	}
    	
    	for(TimelineClip mll : clips){
    		if(mll == null) continue;
    		if(mll.realChild != null)
			{
    			mll.realChild.setVisibility(View.VISIBLE);
    			Log.i("d7", String.format("ml.mRealChild  is "  +  mll.realChild.getLeftX()+","+ mll.realChild.getWidth()+","+mll.realChild.getHeight()+","+mll.realChild.getTop()));
			}
    	}

    	return videoIdTemp;
    }

	private void removeItem(int index){
		TrackClipView toBeRemove = findTrackById(index);
		if(toBeRemove==null) return;
       
		// durationListener must be set for track types 16, 11 and 13, because it is called here
		// without a null check.
		if(toBeRemove.getClipType() == 16){
			durationListener.onFlingEnd(false, 0, index);
		}else if(toBeRemove.getClipType() == 11){
			durationListener.onMlSelected(index);
		}else if(toBeRemove.getClipType() == 13){
			durationListener.onTopMlSelected(-2);
		}
	    
		toBeRemove.removeViews();
		listeners.remove(toBeRemove);
    }

    private TimelineClip findClipByVideoId(int videoId){
    	int size = clips.size();
    	if(size > 0){
			for(int i = 0; i < size; i++){
				int type = clips.get(i).getmFileType();
				if(type == 0 || type == 1){
					if(videoId == clips.get(i).getVideoId()){
						return clips.get(i);
					}
				}
			}
		}return null;
	}

	private void hideAll() {

    	for(TimelineClip clip : clips){
    		if(clip != null)
    		clip.setVisibility(View.INVISIBLE);
    	}

    	for(TrackClipView layout : listeners)  {
    		if(layout != null)
    		layout.hideViews();
    	}

    	if(container!=null) container.setVisibility(View.INVISIBLE);
    	if(durationListener != null) durationListener.onTouchModeChanged(false);
    }

    private void setMinHeight(int i){
    	UNIT = i;
    }
    
    private void setMinWidth(int w){
    	INTERVAL = w;
    }

    private void showAll() {
    	for(TimelineClip clip : clips) {
    		if(clip != null)
    		clip.setVisibility(View.VISIBLE);
    	}

    	for(TrackClipView layout : listeners)  {
    		if(layout != null)
    		layout.showViews();
    	}

    	if(container!=null) container.setVisibility(View.VISIBLE);
    	if(durationListener != null) durationListener.onTouchModeChanged(true);

    }

    private void hideRealChildren(){
    	int size = clips.size();
    	for(int i = 0; i < size; i++){
    		TimelineClip ml = clips.get(i);
    		if(ml != null && ml.realChild != null)
			{
    			ml.realChild.setVisibility(View.INVISIBLE);
			}
    	}
    }

    private void updateCurrentMediaType(){
    	int midPos = viewWidth/2;
    	for(TimelineClip clip : clips){
    		// Video clips (type 0 and 1) under the centre take priority over every track.
    		if(clip.getmFileType() <= 1){
    			if(clip.getLeft() <= midPos && clip.getRight() >= midPos){
    				curMediaType = 0;
    				return;
    			}
    		}
    	}
    	
    	for(TrackClipView layout : listeners){
    		if(layout.getLeftX() <= midPos && layout.getRightX() >= midPos){
    			if(layout.getClipType() == 11){
    				curMediaType = 1;
    			}else if(layout.getClipType() == 12){
    				curMediaType = 2;
    				Log.i("d7", String.format("setCurMediaType  "  + curMediaType ));
    			}else if(layout.getClipType() == 13){
    				curMediaType = 3;
    			}else if(layout.getClipType() == 15){
    				curMediaType = 4;
    			}else if(layout.getClipType() == 16){
    				curMediaType = 5;
    			}
    			curContainer = layout;
    			if(curMediaType == 2 || curMediaType == 3 || curMediaType == 4 || curMediaType == 5){
        			long duration = curContainer.getDuration();
        			int startPos = layout.getLeftX();
        			// The seek time is proportional to where the centre falls in the track. For
        			// example, duration 10000, left 100, right 600 and centre 350 give 5000. If
        			// right equals left, the float division goes infinite or NaN, and the cast
        			// gives Long.MAX_VALUE or 0.
        			long tempSeek = (long)((float)duration * (midPos - startPos) / (layout.getRightX() - startPos));
        			// Only type 12 tracks (media type 2) report a start change. Types 13, 15 and
        			// 16 report an end change, and type 11 only sets curContainer.
        			if(curMediaType == 2)
        			    durationListener.onMlStartChanged(curContainer.getClipIndex(), tempSeek);
        			else
        			    durationListener.onMlEndChanged(curContainer.getClipIndex(), tempSeek);
        		}
    			return;
    		}
    	}
    	// With nothing under the centre, the media type falls back to 0, but curContainer keeps
    	// its last value.
    	curMediaType = 0;
    }

    private void sendRefreshMessage() {
        Message message = new Message();
        message.what = 7;
        // With no handler, the refresh message is dropped without any notice.
        if (handler != null)
            handler.sendMessage(message);
    }
    
    private void applyScale(){
    	int center = viewWidth/2;
    	
    	int size = clips.size();
    	
    	int i = -1;
		if(size > 0){
			for(i = 0; i < size; i++){
				int type = clips.get(i).getmFileType();
				if(type == 0 || type == 1){
					int left = clips.get(i).getLeftX();
					int right = clips.get(i).getRightX();
					if(center >= left && center <= right){
						// Only the first video clip under the centre gets true. If none is found,
						// i ends at size, so every clip gets false in the next loop.
						clips.get(i).animateScale(scaleFactor, center, true);
						break;
					}
				}
			}
		}

		for(int j = 0; j < size; j++){
			int type = clips.get(j).getmFileType();
			if(type == 0 || type == 1){
				int left = clips.get(j).getLeftX();
				int right = clips.get(j).getRightX();
				if(j != i)
				clips.get(j).animateScale(scaleFactor, center, false);
			}
		}

		for(TrackClipView layout : listeners)  {
			layout.scaleLayouts(scaleFactor,  center);
		}
	}

    private void hideClips(){
    	if(clips == null) return;

    	int size = clips.size();
    	for(int i = 0; i < size; i++){
    		clips.get(i).setVisibility(View.INVISIBLE);
    	}
    	for (TrackClipView layout : listeners) {
            layout.hideViews();
        }
    }
    
    private void showClips(){
    	if(clips == null) return;

    	if(focusClip != null){
    		// This runs before the loop below, so if focusClip is in clips it becomes visible
    		// again.
    		focusClip.setVisibility(View.INVISIBLE);
    	}

    	int size = clips.size();
    	for (int i = 0; i < size; i++) {
    		clips.get(i).setVisibility(View.VISIBLE);
    	}
    	for (TrackClipView layout : listeners) {
            layout.showViews();
        }
    }

	// Moves all clips and tracks to the given seek time of the clip or track being played
	public long seek(int videoId, long seekSeconds,  long duration, int type){
		// Once mDropIndex is latched at 1 or more, every seek returns the current time without
		// moving anything.
		if(mDropIndex >= 1) return getCurTime4All();
		if(curContainer != null && (type == 2 || type == 3 || type == 4 || type == 5)){
			// For track types, the current container's own duration replaces the one passed in.
			duration = curContainer.getDuration();
		}
		// Reaching the end latches mDropIndex only from -1. This call still runs, and it is the
		// following calls that return early.
		if(seekSeconds >= duration && mDropIndex == -1) {
			mDropIndex = 1;
		}
		if(type == 0){
			if(clips != null){
				int pos = 0;
				int size = clips.size();
				TimelineClip typical = null;
				int guoduType = 0;
				int guoduRight = 0;
				int headerLeutType = 0;
				for (int i = 0; i < size; i++) {
					if(clips.get(i).getVideoId() == videoId) {
						pos = clips.get(i).seekToFraction(seekSeconds,  duration, type);
						guoduType = clips.get(i).getmGuoduType();
						typical = findNextClip(clips.get(i));
						guoduRight = clips.get(i).getRightX();
						headerLeutType = clips.get(i).getmGuoduFilterIndex();
						break;
					}
				}
				
				for (int i = 0; i < size; i++) {
					if(clips.get(i).getVideoId() != videoId) {
						clips.get(i).moveHorizontally(pos);
					}
				}
				
				if(typical != null && guoduType > 0 && (typical.getmFileType() == 0 || typical.getmFileType() == 1)){
					int mid = viewWidth/2;
					int left = typical.getLeft();
					int right = typical.getRightX();
					if(guoduType >= 1 && left <= mid && right > mid && guoduRight >= mid){
						if(durationListener != null && left < guoduRight){
							// This reports transition progress in percent. For example, left 300,
							// guoduRight 400 and centre 360 give 60. The left < guoduRight check
							// keeps the divisor above zero.
							durationListener.onLayoutChanged(guoduType, typical.getVideoId(),  (int)(((mid - left)/(float)(guoduRight - left))*100), headerLeutType);
						}
					}
				}

				if(container != null)  {
					for (int i = 0; i < size; i++) {
						if(clips.get(i).beFirst){
							int left = clips.get(i).getLeftXX();
							RelativeLayout.LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
							// The container's left edge follows the first clip, and its right
							// margin takes up the rest of viewWidth.
							layoutParams.setMargins(left, 0, viewWidth-(layoutParams.width + left), 0);
							container.setLayoutParams(layoutParams);
							break;
						}
					}
				}

				// -2 is what gets reported when no type 13 track returns true with a filter type
				// of 0 or more. If several do, the last one wins.
				int param = -2;
				if(listeners != null){
					for (TrackClipView layout : listeners) {
						boolean delete = layout.onTouchEvent(null, pos);
						if(layout.getClipType() == 11){
							if(delete){
								int trackId = layout.getClipIndex();
								if(durationListener != null)  durationListener.onMlRemoved(trackId);
							}else{
								int trackId = layout.getClipIndex();
								if(durationListener != null)  durationListener.onTrackChanged(trackId);
							}
						}else if(layout.getClipType() == 12){
							if(delete){
								if(durationListener != null)  durationListener.onMoveEnd(true, false, layout.getClipIndex());
							}else{
								if(durationListener != null)  durationListener.onMoveEnd(false, false, layout.getClipIndex());
							}
						}else if(layout.getClipType() == 13){
							if(delete){
								if(layout.getFilterType() >= 0) param = layout.getFilterType();
							}
						} else if (layout.getClipType() == 15){
							if(delete){
								if(durationListener != null)  durationListener.onDragStateChanged(true, false, layout.getClipIndex(), layout.getStartPos(), layout.getEndPos());
							}else{
								if(durationListener != null)  durationListener.onDragStateChanged(false, false, layout.getClipIndex(), layout.getStartPos(), layout.getEndPos());
							}
						}else if(layout.getClipType() == 16){
							if(delete){
								if(durationListener != null)  durationListener.onFlingEnd(true, layout.getAlphaValue(), layout.getClipIndex());
							}else{
								if(durationListener != null)  durationListener.onFlingEnd(false, layout.getAlphaValue(), layout.getClipIndex());
							}
						}
					}
				}
				if(durationListener != null) {
					durationListener.onTopMlSelected(param);
				}
				return getCurTime4All();
			}
			return -1;
		}else if(type ==1){
			if(curContainer != null){
				int pos = curContainer.clampSeek(seekSeconds,  duration);
				// A seek of 50 or less on the current track reports it as removed.
				if(seekSeconds <= 50){
					int clipId = curContainer.getClipIndex();
					if(durationListener != null)  durationListener.onMlRemoved(clipId);
				}
				for (int i = 0; i < clips.size(); i++) {
					if(clips.get(i).getVideoId() != videoId) {
						clips.get(i).moveHorizontally(pos);
					}
				}
					
				if(container != null)  {
					for (int i = 0; i < clips.size(); i++) {
						if(clips.get(i).beFirst){
							int left = clips.get(i).getLeftXX();
							RelativeLayout.LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
							layoutParams.setMargins(left, 0, viewWidth-(layoutParams.width + left), 0);
							container.setLayoutParams(layoutParams);
							break;
						}
					}
				}
	
				if(listeners != null){
					for (TrackClipView layout : listeners) {
						// The current container is skipped because clampSeek has already
						// positioned it.
						if(curContainer.getClipIndex() == layout.getClipIndex()) continue;
						boolean delete = layout.onTouchEvent(null, pos);
						if(layout.getClipType() == 11){
							if(delete){
								int trackId = layout.getClipIndex();
								if(durationListener != null)  durationListener.onMlRemoved(trackId);
							}else{
								int trackId = layout.getClipIndex();
								if(durationListener != null)  durationListener.onTrackChanged(trackId);
							}
						}else if(layout.getClipType() == 12){
							if(delete){
								if(durationListener != null)  durationListener.onMoveEnd(true, false, layout.getClipIndex());
							}else{
								if(durationListener != null)  durationListener.onMoveEnd(false, false, layout.getClipIndex());
							}
						}
					}
				}
				return getCurTime4All();
			}
			return -1;
		}else if(type == 2 || type == 3  || type == 4 || type == 5){
			if(curContainer != null){
				long durationTemp = curContainer.getDuration();
				int pos = curContainer.clampSeek(seekSeconds,  durationTemp);
				 
				for (int i = 0; i < clips.size(); i++) {
					if(clips.get(i).getVideoId() != videoId) {
						clips.get(i).moveHorizontally(pos);
					}
				}
					
				if(container != null)  {
					for (int i = 0; i < clips.size(); i++) {
						if(clips.get(i).beFirst){
							int left = clips.get(i).getLeftXX();
							RelativeLayout.LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
							layoutParams.setMargins(left, 0, viewWidth-(layoutParams.width + left), 0);
							container.setLayoutParams(layoutParams);
							break;
						}
					}
				}
	
				if(listeners != null){
					for (TrackClipView layout : listeners) {
						if(curContainer.getClipIndex() == layout.getClipIndex()) continue;
						boolean delete = layout.onTouchEvent(null, pos);
						if(layout.getClipType() == 11){
							if(delete){
								int trackId = layout.getClipIndex();
								if(durationListener != null)  durationListener.onMlRemoved(trackId);
							}else{
								int trackId = layout.getClipIndex();
								if(durationListener != null)  durationListener.onTrackChanged(trackId);
							}
						}else if(layout.getClipType() == 12){
							if(delete){
								if(durationListener != null)  durationListener.onMoveEnd(true, false, layout.getClipIndex());
							}else{
								if(durationListener != null)  durationListener.onMoveEnd(false, false, layout.getClipIndex());
							}
						}else if (layout.getClipType() == 15){
							if(delete){
								if(durationListener != null)  durationListener.onDragStateChanged(true, false, layout.getClipIndex(), layout.getStartPos(), layout.getEndPos());
							}else{
								if(durationListener != null)  durationListener.onDragStateChanged(false, false, layout.getClipIndex(), layout.getStartPos(), layout.getEndPos());
							}
						}else if(layout.getClipType() == 16){
							if(delete){
								if(durationListener != null)  durationListener.onFlingEnd(true, layout.getAlphaValue(), layout.getClipIndex());
							}else{
								if(durationListener != null)  durationListener.onFlingEnd(false, layout.getAlphaValue(), layout.getClipIndex());
							}
						}
					}
				}
				return getCurTime4All();
			}
			return -1;
		}
		return -1;
	}
	
}
