package com.galnoza.edit.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.fenveria.info.MediaBaseInfo;
import com.fenveria.nativeport.DSMediaNativeHandler;
import com.galnoza.edit.bean.BaseMlVal;
import com.galnoza.edit.bean.MosaicContentAttri;
import com.galnoza.edit.bean.ProjBaseVal;
import com.galnoza.edit.bean.TextContentAttri;
import com.galnoza.edit.jsonbean.BaseMlBean;
import com.galnoza.edit.jsonbean.ProjectBean;
import com.galnoza.edit.jsonbean.TopMlBean;
import com.galnoza.edit.project.ProjectManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A timeline of base clips and top tracks that move together during flings and are saved into the
 * project bean.
 */
public class DragView extends RelativeLayout implements DSMediaNativeHandler.PicGetListener,
		TimelineClip.ClipListener, TimelineClip.ClipCallback {
	private Context context;

	List<TrackClipView> listeners;
	
	private List<TimelineClip> clips;
	private boolean beCloseTouch;
	private Lock lock = new ReentrantLock();

	boolean dragging;

	private RelativeLayout container = null;
	boolean changed;
	private boolean dragging2 = false;
	private TimelineClip currentClip = null,firstClip=null;
	TimelineClip focusClip;
	private TimelineClip activeClip2 = null;
	private int curMediaType = 0;
	private int pixelsPerUnit =100;
	private int viewWidth = 0;
	private int lastScrollX = 0;
	private int minFlingVelocity ;
    private int maxFlingVelocity ;
	private  VelocityTracker velocityTracker = null;
	boolean clickPending;
	
	public void setStatusChangeOnceUse(boolean bl){
		clickPending = bl;
	}
	

	private int dragIndex2 = -9999;

	
	private MoveLayoutCallback durationListener;
	private int nextIdentity = 0;

	public void saveProject() {
		
		if (projectBean == null)
			return;

		fillProjectBean();

		TimelineClip current = null;
		// 9999 is the start value for the search, so a clip whose leftX is 9999 or more is never
		// chosen as the first base clip.
		int position = 9999;

		for (TimelineClip cp : clips) {
			if ((cp.getmFileType() == 0 || cp
					.getmFileType() == 1)
					&& cp.getLeftX() < position) {
				position = cp.getLeftX();
				current = cp;
			} 
			// When several type-1 clips have a positive durPerPic, the last one in the list sets
			// the project value.
			if(cp.getmFileType() == 1){
				if(cp.getDurPerPic() > 0){
					projectBean.setMtimePerPic(cp.getDurPerPic());
				}
			}
		}

		TimelineClip next = null;
		List<BaseMlBean> baseMls = new ArrayList<BaseMlBean>();
		boolean isFirst = true;
		// The base list follows the getNextRealMl chain from the leftmost clip. Only that first
		// clip is converted with isFirst true.
		while (current != null) {
			BaseMlBean clip = null;
			clip = toMlBean(current,isFirst);
			
			next = current.getNextRealMl();
			current = next;
			isFirst = false;
			baseMls.add(clip);
		}
		
		projectBean.setMbaseMlList(baseMls);

		List<TopMlBean> topList = new ArrayList<TopMlBean>();
		 for (TrackClipView clip : listeners) {
			TopMlBean topBean = toTopMlBean(clip);
			// Tracks that give no bean are left out of the top list.
			if(topBean != null){
				topList.add(topBean);
			}
		}
		 
		projectBean.setMtopMlList(topList);
		
		ProjectManager.saveProject(projectBean);
	}
	
	

	public void setBeCloseTouch(boolean beCloseTouch) {
		this.beCloseTouch = beCloseTouch;
	}

	
	/**
	 * Only clips of type 0 or 1 are updated. A null list does nothing.
	 */
	public void setCanGopSeek(boolean canGopSeek){
		
		if(clips == null)
			return;
		
		int count = clips.size();
		for(int i=0;i<count;i++){
			if(clips.get(i).getmFileType() == 0 || clips.get(i).getmFileType() == 1){
				clips.get(i).setCanGopSeek(canGopSeek);
			}
		}
	}
	
	/**
	 * Only clips of type 2 are updated.
	 */
	public void setGuoduStatus(boolean on){
		if(clips == null)
			return;
		
		int count = clips.size();
		for(int i=0;i<count;i++){
			if(clips.get(i).getmFileType() == 2){
				clips.get(i).setGuoduStatus(on);
			}
		}
	}

	public void setMoveLayoutViewCb(
			MoveLayoutCallback cb) {
		durationListener = cb;
	}

	

   
	public void setProjBean(ProjectBean bean) {
		projectBean = bean;
	}

	public interface MoveLayoutCallback {
		void onLayoutChanged(int index, int scrollerLeft, int width, int height);
		
		void onMlFullUpdate(int clipIndex, int startTrim, int endTrim, int startPosition, int endPosition,int durationFrames, int clipDur,int width,int scroll,int left, int top, int right, int bottom);
		
		void onMlTimingChanged(int clipIndex, int startTrim, int endTrim,int startPosition, int endPosition, int clipDur, int distance);
		
		void onScaleProgress(int clipIndex, float scale, long talTime);

		void onSeekTo(long msec);

		void onMediaAdded(String path, int mediaType, boolean isVideo,
				long msec);

		void onMediaListLoaded(List<MediaBaseInfo> media, int mediaType);

		void onPlayStateChanged(boolean playing, int mediaType);

		void onSelectionChanged(boolean selected, int position, int mediaType);

		void onTopSelectionChanged(boolean selected, int position, int mediaType);

		void onSubSelectionChanged(boolean selected, int position, int mediaType);

		void onMoveStateChanged(boolean from, boolean first, int focusIndex);

		void onDragStateChanged(boolean from, boolean first, int focusIndex);

		void onTrimStateChanged(boolean from, boolean first, int focusIndex);

		void onScrollStateChanged(boolean from, boolean first, int focusIndex);

		void onMlEnabledChanged(int focusIndex, boolean enabled);
		
		void onTrackChanged(int index);

		void onMlStartChanged(int focusIndex, long start);
		
		void onMlTimeChanged(int focusIndex, int startTrim, int endTrim,
				int clipDuration, long position);

		void onMlEndChanged(int focusIndex, long end);

		void onMlVisibilityChanged(int focusIndex, boolean visible);

		void onMlDurationChanged(int focusIndex, long duration);

		void onMoveStateChanged(boolean dragging, boolean show, int index,
				int pass, int mCurMediaType);

		void onMlRemoved(int focusIndex);

		void onCursorMoved(long msec);

		void onEditStateChanged(boolean editing);

		void onLoadingChanged(boolean loading);

		BaseMlVal getBaseMlVal(int id);
		
		TextContentAttri getTextAttri(int id);

		MosaicContentAttri getMosaicAttri(int id);

		long getMlTime(int id);

		void onClearAll();

		int getCurrentPosition();

		void onTopMlSelected(int id);
		
		void onMlSelected(int point);

		void onRefresh();

		ProjBaseVal getProjBaseVal();

		boolean isPlaying();

		void onStopped();
	}

	private float scaleFactor;
	private ProjectBean projectBean;
	private boolean isScaling;

	private class FlingRunnable implements Runnable {
		private Scroller scroller;

		private int minX;
		private int maxX;
		private int lastX;
		private int frameCount = 0;
        private int velocityX;



		void stopFling() {
			if (!scroller.isFinished())
				scroller.abortAnimation();
		}

		FlingRunnable(Context context) {
			scroller = new Scroller(context, null, false);
		}

		void fling(int startX, int velocityX, int minX, int maxX) {
			lastX = startX;
			this.velocityX = velocityX;
			this.minX = minX;
			this.maxX = maxX;
			// Any running fling is stopped first, so the new one starts from startX with its own
			// bounds.
			if (!scroller.isFinished())
				scroller.abortAnimation();
			scroller.fling(startX, 0, velocityX, 0, this.minX, this.maxX, 0, 0);
			
			frameCount = 0;
			DragView.this.post(this);
		}

		@Override
		public void run() {
			// Returning without posting again ends the frame loop once the scroller is done.
			if (!scroller.computeScrollOffset()) {
				return;
			}

			int newX = scroller.getCurrX();
			int offset = newX - lastX;
			lastX = newX;
			
			// the fling stops once a clip reports that it reached its bound
			boolean from = false,
					over = false;
			int clip;
			int position = 0;
			if (offset != 0 && clips != null) {
				clip = clips.size();
				isScaling = false;
				
				if(offset<0){
					// maxRight only counts clips of type 0 or 1. A top track is checked against it
					// next.
					int maxRight=0;
					int index=-1;
					for (TimelineClip cc : clips) {
						if(cc.getRightX() > maxRight && cc.getmFileType() <=1){
							maxRight = cc.getRightX();
						}
				    }
					
					// a top track reaching further right than the clips takes the lead
					boolean hasTrack =false;
					
				    for (TrackClipView clip2 : listeners) {
				    	if(clip2.getRightX() > maxRight){
				    		hasTrack = true;
				    		maxRight = clip2.getRightX();
				    		index = clip2.getClipIndex();
				    	}
					}
				    
				    // The end-focused clip is moved first, so its reachedEdge, edgeX and
				    // reachedLimit values feed the pass over the other clips.
				    if(!hasTrack){

					    for(int i=0; i<clip; i++){
						    	if(clips.get(i).endFocused && clips.get(i).getmFileType() <=1 ){
									clips.get(i).applyPosition(false, false, 0, 0, offset);
									from = clips.get(i).reachedEdge;
									position = clips.get(i).edgeX;
									over = clips.get(i).reachedLimit;
								}
						    }
					    // The clip moved in the first pass is skipped, so it is not moved twice.
					    // In this branch offset is negative, so only the end-focused clips of type
					    // 0 or 1 are left out.
					    for(int i = 0; i < clip; i++) {
							if (!(clips.get(i).focused && offset >= 0 && clips.get(i).getmFileType() <=1) &&
									!(clips.get(i).endFocused && offset < 0 && clips.get(i).getmFileType() <=1)){
								clips.get(i).applyPosition(over, from, position, 0, offset);
							}
						}
					  
					    // -2 is sent to onTopMlSelected when no centered track scrolled. If
					    // several did, the last one in the list wins.
					    int dd = -2;
					    
					    if (listeners != null) {
						    for(TrackClipView clip2 : listeners) {
						    	// 13: centered alignment
						    	if(over || from ){
						    		boolean scroll = clip2.moveBy(position);
						    		if(scroll){
							    		if(clip2.getTopMlId() >= 0 && clip2.getAlignType() == 13){
							    			dd = clip2.getTopMlId();
							    		}
						    		}
						    	} else {
						    		boolean scroll = clip2.moveBy(offset);
						    		if(scroll){
							    		if(clip2.getTopMlId() >= 0 && clip2.getAlignType() == 13){
							    			dd = clip2.getTopMlId();
							    		}
						    		}
						    	}
							}
					    }
					    if(durationListener != null){
					    	durationListener.onTopMlSelected(dd);
					    }
				    }else {
				    	boolean handle = false;
				    	int relateX = 0;
				    	
				    	int dd = -2;
					    
				    	
					    for(TrackClipView clip2 : listeners) {
					    	if(clip2.getClipIndex() == index){
					    		relateX = clip2.getRelateX(offset);
					    		
					    		// 9999 means the track gives no position
					    		if (relateX != 9999) {
					    			handle = true;
					    		} else {
					    			relateX = 0;
					    		}
					    		
					    		// The track covers the view center: its startX < viewWidth/2 <=
					    		// startX + spanWidth. With viewWidth 1080, the center is 540.
					    		if( clip2.getStartX() < viewWidth/2 && clip2.getStartX()+clip2.getSpanWidth() >= viewWidth/2){
					    			if(clip2.getTopMlId() >= 0 && clip2.getAlignType() == 13){
							    			dd = clip2.getTopMlId();
							    		}	
							    }
					    		
					    		
					    		break;
					    	} 
						}
					    // Here only the leading track can stop the fling, and the clips are never
					    // marked as over their limit.
					    from = handle;
					    over = false;
					    
				    	for(int ii = 0; ii<clip; ii++) {
				    		clips.get(ii).applyPosition(false, handle, relateX, 1, offset);		
				    	}
				    	
				    	if (listeners != null) {
					    	for(TrackClipView clip2 : listeners) {
						    	// The leading track was handled above and is not moved again.
						    	if(clip2.getClipIndex() != index){
						    		if( (handle && clip2.moveBy(relateX)) || (!handle && clip2.moveBy(offset))){
						    			if(clip2.getTopMlId() >= 0 && clip2.getAlignType() == 13){
								    		dd = clip2.getTopMlId();
								    	}
								    }
						    	}
						    	
							}
				    	}
				    	
				    	if(durationListener != null){
					    	durationListener.onTopMlSelected(dd);
					    }
				    }
			   } else {
				   
					int rightType = getRightType();
					position = 0;
					from = false;
					over = false;
					for (int j = 0;j<clip;j++) {
						if (clips.get(j).focused && clips.get(j).getmFileType() <=1){
							clips.get(j).applyPosition(false, false, 0,
									rightType, offset);
							over = clips.get(j).reachedLimit;
							position = clips.get(j).edgeX;
							from = clips.get(j).reachedEdge;
						}
					}
					for (int j = 0;j<clip;j++) {
						if (!(clips.get(j).focused && offset >= 0 && clips.get(j).getmFileType() <=1)
								&& !(clips.get(j).endFocused && offset < 0
								&& clips.get(j).getmFileType() <=1)){
							clips.get(j).applyPosition(over, from, position,
									rightType, offset);
						}
					}
					int dd = -2;
					   
					    if (listeners != null) {
						    for(TrackClipView clip2 : listeners) {
						    	if(over || from){
						    		if(clip2.moveBy(position)){
						    			if(clip2.getTopMlId() >= 0 && clip2.getAlignType() == 13){
							    			dd = clip2.getTopMlId();
							    		}	
							    	}
						    	}else {
						    		if(clip2.moveBy(offset)){
						    			if(clip2.getTopMlId() >= 0 && clip2.getAlignType() == 13){
							    			dd = clip2.getTopMlId();
							    		}
							    	}
						    	}
							}
					    }
					    if(durationListener != null){
					    	durationListener.onTopMlSelected(dd);
					    }
				}
				
				dragging = false;
				
				if (container != null) {
					for (TimelineClip cc : clips) {
						int dd = 0;
						if (cc.focused) {
							dd = cc.getLeftXX();
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
									.getLayoutParams();
							// The right margin keeps the container inside the view: with viewWidth
							// 1080, width 200 and left 300, it becomes 580.
							params.setMargins(dd, 0, viewWidth
									- (params.width + dd), 0);
							container.setLayoutParams(params);
						}
					}
				}
					
				
			}
			// A zero offset leaves both flags false, so the fling keeps posting until the scroller
			// finishes.
			if (over || from) {
			} else
				DragView.this.post(this);
		}
	}

	public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
		private float currentScale;
		private float baseScale = 1.0f;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			 float previous = detector.getPreviousSpan();
			 float current = detector.getCurrentSpan();  
			 
			 if (current < previous) {
				 // Both branches equal baseScale + (current - previous) / 1000. A span going from
				 // 400 to 600 on a base of 1.0 gives 1.2.
				 currentScale = baseScale - (previous-current)/1000;
			 } else {
				 currentScale = baseScale + (current-previous)/1000;   
			 }
			 
			 DragView.this.sendScaleMessage(currentScale);
			
			 // Returning false keeps the detector's previous span at the last accepted event, so
			 // the delta builds up from the start of the gesture instead of between events.
			 return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			 scaleFactor = 1f; 
			 
			 return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// The next gesture continues from the scale this one ended at.
			baseScale = currentScale;
		}
		
	}

	/**
	 * Every picture is sent as message 3 with mediaType 1. It is dropped while handler is null.
	 */
	@Override
	public void picGotten(int videoId, int picFileIndex, int rotate, int scale) {
		Message msg = new Message();
		msg.what = 3;
		Bundle bundle = new Bundle();

		bundle.putInt("videoid", videoId);
		bundle.putInt("picFileindex", picFileIndex);
		bundle.putInt("rotate", rotate);
		bundle.putInt("mediaType", 1);
		bundle.putInt("scale", scale);

		msg.setData(bundle);
		if (handler != null)
			handler.sendMessage(msg);
	}

	Handler handler;
	/**
	 * Video ids are collected along the clip chain before any seek happens. Nothing is removed
	 * when there is no first clip.
	 */
	public void removeAllVideos() {
		List<Integer> ids = new ArrayList<Integer>();
		TimelineClip cp = getFirstML();
		if (cp != null) {
			while (cp != null) {
				if (cp.getmFileType() == 0
						|| cp.getmFileType() == 1) {
					ids.add(cp.getVideoId());
				}

				TimelineClip c = findNextClip(cp);

				cp = c;
			}

			for (int id : ids) {
				// Negative ids are not sought.
				if(id >= 0){
					seekTo(0, id);
				}
			}

			 
			if (clips != null) {
				clips.clear();
				// activeClip2 is the only clip kept after the list is cleared.
				if (activeClip2 != null) {
					clips.add(activeClip2);
				}
			}
		}
	}
}
