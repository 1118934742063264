package com.galnoza.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;
import com.fenveria.nativeport.DSMediaNativeHandler;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DragView extends RelativeLayout implements
		DSMediaNativeHandler.PicGetListener, TimelineClip.OnDeleteMoveListener,
        TimelineClip.OnMoveChangeListener  {

	public void onIdle() {
	}

	private  List<TimelineClip> clips;	
	private  int viewWidth = 0;
	
	Handler handler;

	private  FlingRunnable activeClip;
	
	private  Context context;

	private  int viewHeight = 0;
	private  int maxFlingVelocity;
	private  int minFlingVelocity;
	private  VelocityTracker velocityTracker = null;
	private  int dragIndex2 = -9999; 
    
	// 上一次触摸的原始X坐标
	private int dragWidth;
	private int lastRawY;

    private ScaleGestureDetector scaleDetector = null;
    
	private int nextIdentity = 0;
	private  Lock lock = new ReentrantLock();
	
	private   RelativeLayout container = null;
	private  TimelineClip firstClip = null;
	private  TimelineClip lastClip = null;

	private long lastUpdateTime;
	private boolean isCutting;
	private int insertIndex;
	private boolean isResizing;
	boolean dragging;
	boolean changed;
	private boolean beCloseTouch;
    private  boolean isScaling;
    boolean clickPending;
	private   int curMediaType = 0;
	private long totalDuration;

	private int pixelsPerUnit = 100;
	private int picWidth = 180;
	private int picHeight = 90;

	private int dragIndex,dropIndex;

	List<TrackClipView> listeners;
	private MoveLayoutCallback durationListener;
	TimelineClip focusClip;
	
	   public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {


			private float currentScale;
   
			private float baseScale = 1.0f;

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float previous = detector.getPreviousSpan(); 

				float coefficient = detector.getCurrentSpan();
				if (coefficient < previous) {
					// 缩小
					currentScale = baseScale - (previous - coefficient) / 1000;
				} else {
					// 放大
					currentScale = baseScale + (coefficient - previous) / 1000;
				}
				sendScaleMessage(currentScale);
				// Returning false makes the detector keep the span from the gesture start as the
				// previous span, so the scale follows the total span change. A span going from 300
				// to 400 gives baseScale + 0.1.
				return false;
			}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			scaleFactor=1.0f;
			// Without true the detector never calls onScale for this gesture.
			return true; // 此处必须true
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// The next pinch starts from the scale this one ended at.
			baseScale = currentScale; // 连续缩放时,基础放大比例为上一次的缩放值
		}
	    
	   }

	public boolean copyVideo(int videoId) {
		
		if ( videoId<0){
			return false;
		}
		int index=-1;
		TimelineClip curClip = null;
		TimelineClip preClip = null;
		TimelineClip nextClip = null;
		
		int size =clips.size();
		if (size > 0){
		
			for (int i=0;i<size;i++){
				
				if(clips.get(i).getmFileType()==0){
				
					if (clips.get(i).getVideoId() == videoId) {
						index=i; 
						curClip=clips.get(index);
						break;
					}
				}
				else if(clips.get(i).getmFileType()==1){
				
					if (clips.get(i).getVideoId() == videoId) {
						index=i; 
						curClip=clips.get(index);
						break;
						}
				}
			}
		}
		
        if ( curClip==null){
			
			return false;
		}

        preClip = curClip.getPreML();
        
        nextClip = curClip.getNextML();
        
        int nextShift=curClip.getWidth();
        
        if (nextClip!=null){
	    
        	nextClip.getNextML();
	    
        }
                
	    int curPos=durationListener.getCurrentPosition();
	    int mGuoduType=curClip.getmGuoduType();
	    int mGuoduFilterIndex=-1;
	    if ( preClip!=null){
	    	
	    	if (preClip.getmFileType() == 2) {//过渡

	    		mGuoduFilterIndex=preClip.getmGuoduFilterIndex();
	    	        
	    	}
	    	
	    }
	    int copyL = curClip.getTop();
	    int copyR = curClip.getBottom();
	    long copyDur=curClip.getmDur();
	    
        insertSplitClip( copyL, copyR, curPos, curClip.getPicCount(), 1, pixelsPerUnit,curClip.getmFileType(),copyDur,mGuoduType,nextClip,curClip,index,mGuoduFilterIndex);
		
		// A copy of zero width inserts nothing into the timing: no shift and no duration change.
		if ( nextShift>0){
			
			shiftChain(nextClip,nextShift);
			totalDuration +=copyDur ;
			if( durationListener != null) {
				durationListener.onSeekTo(totalDuration);
			}
			
		}
	    
	    updateCurML();
		
	    Log.i("d7", String.format("copyVideo nextShift ="+nextShift+","+videoId));
		
		// Every path returns false, including after a copy was inserted.
		return false;
	}

	@Override
	public void bringOverlaysToFront() {
		int size = clips.size();
		for (int i = 0; i < size; i++) {
			// Types 2 and 3 are drawn over the media clips. Type 2 is the transition type.
			if (clips.get(i).getmFileType() == 2||clips.get(i).getmFileType() ==3) {
				clips.get(i).bringToFront();
			}
		}		
	}

		// 在视图中心处把视频切成两段
		public boolean cutVideo(int videoId) {
			if ( videoId<0){
			
				return false;
			}
			// viewWidth is only set in onDraw, so before the first draw the cut point is x = 0.
			int centerX = viewWidth/2;
			
			int index=-1;
			TimelineClip curClip = null;
			
			int size = clips.size();
			if (size > 0){
				
				for (int i=0;i<size;i++){
					int fileType = clips.get(i).getmFileType();
					if(fileType==0||fileType==1){
						
						if (clips.get(i).getVideoId()==videoId){
							
							index=i;
						    curClip=clips.get(index);   
						    
						    int left=curClip.getLeftX();
							int right=curClip.getRightX();
							// Rejects the cut before anything is removed when the center lies 2 px
							// or more outside this clip.
							if ( left>=centerX+2||right<=centerX-2){
								
								return false;
							}
							if( durationListener != null ) {
						    	durationListener.onMlEnabledChanged(videoId,false);
						    }
						    break;
						}
					}
				}
				
			    if ( index>=0&&index<size) {
			
		             // The clip leaves the list here. From now on it is only reached through
		             // curClip.
		             clips.remove(index);
			    
			    }
			
			}
			Log.i("d7", String.format("cutVideo count1="+clips.size()+","+size+","+curClip));
			if ( curClip==null){
				
				return false;
			}
			
		    int left=curClip.getLeftX();
			int right=curClip.getRightX();
			long copyDur=curClip.getmDur();
			
			int leftGop=curClip.getRealLeftGop();
			int rightGop=curClip.getRealRightGop();
			if ( centerX<=left||centerX>=right){
			
				return false; 
			}
			
			//根据gop算出去除gop外的实际duration
			int clipWidth = right-left;
			float fWidth = clipWidth;
			// Only the part of the duration outside the GOP margins is split. With copyDur 10000,
			// width 400 and GOPs 50 and 50, realNDur is 8000; a center 100 px from the left gives
			// leftDur 2000 and rightDur 6000.
			float realNDur = (long)(copyDur*(fWidth/(clipWidth+leftGop+rightGop)));
			long leftDur = (long)((centerX-left)*realNDur/fWidth);
			long rightDur = (long)(realNDur*(right-centerX)/fWidth);
			
			int copyL = curClip.getTop();
			int copyR = curClip.getBottom();
			
			TimelineClip preML = curClip.getPreML();
			TimelineClip preClip = null;
	        if ( preML!=null){
	        	
	        	// The item one link back is the transition item, so the neighbouring media clip is
	        	// two links away.
	        	preClip = preML.getPreML();
	        	
	        }
	        
	        TimelineClip nextML = curClip.getNextML();
	        TimelineClip nextClip = null;
	        if ( nextML!=null){
			    
	        	nextClip = nextML.getNextML();
			    
	        }

            int mpreShift=0;
	        if (preClip!=null){
	        	int l = preClip.getRight();
	        	// The left neighbour's overlap and gap are removed only when the left piece is
	        	// shorter than 1.2 times that neighbour's transition. With a 1000 transition, a
	        	// 1200 piece keeps the overlap.
	        	if((l>left)&&!(leftDur>=1.2*preClip.getmGuoduDur())){//把重叠部分及间隙都挪动		
	        		mpreShift = l - left;
	        	}
	        }	
	        int nextShift=0;
	        if ( nextClip!=null ){
	        	
	        	int l = nextClip.getLeft();
	        
	        	// The same 1.2 rule applies to the right piece against this clip's own transition
	        	// length.
	        	if ( l<right&&(!(rightDur>=1.2*curClip.getmGuoduDur()))){
	        		nextShift=right-l;
	        	}        
	        }
		    curClip.setVisibility(View.INVISIBLE);
		    int curPos=durationListener.getCurrentPosition();
		    durationListener.getCurrentPosition();
		    int mGuoduType=curClip.getmGuoduType();
		    // Once the right side is pushed apart, the new piece carries no transition.
		    if (nextShift>0){
		    	
		    	mGuoduType=0;
		    }
		    int mGuoduFilterIndex=-1;
		    if ( preML!=null){
		    	if (preML.getmFileType() == 2) {//过渡

		    		mGuoduFilterIndex=preML.getmGuoduFilterIndex();
		    	        
		    	}
		    	
		    }
		    TimelineClip newClip = addClip(left, copyL, centerX, copyR, right, curPos, curClip.getPicCount(), 1, pixelsPerUnit,curClip.getmFileType(),
		    		copyDur, mGuoduType, preML, nextML, curClip, index,mGuoduFilterIndex);
			  
			if ( mpreShift>0){
				
		        shiftChain(newClip,mpreShift);
				
				if ( preML!=null){
					
					preML.setmGuoduType(0);
				}
				if ( preClip!=null){
					
					preClip.setmGuoduType(0);
				}
						  
				// Each side that is pushed apart adds 2000 to the total duration, whatever the
				// pixel shift was.
				totalDuration +=2000L;
			}        
		    
		    if ( nextShift>0){
		    	
		        shiftChain(nextClip,nextShift);
				
				if ( nextML!=null){
					
					nextML.setmGuoduType(0);
				}
						  
				totalDuration +=2000L;
		    }       
			
		    if ((mpreShift>0)||(nextShift>0)){
		    	
		    	if( durationListener != null) {
					durationListener.onSeekTo(totalDuration);
				}
		    }
			updateCurML();
			
			return true;
		}
	    
		public long adjustItemDuration(int itemIndex)
	    {
	    	long nValue = 0;
	    	if (itemIndex <= 0)
	    	{
	    		return nValue;
	    	}
	    	
	    	// The offset grows by 50 per call. A negative result is stored as 0, only the first
	    	// matching track changes, and indexes of 0 or less change nothing.
	    	long offset = 50;
			for (TrackClipView track : listeners) {
				int idx = track.getClipIndex();
				if (idx == itemIndex) 
				{
					long newOffset = track.getTimeOffset() + offset;
					if (newOffset >= 0)
					{
						nValue = newOffset;
					}
					track.setTimeOffset(nValue);
					break;
				}
			}
	    	return nValue;
	    }

		@Override
		public void onClearAll() {
			if( durationListener != null) {
	    		durationListener.onClearAll();
	    	}
			
		}
	    
		public  int getClipLeft(int videoId) {
			for (TimelineClip clip : clips) {
				
				if(clip.getmFileType()==0||clip.getmFileType()==1){

					if (videoId == clip.getVideoId()) {
						
						return clip.getLeftXXX();
					}
				}
			}

          // 99999999 is returned when no media clip has this id.
          return 99999999;

	}

		@Override
		public void bringTopOverlaysToFront() {
	        if ( clips!=null){

	    		for (TimelineClip clip:clips){
	    			
	    			if (clip.getmFileType() == 3){
	    				
	    				clip.bringToFront();
	    			}
	    			
	    		}
	    	}
			
		}
     
	public   int getClipRight(int videoId) {
			for (TimelineClip clip : clips) {
				
				if(clip.getmFileType()==0||clip.getmFileType()==1){

					if (videoId == clip.getVideoId()) {
						
						return clip.getRightX();
					}
				}
			}

          // 99999999 is returned when no media clip has this id.
          return 99999999;

	}
	
	public void setTrackItemsVisible(){
	
        if ( listeners!=null){
			
			for (TrackClipView track:listeners){
			
				track.layoutForState(true);
				
			}
		
		}
	
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	    //退出时释放回调
		  DSMediaNativeHandler.setPicGetListener(null);
	    
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.viewWidth = this.getWidth();
		this.viewHeight = this.getHeight();

		int size = 0;
		if (clips != null) {
			size = clips.size();
		}
		for (int i = 0; i < size; i++) {
			// Clips get the current parent size on every draw, so a resize reaches them on the
			// next frame.
			clips.get(i).setParentSize(this.viewWidth,this.viewHeight);
			clips.get(i).setRightBoundary(this.picWidth,this.picHeight);
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}
    
	@Override
	public  boolean onTouchEvent(MotionEvent event) {	
		if (beCloseTouch == true) { 
			super.onTouchEvent(event);
			return true;
		}

		 event.getAction();

		 if (velocityTracker == null)
		{
		  	velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		
         // dx is set only on ACTION_MOVE. Every other action passes 0 and takes the dx >= 0 path.
         int dx=0;
		
		switch(event.getActionMasked()){
		
		case MotionEvent.ACTION_DOWN:
			
			if (activeClip != null)  
		       {
		    	  activeClip.stopFling();
		       } 
			dragWidth= (int) event.getRawX();
			lastRawY = (int)event.getRawY();
			
			isResizing = false;
			dragging = false;
			changed = false;
			clickPending = false;
			
			isCutting=false;
			insertIndex=1;
			if(event.getRawX() != event.getX()){
				isCutting=false;
				lastUpdateTime = System.currentTimeMillis();
				dropIndex = -1;
			}
			
			break;
		case MotionEvent.ACTION_MOVE: {
			
			int rawX = (int)event.getRawX();
			int rawY = (int)event.getRawY();
			dx = rawX - dragWidth;	
			int dragGap = rawY - lastRawY;
			
			dragWidth= rawX;
			lastRawY = rawY;		
			
			if(isCutting){
				dropIndex = adjustMlPositions(dx,dragGap,dragIndex);
			}else{
				if( dx > 3||dx < -3){
					// insertIndex stays 1 only while the gesture is still a tap. A move or a
					// second finger clears it.
					insertIndex=0;
				}
				// 按住不动超过500ms后进入长按拖动
				if(event.getRawX() != event.getX() && insertIndex==1
						&& System.currentTimeMillis() - lastUpdateTime > 500){
					isCutting = true;
					dragIndex = relayoutAt((int)event.getRawX());
				}
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN:
			if (isCutting == true)
			{
				break;
			}
			
			isResizing = true;
			for (TrackClipView track : listeners) {
				
				track.hideViews();
			}
			insertIndex=0;
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			if (isCutting == true)
			{
				break;
			}
			int x=(int)event.getRawX();
			int y=dragWidth;
			dragWidth =x;
			isResizing = false;
			dragging = true;
			changed = true;
			sendRefreshMessage();
			// A lifted second finger ends the pinch here and returns before any clip handling.
			scaleDetector.onTouchEvent(event);
			super.onTouchEvent(event);
			return true;
		}
		case MotionEvent.ACTION_UP:
				refreshLayout();
				 updateCurML();
			    updateCurrentMediaType();
			    isResizing = false;
			
			    if(isCutting){
			    	// A drag drops the clip at dragIndex into dropIndex after the normal relayout.
			    	// dragIndex is then reset to -1.
			    	Log.i("d7", String.format("dragview  ACTION_UP is "+dragIndex+","+dropIndex));
			       refreshLayout(dragIndex,dropIndex);
					 updateCurML();
				    updateCurrentMediaType();
			       insertIndex=0;
			    }
			    updateTimeAll();
			    dragIndex = -1;
			    saveProject();
	          break;
		default:
			break;
		}
		
		// A lone clip of type 3, a long-press drag or a finished pinch skips all per-clip handling
		// below.
		if ( clips.size()==1&&clips.get(0).getmFileType()==3){
			super.onTouchEvent(event);
			return true;
		}
		if (isCutting){
			
			super.onTouchEvent(event);
			return true;
		}
		if(changed){
			super.onTouchEvent(event);
			return true;
		}
		boolean result = true;
		if(!isResizing && clips.size() > 1){
			
			if( durationListener != null) {
	    		durationListener.onStopped();
	    	}
			isScaling=false;
			if(clips != null){
				
				 int ClipsQuantity = clips.size();
								
				 int mLOffset=0;
				 boolean mLLeftSetP=false;
				 boolean mLRightSetP=false;
				
				 if (dx>=0){
					 
				 int rightID=getRightType();
					 for (int j = 0; j < ClipsQuantity ; j++) {
							// The first media clip moves first. Its clamp flags and delta then
							// drive all other clips and tracks, so they stop at the same edge.
							if(clips.get(j).beFirst == true && clips.get(j).getmFileType()<=1){
								
								boolean flag = clips.get(j).handleTouch( event ,false,false,0,dragging,rightID);
								mLLeftSetP=clips.get(j).clampedLeft;
								mLOffset=clips.get(j).clampDelta;
								mLRightSetP=clips.get(j).clampedRight;
								if(!flag){
									result = false;
								}
							}
						}
					
						for (int j = 0; j < ClipsQuantity ; j++) {
							if((!clips.get(j).beFirst || dx<0 || clips.get(j).getmFileType()>1)
									&&(!clips.get(j).beLast || dx>=0 || clips.get(j).getmFileType()>1)
									&&!clips.get(j).handleTouch( event ,mLLeftSetP,mLRightSetP,mLOffset,dragging,rightID)){
								result = false;
							}
						}
						// -2 means no type-13 track with a filter took the event.
						int filterID=-2;
						if (listeners!=null){
							for (TrackClipView track : listeners) {
								boolean ok;
								if ( (!mLLeftSetP)&&(!mLRightSetP)){
							          ok	= track.onTouchEvent(event,dx);
								}
								else{
									 ok	= track.onTouchEvent(event,mLOffset);
								}
								if (ok){
									if (track.getFilterType()>=0&&track.getClipType()==13){
										filterID=track.getFilterType();
									}
								}
							}
						}
						if( durationListener != null) {
				    		durationListener.onTopMlSelected(filterID);
				    	}
				 }
				 else{
					 
			    	int maxReadHead =0;
			    	for(TimelineClip mLClip : clips){

			    		if(mLClip.getRightX() > maxReadHead&& mLClip.getmFileType()<=1){
			    			maxReadHead = mLClip.getRightX();
			    		}
			         }
			    	
			    	// 有轨道项超出最右侧的clip时为1
			    	int rightType = 0;
			    	int topFilterId = -1;
					// If a track item reaches past the rightmost media clip, that item limits a
					// leftward move instead of the last clip.
					for (TrackClipView track : listeners) {
						if(track.getRightX() > maxReadHead){
							maxReadHead = track.getRightX();
							topFilterId = track.getClipIndex();
							rightType = 1;
						}
					}
				    
			    	if (rightType != 0){
			    		
			    		boolean beClamp = false;
			    		for(TrackClipView track : listeners){
			    			
			    			int idx = track.getClipIndex();
			    			if (idx == topFilterId) 
			    			{
			    				int offset2 =track.clampMove(dx);
			    				// 9999 from clampMove means no clamp applied, so the raw dx is
			    				// used.
			    				if(offset2!=9999){
			    					beClamp = true;
			    					mLOffset= offset2;
			    				}
			    				break;
			    			}
			    		}
			    		
			    		for (int j = 0; j < ClipsQuantity ; j++) {
							boolean flag = clips.get(j).handleTouch( event ,false,beClamp,mLOffset,dragging, rightType);

							if(!flag){
								result = false;
							}
						}
			    	
					      if( listeners != null){
									for (TrackClipView track : listeners) {
										int x2 = track.getClipIndex();
										if ( x2 != topFilterId) {
					                    	if (beClamp){
				                    		 track.onTouchEvent(event,mLOffset);				
				                    	 } else{
				                    		 track.onTouchEvent(event,dx);
				                    	 }
					                   }
									}
						  }
			    		}
			    	else{
			    		
			    		for (int j = 0; j < ClipsQuantity ; j++) {
							if(clips.get(j).beLast == true && clips.get(j).getmFileType()<=1){
								boolean flag = clips.get(j).handleTouch( event ,false,false,0,dragging,rightType);
								mLRightSetP=clips.get(j).clampedRight;
								mLOffset=clips.get(j).clampDelta;
								mLLeftSetP=clips.get(j).clampedLeft;
								if(!flag){
									result = false;
								}
							}
						}
			    		for (int j = 0; j < ClipsQuantity ; j++) {
							if((!clips.get(j).beFirst || dx<0 || clips.get(j).getmFileType()>1)
									&&(!clips.get(j).beLast || dx>=0 || clips.get(j).getmFileType()>1)
									&&!clips.get(j).handleTouch( event ,mLLeftSetP,mLRightSetP,mLOffset,dragging,rightType)){
								result = false;
							}
						}

		         int filterID = -2;
			      if( listeners != null){
							for (TrackClipView track : listeners) {
								boolean ok ;
								if ( mLLeftSetP) {
									ok=track.onTouchEvent(event,mLOffset);
			                   }
								else {
									if ( mLRightSetP){
										ok=track.onTouchEvent(event,mLOffset);
									}
									else{
										 ok=track.onTouchEvent(event,dx);
									}
								}
									if (ok){
										if (track.getFilterType()>=0&&track.getClipType()==13){
											filterID=track.getFilterType();
										}
									}
								}
			     }
			    	if( durationListener != null) {
			    		durationListener.onTopMlSelected(filterID);
			    	}
				 }
				 }
				 dragging = false;
				
				if (container != null){
	              
	    			for(int i = 0; i < ClipsQuantity;i++){
						if(clips.get(i).beFirst == true){							
						//取视频和view左边界
						int left = clips.get(i).getLeftXX();
						
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) container.getLayoutParams();										
						// Keeps the container aligned with the first clip. With viewWidth 1080,
						// width 600 and left 100, the right margin is 380.
						rlp.setMargins(left, 0, viewWidth - (rlp.width +left), 0);
						container.setLayoutParams(rlp);								
						}
					}
					
				}
				if(event.getActionMasked()== MotionEvent.ACTION_UP){
					toggleAllContainers();
				}
				
			}
		}else{
				scaleDetector.onTouchEvent(event);
				result = false;
			}
			// 单击抬起时通知刷新
			if( (event.getActionMasked()== MotionEvent.ACTION_UP)&&(!clickPending)&&(insertIndex==1)){
	    		durationListener.onRefresh();
			}

        if ((event.getActionMasked()== MotionEvent.ACTION_UP)&&(result==true)&&(!isCutting)
        		&&(event.getRawX() == event.getX())){
			
    		//惯性滑动
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			
			int velocity = (int) velocityTracker.getXVelocity();
			if (velocityTracker != null) 
			{
				velocityTracker.recycle();
				velocityTracker = null;
			}
			
			int income=Math.abs(velocity);
			// Slower releases only relayout. Faster ones fling within ±10000 of the current
			// scroll.
			if (income>minFlingVelocity)
			{
				int scrollX=this.getScrollX();
				activeClip.fling(scrollX, velocity, -10000, 10000); 
			}
			else
			{
				requestLayout();
			}
		}
		super.onTouchEvent(event);
		return true;
		}

    //重置各clip的播放状态
	public  void refreshClips(){
		int size = clips.size();
		if (size > 0){
			for (int i=0;i<size;i++){
				// Only types 0 to 2 have their play state reset. Type 3 keeps its state.
				if(clips.get(i).getmFileType() <= 2){
					clips.get(i).resetPlayState();
				}
			}
		}
	}

	@Override
	public void picGotEnd(int videoid, int handlerId, int scale) {
		// Hands the native result to handler as message 4. File index and rotation are always 0,
		// and handler must be set before any callback.
		Message m = new Message();
		m.what = 4;

		Bundle b = new Bundle();
		b.putInt("videoid", videoid);
		b.putInt("picFileindex", 0);
		b.putInt("rotate", 0);
		b.putInt("handler", handlerId);
		b.putInt("scale", scale);
		m.setData(b);
		handler.sendMessage(m);
	}

}
