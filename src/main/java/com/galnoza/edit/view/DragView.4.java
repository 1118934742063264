package com.galnoza.edit.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenveria.info.MediaBaseInfo;
import com.fenveria.nativeport.DSMediaNativeHandler;
import com.galnoza.edit.R;
import com.galnoza.edit.bean.MosaicContentAttri;
import com.galnoza.edit.bean.TextContentAttri;
import com.galnoza.edit.util.AesCrypto;
import com.galnoza.edit.util.StorageDirs;
import com.galnoza.edit.jsonbean.TopMlBean;
import java.util.ArrayList;
import java.util.List;

public class DragView extends RelativeLayout implements DSMediaNativeHandler.PicGetListener,
		TimelineClip.OnDeleteMoveListener, TimelineClip.OnMoveChangeListener {

	private MoveLayoutCallback durationListener;

	private Context context;

	private int viewWidth = 0;
	private int viewHeight = 0;
	private RelativeLayout contentLayout = null;

	private List<TimelineClip> clips;

	List<TrackClipView> listeners;

	private TimelineClip currentClip = null;
	private TimelineClip firstClip = null;
	private TimelineClip lastClip = null;
	private int filterCount;
	boolean changed;
	private int nextIdentity = 0;

	/**
	 * 转换片段属性以便计算效果显示
	 **/
	public TopMlBean toMlBean(TrackClipView incomeMl) {
		TopMlBean topMlBean = new TopMlBean();
		topMlBean.setMtype(incomeMl.getClipType());
		int incLeftGap = incomeMl.getLeftX();
		// This acts as a sentinel distance. The nearest file clip that starts at or before the
		// incoming left edge wins. The gap is updated even when that clip yields no rates, so a
		// nearer clip with zero width still blocks farther ones.
		int gapForIntersect = 9999999;
		for (TimelineClip tempClip : clips) {
			// 只计算视频文件类型 图片 和 视频， 不算草地和转场类型片段
			if (tempClip.getmFileType() == 0 || tempClip.getmFileType() == 1) {
				if (incLeftGap >= tempClip.getLeftXX()) {
					int newLToLeft = incLeftGap - tempClip.getLeftXX();
					if (newLToLeft < gapForIntersect) {
						// 距离更近的片段，按它计算对齐
						// 视频id
						int videoIdAlign = tempClip.getVideoId();
						if (tempClip.getLayoutWidth() > 0) {
							// 对齐位置
							float alignRate = (float) (incLeftGap - tempClip.getLeftXX())
									/ tempClip.getLayoutWidth();
							if (alignRate < 0)
								alignRate = 0;
							if (alignRate > 1)
								alignRate = 1;
							// 右边对齐位置
							float endAlignRate = (float) (incomeMl.getRightX() - tempClip
									.getLeftXX()) / tempClip.getLayoutWidth();
							if (endAlignRate < 0)
								endAlignRate = 0;
							// Alignment is recorded only when the end lies past the start;
							// otherwise the bean keeps its defaults.
							if (endAlignRate > alignRate) {
								topMlBean.setAlignIndex(videoIdAlign);
								topMlBean.setAlignRate(alignRate);
								topMlBean.setEndAlignRate(endAlignRate);
							}
						}
						gapForIntersect = newLToLeft;
					}
				}
			}
		}

		if (incomeMl.getClipType() == 11) {
			// 设置音频
			topMlBean.setMaudioPath(incomeMl.getLabel());
			topMlBean.setMaudioVolume(1f);
			topMlBean.setMaudioDur(durationListener.getMlTime(incomeMl.getClipIndex()));
			topMlBean.setMassert(incomeMl.isFixed());
			// 固定素材取转换后的文件路径
			if (incomeMl.isFixed()) {
				String finalName = copyAssetIfNeeded(context,
						incomeMl.getLabel());
				// A failed copy yields an empty path rather than null.
				topMlBean.setMaudioPath(finalName == null ? "" : finalName);
			}
			int left = incomeMl.getLeftGop();
			int width = incomeMl.getTotalWidth();
			// Example: left 30 and width 120 give a start rate of 0.25. A left value outside [0,
			// width) leaves the rate unset.
			if (width > 0 && left >= 0 && left < width) {
				// 截取数据开始的位置比例
				topMlBean.setLeftRate((float) left / (float) width);
			}
		}

		if (incomeMl.getClipType() == 12) {
			// 获取具体选择和加入的文字数据
			TextContentAttri attri = durationListener.getTextAttri(incomeMl.getClipIndex());
			if (attri != null) {
				topMlBean.setMtextStr(attri.getContentStr());
				topMlBean.setMalpha(attri.getTextAlpha());
				topMlBean.setMfontType(attri.getFontType());
				topMlBean.setMcolorType(attri.getColorType());
				topMlBean.setxPos(attri.getxPos());
				topMlBean.setyPos(attri.getyPos());
				topMlBean.setxWidth(attri.getxWidth());
				topMlBean.setyHeight(attri.getyHeight());
				topMlBean.setSpSize(attri.getSpSize());
				topMlBean.setPngPath(attri.getPngPath());
			}
			topMlBean.setMaudioDur(incomeMl.getDuration());
		}
		if (incomeMl.getClipType() == 13) {
			// 设置滤镜类型和时间
			topMlBean.setMfilterType((incomeMl.getFilterType()));
			topMlBean.setMaudioDur(incomeMl.getDuration());
		}
		
		if (incomeMl.getClipType() == 15) {
			// 设置马赛克类型和属性和时间
			topMlBean.setMshapeType(incomeMl.getStartPos());
			topMlBean.setMinnerType(incomeMl.getEndPos());
			topMlBean.setMaudioDur(incomeMl.getDuration());
			MosaicContentAttri attri = durationListener.getMosaicAttri(incomeMl.getClipIndex());
			if (attri != null) {
				topMlBean.setXmosPos(attri.getxPos());
				topMlBean.setYmosPos(attri.getyPos());
				topMlBean.setXmosWidth(attri.getxWidth());
				topMlBean.setYmosHeight(attri.getyHeight());
			}
		}
		
		if (incomeMl.getClipType() == 16) {
			// 设置颗粒类型和时间
			topMlBean.setMgrainType(incomeMl.getAlphaValue());
			topMlBean.setMaudioDur(incomeMl.getDuration());
		}

		return topMlBean;
	}

	/**
	 * 
	 * 切割clip，返回生成的新Videoclip
	 */
	public TimelineClip addClip(int addLeft, int addTop, int addRight,
			int addBottom, int parentRight, int videoId, int picId,
			int minWidth, int minHeight, int addType, long addDur, int addGuoduType, TimelineClip preClip,
			TimelineClip nextClip, TimelineClip inClip, int guoduIndex, int guoduFilterType) {
		// 设置拖动片段数据
		TimelineClip tcl = new TimelineClip(this.context);
		// This replaces inClip with three clips inserted at guoduIndex, +1 and +2: the left part,
		// a square transition centred on the cut, and the right part. Each takes the next
		// identity, so one call uses three. The right part gets videoId + 1, and the left part is
		// returned.
		tcl.setClickable(true);
		// 片段的最小边界
		tcl.setMinHeight(minHeight);
		tcl.setMinWidth(minWidth);
		tcl.setoriTop(addTop);
		int width = addRight - addLeft;
		int height = addBottom - addTop;
		// 保证正确的最小宽和高
		if (width < minWidth)
			width = minWidth;
		int layoutHeight = height;
		if (layoutHeight < minHeight)
			layoutHeight = minHeight;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				layoutHeight);
		lp.setMargins(addLeft, addTop, 0, 0);
		// The right margin keeps the clip's right edge at addLeft + width inside viewWidth.
		lp.rightMargin = viewWidth - addLeft - width;
		tcl.setLayoutParams(lp);
		tcl.setmDur(addDur);
		View view = LayoutInflater.from(context).inflate(
				R.layout.drag_sub_view, null);
		tcl.addView(view);

		// 灰边框边界大小
		int leftGapReal = 0;
		int rightGapReal = 0;
		int rightCutTime = -1;
		int leftCutTime = -1;
		if (inClip != null) {
			// parentWidth is the source clip's full width, including its hidden gray gaps.
			// Example: parentWidth 400, left gap 40 and width 200 give a right gap of 160. With a
			// duration of 10000 this makes leftCutTime 1000 and rightCutTime (1 - 0.4) * 10000 =
			// 6000. A value of -1 means there is no cut on that side.
			int parentWidth = inClip.getLayoutWidth() + inClip.getRealRightGop()
					+ inClip.getRealLeftGop();
			leftGapReal = inClip.getRealLeftGop();
			rightGapReal = parentWidth - leftGapReal - width;
			tcl.setRealLeftGop(leftGapReal);
			tcl.setRealRightGop(rightGapReal);
			
			if (parentWidth > 0) {
				float leftRate = (float) leftGapReal / (float) parentWidth;
				float rightRate = (float) rightGapReal / (float) parentWidth;

				if (leftRate > 0) {
					// 和左边有灰色线间隔
					leftCutTime = (int) (leftRate * (float) inClip.getmDur());
				}
				if (rightRate > 0) {
					rightCutTime = (int) (((1.f - rightRate) * (float) inClip
							.getmDur()));
				}
			}

			// 设置子控件的灰色线
			RelativeLayout rl = (RelativeLayout) tcl.getChildAt(0);

			RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams) rl
					.getChildAt(0).getLayoutParams();
			// Negative margins let the inner strip extend past the clip bounds, so only the
			// trimmed window of the source stays visible.
			lpLeft.setMargins(0 - leftGapReal, 0, 0 - rightGapReal, 0);

			RelativeLayout.LayoutParams lpText = (RelativeLayout.LayoutParams) rl
					.getChildAt(1).getLayoutParams();
			lpText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpText.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.getChildAt(1).setLayoutParams(lpText);
		}

		tcl.setFixedSize(false);
		tcl.setOnDeleteMoveLayout(this);
		tcl.setIdentity(nextIdentity++);
		tcl.setVideoId(videoId);
		tcl.setPicCount(picId);
		tcl.setOnMoveChangeCb(this);
		tcl.setmGuoduType(0);
		tcl.setmGuoduDur(2000);
		tcl.setmFileType(addType);
		tcl.setFather(this);
		tcl.setClipChildren(true);
		// With no previous clip, the left part becomes the head of the chain and the first clip.
		if (preClip == null) {
			// 加在第一个
			tcl.setBeFirst(true);
			tcl.setBeLast(false);

			tcl.setPreML(null);
			tcl.setNextML(nextClip);
			// 所有的第一个都是自己
			tcl.setFirstML(tcl);
			// 注意 转场类型数据的 nextml 可能是null
			if (nextClip == null || nextClip.getmFileType() == 3)
				lastClip = tcl;
			tcl.setLastML(lastClip);
			tcl.setNextML(nextClip);
			if (nextClip != null)
				nextClip.setPreML(tcl);
			firstClip = tcl;
			lastClip = tcl;
			currentClip = tcl;
		} else {
			tcl.setBeFirst(false);
			tcl.setBeLast(false);

			// 当没有下一个，或者是转场效果，设置于是尾
			if (nextClip == null || nextClip.getmFileType() == 3) {
				lastClip = tcl;
				currentClip.setBeLast(false);
			}
			tcl.setLastML(lastClip);
			tcl.setPreML(preClip);
			preClip.setNextML(tcl);
			tcl.setNextML(nextClip);
			// 注意 转场类型数据的 nextml 可能是null
			if (nextClip != null)
				nextClip.setPreML(tcl);
			tcl.setFirstML(firstClip);
			// 更新所有的 last文件
			tcl.setLastML(lastClip);
		}
		currentClip = tcl;
		// 设置左右边界变量
		tcl.setLeftX(addLeft);
		tcl.setRightX(addLeft + width);

		this.addView(tcl);

		// The insertion indexes assume the list is not changed between the three inserts.
		clips.add(guoduIndex, tcl);

		// 片段分割后 素材片段的大小也相应划分
		frameCountGot(videoId, inClip.getFrameCount());
		// 从原有的片段上取视图添加到自己的控件里
		RelativeLayout rl = (RelativeLayout) tcl.getChildAt(0);
		// Thumbnails are copied only when the inflated layout has exactly five children.
		if (rl.getChildCount() == 5) {
			LinearLayout linearTimeLayout = inClip.getLinearLayout();
			LinearLayout thumbContainer = (LinearLayout) ((LinearLayout) rl.getChildAt(0))
					.findViewById(R.id.add_your_view_here);
			thumbContainer.removeAllViews();
			// 原片段尺寸有效时才截取图片
			if (inClip.getLayoutWidth() + inClip.getRealLeftGop()
					+ inClip.getRealRightGop() > 0 && linearTimeLayout != null) {
				int count = linearTimeLayout.getChildCount();
				LinearLayout.LayoutParams lpForVideo = new LinearLayout.LayoutParams(
						linearTimeLayout.getHeight(), linearTimeLayout.getHeight());
				boolean firstShowAdded = false;
				for (int i = 0; i < count; i++) {
					ImageView iv = null;
					iv = inClip.getThumbView(i);
					if (iv == null)
						continue;
					ImageView newIv = null;
					newIv = new ImageView(context);
					iv.setDrawingCacheEnabled(true);
					newIv.setImageDrawable(iv.getDrawable());
					newIv.setVisibility(View.VISIBLE);
					newIv.setScaleType(ImageView.ScaleType.FIT_XY);
					thumbContainer.addView(newIv, lpForVideo);
					if (!firstShowAdded) {
						// 第一次设置展示
						ImageView newFirst = null;
						newFirst = new ImageView(context);
						iv.setDrawingCacheEnabled(true);
						newFirst.setImageDrawable(iv.getDrawable());
						newFirst.setVisibility(View.VISIBLE);
						newFirst.setScaleType(ImageView.ScaleType.FIT_XY);
						placeThumb(tcl, addLeft, addTop, addLeft
								+ height, addTop + height);
						tcl.propagateThumb(newFirst);
						firstShowAdded = true;
					}
				}
			}
		}

		// 右边根据剩余时长 再开启转场效果
		TimelineClip tclCut = new TimelineClip(this.context);

		tclCut.setClickable(true);
		tclCut.setoriTop(addTop);
		// 转场片段居中放在切割位置上
		int cutLeft = addRight - height / 2;
		// 这里 正方形 边长是高度
		Log.i("d7", String
				.format("adCutView left=" + cutLeft + "," + addRight + "," + height
						+ "," + tcl.getRightX()));
		lp = new RelativeLayout.LayoutParams(height, height);
		lp.setMargins(cutLeft, addTop, 0, 0);
		lp.rightMargin = viewWidth - cutLeft - height;

		tclCut.setClipChildren(true);
		tclCut.setLayoutParams(lp);
		// 同一的样式格式
		view = LayoutInflater.from(context).inflate(R.layout.drag_sub_view,
				null);
		tclCut.addView(view);
		tclCut.setFixedSize(true);

		tclCut.setOnDeleteMoveLayout(this);
		tclCut.setIdentity(nextIdentity++);
		// 转场的片段一定不是另外2类
		tclCut.setBeFirst(false);
		tclCut.setBeLast(false);
		tclCut.setmFileType(2);
		// 插入位置之后的转场序号依次后移
		int newFilterIndex = guoduFilterType + 1;
		int all = clips.size();
		for (int i = 0; i < all; i++) {
			TimelineClip temp = clips.get(i);
			if (temp.getmFileType() == 2
					&& temp.getmGuoduFilterIndex() >= newFilterIndex) {
				temp.setmGuoduFilterIndex(temp.getmGuoduFilterIndex() + 1);
			}
		}
		tclCut.setmGuoduFilterIndex(newFilterIndex);
		filterCount++;
		tclCut.setmGuoduType(0);
		tclCut.setOnMoveChangeCb(this);

		// 依据tclMl的数据跟新左右边的 便于查找
		tcl.setBeLast(false);
		// 转场效果原始前一个
		tclCut.setPreML(tcl);
		tcl.setNextML(tclCut);
		// 转场效果原始后一个
		tclCut.setNextML(nextClip);
		if (nextClip != null)
			nextClip.setPreML(tclCut);

		tclCut.setFather(this);
		// 游标设置
		currentClip = tclCut;

		// 设置左右边界变量
		tclCut.setLeftX(cutLeft);
		tclCut.setRightX(cutLeft + height);

		this.addView(tclCut);
		// Bringing the transition to the front lets it overlap both neighbouring parts.
		tclCut.bringToFront();

		clips.add(guoduIndex + 1, tclCut);

		// ---------------------右边片段-----------------------

		TimelineClip tclR = new TimelineClip(this.context);
		tclR.setClickable(true);
		// 片段的最小边界
		tclR.setMinHeight(minHeight);
		tclR.setMinWidth(minWidth);
		tclR.setoriTop(addTop);
		// 注意重新设置
		width = parentRight - addRight;
		if (width < minWidth)
			width = minWidth;
		// 保证正确的最小高
		layoutHeight = height;
		if (layoutHeight < minHeight)
			layoutHeight = minHeight;
		RelativeLayout.LayoutParams lpMl = new RelativeLayout.LayoutParams(
				width, layoutHeight);
		lpMl.setMargins(addRight, addTop, 0, 0);
		lpMl.rightMargin = viewWidth - addRight - width;
		tclR.setLayoutParams(lpMl);
		tclR.setmDur(addDur);
		View viewMl = LayoutInflater.from(context).inflate(
				R.layout.drag_sub_view, null);
		tclR.addView(viewMl);

		// 灰边框边界大小
		leftGapReal = 0;
		rightGapReal = 0;
		int rightClipLeftCutTime = -1;
		int rightClipRightCutTime = -1;
		if (inClip != null) {
			int parentViewWidth = inClip.getLayoutWidth() + inClip.getRealRightGop()
					+ inClip.getRealLeftGop();
			// The right part's hidden left gap also covers the distance from the source clip's
			// left edge to the cut, so its cut times are measured against the same source
			// duration.
			leftGapReal = inClip.getRealLeftGop()
					+ (addRight - inClip.getLeft());
			rightGapReal = parentViewWidth - leftGapReal - width;
			tclR.setRealLeftGop(leftGapReal);
			tclR.setRealRightGop(rightGapReal);
			
			if (parentViewWidth > 0) {
				float leftLineRate = (float) leftGapReal / (float) parentViewWidth;
				float rightLineRate = (float) rightGapReal / (float) parentViewWidth;
				if (leftLineRate > 0) {
					// 和左边有灰色线间隔
					rightClipLeftCutTime = (int) (leftLineRate * (float) inClip
							.getmDur());
				}
				if (rightLineRate > 0) {
					rightClipRightCutTime = (int) (((1.f - rightLineRate) * (float) inClip
							.getmDur()));
				}
			}
			// 设置子控件的灰色线
			rl = (RelativeLayout) tclR.getChildAt(0);

			RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams) rl.getChildAt(0)
					.getLayoutParams();
			lpLeft.setMargins(0 - leftGapReal, 0, 0 - rightGapReal, 0);

			RelativeLayout.LayoutParams lpText = (RelativeLayout.LayoutParams) rl.getChildAt(1)
					.getLayoutParams();
			lpText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpText.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.getChildAt(1).setLayoutParams(lpText);
		}

		tclR.setFixedSize(false);
		tclR.setOnDeleteMoveLayout(this);
		tclR.setIdentity(nextIdentity++);
		tclR.setVideoId(videoId + 1);
		tclR.setPicCount(picId);
		tclR.setOnMoveChangeCb(this);
		tclR.setmGuoduType(addGuoduType);
		tclR.setmGuoduDur(2000);
		tclR.setmFileType(addType);
		tclR.setFather(this);
		tclR.setClipChildren(true);

		tclR.setBeFirst(false);
		tclR.setBeLast(false);
		// The right part becomes the tail when nothing follows it or the next clip has type 3.
		if (nextClip == null || nextClip.getmFileType() == 3) {
			lastClip = tclR;
			currentClip.setBeLast(false);
			tclR.setBeLast(true);
		}

		tclR.setLastML(lastClip);
		tclR.setPreML(tclCut);
		tclCut.setNextML(tclR);
		tclR.setNextML(nextClip);

		// 注意 转场类型数据的 nextml 可能是null
		if (nextClip != null)
			nextClip.setPreML(tclR);
		tclR.setFirstML(firstClip);
		// 更新所有的 last文件
		tclR.setLastML(lastClip);
		currentClip = tclR;

		// 设置左右边界变量
		tclR.setLeftX(addRight);
		tclR.setRightX(addRight + width);

		this.addView(tclR);
		clips.add(guoduIndex + 2, tclR);

		frameCountGot(videoId + 1, inClip.getFrameCount());
		// 从原有的片段上取视图添加到自己的控件里
		rl = (RelativeLayout) tclR.getChildAt(0);
		if (rl.getChildCount() == 5) {
			LinearLayout linearTimeLayout = inClip.getLinearLayout();
			LinearLayout thumbContainer = (LinearLayout) ((LinearLayout) rl.getChildAt(0))
					.findViewById(R.id.add_your_view_here);
			thumbContainer.removeAllViews();
			// 原片段尺寸有效时才截取图片
			if (inClip.getLayoutWidth() + inClip.getRealLeftGop()
					+ inClip.getRealRightGop() > 0 && linearTimeLayout != null) {
				int count = linearTimeLayout.getChildCount();
				LinearLayout.LayoutParams lpForVideo = new LinearLayout.LayoutParams(
						linearTimeLayout.getHeight(), linearTimeLayout.getHeight());
				boolean firstShowAdded = false;
				for (int i = 0; i < count; i++) {
					ImageView iv = null;
					iv = inClip.getThumbView(i);
					if (iv == null)
						continue;
					ImageView newIv = null;
					newIv = new ImageView(context);
					iv.setDrawingCacheEnabled(true);
					newIv.setImageDrawable(iv.getDrawable());
					newIv.setVisibility(View.VISIBLE);
					newIv.setScaleType(ImageView.ScaleType.FIT_XY);
					thumbContainer.addView(newIv, lpForVideo);
					if (!firstShowAdded) {
						// 第一次设置图片展示
						ImageView newFirst = null;
						newFirst = new ImageView(context);
						iv.setDrawingCacheEnabled(true);
						newFirst.setImageDrawable(iv.getDrawable());
						newFirst.setVisibility(View.VISIBLE);
						newFirst.setScaleType(ImageView.ScaleType.FIT_XY);
						placeThumb(tclR, addRight, addTop, addRight
								+ height, addTop + height);
						tclR.propagateThumb(newFirst);
						firstShowAdded = true;
					}
				}
			}
		}

		selectFirstML();
		// 把所有的覆盖物增加等级到最上层
		bringOverlaysToFront();

		// 把地址队列添加返回
		List<MediaBaseInfo> infoList = new ArrayList<MediaBaseInfo>();

		// 片段分割后的路径片段处理， 注意有效播放时长从左右灰色线获取
		String originPath = inClip.getFilePath();
		long totalDuration = inClip.getmDur();
		// 缓存目录名称由路径和视频id计算
		String formatString = AesCrypto.encrypt("wdka@#$)(*d1", originPath + "_" + videoId);
		String cachePath = StorageDirs.getCachePath(getContext(), formatString);
		infoList.add(new MediaBaseInfo(originPath, totalDuration, addType, videoId, cachePath,
				leftCutTime, rightCutTime));
		formatString = AesCrypto.encrypt("wdka@#$)(*d1", originPath + "_" + (videoId + 1));
		cachePath = StorageDirs.getCachePath(getContext(), formatString);
		MediaBaseInfo baseInfo2 = new MediaBaseInfo(originPath, totalDuration,
				addType, videoId + 1, cachePath, rightClipLeftCutTime, rightClipRightCutTime);
		infoList.add(baseInfo2);
		// The listener receives both halves and the id of the right part.
		if (durationListener != null)
			durationListener.onMediaListLoaded(infoList, videoId + 1);

		// 更新分割后两段的缓存路径
		if (addType == 1) {
			updateClipPath(videoId, 0, baseInfo2.getCachePath(),
					baseInfo2.getType(), baseInfo2.getPath());
			updateClipPath(videoId + 1, 0, baseInfo2.getCachePath(),
					baseInfo2.getType(), baseInfo2.getPath());
		}
		else if (addType == 0) {
			updateClipPath(videoId, 0, null, baseInfo2.getType(),
					baseInfo2.getPath());
			updateClipPath(videoId + 1, 0, null, baseInfo2.getType(),
					baseInfo2.getPath());
		}

		// 移除原有的视图
		if (inClip.getmRealChild() != null) {
			removeView(inClip.getmRealChild());
			inClip.setmRealChild(null);
		}

		removeView(inClip);

		return tcl;
	}

	public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

		private float currentFactor;

		private float lastFactor = 1.f;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Both branches reduce to lastFactor + (currentSpan - previousSpan) / 1000, so
			// shrinking the span lowers the factor.
			float ofactor = detector.getPreviousSpan();
			float nfactor = detector.getCurrentSpan();
			boolean smaller = nfactor < ofactor;
			if (smaller) {
				currentFactor = lastFactor - (ofactor - nfactor) / 1000;
			} else {
				currentFactor = lastFactor + (nfactor - ofactor) / 1000;
			}
			sendScaleMessage(currentFactor);
			// Returning false keeps the detector from advancing its previous span, so each onScale
			// measures from the gesture start and the factor is lastFactor plus the total span
			// change divided by 1000. For example, a span going from 300 to 400 gives lastFactor +
			// 0.1.
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// This resets the outer view's scaleFactor. The accumulated factor lives in
			// lastFactor.
			scaleFactor = 1.f;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// The factor carries over between gestures, so the next pinch continues from where
			// this one ended.
			lastFactor = currentFactor;
		}
	}
}
