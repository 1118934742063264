package com.galnoza.edit.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;
import com.fenveria.nativeport.DSMediaNativeHandler;
import com.galnoza.edit.menuconfig.MenuConfig;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DragView extends RelativeLayout implements
		DSMediaNativeHandler.PicGetListener, TimelineClip.OnDeleteMoveListener, TimelineClip.OnMoveChangeListener {

	private Context context;
	private int lastTouchX;
	private FlingRunnable activeClip;
	private List<TimelineClip> clips;
	private int viewWidth = 0;
	private int lastScrollX = 0;
	private VelocityTracker velocityTracker = null;
	private Lock lock = new ReentrantLock();
	private RelativeLayout container = null;
	private TimelineClip currentClip = null;
	private TimelineClip firstClip = null;
	private TimelineClip activeClip2 = null;
	private TrackClipView curContainer = null;
	private int curMediaType = 0;
	private long totalDuration;

	List<TrackClipView> listeners;

	private MoveLayoutCallback durationListener;
	private boolean beCloseTouch;
	boolean isDragging;
	boolean isScaling;
	TimelineClip draggingClip;
	private TrackClipView currentEditor;
	private int mDropIndex;
	Handler handler;

	public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

		private float baseScale = 1.0F;
		private float currentScale;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			float op = detector.getPreviousSpan();
			float np = detector.getCurrentSpan();
			if (np < op) {
				// Both branches equal baseScale + (np - op) / 1000, so each pixel of span change
				// moves the scale by 0.001. For example, a span going from 300 to 400 gives
				// baseScale + 0.1.
				this.currentScale = baseScale - (op - np) / 1000;
			} else {
				this.currentScale = baseScale + (np - op) / 1000;
			}

			sendScaleMessage(currentScale);

			// Returning false keeps the detector's previous span from being updated, so the span
			// difference accumulates from the last accepted event rather than from the last frame.
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector arg0) {

			scaleFactor = 1;

			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

			// Keeps the reached scale so the next pinch continues from it instead of from 1.0.
			baseScale = currentScale;

		}
	}

	public void toggleAllContainers() {
		if (listeners == null) {
			return;
		}

		int s = listeners.size();
		if (s <= 0) {
			return;
		}

		boolean b = false;
		for (TrackClipView t : listeners) {
			if (t.isExpanded()) {
				b = true;
				break;
			}
		}

		// If any track is expanded, all are collapsed; only when none is expanded are all
		// expanded.
		if (b == true) {
			for (TrackClipView t : listeners) {
				t.setExpanded(false);
			}
		} else {
			for (TrackClipView t : listeners) {
				t.setExpanded(true);
			}
		}
	}

	public void adjustForDrag(int x, int dur) {
		if (this.currentEditor == null) {
			return;
		}

		if (currentEditor.getDuration() < dur) {
			int left = currentEditor.getStartX();
			currentEditor.getEndX();
			int height = this.getMeasuredHeight() / 6;
			int measuredWidth = this.getMeasuredWidth();
			long durr = this.getCurTimePerPic();

			// The number of pictures the new duration needs, using 2000 per picture when no base
			// clip gives a value. Each picture is drawn height px wide.
			float f = (float) dur / (durr > 0 ? durr : 2000);

			// The editor ends at the view's middle and grows leftwards. For example, dur 4000,
			// 2000 per picture and height 50 give 100 px, so toLeft = middle - 100.
			int toLeft = measuredWidth / 2 - (int) ((float) f * height);
			currentEditor.setRange(toLeft, measuredWidth / 2);

			int dx = toLeft - left;

			currentEditor.setDuration((long) dur);

			int rr = this.getRight4AllMl();
			// Everything is shifted by dx only while the timeline's right end is at or before the
			// middle (+1 px slack).
			if (rr <= (measuredWidth / 2 + 1)) {
				int s = clips.size();

				for (int i = 0; i < s; i++) {
					clips.get(i).offsetBy(dx);
				}

				if (container != null) {
					for (int i = 0; i < s; i++) {
						if (clips.get(i).selected) {
							int z = clips.get(i).getLeftXX();
							RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) container.getLayoutParams();
							// Pins the container to the selected clip: the left margin is the
							// clip's left edge and the right margin fills the rest of viewWidth.
							p.setMargins(z, 0, this.viewWidth - (p.width + z), 0);
							container.setLayoutParams(p);

							break;
						}
					}
				}

				if (listeners != null) {
					for (TrackClipView t : listeners) {
						if (t.moveBy(null, dx)) {
							int id = t.getContainerId();

							if (durationListener != null) {
								durationListener.onContainerInView(id);
							}
						} else {
							int id = t.getContainerId();

							if (durationListener != null) {
								durationListener.onContainerOutOfView(id);
							}
						}
					}
				}

			}

		}
	}

	public int getContainerDur(int id) {
		int dur = 0;

		for(TrackClipView t : listeners) {
			if (t.getContainerId() == id && t.getContainerType() == 15) {
				dur = t.getPicDuration();
				break;
			}
		}

		return dur;
	}


	public void updateTimeAll() {
		if (clips.size() <= 1) {
			if (durationListener != null) {
				durationListener.onCurTimeChanged(0L);
			}
			totalDuration = 0;

			if (durationListener != null) {
				durationListener.onTotalTimeChanged(this.totalDuration);
			}

			return;
		}

		int left = this.getLeftX4AllMl();
		int right = this.getRight4AllMl();
		int totalLeft = 9999;
		int totalRight = -9999;

		int totalDur = 0;

		TimelineClip ml = this.getFirstML();
		while (ml != null) {
			totalDur += ml.getCurMlRealDur();

			if (ml.getLeftXX() < totalLeft) {
				totalLeft = ml.getLeftXX();
			}

			if (ml.getRightX() > totalRight) {
				totalRight = ml.getRightX();
			}

			// overlapping transitions are counted only once
			TimelineClip next = findNextClip(ml);
			// Where a clip with a transition overlaps the next one, the shared transition time
			// would otherwise be counted in both clips.
			if (next != null && ml.getmGuoduType() > 0 && ml.getRightX() > next.getLeftXX()) {
				totalDur = totalDur - ml.getmGuoduDur();
			}

			ml = next;
		}

		int w1 = right - left;
		int w2 = totalRight - totalLeft;

		// Returns without notifying anyone unless tracks stick out past the base clips and both
		// the span and the duration are positive, so totalDuration keeps its old value.
		if (w1 <= w2 || w2 <= 0 || totalDur <= 0) {
			return;
		}

		// Scales the clips' summed duration by how much wider the whole timeline is than the base
		// clips alone. For example, 10000 ms over a 500 px clip span with a 600 px overall span
		// gives 12000 ms.
		totalDuration = (long) ((float) totalDur * (float) w1 / w2);

		if(durationListener!=null){
			durationListener.onTotalTimeChanged(totalDuration);
		}

		long curTime = getCurTime4All();
		if(durationListener!=null){
			durationListener.onCurTimeChanged(curTime);
		}

	}

	public void adjustGuoDuType(int guoDuFilterId, int newType) {
		Log.i("d7", String.format("adjustGuoDuType  " + guoDuFilterId + "," + newType));

		if (guoDuFilterId < 0) {
			return;
		}

		// newType indexes the transition icon table, so it must lie within its bounds.
		if (newType < 0 || newType >= MenuConfig.transitionIconsUnchecked.length) {
			return;
		}

		int s = clips.size();
		if (s > 0) {
			for (int i = 0; i < s; i++) {
				if (clips.get(i).getmFileType() == 2
						&& clips.get(i).getmGuoduFilterIndex() == guoDuFilterId) {
					int preType = clips.get(i).getmGuoduType();
					if (preType > 0) {
						if (newType > 0) {
							TimelineClip ttl = clips.get(i);
							ttl.setmGuoduType(newType);

							TimelineClip pc = ttl.getPreML();
							if (pc != null) {
								pc.setmGuoduType(newType);
							}

							Log.i("d7", String.format("adjustGuoDuType1 " + preType + "," + newType + ","
									+ guoDuFilterId));
						} else if (newType == 0) {
							// removing the transition pulls the clips apart again
							TimelineClip ttl = clips.get(i);
							
							TimelineClip pc = ttl.getPreML();
							if (pc != null) {
								
								TimelineClip nc = ttl.getNextML();
								// Only acts when the next clip still overlaps the previous one.
								// The chain is pushed right by exactly the overlap, and the
								// transition time is added back to the total.
								if (nc != null && nc.getLeftX() < pc.getRightX()) {

									int dx = pc.getRightX() - nc.getLeftX();
									this.shiftChain(nc, dx);
									
									if(durationListener!=null){
										totalDuration += pc.getmGuoduDur();
										durationListener.onTotalTimeChanged(totalDuration);
									}

									ttl.setmGuoduType(newType);
									pc.setmGuoduType(newType);
									
								}
							}
							
						}
					} else if (preType == 0) {
						if (newType > 0) {
							// adding a transition overlaps the next clip with the previous one
							TimelineClip ttl = clips.get(i);
							
							TimelineClip pc = ttl.getPreML();
							TimelineClip nc = ttl.getNextML();
							
							if (pc != null) {
								int w1 = pc.getRightX() - pc.getLeftX();
								int w2 = pc.getRealLeftGop() + w1 + pc.getRealRightGop();
								if (w2 <= 0) {
									return;
								}

								if (pc.getmDur() <= 0) {
									return;
								}
								
								// The part of the previous clip's duration that is shown. For
								// example, w1 300, w2 400 and mDur 8000 give 6000.
								long l = (long) ((float) w1 / (float) w2 * (float) pc.getmDur());
								
								// The shown part must exceed twice the transition duration, or the
								// overlap would eat the clip.
								if (l > pc.getmGuoduDur() * 2) {
									// A negative shift equal to the transition's share of the
									// clip's full width. For example, w2 400, transition 1000 and
									// mDur 8000 give -50 px.
									int dxx = 0 - (int) ((float) w2 * ((float) pc.getmGuoduDur() / pc.getmDur()));
									
									// Only clips that don't overlap yet are pulled left, so the
									// transition is not applied twice.
									if(nc.getLeftX() >= pc.getRightX()){	
										this.shiftChain(nc, dxx);
										ttl.setmGuoduType(newType);
										pc.setmGuoduType(newType);
										
										if(durationListener!=null){
											totalDuration -= pc.getmGuoduDur();
											durationListener.onTotalTimeChanged(totalDuration);
										}
										

										Log.i("d7", String.format("adjustGuoDuType3 " + preType + ","
												+ newType + "," + guoDuFilterId));

									}
									
								}

							}
						}
					}
				}
			}

		}
	}

	@Override
	public void frameCountGot(int videoid, int frameCount) {
		// Frame counts are posted to the handler as what 5, with the count in arg1 and the video
		// id under "videoid", so they are handled on the handler's thread.
		Message msg = new Message();
		msg.what = 5;

		msg.arg1 = frameCount;
		Bundle d = new Bundle();
		d.putInt("videoid", videoid);
		msg.setData(d);

		handler.sendMessage(msg);
	}

	public String getContainerText(int id){
		String str = null;
		for(TrackClipView t : listeners){
			if(t.getContainerId() == id){
				str = t.getText();
				break;
			}
		}

		return str;
	}

	public int getContainerValue(int id){
		int ss = 0;
		for(TrackClipView t : listeners){
			if(t.getContainerId() == id && t.getContainerType() == 16){
				ss = t.getValue();
				break;
			}
		}

		return ss;
	}

	public void clearContainers() {
		int s = listeners.size();
		for (int i = 0; i < s; i++) {
			// If any id can't be found again, the method returns before clearing, and later tracks
			// are neither released nor removed.
			TrackClipView t = findTrackById(listeners.get(i).getContainerId());
			if (t != null) {
				t.release();
			} else {
				return;
			}

		}

		listeners.clear();

	}

	public void seekTo(int type, int id) {

		if (type == 0) {

			TimelineClip ml = findClipByVideoId(id);
			if (ml == null) {
				return;
			}

			int width = ml.getLayoutWidth();

			int totalLeft = this.getLeftX4AllMl();
			for (TrackClipView t : listeners) {
				int left = t.getStartX();
				t.setRelativeX(left - totalLeft);
			}

			TimelineClip preMl = ml.getPreRealMl();
			TimelineClip nextMl = ml.getNextRealMl();

			this.detachMl(ml, true);

			TimelineClip first = this.getFirstML();

			if (nextMl != null && first != null) {
				// Brings the next clip's left edge to one pixel left of the middle, so it becomes
				// the clip under the cursor.
				int movex = (this.viewWidth / 2 - 1) - nextMl.getLeftXX();
				this.shiftChain(first, movex);
				int newTotalLeft = this.getLeftX4AllMl();

				for (TrackClipView t : listeners) {
					// Track offsets are kept relative to the timeline's start and move left by the
					// removed clip's width, clamped at the start.
					int left = t.getRelativeX() - width;
					if (left < 0) {
						left = 0;
					}

					t.setStartX(left + newTotalLeft);
				}

				long curTime = this.getCurTime4All();
				if(durationListener!=null){
					durationListener.onCurTimeChanged(curTime);
				}

				if(durationListener!=null){
					durationListener.onTotalTimeChanged(totalDuration);
				}

				this.onClipBoundsChanged(nextMl.getVideoId(), nextMl.getLeftXX() - nextMl.getRealLeftGop(), nextMl.getLayoutWidth() + nextMl.getRealLeftGop() + nextMl.getRealRightGop(), this.viewWidth, nextMl.getmFileType(), 1, 0, nextMl);

			} else if (preMl != null && first != null) {
				int movex = (this.viewWidth / 2 - 1) - preMl.getLeftXX();
				this.shiftChain(first, movex);
				int newTotalLeft = this.getLeftX4AllMl();

				for (TrackClipView t : listeners) {
					int left = t.getRelativeX() - width;
					if (left < 0) {
						left = 0;
					}

					t.setStartX(left + newTotalLeft);
				}

				long curTime = this.getCurTime4All();
				if(durationListener!=null){
					durationListener.onCurTimeChanged(curTime);
				}

				if(durationListener!=null){
					durationListener.onTotalTimeChanged(totalDuration);
				}

				this.onClipBoundsChanged(preMl.getVideoId(), preMl.getLeftXX() - preMl.getRealLeftGop(), preMl.getLayoutWidth() + preMl.getRealLeftGop() + preMl.getRealRightGop(), this.viewWidth, preMl.getmFileType(), 1, 0, preMl);

			}


			if (durationListener != null) {
				durationListener.onClipSelected(id, false);
			}

			if (durationListener != null) {
				durationListener.onClipRemoved(id, true);
			}

		} else {

			int oldLeft = this.getLeftX4AllMl();
			int oldRight = this.getRight4AllMl();

			this.removeItem(id);

			int newRight = this.getRight4AllMl();

			int w1 = oldRight - oldLeft;
			int w2 = newRight - oldLeft;

			if (w1 > w2 && w2 > 0) {
				// Shrinks the total in proportion to the lost width. For example, 1000 px down to
				// 800 px turns 10000 ms into 8000 ms.
				totalDuration = (long) ((float) totalDuration * ((float) w2 / w1));

				long curTime = this.getCurTime4All();
				if(durationListener!=null){
					durationListener.onCurTimeChanged(curTime);
				}

				if(durationListener!=null){
					durationListener.onTotalTimeChanged(totalDuration);
				}
			}


			if (durationListener != null) {
				if (type == 1) {
					durationListener.onPicChanged(false, id);
				} else if (type == 2) {
					durationListener.onWordChanged(false, false, id);
				} else if (type == 3) {
					durationListener.onEffectChanged(false, id, 0);
				} else if (type == 4) {
					durationListener.onMusicChanged(false, false, id);
				} else if (type == 5) {
					durationListener.onRecordChanged(false, false, id);
				}
			}

		}
		this.updateCurML();
		this.updateCurrentMediaType();

	}

	public int getBaseMlNum() {
		int s = clips.size();

		int n = 0;
		if (s > 0) {
			for (int i = 0; i < s; i++) {
				int ftype = clips.get(i).getmFileType();
				if (ftype == 0 || ftype == 1) {
					n++;
				}
			}
		}

		return n;
	}

	public boolean getBeCloseTouch() {
		return this.beCloseTouch;
	}

	public TrackClipView getCurContainer() {
		return this.curContainer;
	}

	public int getCurId() {
		// Returns -1 when nothing is selected or the media type is not 0 to 5.
		if (this.curMediaType == 0) {
			if (currentClip == null) {
				return -1;
			} else {
				return currentClip.getVideoId();
			}
		} else if (this.curMediaType == 1) {
			if (this.curContainer == null) {
				return -1;
			}
			return this.curContainer.getContainerId();
		}

		if (this.curMediaType == 2 || this.curMediaType == 3 || this.curMediaType == 4 || this.curMediaType == 5) {
			if (this.curContainer == null) {
				return -1;
			}

			return this.curContainer.getContainerId();
		} else {
			return -1;
		}

	}

	public TimelineClip getCurML() {
		return this.currentClip;
	}

	public int getCurMediaType() {
		return this.curMediaType;
	}

	/**
	 * Uses the first base clip's per-picture duration, or 0 when there is none.
	 */
	public long getCurTimePerPic() {
		if (clips != null) {
			int s = clips.size();
			for (int i = 0; i < s; i++) {
				if (clips.get(i).getmFileType() == 0 || clips.get(i).getmFileType() == 1) {
					return clips.get(i).getDurPerPic();
				}
			}
		}

		return 0;
	}
	public void finishNewContainer(int containType) {

		if (currentEditor == null) {
			return;
		}

		int oldRight = getRight4AllMl();
		listeners.add(currentEditor);

		mDropIndex = 0;


		int newRight = currentEditor.getEndX();
		int newLeft = currentEditor.getStartX();

		// only the part sticking out past the timeline's end adds to the total duration
		if (newRight > oldRight && newLeft <= newRight && containType > 0) {
			int w1 = newRight - oldRight;
			int w2 = newRight - newLeft;

			// Only the part past the old end counts. For example, containType 3000 with 100 px out
			// of 400 px beyond the end adds 750.
			totalDuration += (long) ((float) containType * ((float) w1 / w2));

			if (durationListener != null) {
				durationListener.onTotalTimeChanged(totalDuration);
			}
		}

		currentEditor = null;

	}

	public int getLeftX4AllMl() {
		if (clips != null) {
			// Returns 99999999 when there are no base clips (types 0 and 1), so callers get a very
			// large left edge rather than an error.
			int m = 99999999;
			for (TimelineClip ml : clips) {
				if (ml.getmFileType() <= 1) {
					if (ml.getLeftXX() < m) {
						m = ml.getLeftXX();
					}
				}
			}

			return m;
		} else {
			return 99999999;
		}

	}

	public MoveLayoutCallback getMoveLayoutViewCb() {
		return durationListener;
	}

	public int getRight4AllBaseMl() {
		int m = -99999999;
		if (clips != null) {
			for (TimelineClip clip : clips) {
				if (clip.getmFileType() <= 1) {
					if (clip.getRightX() > m) {
						m = clip.getRightX();
					}
				}
			}
		}
		return m;
	}

	public int getRight4AllMl() {
		int m = -99999999;
		if (clips != null) {
			for (TimelineClip clip : clips) {
				if (clip.getmFileType() <= 1) {
					if (clip.getRightX() > m) {
						m = clip.getRightX();
					}
				}
			}

			// Tracks count too, so the right end can lie past the last base clip.
			for (TrackClipView t : listeners) {
				if (t.getEndX() > m) {
					m = t.getEndX();
				}
			}

			return m;
		} else {
			return 99999999;
		}
	}

	/**
	 * Returns 1 when a track reaches further right than every base clip. Ties go to the clip
	 * because the comparison is strict.
	 */
	public int getRightType() {
		int m = 0;
		int t = 0;
		for (TimelineClip clip : clips) {
			if (clip.getRightX() > m && clip.getmFileType() <= 1) {
				m = clip.getRightX();
				t = 0;
			}
		}

		for (TrackClipView track : listeners) {
			if (track.getEndX() > m) {
				m = track.getEndX();
				t = 1;
			}
		}

		return t;
	}

	public void selectFirstML() {

		TimelineClip selected = null;

		if (clips.size() > 0) {
			for (TimelineClip ml : clips) {
				if (ml.isActive()) {
					selected = ml;
					break;
				}
			}
		}

		if (selected != null) {
			this.bringChainToFront(selected);
		}
	}

	public void selectByVideoId(int id) {
		if (id < 0) {
			return;
		}
		int midx = viewWidth / 2;
		int s = clips.size();
		for (int i = 0; i < s; i++) {
			TimelineClip ml = clips.get(i);

			if (ml.getVideoId() == id && (ml.getmFileType() == 0 || ml.getmFileType() == 1)) {
				int left = ml.getLeftX();
				int right = ml.getRightX();

				// A clip already under the middle becomes current. Otherwise all clips are shifted
				// so its nearer edge meets the middle, and currentClip is left unchanged.
				if (midx >= left && midx <= right) {
					currentClip = ml;
				} else {
					int dx;
					if (midx < left) {
						dx = midx - left;
						for (int j = 0; j < s; j++) {
							clips.get(j).offsetBy(dx);
						}
					} else if (midx > right) {
						dx = midx - right;
						for (int j = 0; j < s; j++) {
							clips.get(j).offsetBy(dx);
						}
					}

				}

				break;
			}

		}
	}

	public void bringOverlaysToFront() {
		if (clips.size() > 0) {
			for (TimelineClip tl : clips) {
				if (tl.getmFileType() == 2 || tl.getmFileType() == 3) {
					tl.bringToFront();
				}

			}
		}
	}

	public void updateCurML() {
		int s = clips.size();
		if (durationListener != null) {
			boolean b = s > 1;

			durationListener.onMultiClipChanged(b);

			// With one clip or none, the container is hidden and the current clip falls back to
			// activeClip2.
			if (container != null && b == false) {
				container.setVisibility(View.INVISIBLE);
			}

			if (b == false) {
				this.currentClip = this.activeClip2;
			}

		}

		if (s <= 0) {
			return;
		}

		for (int i = 0; i < s; i++) {
			if (clips.get(i).getmFileType() == 3) {
				clips.get(i).bringToFront();
			}
		}

		// the clip under the middle of the view, else the one starting closest to it
		int midx = viewWidth / 2;
		TimelineClip ml = null;
		for (int i = 0; i < s; i++) {
			if (clips.get(i).getmFileType() == 0 || clips.get(i).getmFileType() == 1) {
				int left = clips.get(i).getLeftX();
				int right = clips.get(i).getRightX();

				// The interval is half-open, so at a shared border the right-hand clip wins.
				if (midx >= left && midx < right) {
					ml = clips.get(i);
					break;
				}
			}
		}

		if (ml != null) {
			this.currentClip = ml;
		}
		else {
			// Only clips whose left edge lies within 20000 px of the middle are considered.
			int min = 20000;
			int mm = -1;
			for (int i = 0; i < s; i++) {
				if (clips.get(i).getmFileType() == 0 || clips.get(i).getmFileType() == 1) {
					int dd = Math.abs(clips.get(i).getLeftX() - midx);
					if (dd < min) {
						min = dd;
						mm = i;
					}
				}
			}

			if (mm >= 0) {
				ml = clips.get(mm);
				this.currentClip = ml;
			}

		}


	}
}
