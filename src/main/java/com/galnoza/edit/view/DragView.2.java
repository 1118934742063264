package com.galnoza.edit.view;

import android.content.Context;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.fenveria.nativeport.DSMediaNativeHandler;
import com.galnoza.edit.bean.BaseMlVal;
import com.galnoza.edit.util.Size;
import com.galnoza.edit.jsonbean.BaseMlBean;
import java.util.List;

public class DragView extends RelativeLayout implements DSMediaNativeHandler.PicGetListener,
		TimelineClip.OnDeleteMoveListener, TimelineClip.OnMoveChangeListener {
	private Context context;
	private List<TimelineClip> clips;
	boolean dragging;
	private int lastScrollX = 0;
	boolean changed;

	private int viewWidth = 0;
	private long totalDuration;

	private VelocityTracker velocityTracker = null;
	private int dragStartX;
	private int dragStartY;

	private int dragIndex2 = -9999;
	private boolean dragging2 = false;
	private TimelineClip currentClip = null;
	TimelineClip focusClip;

	private MoveLayoutCallback durationListener;

	private float scaleFactor;
	private float lastScale;
	List<TrackClipView> listeners;

	private void insertMl(TimelineClip start, TimelineClip inserMl, TimelineClip to) {
		if (inserMl == null || to == null) {
			return;
		}
		int mOffWidth = viewWidth / 2;
		if (start == null) {
			int field = to.getLeftXX();
			int dur = field - inserMl.getRightX();
			inserMl.moveHorizontally(dur);
			inserMl.setBeFirst(true);
			to.setBeFirst(false);
			inserMl.setNextML(to);

			int transWidth = inserMl.getHeight();
			// The transition thumbnail is square (width = height) and centered on the join. For
			// example, a join at 600 and height 80 give 560..640.
			int qidianLeft=field-transWidth/2;
			addTransitionClip(qidianLeft, inserMl.getTop(),qidianLeft + transWidth,
					inserMl.getBottom(), inserMl, 0);
			// After the move the inserted clip's left is field - width, so this scrolls the chain
			// until that left sits one pixel before the center.
			dur = mOffWidth - 1 - (field - inserMl.getWidth());
			shiftClipBy( inserMl,dur);
		} else {
			int mLyoEnd = start.getRightX();

			int transWidth = inserMl.getHeight();
			int qidianLeft=mLyoEnd - transWidth / 2;
			int top = inserMl.getTop();
			int bot = inserMl.getBottom();

			TimelineClip hasNextMl = start.getNextRealMl();
			TimelineClip origiNextMl = start.getNextML();
			start.setNextML(inserMl);
			start.setBeLast(false);
			inserMl.setNextML(origiNextMl);
			if (origiNextMl != null) {
				origiNextMl.setPreML(inserMl);
			}
			if (hasNextMl == null) {
				inserMl.setBeLast(true);
			} else {
				inserMl.setBeLast(false);
			}
			Log.i("d7",
					String.format("front1 is " + start.getNextML()
							.getmFileType()));
			addTransitionClip(qidianLeft, top,qidianLeft+ transWidth,
					bot, start, 0);

			Log.i("d7",
					String.format("front2 is " + start.getNextML()
							.getmFileType()));


			TimelineClip second = start.getNextML();
			inserMl.moveHorizontally(mLyoEnd - inserMl.getLeftXX());
			// Only types up to 2 are pulled in, overlapping the inserted clip by half a transition
			// width.
			if (origiNextMl!=null&&origiNextMl.getmFileType()<= 2) {
				shiftClipBy(
						origiNextMl,
						inserMl.getLeftXX() + inserMl.getWidth()
								- transWidth / 2 - origiNextMl.getLeftXX());
			}
			if(to==null){

				return;
			}

			int rig2Of1 = mOffWidth - 1;
			int dur = rig2Of1 - inserMl.getLeftXX();

			Log.i("d7", String.format("insertMlToAim0 is " + dur + ","
					+ mOffWidth + "," + inserMl.getLeftXX() + "," + inserMl.getmFileType()+","+to.getmFileType()+","+to.getVideoId()+","+to.getLeftXX()));


			shiftClipBy(to, dur);

		}

		int mFileId = inserMl.getVideoId();
		// The bounds passed on include the hidden left and right gop margins around the visible
		// layout.
		int draLif = inserMl.getLeftXX()- inserMl.getRealLeftGop();
		int draRig = inserMl.getLayoutWidth() + inserMl.getRealLeftGop();
		int winWidth = viewWidth;
		int mFileTye = inserMl.getmFileType();
		onClipBoundsChanged(mFileId, draLif,
				draRig + inserMl.getRealRightGop(), winWidth, mFileTye, 1, 0,
				inserMl);
	}

	private void detachMl(TimelineClip del, boolean bChange) {
		if (del == null) {
			return;
		}
		TimelineClip front = del.getPreML();
		TimelineClip frontFront = null;
		if (front != null)
			frontFront = front.getPreML();
		TimelineClip trans = del.getNextML();
		TimelineClip realNext = del.getNextRealMl();
		// number of transitions whose duration was given back to the total
		int dim = 0;
		// Fewer than two nodes precede del, so there is no earlier clip for realNext to join and
		// realNext becomes the head.
		if (frontFront == null) {
			del.setPreML(null);
			del.setNextML(null);

			if (trans != null) {
				removeMl(trans.getmGuoduFilterIndex(), trans.getmFileType());
			}

			if (realNext != null) {
				realNext.setPreML(null);
				realNext.setFirstML(realNext);
				realNext.setBeFirst(true);
				del.setBeFirst(false);
				// An overlap of more than a pixel with a transition set means that transition had
				// shortened the total, so its duration is given back.
				if (realNext.getLeftXX() + 1 < del.getRightX()
						&& del.getmGuoduType() >= 1) {
					totalDuration += del.getmGuoduDur();

					if (durationListener != null) {
						durationListener.onSeekTo(totalDuration);
					}
					dim = 1;

				}
				del.setmGuoduType(0);
			}
		} else {
			del.setPreML(null);
			del.setNextML(null);

			int mLyoStart = del.getLeftXX();
			if (mLyoStart + 1 < frontFront.getRightX()
					&& frontFront.getmGuoduType() >= 1) {
				totalDuration += del.getmGuoduDur();
				dim = 1;

				if (durationListener != null) {
					durationListener.onSeekTo(totalDuration);
				}
			}
			frontFront.setmGuoduType(0);
			front.setmGuoduType(0);
			if (trans != null) {
				removeMl(trans.getmGuoduFilterIndex(), trans.getmFileType());
			}
			front.setNextML(null);
			if (realNext != null) {

				int preEndPos = del.getRightX();

				if (realNext.getLeftXX() + 1 < preEndPos
						&& del.getmGuoduType() >= 1) {
					totalDuration += del.getmGuoduDur();

					if (durationListener != null) {
						durationListener.onSeekTo(totalDuration);
					}
					dim++;
				}
				del.setmGuoduType(0);

				realNext.setPreML(front);
				front.setNextML(realNext);
				// Moves realNext so its left meets frontFront's right and closes the gap del
				// leaves.
				int offValue = frontFront.getRightX() - realNext.getLeftXX();
				shiftClipBy(realNext, offValue);

			} else {
				int filterParam1 = front.getmGuoduFilterIndex();
				removeMl(filterParam1, front.getmFileType());

				if (trans != null) {
					trans.setPreML(frontFront);
					frontFront.setNextML(trans);

					frontFront.setLastML(frontFront);
					frontFront.setBeLast(true);
					del.setBeLast(false);
				}

			}
		}



		if (bChange) {

			int deduction = del.getCurMlRealDur();
			if (deduction > 0) {
				// Removes the clip plus the transition time returned above. For example, a clip of
				// 5000 with a transition of 500 and dim 2 removes 6000.
				totalDuration -= (deduction + dim * del.getmGuoduDur());

				durationListener.onSeekTo(totalDuration);
			}
			int mFileId = del.getVideoId();
			int mFileTye = del.getmFileType();

			removeMl(mFileId, mFileTye);

		}
	}



	// Applies the pinch change to the clip under the center line; returns its clamped width.
	private int applyZoomToMls(float scale) {

		int size = clips.size();
		int picWidth = 0;

		int findnum = 0;

		if (size > 0) {
			for (int i = 0; i < size; i++) {
				int mFileTye = clips.get(i).getmFileType();
				if (mFileTye != 0 && mFileTye != 1) {
					continue;
				}
				int iLyoStart = clips.get(i).getLeftX();
				int iLyoEnd = clips.get(i).getRightX();

				int mOffWidth = viewWidth / 2;
				TimelineClip obj = clips.get(i);

				if (mOffWidth < iLyoStart || mOffWidth > iLyoEnd) {
					continue;
				}
				findnum = 1;

				int minPicWidth = obj.getMinPicWidth();
				int maxPicWidth = obj.getMaxPicWidth();
				// Compounds five times the change since the last call. For example, lastScale 1.00
				// and scale 1.02 multiply the factor by 1.1.
				scaleFactor *= 1 + (scale - lastScale) * 5;
				int newWidth = (int) (obj.getWidth() * scaleFactor);

				// Clamps to the clip's own bounds and re-derives the factor, so the next
				// multiplication starts from the clamped width.
				if (newWidth < minPicWidth) {
					scaleFactor = 1.f * minPicWidth / obj.getWidth();
					newWidth = minPicWidth;
				}
				if (newWidth > maxPicWidth) {

					scaleFactor = 1.f * maxPicWidth / obj.getWidth();
					newWidth = maxPicWidth;
				}
				picWidth = newWidth;

			}
			// Pulls the factor back against every media clip's bounds in list order; the last clip
			// that violates its bound sets the factor.
			if (findnum == 1) {
				for (int i = 0; i < size; i++) {
					int mFileTye = clips.get(i).getmFileType();
					if (mFileTye != 0 && mFileTye != 1) {
						continue;
					}
					TimelineClip obj = clips.get(i);

					int minPicWidth = obj.getMinPicWidth();
					int maxPicWidth = obj.getMaxPicWidth();
					int newWidth = (int) (obj.getWidth() * scaleFactor);
					if (newWidth < minPicWidth) {
						scaleFactor = 1.f * minPicWidth / obj.getWidth();
					}
					if (newWidth > maxPicWidth) {
						scaleFactor = 1.f * maxPicWidth / obj.getWidth();
					}
				}
			}
			if (findnum == 1)
				updateTimeRuler(0, 50, scaleFactor);
		}
		// Updated even when no clip is under the center, so the next delta is measured from this
		// call.
		lastScale = scale;
		return picWidth;
	}

	private BaseMlBean toMlBean(TimelineClip clipView, boolean first) {
		if (clipView == null
				|| (clipView.getmFileType() != 0 && clipView.getmFileType() != 1)) {
			return null;
		}

		BaseMlBean bean = new BaseMlBean();
		bean.setMlType(clipView.getmFileType());
		bean.setMpath(clipView.getFilePath());
		bean.setMdur(clipView.getmDur());
		bean.setMindex(clipView.getVideoId());

		int left = clipView.getRealLeftGop();
		int rig = clipView.getRealRightGop();

		int allOff = left + rig + clipView.getLayoutWidth();

		float lefRate = 0, rigRate = 0;

		// Rates are fractions of the full width including both gops; a zero width leaves both at 0
		// instead of dividing by zero. For example, left 20, right 30 and layout 150 give 0.1 and
		// 0.15.
		if (allOff > 0) {
			lefRate = left * 1.f / allOff;
			rigRate = rig * 1.f / allOff;
		}
		bean.setMleftGopRate(lefRate);
		bean.setMrightGopRate(rigRate);
		bean.setMcachePath(clipView.getPicCache());
		TimelineClip preMl = clipView.getPreRealMl();
		if (preMl != null) {
			bean.setLastMlIndex(preMl.getVideoId());
		} else {
			bean.setLastMlIndex(-1);
		}
		TimelineClip nextMl = clipView.getNextRealMl();
		if (nextMl != null) {
			bean.setNextMlIndex(nextMl.getVideoId());
		} else {
			bean.setNextMlIndex(-1);
		}
		bean.setMbeFirst(first);

		bean.setMgdType(clipView.getmGuoduType());
		bean.setMgdDur(clipView.getmGuoduDur());


		BaseMlVal val = durationListener.getBaseMlVal(clipView.getVideoId());
		if (val != null) {
			bean.setBeLrMirror(val.getBeLRMirror());
			bean.setBeUdMirror(val.getBeUDMirro());
			bean.setMrotateDegree( val.getmRotateDegree());

			bean.setMwhAdjustType(val.getMwhAdjustType());
			bean.setMfilterType(val.getmFilterType());
			bean.setMbrightNess(val.getmBrightNess());
			bean.setMcontrastNess( val.getmContrastNess());
			bean.setMsaturationNess( val.getmSaturationNess());
			bean.setMtemperatureNess( val.getmTemperatureNess());
			bean.setMhue( val.getmHue());

			bean.setMvolumeNess(val.getmVolumeNess());


		}
		return bean;
	}

	/**
	 * Walks preML links back to the head, raising only media clips so transitions end up beneath
	 * them. Recursion depth equals the chain length.
	 */
	private void bringChainToFront(TimelineClip nextMl) {
		if (nextMl == null) {
			return;
		}
		if (nextMl.getmFileType() == 0 || nextMl.getmFileType() == 1) {
			nextMl.bringToFront();
		}else{
			bringChainToFront(nextMl.getPreML());
			return;
		}
		bringChainToFront(nextMl.getPreML());
	}

	// Moves the dragged thumbnail and reorders the others around it; returns its new index or -1.
	private int adjustMlPositions(int scrollX, int oldX, int fileId) {
		int size = clips.size();
		// 9999 and -9999 are sentinels, so a media clip whose X is at or beyond them is never
		// chosen.
		int firstLeftX = 9999;
		int lastLefX = -9999;
		TimelineClip firstMl = null;
		TimelineClip lastMl = null;
		TimelineClip mlView = null;

		int sizeTotalml = 0;
		for (int i = 0; i < size; i++) {
			if (clips.get(i).getmFileType() == 0
					|| clips.get(i).getmFileType() == 1) {
				sizeTotalml++;
				if (clips.get(i).getLeftX() < firstLeftX) {
					firstLeftX = clips.get(i).getLeftX();
					firstMl = clips.get(i);
				}
				if (clips.get(i).getLeftX() > lastLefX) {
					lastLefX = clips.get(i).getLeftX();
					lastMl = clips.get(i);
				}
			}
		}
		size = clips.size();
		for (int i = 0; i < size; i++) {
			TimelineClip clipView = clips.get(i);
			if (clipView == null)
				continue;
			if (clipView.getmFileType() != 0 && clipView.getmFileType() != 1) {
				continue;
			}
			if (fileId == clipView.getVideoId()
					&& clipView.realChild != null) {
				mlView = clipView.realChild;
				break;
			}
		}
		if (mlView == null || firstMl == null || lastMl == null) {
			return -1;
		}
		int oldIndexVid = 0;
		// Counts thumbnails left of the dragged one before it moves, to compare with its index
		// after the move.
		for (TimelineClip tmpViewRight = firstMl; tmpViewRight != null; tmpViewRight = findNextClip(tmpViewRight)) {
			if (tmpViewRight.getmFileType() != 0
					&& tmpViewRight.getmFileType() != 1) {
				continue;
			}
			if (tmpViewRight.getVideoId() == fileId) {
				continue;
			}
			TimelineClip real = tmpViewRight.getmRealChild();
			if (real != null) {
				if (mlView.getLeftXX() > real.getLeftXX()) {
					oldIndexVid++;
				}
			}
		}

		int wl = firstMl.getHeight();
		int wid_10 = viewWidth / 8;
		TimelineClip RealFirst = firstMl.getmRealChild();
		TimelineClip RealLast = lastMl.getmRealChild();
		dragStartX++;
		// near an edge, shift the other thumbnails by one slot at most every 12 calls
		if (((mlView.getLeftXX() < wid_10) && (scrollX < -5) || mlView.getLeftXX() < 10)
				&& (RealFirst.getLeftXX() <= 50) && (dragStartX / 12 > dragStartY)) {
			for (TimelineClip tmpView = firstMl; tmpView != null; tmpView = findNextClip(tmpView)) {
				if (tmpView.getmFileType() != 0
						&& tmpView.getmFileType() != 1) {
					continue;
				}
				if (tmpView.getVideoId() == fileId) {
					continue;
				}
				TimelineClip real = tmpView.getmRealChild();
				if (real != null) {
					real.setPosLeft(real.getLeftXX() + wl);
				}
			}
			dragStartY = dragStartX / 12;
		}

		else if (((mlView.getLeftXX() > 6 * wid_10) && (scrollX > 5) || mlView.getLeftXX() > viewWidth - 10)
				&& (RealLast.getLeftXX() + wl > viewWidth - 50) && (dragStartX / 12 > dragStartY)) {

			for (TimelineClip tmpView = firstMl; tmpView != null; tmpView = findNextClip(tmpView)) {
				if (tmpView.getmFileType() != 0
						&& tmpView.getmFileType() != 1) {
					continue;
				}
				if (tmpView.getVideoId() == fileId) {
					continue;
				}
				TimelineClip real = tmpView.getmRealChild();
				if (real != null) {
					real.setPosLeft(real.getLeftXX() - wl);
				}
			}
			dragStartY = dragStartX / 12;
		}

		int newindex = 0;
		mlView.clampToParent(scrollX, oldX);
		for (TimelineClip tmpView = firstMl; tmpView != null; tmpView = findNextClip(tmpView)) {
			if (tmpView.getmFileType() != 0
					&& tmpView.getmFileType() != 1) {
				continue;
			}
			if (tmpView.getVideoId() == fileId) {
				continue;
			}
			TimelineClip real = tmpView.getmRealChild();
			if (real != null) {
				if (mlView.getLeftXX() > real.getLeftXX()) {
					newindex++;
				}
			}
		}
		// Relayout only happens when the slot changes.
		if (newindex >= 0 && newindex < sizeTotalml && oldIndexVid != newindex) {
			// Start of the thumbnail row. When the dragged clip is firstMl, it is taken back from
			// lastMl. For example, 500 - 4 * 80 = 180 for five thumbnails of width 80.
			int begin = fileId != firstMl.getVideoId() ? firstMl
					.getmRealChild().getLeftXX() : lastMl.getmRealChild()
					.getLeftXX()
					- (sizeTotalml - 1) * wl;
			int id = 0;
			for (TimelineClip tmpViewRight2 = firstMl; tmpViewRight2 != null; tmpViewRight2 = findNextClip(tmpViewRight2)) {
				if (tmpViewRight2.getmFileType() != 0
						&& tmpViewRight2.getmFileType() != 1) {
					continue;
				}
				if (tmpViewRight2.getVideoId() == fileId) {
					continue;
				}
				// leave the new slot free for the dragged thumbnail
				if (id == newindex) {
					id++;
				}
				TimelineClip real = tmpViewRight2.getmRealChild();
				if (real != null) {
					int newXX = begin + id * wl;
					real.setPosLeft(newXX);
					id++;
				}

			}
		}
		return newindex;
	}

	private void applyScale(float scale) {

		int size = clips.size();

		if (size > 0) {
			for (int i = 0; i < size; i++) {
				int mFileTye = clips.get(i).getmFileType();
				if (mFileTye != 0 && mFileTye != 1) {
					continue;
				}
				int iLyoStart = clips.get(i).getLeftX();
				int iLyoEnd = clips.get(i).getRightX();

				int mOffWidth = viewWidth / 2;
				TimelineClip obj = clips.get(i);

				if (mOffWidth < iLyoStart || mOffWidth > iLyoEnd) {
					continue;
				}
				ImageView ima = obj.getThumbAtX(mOffWidth);

				int picWidth = applyZoomToMls(scale);

				showPreviewImage(ima, scale, viewWidth, picWidth);
			}
		}


	}

	public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

			private float baseValue=1;
			private float value;
			@Override
			public boolean onScale(ScaleGestureDetector arg0) {
				float scaleFactor = arg0.getPreviousSpan();
				float currentSpan = arg0.getCurrentSpan();

				if (currentSpan < scaleFactor) {

					// Each 1000 px of span change moves the value by 1. For example, a span going
					// from 400 to 500 gives baseValue + 0.1.
					value = baseValue - (scaleFactor - currentSpan) / 1000;
				} else {

					value = baseValue + ((currentSpan - scaleFactor) / 1000);
				}
				sendScaleMessage(value);

				// Returning false leaves the detector's previous span at the last accepted event,
				// so the difference below covers the whole pinch so far.
				return false;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector arg0) {
				// This sets DragView's scaleFactor; the local of the same name in onScale only
				// holds the previous span.
				scaleFactor = 1;
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector arg0) {
				// Carries the result into the next pinch so zoom continues from where it stopped.
				baseValue = value;

			}

	}


	// Picks a ruler step: width 1 means seconds, 0 means items, -1 means none fits.
	private Size computeTimeScale(int viewWidth,int duration,int num){
		Size size = new Size();
		size.width = -1;
		// minWidth and maxWidth come from the field this.viewWidth, while the viewWidth parameter
		// is only the span being divided; the clamp keeps minWidth no larger than that span.
		int minWidth = this.viewWidth / 8;
		int maxWidth = this.viewWidth/ 5;
		if (minWidth > viewWidth) {
			minWidth = viewWidth ;
		}
		boolean find = false;

		// Tries second steps 10, 8, 6, 5, 4, 3, 2, 1. For example, with both widths 800, minWidth
		// is 100 and maxWidth 160, and a duration of 60000 gives 6 ticks of 133 at step 10, which
		// is accepted.
		for (int times = 10; times >= 1; ) {
			// Integer division, so short durations give 0. Forcing count to at least 1 keeps the
			// division below from dividing by zero.
			int count = (int)(duration/(times*1000));
			if (count < 1)
				count = 1;
			int diff = viewWidth/ count;
			// At the coarsest step a tick narrower than minWidth is accepted as well, so long
			// durations still get seconds.
			if ((times >= 10 && diff <= minWidth)|| (diff >= minWidth && diff <= maxWidth)) {
				size.width = 1;
				size.height = times;
				find = true;
				break;
			}
			if (times > 6) {
				times -= 2;
			} else {
				times--;
			}
		}
		if (!find) {
			// Falls back to item counts 20, 15, 10, 5, 4, 3, 2, 1. The width stays -1 if no
			// spacing lands in range.
			for (int grid = 20; grid >= 1; ) {
				int count = num/ grid;
				if (count < 1)
					count = 1;
				int diff = viewWidth / count;
				if (diff >= minWidth && diff <= maxWidth) {
					size.width = 0;
					size.height = grid;
					break;
				}
				if (grid > 5) {
					grid -= 5;
				} else {
					grid--;
				}

			}
		}
		return size;
	}
	private boolean isCenterInside(int lLyoStart, int width, int view) {
		int mOffWidth = view / 2;
		// Both edges are inclusive, so a clip ending exactly at the center still counts.
		if (lLyoStart <= mOffWidth && width + lLyoStart >= mOffWidth) {
			return true;
		} else {
			return false;
		}
	}

	private long getCurTime4All() {
		if(clips!=null){
		long dur = 0;
		int size = clips.size();
		int iLyoStart = 0;
		int mOffWidth = 0;
		mOffWidth = viewWidth / 2;
		for (int i = 0; i < size; i++) {
			if (clips.get(i).isBeFirst()) {

				iLyoStart = clips.get(i).getLeftXX();
			}
		}
		int maX = getRight4AllMl();
		if (maX > iLyoStart) {
			if (iLyoStart >= mOffWidth) {
				dur = 0;
			} else {
				if (maX <= mOffWidth) {
					dur = totalDuration;
				} else {
					// Linear share of the total duration. For example, first left 100, right end
					// 1100, center 400 and total 20000 give 300/1000*20000 = 6000.
					dur = (long) ((float) (mOffWidth - iLyoStart) / (maX - iLyoStart) * totalDuration);
				}
			}
		}
		return dur;
		}
		return 0;
	}
	private TimelineClip getFirstML(){
		TimelineClip res=null;
		// Same 9999 sentinel: clips at or beyond it are never returned.
		int firstLen = 9999;
		for(TimelineClip clip:clips){
			if((clip.getmFileType()!=0)&&(clip.getmFileType()!=1)){
				continue;
			}
			if(clip.getLeftX()<firstLen){
				res=clip;
				firstLen=clip.getLeftX();
			}
		}
		return res;
	}

	private void removeMl(int id, int type) {
		TimelineClip find = null;
		for (TimelineClip clip : clips) {
			// Transitions (type 2) match by filter index and media clips by video id; any other
			// type is never removed.
			if (id == clip.getmGuoduFilterIndex()&&type==clip.getmFileType()&&type==2) {
				find = clip;
				break;
			}
			if (id == clip.getVideoId()&&type==clip.getmFileType()&&(type==0||type==1)) {
				find = clip;
				break;
			}
		}
		if (find != null) {
			// The real child view is detached before the clip itself so it does not remain in the
			// layout.
			if (find.getmRealChild() != null) {
				removeView(find.getmRealChild());
				find.setmRealChild(null);
			}
			clips.remove(find);
			removeView(find);
			Log.i("d7",String.format("removeMlLayout ok is "+id+","+type));
		}
	}

	private void refreshLayout(int start2BackDur, int backDur){
		showAll();
		seekToPosition(start2BackDur, backDur);
		hideRealChildren();
	}

}
