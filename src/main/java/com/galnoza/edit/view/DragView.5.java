package com.galnoza.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenveria.nativeport.DSMediaNativeHandler;
import com.galnoza.edit.R;
import com.galnoza.edit.menuconfig.MenuConfig;
import com.galnoza.edit.util.Size;
import com.galnoza.edit.util.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class DragView extends RelativeLayout implements
		DSMediaNativeHandler.PicGetListener,TimelineClip.OnDeleteMoveListener,TimelineClip.OnMoveChangeListener
{
	private Context context;

	private List<TimelineClip> clips;
	private int clipTop;
	private int viewWidth = 0;

	private int dragIndex2 = -9999;
	private int nextIdentity = 0;
	private RelativeLayout container=null;
	private boolean dragging2 = false;

	private TimelineClip currentClip = null;
	
	private int filterCount;

	private TimelineClip firstClip = null;
	
	private TimelineClip lastClip = null;
	
	private TimelineClip activeClip2 = null;  
	private long totalDuration;
	
	private boolean isLocked = false;

	List<TrackClipView> listeners;

	private DurationListener durationListener;

	boolean active;

	boolean dirty;

	TimelineClip selectedClip;

	private boolean isAnimating;

	private TextView firstTimeBar;

	private int cursorX;

	private int timeCount;

	private RelativeLayout rulerContainer;

	public class ScaleListener
			implements
				ScaleGestureDetector.OnScaleGestureListener
	{
		private float baseScale = 1.0f;
		private float currentScale;

		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			float previousSpan = detector.getPreviousSpan();
			float currentSpan = detector.getCurrentSpan();

			if (currentSpan < previousSpan)
			{
				// Both branches come to baseScale + (currentSpan - previousSpan) / 1000; e.g. base
				// 1.0 and a span going from 400 to 300 gives 0.9.
				this.currentScale = this.baseScale
						- (previousSpan - currentSpan) / 1000.0F;
			} else
			{
				this.currentScale = this.baseScale
						+ (currentSpan - previousSpan) / 1000.0F;
			}
			DragView.this.sendScaleMessage(this.currentScale);
			// Returning false leaves the detector's previous span where it was at the last handled
			// event, so each span difference is measured from the start of the gesture. A 1000 px
			// pinch changes the scale by 1.0 on top of baseScale.
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			DragView.this.scaleFactor = 1.0F;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			// The next gesture starts from the scale this one ended on.
			this.baseScale = this.currentScale;
		}
	}

	
	public TimelineClip addClip(int left, int top, int right, int bottom, int picCount, int minWidth, int minHeight, int fileType,long dur,int guoduType,TimelineClip activeClip,int realLeftGop, int realRightGop, int videoId,int oldWidth)
	{
		TimelineClip mMl = null;

		if (activeClip == null)
		{
			clipTop = top;

			mMl = new TimelineClip(context);
			mMl.setClickable(true);

			mMl.setMinHeight(minHeight);
			mMl.setMinWidth(minWidth);
			mMl.setoriTop(top);
		
			int width = right - left;
			int height = bottom - top;
			boolean bl = width < minWidth;
			if (bl)
			{
				width = minWidth;
			}
			int layoutHeight = height;
			boolean bl2 = height < minHeight;
			if (bl2)
			{
				layoutHeight = minHeight;
			}
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					width, layoutHeight);
			layoutParams2.setMargins(left, top, 0, 0);
			// The right margin makes left + width + rightMargin equal viewWidth; it goes negative
			// when the clip runs past the view's right edge.
			layoutParams2.rightMargin = viewWidth - left - width;

			mMl.setLayoutParams(layoutParams2);
			
			mMl.setmDur(dur);

			LayoutInflater mInflater = LayoutInflater
					.from(context);
			View mDragView = mInflater.inflate(
					R.layout.drag_sub_view, null);
			mMl.addView(mDragView);
			
			mMl.setRealLeftGop(realLeftGop);
			mMl.setRealRightGop(realRightGop);
			
			RelativeLayout drLay = (RelativeLayout)mMl.getChildAt(0);
			View imgBlack = drLay.getChildAt(0);
			RelativeLayout.LayoutParams llNameNow = (RelativeLayout.LayoutParams) imgBlack.getLayoutParams();
			// Negative margins let the image extend past the clip by the trimmed gops on each
			// side; with clipChildren on, only the untrimmed middle shows.
			llNameNow.setMargins(0-realLeftGop, 0, 0-realRightGop, 0);
			
			
			 View txtDur = drLay.getChildAt(1);
			 RelativeLayout.LayoutParams  llNameNow2 = (RelativeLayout.LayoutParams) txtDur.getLayoutParams();
			 // The two alignment rules stretch the duration text across the full clip width.
			 llNameNow2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			 llNameNow2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			 txtDur.setLayoutParams(llNameNow2);

			
			
			mMl.setFixedSize(false);
			mMl.setOnDeleteMoveLayout(this);
			mMl.setIdentity(this.nextIdentity++);
			mMl.setVideoId(videoId);
			mMl.setPicCount(picCount);
			mMl.setOnMoveChangeCb(this);
			mMl.setmGuoduType(guoduType);
			mMl.setmGuoduDur(2000);
			mMl.setmFileType(fileType);
			mMl.setFather(this);
			mMl.setClipChildren(true);
			mMl.setBeFirst(true);
			mMl.setBeLast(true);
			mMl.setPreML(null);
			mMl.setNextML(null);
			mMl.setFirstML(mMl);
			// lastClip is assigned before setLastML, so the new clip is its own first and last
			// node.
			lastClip = mMl;
			mMl.setLastML(lastClip);
			
			firstClip = mMl;
			lastClip = mMl;
			currentClip = mMl;
			mMl.setLeftX(left);
			mMl.setRightX(left+width);

			addView(mMl);
			clips.add(mMl);

			// A clip held in activeClip2 stays the tail of the chain after the new clip and is
			// parked at x = viewWidth.
			if (activeClip2 != null)
			{
				mMl.setNextML(activeClip2);
				//活动条的前节点设为这个当前选中的ML
				activeClip2.setPreML(mMl);
				activeClip2.setNextML(null);
				activeClip2.setPosLeft(viewWidth);
			}
			
			if (fileType == 0
					|| fileType == 1)
			{
				// Thumbnails are requested only for file types 0 and 1, over a square of side
				// height starting at left.
				loadThumbnails(mMl, left, top, left + height, top + height);
				Log.i("d7",String.format("addFirstProjMl0000  is "+left+","+right+","+top+","+bottom+","+height));
			} 
			
			// A clip added with no active clip starts the total over at its own duration.
			totalDuration = 0;
			totalDuration+=dur;
			if (durationListener!=null)
			{
				durationListener.onSeekTo(totalDuration);
			}
			return mMl;
		} else
		{
			mMl = new TimelineClip(context);
			mMl.setClickable(true);

			mMl.setoriTop(top);
			// The transition node is a square of side bottom - top centred on the previous clip's
			// right edge; e.g. a right edge of 500 and a side of 80 give a left margin of 460,
			// spanning 460 to 540.
			int newOffsetX2 = activeClip.getRightX() - (bottom - top) / 2;
			int newVideoWidth2 = bottom - top;

			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					newVideoWidth2, newVideoWidth2);
			layoutParams2.setMargins(newOffsetX2, top, 0, 0);
			layoutParams2.rightMargin = viewWidth -newOffsetX2 - (bottom - top);
			
			mMl.setClipChildren(true);
			mMl.setLayoutParams(layoutParams2);

			Log.i("d7",String.format("addFirstProjMl1   is "+newOffsetX2+","+newVideoWidth2));
			LayoutInflater mInflater = LayoutInflater
					.from(context);
			View mDragView = mInflater.inflate(
					R.layout.drag_sub_view, null);
			mMl.addView(mDragView);

			
			mMl.setFixedSize(true);
			mMl.setOnDeleteMoveLayout(this);
			mMl.setIdentity(nextIdentity++);
			
			mMl.setBeFirst(false);
			mMl.setBeLast(false);
			mMl.setmFileType(2);
			// Each transition node takes the next filter index; the counter only grows.
			mMl.setmGuoduFilterIndex(this.filterCount++);
			mMl.setmGuoduType(activeClip.getmGuoduType());
			
			mMl.setOnMoveChangeCb(this);
			activeClip.setBeLast(false);
			mMl.setPreML(activeClip);
			activeClip.setNextML(mMl);
			// The chain order becomes activeClip, transition node, new clip, then activeClip2 if
			// present.
			mMl.setNextML(activeClip2);
			if (activeClip2 != null)
			{
				activeClip2.setPreML(mMl);
				activeClip2.setPosLeft(viewWidth);
			}
			
			mMl.setFather(this);
			mMl.setLeftX(left);
			mMl.setRightX(left+newVideoWidth2);
			addView(mMl);
			mMl.bringToFront();	 
			clips.add(mMl);
		
			
			TimelineClip mMl2 = new TimelineClip(context);
			mMl2.setClickable(true);
			
			mMl2.setMinHeight(minHeight);
			mMl2.setMinWidth(minWidth);
			mMl2.setoriTop(top);

			int width = minWidth;
			// The new clip is oldWidth wide but never narrower than minWidth, and as tall as the
			// node side but never shorter than minHeight.
			boolean bl = oldWidth >= minWidth;
			if (bl)
			{
				width = oldWidth;
			}
			int height = minHeight;
			boolean bl2 = newVideoWidth2 >= minHeight;
			if (bl2)
			{
				height = newVideoWidth2;
			}
			
			RelativeLayout.LayoutParams layoutParams222 = new RelativeLayout.LayoutParams(
					width, height);
			
			if (activeClip.getmGuoduType()>0)
			{
				int activeLeftGop = activeClip.getRealLeftGop();
				int activeRightGop = activeClip.getRealRightGop();
				int layoutWidth = activeClip.getLayoutWidth();
				int fullWidth = activeLeftGop + activeRightGop + layoutWidth;
				int activeDur = (int) activeClip.getmDur();
				// duration of the part of the previous clip that is visible on the timeline
				int visibleDur = fullWidth > 0
						? (int) (activeClip.getmDur() * ((float) layoutWidth / fullWidth))
						: activeDur;
				// The transition overlap is used only when the previous clip shows more than twice
				// the transition length and the new clip is longer than one transition. E.g. dur
				// 10000 ms, layoutWidth 300 and gops of 50 and 50 give 10000*300/400 = 7500 ms
				// visible, above 2*2000. The dur check runs before the division by dur below.
				if (visibleDur > activeClip.getmGuoduDur() * 2 && dur > activeClip.getmGuoduDur())
				{
					// the new clip overlaps the previous one by the transition length
					int overlap = (int) ((float) activeClip.getmGuoduDur() / dur
							* (oldWidth + realLeftGop + realRightGop));
					// The overlap in pixels is the transition's share of the new clip's full
					// width, trimmed gops included: 2000/8000 * (300+50+50) = 100. So the new clip
					// starts 100 px left of the previous clip's right edge.
					int newOffsetX = activeClip.getRightX() - overlap;
					layoutParams222.setMargins(newOffsetX, top, 0, 0);
					layoutParams222.rightMargin = viewWidth
							- newOffsetX - width;

					mMl2.setLeftX(newOffsetX);
					mMl2.setRightX(newOffsetX+width);

					// The overlapped stretch plays once, so only dur minus the transition length
					// is added.
					totalDuration+=dur - activeClip.getmGuoduDur();
					if (durationListener!=null)
					{
						durationListener.onSeekTo(totalDuration);
					}
					Log.i("d7",String.format("addFirstProjMl1111   is "+oldWidth+","+realLeftGop+","+realRightGop+","+activeClip.getmGuoduDur()+","+activeClip.getmDur()));
				}else
				{
					layoutParams222.setMargins(activeClip.getRightX(), top,
							0, 0);
					layoutParams222.rightMargin = viewWidth - activeClip.getRightX() - width;
					
					// With no room for an overlap the transition node stays in the chain, but its
					// type is set to 0 and the clips are butted end to end.
					mMl.setmGuoduType(0);
					
					mMl2.setLeftX(activeClip.getRightX());
					mMl2.setRightX(activeClip.getRightX()+width);
					
					totalDuration+=dur;
					if (durationListener!=null)
					{
						durationListener.onSeekTo(totalDuration);
					}
				}
			}else
				{
				layoutParams222.setMargins(activeClip.getRightX(), top,
						0, 0);
				layoutParams222.rightMargin = viewWidth - activeClip.getRightX() - width;
				
				mMl.setmGuoduType(0);
				
				
				mMl2.setLeftX(activeClip.getRightX());
				mMl2.setRightX(activeClip.getRightX()+width);
				
				totalDuration+=dur;
				if (durationListener!=null)
				{
					durationListener.onSeekTo(totalDuration);
				}
				
			}

			mMl2.setLayoutParams(layoutParams222);
			
			mMl2.setmDur(dur);
		
			mInflater = LayoutInflater
					.from(context);
			mDragView = mInflater.inflate(
					R.layout.drag_sub_view, null);
			mMl2.addView(mDragView);
			
			mMl2.setRealLeftGop(realLeftGop);
			mMl2.setRealRightGop(realRightGop);
			
			RelativeLayout drLay = (RelativeLayout)mMl2.getChildAt(0);
			View imgBlack = drLay.getChildAt(0);
			RelativeLayout.LayoutParams llNameNow = (RelativeLayout.LayoutParams) imgBlack.getLayoutParams();
			llNameNow.setMargins(0-realLeftGop, 0, 0-realRightGop, 0);
			
			
			 View txtDur2 = drLay.getChildAt(1);
			 RelativeLayout.LayoutParams llNameNow2 = (RelativeLayout.LayoutParams) txtDur2.getLayoutParams();
			 llNameNow2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			 llNameNow2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			 txtDur2.setLayoutParams(llNameNow2);
			mMl2.setFixedSize(false);
			mMl2.setOnDeleteMoveLayout(this);
			mMl2.setIdentity(this.nextIdentity++);
			mMl2.setVideoId(videoId);
			mMl2.setPicCount(picCount);
			mMl2.setOnMoveChangeCb(this);
			mMl2.setmGuoduType(guoduType);
			mMl2.setmGuoduDur(2000);
			mMl2.setmFileType(fileType);
			mMl2.setFather(this);
			mMl2.setClipChildren(true);
			mMl2.setBeFirst(false);
			mMl2.setBeLast(true);
			mMl2.setPreML(mMl);
			mMl.setNextML(mMl2);
		
			addView(mMl2);
			clips.add(mMl2);

			if (activeClip2 != null)
			{
				mMl2.setNextML(activeClip2);
				//活动条的前节点设为这个当前选中的ML
				activeClip2.setPreML(mMl2);
				activeClip2.setNextML(null);
				activeClip2.setPosLeft(viewWidth);
			}
			
			if (fileType == 0
					|| fileType == 1)
			{
				loadThumbnails(mMl2, left, top, left + newVideoWidth2, top + newVideoWidth2);
			}
			return mMl2;
		}
	}

	/**
	 * 找到下一个需要显示的视频文件
	 */
	public TimelineClip findNextClip(TimelineClip ml)
	{
		// Recurses past nodes whose file type is neither 0 nor 1, such as type 2 transition nodes,
		// and returns null at the end of the chain.
		if (ml.getNextML() != null)
		{
			if (ml.getNextML().getmFileType() != 0
					&& ml.getNextML().getmFileType() != 1)
			{
				return findNextClip(ml.getNextML());
			}
			return ml.getNextML();
		}
		return null;
	}

	/**
	 * Copies an asset into the "assertsCopy" cache directory once and returns its path. An
	 * existing file of that name is returned as is. Returns null when the cache path or asset name
	 * is null or any step throws.
	 */
	public  String copyAssetIfNeeded(Context ctx, String asset) {
		try {
			String srcName = StorageDirs.getCachePath(context,
					"assertsCopy");
			if (srcName == null) {
				return null;
			}
			if (asset == null) {
				return null;
			}
			File file = new File(srcName + "/" + asset);
			if (file.exists()) {
				return srcName + "/" + asset;
			}
			InputStream is = ctx.getAssets().open(asset);
			FileOutputStream fos = new FileOutputStream(new File(srcName
					+ "/" + asset));
			byte[] buffer = new byte[1024];
			int byteCount = 0;
			while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取
				fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
			}
			fos.flush();// 刷新缓冲区
			is.close();
			fos.close();
			return srcName + "/" + asset;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Nothing happens, toggleAllContainers included, when listeners is null.
	 */
	public void applyToItems(int value) {
		if (listeners != null) {
			for (TrackClipView view : listeners) {
				view.onIndexChanged(value, true);
			}
			toggleAllContainers();
		}
	}

	public void setItemValue(int value,int guoduType) {

		for(TrackClipView view:listeners)
		{
			if (view.getClipIndex()==value)
			{
				// Only views of clip type 13 at the given index take the filter type, and each
				// such view reports it to the duration listener.
				if (view.getClipType()==13)
			{
					view.setFilterType(guoduType);
				
				if(durationListener != null)
					{
						durationListener.onTopMlSelected(guoduType);
					}
				
			}
		}
		}
		
	}
	
	// Builds the time ruler over the clips: mode 1 labels mm:ss, mode 0 labels frames (20 per second).
	public void updateTimeRuler(int top,int bottom,float zoomLevel) {
		if (clips != null)
		{
			// A ruler needs at least two clips.
			if (clips.size() <= 1)
			{
				return;
			}
				int startX;
				int endX;
				
				
				if (zoomLevel > 0.0f)
				{
					startX = 0;
					endX = 0;
					 
					for (TimelineClip view:clips)
					{
						
						if (view.getmFileType() <= 1)
							{
							if (view.beFirst) {
								if (view.getLeft() <= viewWidth/2) {
									// Zooms the first clip's left edge about the view centre:
									// viewWidth 1000, left 200 and zoom 1.5 give 500 - 300*1.5 =
									// 50. An edge on the wrong side of the centre leaves startX or
									// endX at 0.
									startX = viewWidth / 2
											- (int) ((viewWidth / 2 - view
													.getLeft()) * zoomLevel);
								}
							}
							
							if (view.beLast) {
								if (view.getRight() >= viewWidth/2) {
									endX = viewWidth / 2
											+ (int) ((view.getRight() - viewWidth / 2) * zoomLevel);
								}
							}
							
						}
					}
					
				}else
				{
						startX = getLeftX4AllMl();
						endX = getRight4AllMl();
				}
				
				if (startX >= endX) {
					return;
				}

				int totalWidth = endX - startX;
				Size timeLab;
						// The third argument is the length in frames at 20 per second, taken from
						// whole seconds, so 2500 ms counts as 40 frames. The returned width picks
						// the mode and height the step; any other mode returns with no ruler.
						timeLab = computeTimeScale(totalWidth,
								(int) totalDuration,
								(int) (totalDuration / 1000) * 20);

				if (timeLab.width < 0)
				{
						
					return;
				}
				if (timeLab.width == 1 && timeLab.height > 0)
				{
					// This is the number of label steps: 25000 ms with a 5 s step gives 5.0, so z
					// = 6 labels from 0 to 25 s, spaced totalWidth/5 apart. Below one step only
					// the 00:00 label is made.
					float timeLength = (float) totalDuration
							/ (timeLab.height * 1000);
					if (timeLength <= 0)
					{
							
						return;
					}
					RelativeLayout.LayoutParams params = null;
					if (container == null) {
						container = new RelativeLayout(context);
					} else {
						// A reused container is cleared and made visible again.
						container.removeAllViews();
						container.setVisibility(View.VISIBLE);
					}
		
					float splitNum = 0;
					TextView timeBar;
					
					container.setClickable(false);
					params = new RelativeLayout.LayoutParams(totalWidth,
							bottom - top);
					params.setMargins(startX, top, 0, 0);
					params.rightMargin = viewWidth - startX
							- totalWidth;
					container.setLayoutParams(params);
					container.setClipChildren(false);
					int z = (int) timeLength + 1;
					splitNum = z == 1 ? 1.0f : timeLength;
					int timeSpace = (int) (totalWidth / splitNum);
					for (int i = 0; i < z; ++i) {
						timeBar = new TextView(context);
						int rawSeconds = timeLab.height
								* i;
						int minutes = rawSeconds / 60;
						// Minutes are capped at 99 to keep the label at two digits.
						minutes = minutes >= 100 ? 99 : minutes;
						int seconds = rawSeconds % 60;
						String timeString = (minutes < 10 ? "0" + minutes : minutes)
								+ ":" + (seconds < 10 ? "0" + seconds : seconds);
							
						SpannableString span = new SpannableString(timeString);
						span.setSpan(
								new ForegroundColorSpan(Color.parseColor("#9B9B9B")),
								0, span.length(),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						span.setSpan(new AbsoluteSizeSpan(dpToPx(context, 12.0F)), 0,
								span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						timeBar.setText(span);
						params = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						int leftDis = timeSpace * i;
						params.leftMargin = leftDis;
						timeBar.setLayoutParams(params);
						
						// A label is kept only if three fifths of a step past its start still
						// fits, so a label at or near the right edge is left out.
						int endDis = params.leftMargin
								+ ((timeSpace * 3) / 5);
						if (endDis <= totalWidth) {

							container.addView(timeBar);
						}
						

						
						if (i==0)
						{
							firstTimeBar = timeBar;
							cursorX = timeSpace;
							timeCount = z;
							rulerContainer = container;
							isAnimating = true;
							// Once the first label is laid out, dots are placed in each gap using
							// its measured width. isAnimating limits this to the first layout pass
							// after a rebuild.
							firstTimeBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				                @Override
				                public void onGlobalLayout() {
				                    if (isAnimating && cursorX>0 && timeCount >0 && firstTimeBar!=null) {
				                    	
				                    	if (firstTimeBar.getWidth()<=cursorX/2)
				                        {
				                    		// There are two dots per gap when the label takes at
				                    		// most half a step: step 140 and label 40 give a pad
				                    		// of 14 and dots at 54 and 126 from the gap start.
				                    		// Otherwise there is one dot; e.g. label 80 gives a
				                    		// pad of 30 and a dot at 110.
				                    		int curPad = (cursorX - firstTimeBar.getWidth()) / 7;
					                    	int timeMargLeft = firstTimeBar.getWidth() + curPad;
					                    	int timeMargRight = cursorX - curPad;
			                        		for (int i = 0; i < timeCount; i++) {
				                        		ImageView imgThumb = new ImageView(context);
				                        		imgThumb.setVisibility(View.VISIBLE);
												imgThumb.setScaleType(ImageView.ScaleType.FIT_XY);
												imgThumb.setImageResource(MenuConfig.dotTimeIcons[0]);
												RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(
														LayoutParams.WRAP_CONTENT,
														LayoutParams.WRAP_CONTENT);
												params.leftMargin= cursorX *i + timeMargLeft;
												params.topMargin = (bottom - top) / 2;
												imgThumb.setLayoutParams(params);
												
												rulerContainer.addView(imgThumb);
												
												
												
												ImageView imgThumb2 = new ImageView(context);
												imgThumb2.setVisibility(View.VISIBLE);
												imgThumb2.setScaleType(ImageView.ScaleType.FIT_XY);
												imgThumb2.setImageResource(MenuConfig.dotTimeIcons[0]);
												RelativeLayout.LayoutParams  params2 = new RelativeLayout.LayoutParams(
														LayoutParams.WRAP_CONTENT,
														LayoutParams.WRAP_CONTENT);
												params2.leftMargin= cursorX *i + timeMargRight;
												params2.topMargin = (bottom - top) / 2;
												imgThumb2.setLayoutParams(params2);
												
												rulerContainer.addView(imgThumb2);
												
												
											}
				                        }
			                        	else
			                        	{
				                    		int curPad = (cursorX - firstTimeBar.getWidth()) / 2;
					                    	int timeMargLeft = curPad + firstTimeBar.getWidth();

			                        		for (int i = 0; i < timeCount; i++) {
				                        		ImageView imgThumb = new ImageView(context);
				                        		imgThumb.setVisibility(View.VISIBLE);
												imgThumb.setScaleType(ImageView.ScaleType.FIT_XY);
												imgThumb.setImageResource(MenuConfig.dotTimeIcons[0]);
												RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(
														LayoutParams.WRAP_CONTENT,
														LayoutParams.WRAP_CONTENT);
												params.leftMargin= cursorX *i + timeMargLeft;
												params.topMargin = (bottom - top) / 2;
												imgThumb.setLayoutParams(params);

												rulerContainer.addView(imgThumb);
											}
			                        	}
									
									
								}
								isAnimating = false;
							}
				            });
						}
						
					}
				}
				
			
				else if (timeLab.width == 0 && timeLab.height > 0)
				{
					float timeLength = totalDuration / 1000.0f;
					if (timeLength <= 0)
					{
						return;
					}
					// The frame count is cut to whole frames before dividing by the frame step:
					// 3000 ms is 60 frames, and a step of 10 gives 6 steps labelled 0f to 60f.
					timeLength = timeLength * 20f;
					timeLength = (int) timeLength;
					timeLength = timeLength / timeLab.height;
					if (container == null) {
						container = new RelativeLayout(context);
					} else {
						container.removeAllViews();
					}

					container.setClickable(false);
					RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(
							totalWidth, bottom - top);
					params.setMargins(startX, top, 0, 0);
					params.rightMargin = viewWidth - startX
							- totalWidth;
					container.setLayoutParams(params);
					container.setClipChildren(false);
					int timeSpace = (int) (totalWidth / timeLength);
					for (int i = 0, z = (int) timeLength + 1; i < z; i++) {
						TextView timeBar = new TextView(context);
						String timeString = timeLab.height * i + "f";
						SpannableString span = new SpannableString(timeString);
						span.setSpan(
								new ForegroundColorSpan(Color.parseColor("#9B9B9B")),
								0, span.length(),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						span.setSpan(new AbsoluteSizeSpan(dpToPx(context, 12.0F)), 0,
								span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
						timeBar.setText(span);
						params = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
							params.leftMargin = timeSpace * i;
						timeBar.setLayoutParams(params);
						int endDis = params.leftMargin
								+ ((timeSpace * 3) / 5);
						if (endDis <= totalWidth) {

							container.addView(timeBar);
						}
						
					}
				} else
				{
					return;
				}

			
			
				// The container is added to this view only once; later calls rebuild its contents
				// in place.
				if(!dragging2)
				{
					addView(container);
					dragging2 = true;
				}
		}
	}
	
}
