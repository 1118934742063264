/*
 * Hosts a scrolling edit timeline whose centre line, viewWidth / 2, acts as the play cursor. Media
 * clips, the square transition views between them and a trailing append clip are TimelineClip
 * children. They are kept in the clips list and also chained through preML/nextML links, while
 * overlay tracks are TrackClipView objects in listeners. Touch moves, flings and seeks shift every
 * clip and track by the same pixel offset, and getCurTime4All and the width ratios elsewhere turn
 * positions into times against totalDuration, which each insert, cut, copy and delete adjusts.
 * Native thumbnail and frame-count callbacks and pinch steps are posted as messages and applied by
 * handler, and saveProject walks the chain into a ProjectBean.
 */
package com.galnoza.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenveria.nativeport.DSMediaNativeHandler;
import com.galnoza.edit.R;
import com.galnoza.edit.bean.ProjBaseVal;
import com.galnoza.edit.util.DateUtil;
import com.galnoza.edit.jsonbean.ProjectBean;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Scroller;
import com.fenveria.info.MediaBaseInfo;
import com.galnoza.edit.bean.BaseMlVal;
import com.galnoza.edit.bean.MosaicContentAttri;
import com.galnoza.edit.bean.TextContentAttri;
import com.galnoza.edit.jsonbean.BaseMlBean;
import com.galnoza.edit.jsonbean.TopMlBean;
import com.galnoza.edit.menuconfig.MenuConfig;
import com.galnoza.edit.project.ProjectManager;
import com.galnoza.edit.util.AesCrypto;
import com.galnoza.edit.util.Size;
import com.galnoza.edit.util.StorageDirs;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Receives native picture callbacks through picGotten, picGotEnd and frameCountGot. It also
 * implements the two TimelineClip callback interfaces, so each child clip reports its moves,
 * trims, selection and bounds back here. The host hears about everything through
 * MoveLayoutCallback. Placement code reads viewWidth, which is only set in onDraw.
 */
@SuppressLint("ClickableViewAccessibility")
public class DragView extends RelativeLayout implements
		DSMediaNativeHandler.PicGetListener,
		TimelineClip.OnDeleteMoveListener, TimelineClip.OnMoveChangeListener {

	// 上一次触摸的原始X坐标
	private int lastRawX;

	private int dragHeight;

	private Context context;

	/**
	 * Scaled platform fling limits: onTouchEvent caps the tracked velocity at maxFlingVelocity and
	 * starts a fling only when its absolute value is above minFlingVelocity.
	 */
	private int maxFlingVelocity;
	private int minFlingVelocity;

	/**
	 * Drives inertial scrolling after a fast release; ACTION_DOWN stops it so a new touch takes
	 * over at once.
	 */
	private FlingRunnable flingRunnable;

	/**
	 * Owning list of the timeline clips: media clips (file types 0 and 1), transition squares
	 * (type 2) and append clips (type 3). Real-child thumbnails and the placeholder are added as
	 * views but never to this list. List order is not timeline order, because addClip and
	 * insertSplitClip insert at indices while the other builders append; walk preML/nextML or
	 * findNextClip for order.
	 */
	private List<TimelineClip> clips;

	/**
	 * Set only in onDraw. Every centre test uses viewWidth / 2, and margins computed before the
	 * first draw see 0.
	 */
	private int viewWidth = 0;

	private int viewHeight = 0;

	/**
	 * Obtained lazily on the first event and recycled once a release has decided on a fling.
	 */
	private VelocityTracker velocityTracker = null;

	private int dragIndex2 = -9999;

	private ScaleGestureDetector scaleDetector = null;

	/**
	 * Incremented for each TimelineClip built here, so the identities this view hands out do not
	 * repeat.
	 */
	private int nextIdentity = 0;

	/**
	 * Taken only around the loop that stops native thumbnail generation in handler.
	 */
	private Lock lock = new ReentrantLock();

	/**
	 * Ruler row built by updateTimeRuler. Every scroll path resets its left margin to the first
	 * clip's left edge so the labels stay under the clips.
	 */
	private RelativeLayout container = null;

	/**
	 * Becomes true once updateTimeRuler has added container as a child, so later rebuilds reuse it
	 * instead of adding it again.
	 */
	private boolean dragging2 = false;

	/**
	 * Anchor for the insert routines: addDragView, insertClipAfterLast and the transition builders
	 * splice after it and then make the view they built current. updateCurML later moves it to the
	 * media clip under the centre.
	 */
	private TimelineClip currentClip = null;

	/**
	 * Head of the chain as last recorded by the builders; transitions and new clips copy it
	 * through setFirstML.
	 */
	private TimelineClip firstClip = null;

	/**
	 * Tail of the chain as last recorded by the builders; new clips copy it through setLastML.
	 */
	private TimelineClip lastClip = null;

	/**
	 * Append clip created by addClipAfter. addBaseClip links each new media clip before it and
	 * parks it at viewWidth, and updateCurML falls back to it when at most one clip remains.
	 */
	private TimelineClip activeClip2 = null;

	/**
	 * Track under the centre line, chosen by updateCurrentMediaType or advanceToNextClip; seek
	 * uses its duration for the track media types.
	 */
	private TrackClipView curContainer = null;

	/**
	 * 0 when a media clip is current; 1 to 5 for tracks of clip types 11, 12, 13, 15 and 16 in
	 * that order, as set by updateCurrentMediaType and advanceToNextClip.
	 */
	private int curMediaType = 0;

	/**
	 * Minimum clip height forwarded by addTrack to addDragView; cutVideo and copyVideo also pass
	 * it. It stays 1 unless setMinHeight changes it.
	 */
	private int minClipHeight = 1;

	/**
	 * Minimum clip width forwarded by addTrack; it stays 1 unless setMinWidth changes it.
	 */
	private int minClipWidth = 1;// 步进

	private boolean loaded = false;

	/**
	 * Passed to every clip as its right boundary on each draw.
	 */
	private int picWidth = 180;
	private int picHeight = 90;

	// 生成缩略图
	private final int MSG_PIC_UPDATE = 3;
	private final int MSG_STOP_GEN = 4;
	private final int MSG_FRAME_COUNT = 5;

	// 缩放
	private final int MSG_SCALE = 6;
	private final int MSG_RESET = 7;

	/**
	 * Timeline length in clip-duration units, which the ruler treats as milliseconds by dividing
	 * by 1000. Builders add each clip's duration and subtract transition overlaps, and several
	 * paths rescale it by the ratio of two pixel spans.
	 */
	private long totalDuration = 0;

	private int pendingAction = 0;

	private boolean isLocked = false;
	/**
	 * Overlay tracks shown above the clips; each moves with them and is looked up by its clip
	 * index.
	 */
	List<TrackClipView> listeners = new ArrayList<TrackClipView>();

	/**
	 * Top of the media row, recorded by addBaseClip and addDragView; layoutClipRows places every
	 * reorder thumbnail at this height.
	 */
	private int clipTop = 0;

	/**
	 * Host callback set through setMoveLayoutViewCb. Most calls are guarded, but
	 * updateProjectBean, both toMlBean methods, detachMl, removeItem, copyVideo, cutVideo and the
	 * tap refresh in onTouchEvent call it without a null check, so it must be set before those
	 * run.
	 */
	private MoveLayoutCallback durationListener = null;
	/**
	 * Set when addClipAfter has built an append clip; read back only through isDragEnabled.
	 */
	private boolean dragEnabled = false;

	/**
	 * Latch for onClipBoundsChanged: set after it reports, so later calls stay silent until a
	 * scroll step in onTouchEvent or FlingRunnable clears it.
	 */
	private boolean isScaling = false;

	/**
	 * Call counter and last fired block for the edge auto-scroll in adjustMlPositions; a shift
	 * fires when dragStartX / 12 passes dragStartY, which then records that block.
	 */
	private int dragStartX = 0;
	private int dragStartY = 0;

	/**
	 * When true, onTouchEvent hands events to the superclass and does nothing else.
	 */
	private boolean beCloseTouch = false;
	/**
	 * True between a second finger landing and lifting; it routes events to the scale detector
	 * instead of scrolling.
	 */
	private boolean isResizing = false;
	/**
	 * Set on pointer up after a pinch and handed to each clip's handleTouch; cleared after each
	 * scroll step.
	 */
	boolean dragging = false;
	/**
	 * Set on pointer up; until the next ACTION_DOWN clears it, onTouchEvent returns before
	 * scrolling, so the finger left after a pinch does not drag the zoomed timeline.
	 */
	boolean changed = false;
	/**
	 * One-shot latch shared by the dispatch and selection callbacks: a true report sets it and
	 * later false reports are dropped until ACTION_DOWN clears it. While it is set, a tap release
	 * does not call onRefresh.
	 */
	boolean clickPending = false;

	/**
	 * 1 from ACTION_DOWN until the finger moves more than 3 pixels or a second finger lands. While
	 * it stays 1, a 500 ms hold enters reorder mode and a release counts as a tap.
	 */
	private int insertIndex = 0;
	/**
	 * Long-press reorder mode: moves drag a thumbnail through adjustMlPositions and the release
	 * drops the clip with refreshLayout(int, int).
	 */
	private boolean isCutting = false;

	/**
	 * Time of ACTION_DOWN, recorded only when raw X differs from local X, and measured against the
	 * 500 ms hold.
	 */
	private long lastUpdateTime = 0;

	/**
	 * Video id under the finger when reorder mode began; the release passes it to refreshLayout
	 * and then resets it to -1.
	 */
	private int dragVideoId = -1;
	/**
	 * Slot index last returned by adjustMlPositions, where the release drops the dragged clip.
	 */
	private int dropIndex = -1;

	/**
	 * Count of transitions built. addTransitionView and addBaseClip use it as the next filter
	 * index, and the cut and copy paths bump it after renumbering.
	 */
	private int filterCount = 0;

	/**
	 * The single placeholder built by addPlaceholderClip; it is kept out of clips and shown only
	 * while a pinch previews a thumbnail.
	 */
	TimelineClip focusClip = null;

	/**
	 * Track built by addTrackFromData and held here until updateDuration adds it to listeners;
	 * setItemDuration resizes it meanwhile.
	 */
	private TrackClipView currentEditor = null;

	private int dragOffset = 0;

	/**
	 * State for the one-shot layout listener in updateTimeRuler: whether it still has to run, the
	 * first label, the label spacing, the label count and the ruler that receives the dots.
	 */
	private boolean isAnimating = false;

	private TextView firstTimeBar = null;

	private int cursorX = 0;
	private int timeCount = 0;

	private RelativeLayout rulerContainer = null;

	/**
	 * Created with the view, so it runs on the looper of the thread that constructed it; native
	 * callbacks and gesture code post messages here so clip views are changed only on that thread.
	 * Bundle keys read are videoid, scale, picFileindex, rotate, picPath and handler.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// init builds the list before registering for native callbacks; this still skips any
			// message handled while it is null.
			if (clips == null) {
				return;
			}

			Bundle bundle = msg.getData();
			// A message without a videoid key reads -1.
			int videoId = bundle.getInt("videoid", -1);

			// The size is read once, so each case assumes the list does not change while the
			// message runs.
			int n = clips.size();
			switch (msg.what) {
			case MSG_PIC_UPDATE:
				for (int i = 0; i < n; ++i) {
					TimelineClip cli = clips.get(i);
					// 传入的videoid与列表中相同
					if (cli.getVideoId() == videoId) {
						// 填充片段到clip
						int zoomLevel = msg.getData().getInt("scale", -1);
						// File type 1 clips load thumbnails by index and rotation; picGotten
						// supplies a scale and sendPicturePath does not.
						if (cli.getmFileType() == 1) {
							int index = msg.getData().getInt("picFileindex");
							int rotateAngle = msg.getData().getInt("rotate");
							// A missing "scale" key reads as -1 and means a single frame thumb.
							// Any other value loads a thumb file with that zoomLevel.
							if (zoomLevel == -1) {
								cli.addFrameThumb(rotateAngle, index);
							} else {

								cli.loadThumbFile(rotateAngle, index, zoomLevel);
							}
						} else if (cli.getmFileType() == 0) {
							String picPath = msg.getData().getString("picPath");
							cli.fillStripFromFile(picPath);
						}
						// Stops at the first clip with this id, so only one clip receives the
						// picture.
						break;
					}
				}
				break;
			case MSG_STOP_GEN:
				// Held while the stop calls run.
				lock.lock();
				for (int i = 0; i < n; ++i) {
					TimelineClip cli = clips.get(i);
					int clipVideoId = cli.getVideoId();
					// This local shadows the handler field and holds the native generation handle
					// from picGotEnd; a zero handle stops nothing.
					int handler = bundle.getInt("handler", 0);
					bundle.getInt("scale", -1);
					if (clipVideoId == videoId && handler != 0) {
						DSMediaNativeHandler.stopGenVideoPicSeq(handler);
					}
				}
				lock.unlock();
				break;
			// Unlike MSG_PIC_UPDATE, every clip with the id takes the frame count from arg1.
			case MSG_FRAME_COUNT:
				for (int i = 0; i < n; ++i) {
					TimelineClip cli = clips.get(i);
					// 传入的videoid与列表中相同
					if (cli.getVideoId() == videoId) {
						cli.setFrameCount(msg.arg1);
					}
				}
				break;
			case MSG_SCALE:
				// An empty timeline has nothing to zoom.
				if (n <= 0)
					return;
				// sendScaleMessage removes pending MSG_SCALE messages before sending, so only the
				// latest pinch value arrives here.
				float scale = msg.getData().getFloat("scale", 1.0f);
				if (scale > 0.f) {
					// 执行缩放
					applyScale(scale);
				}
				break;

			case MSG_RESET:
				// Runs after a pinch ends. Clip and track visibility is restored, then every clip
				// is laid out at the accumulated scaleFactor, and only after applyScale has read
				// it is the factor reset to 1 for the next pinch.
				showClips();
				applyScale();

				scaleFactor = 1.f;
				return;
			default:
				break;
			}
		}

		;
	};

	/**
	 * Pinch value from the previous MSG_SCALE; applyZoomToMls uses the change from it for the next
	 * step.
	 */
	private float lastScale = 1.0f;
	/**
	 * Running zoom factor of the current pinch: reset to 1 at scale begin and after MSG_RESET,
	 * multiplied on each step and clamped to the clips' width limits.
	 */
	private float scaleFactor = 1.0f;

	ProjectBean projectBean = null;

	// The DragView whose thumbnail listener DSMediaNativeHandler holds.
	private static DragView picListenerOwner = null;

	/**
	 * Each constructor runs init, so every instance registers itself as the native picture
	 * listener.
	 */
	public DragView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, this); // 初始化一些成员变量
	}

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, this);
	}

	public DragView(Context context) {
		super(context);
		init(context, this);
	}

	/**
	 * Builds the clip list and registers this view as the native picture listener, replacing any
	 * earlier view, and records it in picListenerOwner. Then it creates the scale detector, reads
	 * the platform fling limits and builds the fling driver.
	 */
	private void init(Context context, final DragView dragView) {
		this.context = context;
		clips = new ArrayList<TimelineClip>();

		currentClip = null;
		dragEnabled = false;

		DSMediaNativeHandler.setPicGetListener(this);
		picListenerOwner = this;

		scaleDetector = new ScaleGestureDetector(this.context,
				new ScaleListener());
		maxFlingVelocity = ViewConfiguration.get(this.context)
				.getScaledMaximumFlingVelocity();
		minFlingVelocity = ViewConfiguration.get(this.context)
				.getScaledMinimumFlingVelocity();

		flingRunnable = new FlingRunnable(this.context);

	}

	/**
	 * Turns pinch span changes into an absolute scale value: each pixel of span change adds or
	 * removes 1/1000 from baseScale. onScale returns false, so the detector keeps the span at the
	 * start of the gesture as its previous span and the change is measured from there. For a base
	 * of 1 and a span growing from 300 to 400 pixels the value sent is 1.1.
	 */
	public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
		private float currentScale;
		private float baseScale = 1.f;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			float lastSpan = detector.getPreviousSpan();
			float currentSpan = detector.getCurrentSpan();
			// Both branches give the same result, baseScale plus the signed span change divided by
			// 1000.
			if (currentSpan < lastSpan) {
				currentScale = baseScale - (lastSpan - currentSpan) / 1000;
			} else {
				currentScale = baseScale + (currentSpan - lastSpan) / 1000;
			}
			sendScaleMessage(currentScale);
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Resets the outer running factor so each pinch starts from the current layout.
			scaleFactor = 1.0f;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

			// Keeps the final value so the next pinch continues from it.
			baseScale = currentScale;

		}
	}

	// 将当前工程状态写入projectBean
	private void updateProjectBean() {
		// Copies the timeline duration, the watermark flag, a date label built from DateUtil and,
		// when the host supplies them, the project-wide size, colour and tone values into
		// projectBean. durationListener must be set whenever projectBean is.
		if (projectBean != null) {
			projectBean.setMdur(totalDuration);
			projectBean.setWaterMarker(durationListener.getWaterMarker());
			String updateTime = "\u4fee\u6539\u4e8e  " + DateUtil.getYear() + "\u5e74"
					+ DateUtil.getMonth() + "\u6708" + DateUtil.getDay() + "\u65e5";
			projectBean.setMupdateTime(updateTime);
			ProjBaseVal val = durationListener.getProjBaseVal();
			if (val != null) {
				projectBean.setMw(val.getMw());
				projectBean.setMh(val.getMh());
				projectBean.setMred(val.getmRed());
				projectBean.setMgreen(val.getmGreen());
				projectBean.setMblue(val.getmBlue());
				projectBean.setMbright(val.getMbright());
				projectBean.setMcontrast(val.getMcontrast());
				projectBean.setMsaturation(val.getMsaturation());
				projectBean.setMtemperature(val.getMtemperature());
				projectBean.setMhue(val.getmHue());
			}
		}
	}

	/**
	 * Converts sp to pixels with the display's scaledDensity, adding 0.5 before truncation so the
	 * result rounds; 12 sp at a scaledDensity of 2.5 gives 30.
	 */
	private int spToPx(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * Posts the pinch value as MSG_SCALE, first removing any pending one, so a burst of scale
	 * events collapses into the latest.
	 */
	private void sendScaleMessage(float curScale) {
		Message msg = new Message();
		msg.what = MSG_SCALE;
		Bundle bundle = new Bundle();
		bundle.putFloat("scale", curScale);
		msg.setData(bundle);
		if (handler != null) {
			handler.removeMessages(MSG_SCALE);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Builds the one placeholder clip (file type 4) covering the given row, hidden and kept out of
	 * clips so layout and timing loops ignore it. It returns at once when focusClip exists, so it
	 * is created only once per view.
	 */
	private void addPlaceholderClip(int left, int top, int right, int bottom) {
		if (focusClip != null) {
			return;
		}

		TimelineClip cli = new TimelineClip(context);
		cli.setClickable(true);// 设置是否可点击
		cli.setoriTop(top);
		int width = right - left;
		cli.setMinHeight(0);
		cli.setMinWidth(0);

		// 添加TimeLineCli到父的根布局中
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, bottom - top);
		params.setMargins(0, top, 0, 0);
		cli.setClipChildren(true);
		cli.setLayoutParams(params);
		cli.addView(LayoutInflater.from(context).inflate(R.layout.drag_sub_view, null));
		cli.setFixedSize(true);// 这个cli高度固定住
		cli.setOnDeleteMoveLayout(DragView.this);// 设置移除、移动监听

		cli.setIdentity(nextIdentity++);
		cli.setOnMoveChangeCb(this);

		cli.setmFileType(4);

		cli.setFather(this);
		cli.setLeftX(left);
		cli.setRightX(left + width);
		cli.setVisibility(View.INVISIBLE);

		addView(cli);

		focusClip = cli;
	}

	/**
	 * Builds a transition square of side bottom - top at left and splices it into the chain right
	 * after prev, taking over prev's last flag and lastClip when prev was last. The square gets
	 * the next filter index and the transition type tId. It also becomes currentClip, so callers
	 * that splice afterwards attach to it, and it is raised above the neighbours whose ends it
	 * covers.
	 */
	private void addTransitionView(int left, int top, int right, int bottom,
			TimelineClip prev, int tId) {
		// 添加转场Clip
		TimelineClip cli = new TimelineClip(context);
		cli.setClickable(true);// 设置是否可点击
		cli.setoriTop(top);

		int width = bottom - top;
		// 添加TimeLineCli到父的根布局中
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, width);
		params.setMargins(left, top, 0, 0);
		// Keeps left margin, width and right margin summing to viewWidth; the right margin goes
		// negative for squares that extend past the right edge.
		params.rightMargin = viewWidth - left - width;
		cli.setClipChildren(true);
		cli.setLayoutParams(params);
		cli.addView(LayoutInflater.from(context).inflate(R.layout.drag_sub_view, null));
		cli.setFixedSize(true);// 这个cli高度固定住
		cli.setOnDeleteMoveLayout(DragView.this);// 设置移除、移动监听

		// 设置各个属性值
		cli.setIdentity(nextIdentity++);
		cli.setBeFirst(false);
		cli.setBeLast(false);
		cli.setNextML(null);
		cli.setmFileType(2);
		cli.setmGuoduFilterIndex(filterCount++);
		cli.setmGuoduType(tId);

		cli.setOnMoveChangeCb(this);
		if (prev.isBeLast()) {
			cli.setBeLast(true);// 当前处于最后一个位置
			lastClip = cli;// 赋值当前为最后的cli
		}

		prev.setBeLast(false);

		// Read before prev is relinked, so the old successor can be attached after the square.
		TimelineClip next = prev.getNextML();
		cli.setPreML(prev);
		prev.setNextML(cli);
		cli.setNextML(next);
		if (next != null) {
			next.setPreML(cli);
		}
		cli.setFirstML(firstClip);// 置第一位置cli
		cli.setLastML(lastClip);// 最后一个cli

		cli.setFather(this);
		currentClip = cli;

		cli.setLeftX(left);
		cli.setRightX(left + width);

		addView(cli);
		cli.bringToFront();// 提前到最前方显示

		clips.add(cli);// 在队列添加该剪辑
	}

	/**
	 * Builds the append clip (file type 3): a square of side bottom - top linked after prev, added
	 * to clips and made both currentClip and activeClip2. It also creates the placeholder and sets
	 * dragEnabled. When visible is false the clip stays hidden, which appendClip uses when no clip
	 * exists yet.
	 */
	private void addClipAfter(int left, int top, int right, int bottom,
			TimelineClip prev, boolean visible) {
		// 添加TimeLineCli初始化
		TimelineClip cli = new TimelineClip(context);
		// 设置是否点击
		cli.setClickable(true);
		cli.setoriTop(top);

		int h = bottom - top;

		// 添加TimeLineCli到父的根布局中
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(h,
				h);
		// Squares that would run past the right edge are pinned to it: with viewWidth 720, side
		// 100 and left 650 the square is placed at 620 with no right margin.
		if (left + h <= viewWidth) {
			params.setMargins(left, top, 0, 0);
			params.rightMargin = viewWidth - left - h;
		} else {
			params.setMargins(viewWidth - h, top, 0, 0);
			params.rightMargin = 0;
		}
		cli.setLayoutParams(params);

		cli.setClipChildren(true);
		// 设置渲染层View
		cli.addView(LayoutInflater.from(context).inflate(R.layout.drag_sub_view, null));
		cli.setFixedSize(true);
		cli.setOnDeleteMoveLayout(DragView.this);
		cli.setIdentity(nextIdentity++);
		cli.setOnMoveChangeCb(this);

		cli.setBeFirst(false);
		cli.setBeLast(false);
		cli.setPreML(prev);
		cli.setNextML(null);
		cli.setmFileType(3);
		cli.setFirstML(firstClip);// 置第一位置cli
		cli.setLastML(lastClip);// 最后一个cli

		if (prev != null) {
			prev.setNextML(cli);
		}

		cli.setFather(this);
		addView(cli);
		cli.bringToFront();// 提前到最前方显示

		clips.add(cli);// 在队列添加该剪辑数据
		dragEnabled = true;
		currentClip = cli;
		activeClip2 = currentClip;

		// 添加透明的占位cli
		addPlaceholderClip(0, top, viewWidth, bottom);
		if (!visible) {
			cli.setVisibility(View.INVISIBLE);
			return;
		}
		cli.setVisibility(View.VISIBLE);
	}

	/**
	 * Pinch preview: hides every clip and track and shows only the placeholder, filled with the
	 * given thumbnail at minW and curW. Does nothing without a thumbnail or placeholder.
	 */
	private void showDragImage(ImageView view, float scale, int minW, int curW) {
		if (view != null) {
			if (focusClip == null) {
				return;
			}
			hideClips();
			focusClip.setVisibility(View.VISIBLE);
			focusClip.fillStripOnScale(view, scale, minW, curW);
		}
	}


	/**
	 * Links inserMl into the chain and lays it out. With no start it goes before to and becomes
	 * first; otherwise it goes after start. A transition square is added at the join, and the
	 * chain is scrolled so the inserted clip's left edge lands one pixel left of the centre. The
	 * new bounds are then reported through onClipBoundsChanged. Both to and inserMl must be
	 * non-null.
	 */
	private void insertMl(TimelineClip start, TimelineClip inserMl, TimelineClip to) {
		if (inserMl == null || to == null) {
			return;
		}
		int mOffWidth = viewWidth / 2;
		if (start == null) {
			int joinX = to.getLeftXX();
			// The inserted clip is moved so its right edge meets to's left edge.
			int shiftX = joinX - inserMl.getRightX();
			inserMl.moveHorizontally(shiftX);
			inserMl.setBeFirst(true);
			to.setBeFirst(false);
			inserMl.setNextML(to);

			// Transition squares are as wide as the clip row is tall and are centred on the join.
			int transWidth = inserMl.getHeight();
			int qidianLeft=joinX-transWidth/2;
			// inserMl's next link already points at to, so the square lands between them.
			addTransitionView(qidianLeft, inserMl.getTop(),qidianLeft + transWidth,
					inserMl.getBottom(), inserMl, 0);
			// After the move the inserted clip's left is joinX - width, so this scrolls the chain
			// until that left sits one pixel before the center.
			shiftX = mOffWidth - 1 - (joinX - inserMl.getWidth());
			shiftNextClip( inserMl,shiftX);
		} else {
			int mLyoEnd = start.getRightX();

			int transWidth = inserMl.getHeight();
			int qidianLeft=mLyoEnd - transWidth / 2;
			int top = inserMl.getTop();
			int bot = inserMl.getBottom();

			// Read before start is relinked: when start had no following media clip, the inserted
			// clip becomes the last.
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
			// The square is spliced right after start, so the chain becomes start, square,
			// inserMl, old successor.
			addTransitionView(qidianLeft, top,qidianLeft+ transWidth,
					bot, start, 0);

			Log.i("d7",
					String.format("front2 is " + start.getNextML()
							.getmFileType()));


			TimelineClip second = start.getNextML();
			// inserMl's left edge is put at start's right edge.
			inserMl.moveHorizontally(mLyoEnd - inserMl.getLeftXX());
			// A following media clip or transition is pulled up so it starts half a square before
			// the inserted clip's right edge.
			if (origiNextMl!=null&&origiNextMl.getmFileType()<= 2) {
				shiftNextClip(
						origiNextMl,
						inserMl.getLeftXX() + inserMl.getWidth()
								- transWidth / 2 - origiNextMl.getLeftXX());
			}
			if(to==null){

				return;
			}

			// Target for the inserted clip's left edge: one pixel left of the centre, so the clip
			// covers the cursor.
			int rig2Of1 = mOffWidth - 1;
			int shiftX = rig2Of1 - inserMl.getLeftXX();

			Log.i("d7", String.format("insertMlToAim0 is " + shiftX + ","
					+ mOffWidth + "," + inserMl.getLeftXX() + "," + inserMl.getmFileType()+","+to.getmFileType()+","+to.getVideoId()+","+to.getLeftXX()));


			// Scrolls the chain from to onward by the amount that places the inserted clip's left
			// edge on that target.
			shiftNextClip(to, shiftX);

		}

		int mFileId = inserMl.getVideoId();
		// Reports the full source extent: the left edge minus the hidden left gap, and the width
		// including both gaps. posX receives viewWidth, so the centre test runs against viewWidth
		// / 2, and the file type, 1 and 0 fill the top, bottom and progress slots; progress 0
		// selects the onMlTimingChanged report.
		int draLif = inserMl.getLeftXX()- inserMl.getRealLeftGop();
		int draRig = inserMl.getLayoutWidth() + inserMl.getRealLeftGop();
		int winWidth = viewWidth;
		int mFileTye = inserMl.getmFileType();
		onClipBoundsChanged(mFileId, draLif,
				draRig + inserMl.getRealRightGop(), winWidth, mFileTye, 1, 0,
				inserMl);
	}


	/**
	 * Unlinks del from the chain and closes the gap. Media clips alternate with transitions, so
	 * front is the transition before del and frontFront the media clip before that. A head clip
	 * drops its trailing transition and hands the first role to the next media clip. Otherwise the
	 * neighbours are rejoined and the next media clip moves to frontFront's right edge, or with no
	 * next clip frontFront becomes last. Overlap durations that disappear go back into
	 * totalDuration and are counted in dim.
	 */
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
				// Overlap test: the next clip starts more than one pixel before del ends and del
				// carried a transition, so that overlap's duration returns to the total.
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
			// Same test against the clip before: when del started under frontFront's transition,
			// that overlap's duration is returned.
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
				// Closes the gap by moving realNext and everything after it so it starts at
				// frontFront's right edge, with no overlap.
				int offValue = frontFront.getRightX() - realNext.getLeftXX();
				shiftNextClip(realNext, offValue);

			} else {
				int filterParam1 = front.getmGuoduFilterIndex();
				removeMl(filterParam1, front.getmFileType());

				// del was the last media clip: its trailing transition is reattached to
				// frontFront, which becomes last.
				if (trans != null) {
					trans.setPreML(frontFront);
					frontFront.setNextML(trans);

					frontFront.setLastML(frontFront);
					frontFront.setBeLast(true);
					del.setBeLast(false);
				}

			}
		}



		// The clip's own visible duration and the dim overlaps counted above are subtracted
		// together. For a 5000 clip, one returned overlap and a 2000 transition, the total rises
		// 2000 earlier and drops 7000 here, a net drop of 5000. durationListener must be set when
		// that duration is positive.
		if (bChange) {

			int deduction = del.getCurMlRealDur();
			if (deduction > 0) {
				totalDuration -= (deduction + dim * del.getmGuoduDur());

				durationListener.onSeekTo(totalDuration);
			}
			int mFileId = del.getVideoId();
			int mFileTye = del.getmFileType();

			// Removes del and its real child from the views and from clips; moveClip passes false
			// and keeps the views for reinsertion.
			removeMl(mFileId, mFileTye);

		}
	}




	// Applies the pinch change to the clip under the center line; returns its clamped width.
	private int applyZoomToMls(float scale) {

		// Only media clips take part; other types keep their width.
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

				// Skips clips that do not cover the centre, so the factor comes from the clip
				// under the cursor.
				if (mOffWidth < iLyoStart || mOffWidth > iLyoEnd) {
					continue;
				}
				findnum = 1;

				int minPicWidth = obj.getMinPicWidth();
				int maxPicWidth = obj.getMaxPicWidth();
				// Each step multiplies the factor by one plus five times the change since the last
				// message, so going from 1.00 to 1.02 multiplies it by 1.1. The result is then
				// clamped so the centre clip's width stays within its own picture limits.
				scaleFactor *= 1 + (scale - lastScale) * 5;
				int newWidth = (int) (obj.getWidth() * scaleFactor);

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
			// Second pass: the factor is tightened further if any other media clip would leave its
			// own width limits, each clamp applying to the clips checked after it.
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
			// The ruler is rebuilt at the new factor only when a clip covered the centre.
			if (findnum == 1)
				updateTimeRuler(0, 50, scaleFactor);
		}
		// Remembered so the next step uses only the change since this one.
		lastScale = scale;
		// Zero when no media clip covers the centre.
		return picWidth;
	}


	/**
	 * Snapshot of one media clip for saving; other types return null. The gap rates are the hidden
	 * left and right parts as fractions of the full source width: 50 and 30 out of 400 give 0.125
	 * and 0.075. Neighbours are stored by video id, with -1 at either end, and per-clip mirror,
	 * rotation, colour and volume values come from the host's BaseMlVal when present.
	 */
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

		// A zero total width leaves both rates at 0 instead of dividing by zero.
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
	 * Walks from the given clip toward the head through preML links, raising media clips and
	 * passing over other types, so the walk continues across transitions.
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
	private int adjustMlPositions(int scrollX, int deltaY, int fileId) {
		// Counts the media clips and finds the leftmost and rightmost by left edge, with 9999 and
		// -9999 as starting bounds.
		int size = clips.size();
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
			// The dragged thumbnail is the real child of the media clip with fileId; without one,
			// or without any media clip, the method returns -1.
			if (fileId == clipView.getVideoId()
					&& clipView.realChild != null) {
				mlView = clipView.realChild;
				break;
			}
		}
		if (mlView == null || firstMl == null || lastMl == null) {
			return -1;
		}
		// Old slot: how many other thumbnails lie left of the dragged one before this move.
		int oldIndexVid = 0;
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

		// Slot width: thumbnails are squares as wide as the clip row is tall.
		int wl = firstMl.getHeight();
		// Left zone is the first eighth of the width and the right zone starts at six eighths.
		// With viewWidth 800, a thumbnail left of 100 moving left by more than 5 pixels, or within
		// 10 pixels of the edge, scrolls the row when the first thumbnail is within 50 pixels of
		// the left edge; the right side mirrors this with the last thumbnail.
		int edgeZone = viewWidth / 8;
		TimelineClip RealFirst = firstMl.getmRealChild();
		TimelineClip RealLast = lastMl.getmRealChild();
		dragStartX++;
		// near an edge, shift the other thumbnails by one slot at most every 12 calls
		if (((mlView.getLeftXX() < edgeZone) && (scrollX < -5) || mlView.getLeftXX() < 10)
				&& (RealFirst != null && RealFirst.getLeftXX() <= 50) && (dragStartX / 12 > dragStartY)) {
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
					// Every other thumbnail moves one slot right.
					real.moveToX(real.getLeftXX() + wl);
				}
			}
			dragStartY = dragStartX / 12;
		}

		else if (((mlView.getLeftXX() > 6 * edgeZone) && (scrollX > 5) || mlView.getLeftXX() > viewWidth - 10)
				&& (RealLast != null && RealLast.getLeftXX() + wl > viewWidth - 50) && (dragStartX / 12 > dragStartY)) {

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
					// Mirror case: every other thumbnail moves one slot left.
					real.moveToX(real.getLeftXX() - wl);
				}
			}
			dragStartY = dragStartX / 12;
		}

		int newindex = 0;
		// Moves the dragged thumbnail by the finger delta, kept inside the parent.
		mlView.clampToParent(scrollX, deltaY);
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
		// Relays the others only when the slot changed. The start column comes from the first
		// thumbnail or, when the dragged clip is the first one, from the last thumbnail minus n -
		// 1 slots: with four thumbnails of width 100 and the last at 700 it is 400.
		if (newindex >= 0 && newindex < sizeTotalml && oldIndexVid != newindex
				&& (fileId != firstMl.getVideoId() ? RealFirst : RealLast) != null) {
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
					// With newindex 1 and three other thumbnails, they take slots 0, 2 and 3.
					id++;
				}
				TimelineClip real = tmpViewRight2.getmRealChild();
				if (real != null) {
					int newXX = begin + id * wl;
					real.moveToX(newXX);
					id++;
				}

			}
		}
		// Count of other thumbnails left of the dragged one; the release drops the clip at this
		// index.
		return newindex;
	}


	/**
	 * For the media clip under the centre, takes its thumbnail at the centre, computes the zoomed
	 * width and shows it on the placeholder as the pinch preview.
	 */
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

				showDragImage(ima, scale, viewWidth, picWidth);
			}
		}


	}



	// Picks a ruler step: width 1 means seconds, 0 means items, -1 means none fits.
	private Size computeTimeScale(int viewWidth,int duration,int num){
		// Tries second steps of 10, 8, 6, 5, 4, 3, 2 and 1, accepting the first whose spacing
		// (width over step count) lies between an eighth and a fifth of the view; the 10 s step is
		// also taken when the spacing is too small. Then frame grids of 20, 15, 10, 5, 4, 3, 2 and
		// 1 are tried. With viewWidth 800 (100 to 160), 800 pixels and 60000, the 10 s step gives
		// 6 steps of 133, accepted. The limits use the field, while the divided width is the
		// parameter that shadows it.
		Size size = new Size();
		size.width = -1;
		int minWidth = this.viewWidth / 8;
		int maxWidth = this.viewWidth/ 5;
		// When the parameter width is narrower than the minimum spacing, the minimum drops to it
		// so a single step can still qualify.
		if (minWidth > viewWidth) {
			minWidth = viewWidth ;
		}
		boolean find = false;

		for (int times = 10; times >= 1; ) {
			int count = (int)(duration/(times*1000));
			// At least one step, so short durations never divide by zero.
			if (count < 1)
				count = 1;
			int diff = viewWidth/ count;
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

	/**
	 * Inclusive test of whether view / 2 lies in [start, start + width]; start 300, width 200 and
	 * view 800 give true for the centre 400.
	 */
	private boolean isCenterInside(int lLyoStart, int width, int view) {
		int mOffWidth = view / 2;
		if (lLyoStart <= mOffWidth && width + lLyoStart >= mOffWidth) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Time under the centre, as the share of totalDuration matching the centre's position between
	 * the left edge of the clip flagged first and the rightmost media or track edge. With the
	 * first clip at 100, the end at 1100, the centre at 400 and a total of 60000 it returns 18000.
	 * Before the start it is 0, past the end the full total; with no clip flagged first the start
	 * counts as 0.
	 */
	public long getCurTime4All() {
		if(clips!=null){
		long dur = 0;
		int size = clips.size();
		int iLyoStart = 0;
		int mOffWidth = viewWidth / 2;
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
					dur = (long) ((float) (mOffWidth - iLyoStart) / (maX - iLyoStart) * totalDuration);
				}
			}
		}
		return dur;
		}
		return 0;
	}

	/**
	 * Leftmost media clip by left edge, or null; clips starting at 9999 or beyond are not found.
	 */
	private TimelineClip getFirstML(){
		TimelineClip res=null;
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


	/**
	 * Removes the first clip matching id by filter index for transitions (type 2) or by video id
	 * for media clips (0 and 1), together with its real child. Other types and unmatched ids leave
	 * everything unchanged.
	 */
	private void removeMl(int id, int type) {
		TimelineClip find = null;
		for (TimelineClip clip : clips) {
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
			if (find.getmRealChild() != null) {
				removeView(find.getmRealChild());
				find.setmRealChild(null);
			}
			clips.remove(find);
			removeView(find);
			Log.i("d7",String.format("removeMlLayout ok is "+id+","+type));
		}
	}


	/**
	 * Drop step of reorder mode: shows everything again, moves the clip to its new slot, then
	 * hides the thumbnail row.
	 */
	private void refreshLayout(int videoId, int index){
		showAll();
		moveClip(videoId, index);
		hideRealChildren();
	}

	private int touchMode;

	private int id = 0 ;

	private boolean drag = false ;

	private TimelineClip  focusedClip = null ;

	private TimelineClip operateClip = null ;

	private TimelineClip movingClip = null ;

	/**
	 * Seek gate: addTrackFromData sets -1, seek sets 1 once playback reaches the duration and then
	 * returns early, and onClipBoundsChanged and updateDuration reset it to 0.
	 */
	private int mDropIndex;


    // Moves the video clip with the given id to the given position among the video clips
    private void moveClip(int videoId, int index){
    	// A negative slot or id, as when no clip was under the finger, cancels the move.
    	if(index < 0 || videoId< 0 ) return ;
    	
    	// Saves each track's offset from the timeline's left edge so the tracks can be restored
    	// after the chain is relaid.
    	int rawX4All = getLeftX4AllMl();
    	for(TrackClipView trackLayout : listeners){ 
			trackLayout.setExtraWidth(trackLayout.getLeftX() - rawX4All);
		}
    	
    	int mid = viewWidth/2; 
		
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
    	
		// Both the leftmost media clip and the dragged one must exist.
		if(firstClip == null || dropClip == null) return;
		
		TimelineClip nextRealMl;
		// When the dragged clip is the first, its successor becomes the anchor because the dragged
		// one leaves the head; a lone clip has nothing to move around.
		if(firstClip.getVideoId() == dropClip.getVideoId()){
			nextRealMl = firstClip.getNextRealMl();
			if(nextRealMl == null) {
        		Log.i("d7", String.format("firstBackCopy is null "  + this.firstClip.getNextML()+","+firstClip.getVideoId() ));
				return;
			}
		}else{
			nextRealMl = firstClip;
		}
		
		// Current slot of the dragged clip, counting media clips along the chain from the left.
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
		
		// Moving right, the clip goes after the clip now in the target slot; moving left, after
		// the clip one slot before it. With A, B, C, dragging A to slot 2 puts it after C, and
		// dragging C to slot 0 leaves the target null, so insertMl puts it ahead of the first
		// clip.
		if(index != curInd){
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
				
	    		// Detached without changing the duration or removing views, since the clip is
	    		// reinserted at once.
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
    	
		// Tracks keep their saved offsets from the new left edge.
		rawX4All = getLeftX4AllMl();
    	for(TrackClipView trackLayout : listeners){ 
			trackLayout.setLeftPos(rawX4All + trackLayout.getExtraWidth());
		}  
    	      	
    	// Reports the time now under the centre and the unchanged total.
    	long curPos = getCurTime4All();
    	if(durationListener != null) durationListener.onMlEndChanged(curPos);
    	
    	if(durationListener != null) {
    		durationListener.onSeekTo(totalDuration);
    	}
    }


    /**
     * Enters reorder mode at position: hides the timeline and lays out the thumbnail row,
     * returning the video id under position or -1.
     */
    private int relayoutAt(int position){
    	hideAll();
    	return layoutClipRows(position);
    }


    // Lays out the real children of the video clips in a row and returns the video id at the given position
    private int layoutClipRows(int position){
    	int mid = viewWidth/2; 
		
    	// The leftmost media clip starts the walk; the media clip spanning position supplies the
    	// id.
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
				if(clips.get(i).getLeftX() <= position && clips.get(i).getLeftX() + clips.get(i).getWidth() >= position){
					videoIdTemp = clips.get(i).getVideoId();
				}
			}
		}

		int rowNum = 0;

		if(firstMl != null){
        	// Thumbnails are squares as tall as the first clip, placed side by side from x = 0 in
        	// chain order.
        	int width = firstMl.getHeight();
        	
        	int offset = 0;
        	ml= firstMl;
        	while(ml != null){
        		TimelineClip rcd = ml.getmRealChild();
        		if(rcd != null){
        			if(videoIdTemp == ml.getVideoId()){
        				// Offset that centres the touched clip's thumbnail under position: with
        				// width 100, the touched one in slot 2 and position 500 it is 500 - 50 -
        				// 200 = 250, moving that thumbnail from 200 to 450, centred at 500.
        				offset = position - width/2 - width * rowNum;
        			}
        			rcd.setPosition(width*rowNum, clipTop);
        			rowNum++;
        		}
        		ml = findNextClip(ml);
        	}

        	// Zero both when nothing was touched and when the touched thumbnail is already
        	// centred; then nothing shifts.
        	if(offset != 0)
        	{
        		ml = firstMl;
        		while(ml != null){
            		if(ml.getmFileType() == 0 || ml.getmFileType() == 1){
                		TimelineClip rcd = ml.getmRealChild();
                		if(rcd != null) rcd.moveToX(rcd.getLeftXX() + offset );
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


	/**
	 * Removes the track with this clip index after telling the host by its type: 16 through
	 * onFlingEnd, 11 through onMlSelected and 13 by clearing the selection with
	 * onTopMlSelected(-2). Other types are removed without a report, and unknown indices are
	 * ignored.
	 */
	private void removeItem(int index){
		TrackClipView toBeRemove = findTrackById(index);
		if(toBeRemove==null) return;
       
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


    /**
     * First media clip with the id, or null.
     */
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


	/**
	 * Hides every clip and track and the ruler and tells the host touch mode is off; showAll
	 * reverses each step and reports true.
	 */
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


    private void setMinHeight(int minHeight){
    	minClipHeight = minHeight;
    }

    
    private void setMinWidth(int minWidth){
    	minClipWidth = minWidth;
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


    /**
     * Hides the reorder thumbnails again after a drop.
     */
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


    /**
     * A media clip covering the centre by its laid-out edges makes the type 0. Otherwise the first
     * track spanning the centre becomes curContainer and sets the type from its clip type, an
     * unlisted type keeping the previous value. For types 2 to 5 the host gets the time inside the
     * track: a 300 to 700 track of 8000 with the centre at 400 gives 2000, sent as a start for
     * type 2 and as an end for the rest. With neither, the type is 0.
     */
    private void updateCurrentMediaType(){
    	int midPos = viewWidth/2;
    	for(TimelineClip clip : clips){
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
        			long tempSeek = (long)((float)duration * (midPos - startPos) / (layout.getRightX() - startPos));
        			if(curMediaType == 2)
        			    durationListener.onMlStartChanged(curContainer.getClipIndex(), tempSeek);
        			else
        			    durationListener.onMlEndChanged(curContainer.getClipIndex(), tempSeek);
        		}
    			return;
    		}
    	}
    	curMediaType = 0;
    }


    /**
     * Posts MSG_RESET so the zoom is applied after the current touch event returns.
     */
    private void sendRefreshMessage() {
        Message message = new Message();
        message.what = MSG_RESET;
        if (handler != null)
            handler.sendMessage(message);
    }

    
    /**
     * Applies scaleFactor around the centre: the media clip covering it animates with the flag
     * true, every other media clip with false, and each track scales as well. If no clip covers
     * the centre the index ends at size, so all media clips get false.
     */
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


    /**
     * Hides all clips and tracks for the pinch preview; showClips restores them and hides the
     * placeholder.
     */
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
		// Once playback has reached the end of a track added by addTrackFromData, seeks stop
		// moving anything and only return the current time.
		if(mDropIndex >= 1) return getCurTime4All();
		// Track media types use the current track's own duration instead of the argument.
		if(curContainer != null && (type == 2 || type == 3 || type == 4 || type == 5)){
			duration = curContainer.getDuration();
		}
		// Arms the gate the first time the position reaches the duration after addTrackFromData
		// set -1.
		if(seekSeconds >= duration && mDropIndex == -1) {
			mDropIndex = 1;
		}
		// Type 0: a media clip is playing. The clip with videoId converts the time into a pixel
		// shift, and every other clip moves by that shift so the cursor follows playback.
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
				
				// When the played clip has a transition and the next media clip overlaps the
				// centre, the host gets the transition progress as a percentage: the next clip at
				// 300, the played clip ending at 500 and the centre at 400 give 50.
				if(typical != null && guoduType > 0 && (typical.getmFileType() == 0 || typical.getmFileType() == 1)){
					int mid = viewWidth/2;
					int left = typical.getLeft();
					int right = typical.getRightX();
					if(guoduType >= 1 && left <= mid && right > mid && guoduRight >= mid){
						if(durationListener != null && left < guoduRight){
							durationListener.onLayoutChanged(guoduType, typical.getVideoId(),  (int)(((mid - left)/(float)(guoduRight - left))*100), headerLeutType);
						}
					}
				}

				// The ruler stays under the first clip; the right margin fills the rest of
				// viewWidth.
				if(container != null)  {
					for (int i = 0; i < size; i++) {
						if(clips.get(i).beFirst){
							int left = clips.get(i).getLeftXX();
							RelativeLayout.LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
							layoutParams.setMargins(left, 0, viewWidth-(layoutParams.width + left), 0);
							container.setLayoutParams(layoutParams);
							break;
						}
					}
				}

				// -2 means no filter; a type 13 track whose onTouchEvent returns true and that has
				// a filter type reports that instead.
				int param = -2;
				if(listeners != null){
					for (TrackClipView layout : listeners) {
						// Each track moves by the same shift; its return value picks which host
						// call follows for clip types 11, 12, 15 and 16.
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
				// A position of 50 or less also reports onMlRemoved for the current track.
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
						// The current track has already moved through clampSeek, so it is skipped.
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
		// Any other type returns -1 without moving anything.
		return -1;
	}

	private RelativeLayout contentLayout = null;


	/**
	 * 转换片段属性以便计算效果显示
	 **/
	public TopMlBean toMlBean(TrackClipView incomeMl) {
		// Describes one track for saving. It is aligned to the media clip whose left edge is
		// nearest at or before the track's left: alignRate is the track's start inside that clip,
		// clamped to 0..1, and endAlignRate its end, clamped only below. A clip at 200 with width
		// 400 and a track from 300 to 700 give 0.25 and 1.25. The alignment is kept only when the
		// end rate is greater. Type-specific fields follow.
		TopMlBean topMlBean = new TopMlBean();
		topMlBean.setMtype(incomeMl.getClipType());
		int incLeftGap = incomeMl.getLeftX();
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
							if (endAlignRate > alignRate) {
								topMlBean.setAlignIndex(videoIdAlign);
								topMlBean.setAlignRate(alignRate);
								topMlBean.setEndAlignRate(endAlignRate);
							}
						}
						// Updated even when the nearer clip has no width, so that clip still keeps
						// farther ones from being used.
						gapForIntersect = newLToLeft;
					}
				}
			}
		}

		if (incomeMl.getClipType() == 11) {
			// 设置音频
			topMlBean.setMaudioPath(incomeMl.getLabel());
			topMlBean.setMaudioVolume(durationListener.getMlVolume(incomeMl.getClipIndex()));
			topMlBean.setMaudioDur(durationListener.getMlTime(incomeMl.getClipIndex()));
			topMlBean.setMassert(incomeMl.isFixed());
			// 固定素材取转换后的文件路径
			if (incomeMl.isFixed()) {
				String finalName = copyAssetIfNeeded(context,
						incomeMl.getLabel());
				// A failed asset copy leaves an empty path.
				topMlBean.setMaudioPath(finalName == null ? "" : finalName);
			}
			int left = incomeMl.getLeftGop();
			int width = incomeMl.getTotalWidth();
			// Saved start offset: the hidden left part as a fraction of the full width, only when
			// it lies inside it.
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
		// Splits inClip at addRight into a left media clip tcl with the same id, a transition
		// square tclCut centred on the cut, and a right media clip tclR with videoId + 1. They go
		// into clips at guoduIndex, guoduIndex + 1 and guoduIndex + 2. Each half copies inClip's
		// thumbnails and gets its own hidden gaps, cut times, real child and cache directory, and
		// both halves are registered with the host. inClip's views are removed; inClip must be
		// non-null and the caller removes it from clips.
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
			// Negative margins stretch the first child past both edges by the hidden gaps, so only
			// the visible part of the source shows.
			lpLeft.setMargins(0 - leftGapReal, 0, 0 - rightGapReal, 0);

			RelativeLayout.LayoutParams lpText = (RelativeLayout.LayoutParams) rl
					.getChildAt(1).getLayoutParams();
			// The second child is stretched between both edges.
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

		// Takes the index inClip held, which the caller has already removed.
		clips.add(guoduIndex, tcl);

		// 片段分割后 素材片段的大小也相应划分
		frameCountGot(videoId, inClip.getFrameCount());
		// 从原有的片段上取视图添加到自己的控件里
		RelativeLayout rl = (RelativeLayout) tcl.getChildAt(0);
		// Thumbnails are copied only when the inflated layout has the expected five children.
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
					iv = inClip.getThumbAt(i);
					if (iv == null)
						continue;
					ImageView newIv = null;
					newIv = new ImageView(context);
					iv.setDrawingCacheEnabled(true);
					// The drawables are shared with inClip's thumbnails, not copied.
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
						// The first thumbnail also creates the real-child square at the half's
						// left edge.
						addChildClip(tcl, addLeft, addTop, addLeft
								+ height, addTop + height);
						tcl.getThumb(newFirst);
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
		// Square of side height centred on the cut: addRight 500 and height 100 give 450 to 550.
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
		// The new square takes filter index guoduFilterType + 1 and transitions at or after it
		// move up one: with 2 the new one is 3 and the old 3 and 4 become 4 and 5. A
		// guoduFilterType of -1, from a cut with no transition before it, gives 0.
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
		tclCut.bringToFront();

		// The square sits in the list right after the left half.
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
		// The right half spans from the cut to parentRight, widened to minWidth if needed.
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
			// The right half's left gap adds the distance from inClip's laid-out left edge to the
			// cut: gap 100, left 200 and cut 500 give 400.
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
		// The right half takes the next id, so videoId + 1 must not be in use.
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
		// The right half becomes last when nothing, or only the append clip, follows.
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
					iv = inClip.getThumbAt(i);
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
						addChildClip(tclR, addRight, addTop, addRight
								+ height, addTop + height);
						tclR.getThumb(newFirst);
						firstShowAdded = true;
					}
				}
			}
		}

		// Raises the first clip, then every transition and append clip, so the squares cover their
		// neighbours.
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
		// Each half's cache directory is named by AesCrypto from the source path joined with its
		// own id, so the halves get separate caches.
		String cachePath = StorageDirs.getCachePath(getContext(), formatString);
		infoList.add(new MediaBaseInfo(originPath, totalDuration, addType, videoId, cachePath,
				leftCutTime, rightCutTime));
		formatString = AesCrypto.encrypt("wdka@#$)(*d1", originPath + "_" + (videoId + 1));
		cachePath = StorageDirs.getCachePath(getContext(), formatString);
		MediaBaseInfo baseInfo2 = new MediaBaseInfo(originPath, totalDuration,
				addType, videoId + 1, cachePath, rightClipLeftCutTime, rightClipRightCutTime);
		infoList.add(baseInfo2);
		if (durationListener != null)
			durationListener.onMediaListLoaded(infoList, videoId + 1);

		// 更新分割后两段的缓存路径
		if (addType == 1) {
			// Type 1 halves get their cache directories as picture caches, type 0 halves pass
			// null. Both take type and path from baseInfo2, which match the source for either
			// half.
			updateClipPath(videoId, 0, infoList.get(0).getCachePath(),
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
			// The source's real child and then its own view are removed.
			removeView(inClip.getmRealChild());
			inClip.setmRealChild(null);
		}

		removeView(inClip);

		// Returns the left half.
		return tcl;
	}


	boolean active;


	boolean dirty;


	TimelineClip selectedClip;


	
	/**
	 * Rebuilds a clip from saved data. With no activeClip it creates the first media clip, makes
	 * it first, last and current, links it before the append clip and resets totalDuration to dur.
	 * Otherwise it adds a transition square at activeClip's right edge and a media clip after it,
	 * overlapping the two when activeClip has a transition and both durations allow, and adds dur
	 * less any overlap to the total. Types 0 and 1 also get a real child. Returns the new media
	 * clip.
	 */
	public TimelineClip addBaseClip(int left, int top, int right, int bottom, int picCount, int minWidth, int minHeight, int fileType,long dur,int guoduType,TimelineClip activeClip,int realLeftGop, int realRightGop, int videoId,int oldWidth)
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
			// The clip is at least minWidth wide and minHeight tall.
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
			llNameNow.setMargins(0-realLeftGop, 0, 0-realRightGop, 0);
			
			
			 View txtDur = drLay.getChildAt(1);
			 RelativeLayout.LayoutParams  llNameNow2 = (RelativeLayout.LayoutParams) txtDur.getLayoutParams();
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
			lastClip = mMl;
			mMl.setLastML(lastClip);
			
			firstClip = mMl;
			lastClip = mMl;
			currentClip = mMl;
			mMl.setLeftX(left);
			mMl.setRightX(left+width);

			addView(mMl);
			clips.add(mMl);

			if (activeClip2 != null)
			{
				mMl.setNextML(activeClip2);
				//活动条的前节点设为这个当前选中的ML
				activeClip2.setPreML(mMl);
				activeClip2.setNextML(null);
				// The append clip is parked at the right edge, past the new clip.
				activeClip2.moveToX(viewWidth);
			}
			
			if (fileType == 0
					|| fileType == 1)
			{
				addChildClip(mMl, left, top, left + height, top + height);
				Log.i("d7",String.format("addFirstProjMl0000  is "+left+","+right+","+top+","+bottom+","+height));
			} 
			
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
			// Square of side bottom - top centred on activeClip's right edge.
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
			mMl.setmGuoduFilterIndex(this.filterCount++);
			mMl.setmGuoduType(activeClip.getmGuoduType());
			
			mMl.setOnMoveChangeCb(this);
			activeClip.setBeLast(false);
			mMl.setPreML(activeClip);
			activeClip.setNextML(mMl);
			mMl.setNextML(activeClip2);
			if (activeClip2 != null)
			{
				activeClip2.setPreML(mMl);
				activeClip2.moveToX(viewWidth);
			}
			
			mMl.setFather(this);
			mMl.setLeftX(newOffsetX2);
			mMl.setRightX(newOffsetX2+newVideoWidth2);
			addView(mMl);
			mMl.bringToFront();	 
			clips.add(mMl);
		
			
			TimelineClip mMl2 = new TimelineClip(context);
			mMl2.setClickable(true);
			
			mMl2.setMinHeight(minHeight);
			mMl2.setMinWidth(minWidth);
			mMl2.setoriTop(top);

			// The new clip takes oldWidth, at least minWidth, and the square's side as height, at
			// least minHeight.
			int width = minWidth;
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
				// Overlap is used when activeClip's visible duration exceeds two transition
				// lengths and the new clip is longer than one. A 10000 clip showing 300 of 400
				// pixels has 7500 visible, so a 6000 clip qualifies; with oldWidth 240 and gaps of
				// 60 the overlap is 2000 / 6000 * 300 = 100 pixels and the total grows by 4000.
				if (visibleDur > activeClip.getmGuoduDur() * 2 && dur > activeClip.getmGuoduDur())
				{
					// the new clip overlaps the previous one by the transition length
					int overlap = (int) ((float) activeClip.getmGuoduDur() / dur
							* (oldWidth + realLeftGop + realRightGop));
					int newOffsetX = activeClip.getRightX() - overlap;
					layoutParams222.setMargins(newOffsetX, top, 0, 0);
					layoutParams222.rightMargin = viewWidth
							- newOffsetX - width;

					mMl2.setLeftX(newOffsetX);
					mMl2.setRightX(newOffsetX+width);

					totalDuration+=dur - activeClip.getmGuoduDur();
					if (durationListener!=null)
					{
						durationListener.onSeekTo(totalDuration);
					}
					Log.i("d7",String.format("addFirstProjMl1111   is "+oldWidth+","+realLeftGop+","+realRightGop+","+activeClip.getmGuoduDur()+","+activeClip.getmDur()));
				}else
				{
					// Without overlap the clip starts at activeClip's right edge, the square's
					// transition type is cleared and the full duration is added.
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
				activeClip2.moveToX(viewWidth);
			}
			
			if (fileType == 0
					|| fileType == 1)
			{
				// The real child is placed at the caller's left, sized to the square side.
				addChildClip(mMl2, left, top, left + newVideoWidth2, top + newVideoWidth2);
			}
			return mMl2;
		}
	}


	/**
	 * 找到下一个需要显示的视频文件
	 */
	public TimelineClip findNextClip(TimelineClip ml)
	{
		// Next media clip after ml in chain order, skipping transitions and append clips, or null
		// at the end; ml must not be null.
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
	 * Returns a file path for a bundled asset: a copy under the assertsCopy cache directory, made
	 * on first use in 1024-byte chunks. An existing copy is returned as is. Returns null when the
	 * cache directory or the asset name is missing or the copy throws.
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
	 * Tells every track the index through onIndexChanged, then flips the selection of all tracks
	 * together.
	 */
	public void applyToItems(int value) {
		if (listeners != null) {
			for (TrackClipView view : listeners) {
				view.onIndexChanged(value, true);
			}
			toggleAllContainers();
		}
	}


	/**
	 * Sets the filter type on the filter track (clip type 13) with this index and reports it as
	 * the selected top item.
	 */
	public void setItemValue(int value,int guoduType) {

		for(TrackClipView view:listeners)
		{
			if (view.getClipIndex()==value)
			{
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
			// Needs at least two clips in the list.
			if (clips.size() <= 1)
			{
				return;
			}
				int startX;
				int endX;
				
				
				// With a zoom factor the ruler is laid out where the zoomed clips will be: the
				// first and last media clips' distances from the centre are multiplied by it. With
				// viewWidth 800, the first clip at 100 and a factor of 2 the ruler starts at 400 -
				// 300 * 2 = -200. An edge on the wrong side of the centre stays 0. Otherwise it
				// spans the real timeline, tracks included.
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
				
				// Nothing is drawn when the span is empty.
				if (startX >= endX) {
					return;
				}

				int totalWidth = endX - startX;
				Size timeLab;
						timeLab = computeTimeScale(totalWidth,
								(int) totalDuration,
								(int) (totalDuration / 1000) * 20);

				if (timeLab.width < 0)
				{
						
					return;
				}
				// Seconds mode: a label every timeLab.height seconds. With totalDuration 60000 and
				// a step of 10 there are 6 steps and 7 labels, 00:00 to 01:00, spaced at the width
				// divided by 6.
				if (timeLab.width == 1 && timeLab.height > 0)
				{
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
					// Less than one full step gives a single label at 0 and a spacing of the whole
					// width.
					int z = (int) timeLength + 1;
					splitNum = z == 1 ? 1.0f : timeLength;
					int timeSpace = (int) (totalWidth / splitNum);
					for (int i = 0; i < z; ++i) {
						timeBar = new TextView(context);
						int rawSeconds = timeLab.height
								* i;
						int minutes = rawSeconds / 60;
						// Minutes above 99 show as 99, keeping the label at two digits.
						minutes = minutes >= 100 ? 99 : minutes;
						int seconds = rawSeconds % 60;
						String timeString = (minutes < 10 ? "0" + minutes : minutes)
								+ ":" + (seconds < 10 ? "0" + seconds : seconds);
							
						SpannableString span = new SpannableString(timeString);
						span.setSpan(
								new ForegroundColorSpan(Color.parseColor("#9B9B9B")),
								0, span.length(),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						span.setSpan(new AbsoluteSizeSpan(spToPx(context, 12.0F)), 0,
								span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						timeBar.setText(span);
						params = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						int leftDis = timeSpace * i;
						params.leftMargin = leftDis;
						timeBar.setLayoutParams(params);
						
						int endDis = params.leftMargin
								+ ((timeSpace * 3) / 5);
						// Labels whose first three fifths of a step would pass the ruler's end are
						// dropped.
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
							// Once the first label is laid out its width is known, and dots are
							// added between labels a single time: two per step when the label
							// takes at most half the spacing, one otherwise. With spacing 140 and
							// a label 40 wide the pad is 100 / 7 = 14, putting dots at 54 and 126
							// within each step.
							firstTimeBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				                @Override
				                public void onGlobalLayout() {
				                    if (isAnimating && cursorX>0 && timeCount >0 && firstTimeBar!=null) {
				                    	
				                    	if (firstTimeBar.getWidth()<=cursorX/2)
				                        {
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
				                    		// One dot midway between the end of the label and the
				                    		// next step: with spacing 140 and a label 100 wide it
				                    		// sits at 120.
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
								DragView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
				            });
						}
						
					}
				}
				
			
				else if (timeLab.width == 0 && timeLab.height > 0)
				{
					// Frame mode labels frames at 20 per second in steps of timeLab.height; a
					// duration of 3000 makes 60 frames, which a step of 10 splits into 6 steps
					// labelled 0f to 60f.
					float timeLength = totalDuration / 1000.0f;
					if (timeLength <= 0)
					{
						return;
					}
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
						span.setSpan(new AbsoluteSizeSpan(spToPx(context, 12.0F)), 0,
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

			
			
				// The ruler is added as a child only once; later calls reuse it.
				if(!dragging2)
				{
					addView(container);
					dragging2 = true;
				}
		}
	}

	TimelineClip touchedClip;


    /**
     * Places a copy of afterClip right after it: a transition square centred on afterClip's right
     * edge, then a media clip of afterClip's width with id clipId, spliced before nextML and put
     * into clips at clipIndex + 1 and clipIndex + 2. The copy keeps afterClip's hidden gaps,
     * thumbnails and cut times, is registered with the host and, for types 0 and 1, gets its
     * source set. Clips after it are not moved here.
     */
    public void insertSplitClip(int originClipTop, int originClipBottom, int clipId, int picCount, int clipWidth, int clipHeight, int fileType, long duration, int guoduStyle, TimelineClip nextML, TimelineClip afterClip, int clipIndex, int filterIndex){
        ///////首先给前一个插入一个转场
        //add first ml
        TimelineClip mlFirst = new TimelineClip(context);
        mlFirst.setClickable(true);
        mlFirst.setoriTop(originClipTop);
        int sideWidth = originClipBottom - originClipTop;

        int beforeSideX = afterClip.getRightX() - sideWidth/2 ;

        int beforeSideY = originClipTop;
        RelativeLayout.LayoutParams layoutParamsbs = new RelativeLayout.LayoutParams(sideWidth, sideWidth);
        layoutParamsbs.setMargins(beforeSideX, beforeSideY, 0, 0);
        layoutParamsbs.rightMargin = viewWidth - beforeSideX - sideWidth;
        mlFirst.setClipChildren(true);
        mlFirst.setLayoutParams(layoutParamsbs);

        View subv = LayoutInflater.from(context).inflate(R.layout.drag_sub_view, null);
        mlFirst.addView(subv);
        mlFirst.setFixedSize(true);
        mlFirst.setOnDeleteMoveLayout(this);
        mlFirst.setIdentity(nextIdentity++); //设置id
        mlFirst.setBeFirst(false);
        mlFirst.setBeLast(false);
        mlFirst.setmFileType(2);
        // Same renumbering as addClip: the new square takes filterIndex + 1 and later transitions
        // move up one.
        filterIndex += 1;
        for (int ii = 0; ii < clips.size(); ii++) {
            TimelineClip one = clips.get(ii);
            if (one.getmFileType() == 2 && one.getmGuoduFilterIndex() >= filterIndex) {
                one.setmGuoduFilterIndex(one.getmGuoduFilterIndex() + 1);
            }
        }
        mlFirst.setmGuoduFilterIndex(filterIndex);
        filterCount++;
        mlFirst.setmGuoduType(0);
        mlFirst.setOnMoveChangeCb(this);
        mlFirst.setPreML(afterClip);
        afterClip.setNextML(mlFirst);
        mlFirst.setNextML(nextML);
        if (nextML != null) {
            nextML.setPreML(mlFirst);
        }
        mlFirst.setFather(this);
        mlFirst.setLeftX(beforeSideX);
        mlFirst.setRightX(beforeSideX + sideWidth);
        addView(mlFirst);
        mlFirst.bringToFront();
        clips.add(clipIndex + 1, mlFirst);
        // afterClip's own transition is cleared, so it does not overlap the copy.
        afterClip.setmGuoduDur(2000);
        afterClip.setmGuoduType(0);

        int thumblistLeft = afterClip.getRightX();


        TimelineClip ml = new TimelineClip(context);
        ml.setClickable(true);
        ml.setMinHeight(clipHeight);
        ml.setMinWidth(clipWidth);
        ml.setoriTop(originClipTop);
        // The copy is at least clipWidth wide; copyVideo passes 1, so it takes afterClip's width.
        int px = afterClip.getWidth();
        if (px < clipWidth) {
            px = clipWidth;
        }
        int py = sideWidth;
        if (py < clipHeight) {
            py = clipHeight;
        }

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(px, py);
        layoutParams1.setMargins(thumblistLeft, originClipTop, 0, 0);
        layoutParams1.rightMargin = viewWidth - thumblistLeft - px;
        ml.setLayoutParams(layoutParams1);
        ml.setmDur(duration);
        View sv = LayoutInflater.from(context).inflate(R.layout.drag_sub_view, null);
        ml.addView(sv);

        int startCut = -1;
        int endCut = -1;
        if (afterClip != null) {
            int width = afterClip.getLayoutWidth() + afterClip.getRealRightGop() + afterClip.getRealLeftGop();
            int leftSide = afterClip.getRealLeftGop();
            int rightSide = afterClip.getRealRightGop();
            ml.setRealLeftGop(leftSide);
            ml.setRealRightGop(rightSide);
            if (width > 0) {
                float lgop = 0;
                float rgop = 0;

                // Cut times come from afterClip's gaps: gaps of 100 and 200 in 1000 pixels of a
                // 10000 clip give 1000 and 8000.
                lgop = leftSide / (float)width;
                rgop = rightSide / (float)width;
                if (lgop > 0) {
                    startCut = (int)(lgop * afterClip.getmDur());
                }
                if (rgop > 0) {
                    endCut = (int)((1-rgop) * afterClip.getmDur());
                }
            }

            RelativeLayout rl = (RelativeLayout)ml.getChildAt(0);
            {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getChildAt(0).getLayoutParams();
                lp.setMargins(0 - leftSide, 0, 0 - rightSide, 0);
            }
            {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getChildAt(1).getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rl.getChildAt(1).setLayoutParams(lp);
            }
        }
        ml.setFixedSize(false);
        ml.setOnDeleteMoveLayout(this);
        ml.setIdentity(nextIdentity++); //设置id
        ml.setVideoId(clipId);
        ml.setPicCount(picCount);
        ml.setOnMoveChangeCb(this);

        ml.setmGuoduType(guoduStyle);
        ml.setmGuoduDur(2000);
        ml.setmFileType(fileType);
        ml.setFather(this);
        ml.setClipChildren(true);
        ml.setBeFirst(false);
        ml.setBeLast(false);
        // The copy becomes last when nothing, or only the append clip, follows.
        if (nextML == null || nextML.getmFileType() == 3) {
            lastClip = ml;
            afterClip.setBeLast(false);
            ml.setBeLast(true);
        }

        ml.setLastML(lastClip);
        ml.setPreML(mlFirst);
        mlFirst.setNextML(ml);
        ml.setNextML(nextML);
        if (nextML != null) {
            nextML.setPreML(ml);
        }

        ml.setFirstML(firstClip);
        ml.setLastML(lastClip);
        currentClip = ml; //select
        //set layout
        ml.setLeftX(thumblistLeft);
        ml.setRightX(thumblistLeft + px);
        addView(ml);


        clips.add(clipIndex + 2, ml);
        frameCountGot(clipId, afterClip.getFrameCount());
        //update thumb to ml
        RelativeLayout rl = (RelativeLayout) ml.getChildAt(0);
        if (rl.getChildCount() == 5) {

            LinearLayout lv = afterClip.getLinearLayout();

            LinearLayout llll = (LinearLayout) rl.getChildAt(0);
            LinearLayout add_your_view_here = (LinearLayout)llll.findViewById(R.id.add_your_view_here);
            add_your_view_here.removeAllViews();
            int width = afterClip.getLayoutWidth() + afterClip.getRealLeftGop() + afterClip.getRealRightGop();

            if (width > 0) {
                if (lv != null) {
                    int count = lv.getChildCount();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lv.getHeight(), lv.getHeight());
                    for (int i = 0; i < count; i++) {
                        ImageView iv = afterClip.getThumbAt(i);
                        if (iv != null) {
                            ImageView niv = new ImageView(context);
                            iv.setDrawingCacheEnabled(true);
                            niv.setImageDrawable(iv.getDrawable());
                            niv.setVisibility(View.VISIBLE);
                            niv.setScaleType(ImageView.ScaleType.FIT_XY);

                            add_your_view_here.addView(niv, layoutParams);
                        }
                    }
                }
            }
        }

        selectFirstML();
        bringOverlaysToFront();

        List<MediaBaseInfo> pathList = new ArrayList<MediaBaseInfo>();
        String path = afterClip.getFilePath();
        long d = afterClip.getmDur();

        String rawCachePath = path + "_" + clipId;
        String key = "wdka@#$)(*d1";
        // Cache directory name derived by AesCrypto from the path and the copy's id, as in
        // addClip.
        rawCachePath = AesCrypto.encrypt(key, rawCachePath);
        String cacheThumb = StorageDirs.getCachePath(getContext(), rawCachePath);
        MediaBaseInfo info = new MediaBaseInfo(path, d, fileType, clipId, cacheThumb, startCut, endCut);
        pathList.add(info);

        if (durationListener != null) {
            durationListener.onMediaListLoaded( pathList, clipId);
        }
        String filePath = null;
        // Type 1 passes its cache path and type 0 null; other types return without updateClipPath.
        if (fileType == 1) {
            filePath = info.getCachePath();
        } else if (fileType != 0) {
            return;
        }
        updateClipPath(clipId, 0, filePath, info.getType(), info.getPath());

    }

	/**
	 * Reports a clip's new extent to the host once per touch. ft is the first other media clip
	 * containing posX / 2. When the moved clip covers that point and no report is latched, nothing
	 * is sent if ft starts left of the moved clip. Otherwise, with progress set and the moved clip
	 * ending inside ft across the centre, onMlFullUpdate carries the transition percent and a seek
	 * time inside ft; in every other case onMlTimingChanged carries the current time.
	 */
	@Override
	public void onClipBoundsChanged(int videoId, int left, int width, int posX, int top, int bottom, int progress, TimelineClip mediaClip) {
		TimelineClip selected = currentClip;
		// Any bounds report re-enables seeks after the end gate.
		mDropIndex = 0;
        TimelineClip ft = null;

		// first media clip (not the moved one) whose area contains the position
		if (clips.size() > 0) {
			for (TimelineClip one : clips) {

				if (one.getVideoId() != videoId && (one.getmFileType() == 0 || one.getmFileType() == 1)) {
                    if (isCenterInside(one.getLeftXX(), one.getLayoutWidth(), posX)) {
                        ft = one;
                        break;
                    }
				}
			}
		}

		if (durationListener != null ) {
            if (isCenterInside(left, width, posX) == true && !isScaling) {
                if (ft != null && ft.getLeft() < mediaClip.getLeft()) { //disable on left
                    return;
                }
                //current progress first
                long cur = getCurTime4All();
                if (cur <= 0) {
                    cur = 0;
                }
                if (ft != null && progress > 0) {
                    int v = viewWidth/2;
                    if (progress >= 1 && ft.getLeft() <= v && ft.getRight() > v && mediaClip.getRight() < ft.getRight()) {
                        // Percent through the overlap: centre 400, ft at 300 and the moved clip
                        // ending at 500 give 50. The seek time is ft's duration times the centre's
                        // offset from ft's full source start over its full width: a 10000 clip at
                        // 300 with a 100 hidden left gap and 1000 full width gives (400 - 200) /
                        // 1000 * 10000 = 2000, then clamped to 0..duration.
                        int guoduP = (int)((float)(v-ft.getLeft())/(float)(mediaClip.getRight()-ft.getLeft()) * 100);
                        int seekTime = (int)(ft.getmDur() * ((float)(v-(ft.getLeft()-ft.getRealLeftGop()))/(float)(ft.getRealLeftGop()+ft.getRealRightGop()+ft.getLayoutWidth())));
                        if (seekTime > ft.getmDur()) {
                            seekTime = (int)ft.getmDur();
                        } else if (seekTime < 0) {
                            seekTime = 0;
                        }
                        durationListener.onMlFullUpdate(videoId, left, width, posX, top, bottom, (int)cur, mediaClip.getmGuoduType(), ft.getVideoId(), guoduP, mediaClip.getmGuoduFilterIndex(), seekTime, mediaClip.getVideoId());
                    } else {
                        durationListener.onMlTimingChanged(videoId, left, width, posX, top, bottom, (int)cur);
                    }
                } else {
                    durationListener.onMlTimingChanged(videoId, left, width, posX, top, bottom, (int)cur);
                }
                // Latched until the next scroll step clears it.
                isScaling = true;
            }
        }
	}


	@Override
    public void onClipTrimmed(int clipLeft, int clipTop, int clipRight, int clipBottom, long frameCount) {
	    if (durationListener != null) {
            durationListener.onMlTimeChanged(clipLeft, clipTop, clipRight, clipBottom, frameCount);
        }
    }


	/**
	 * Adds an overlay track and extends totalDuration by the part of it past the current timeline
	 * end, measured before it is added: end 1000, a track from 800 to 1200 and a duration of 8000
	 * add 200 / 400 * 8000 = 4000.
	 */
	public void addClipItem(int left, int top, int right, int bottom, int barTop, int index, int clipFileType, long duration, String name, boolean isFixed) {
        //add media clip to all
        int firstPos = getRight4AllMl();
        TrackClipView iv = new TrackClipView();
        iv.setup(left, top, right, bottom, barTop, index, clipFileType, duration, this, context, viewWidth, name, 0, 0, isFixed);

        listeners.add(iv);

       	if (right > firstPos && left <= right && duration > 0) { //未出屏的要
            totalDuration += (long) (duration * ((right-firstPos)/(float)(right-left)));
            if (durationListener != null) {
                durationListener.onSeekTo(totalDuration);
            }
       	}
	}

    /**
     * Adds an append clip at currentClip's right edge as a square of side bottom - top; with no
     * current clip it is placed, hidden, at left.
     */
    public void appendClip(int left, int top, int bottom) {
        if (currentClip != null) {
            addClipAfter(currentClip.getRightX(), top, currentClip.getRightX()+bottom-top,  bottom, currentClip, true);
        } else { //file->append, first clip, current clip is null

            addClipAfter(left, top, left + bottom-top,  bottom, null, false);
        }
    }


    /**
     * Duplicates a track 16 pixels away: to the right when the shifted start still lies left of
     * the timeline end, to the left otherwise. Then the host is told a media item was added under
     * id.
     */
    public void showAudioClip(int trackId, int top, int bottom, int fileType, int id) {
        TrackClipView trackClipView = findTrackById(trackId);
        if (trackClipView == null) {
            return;
        }
        int half = viewWidth/2;
        int mLeft = trackClipView.getLeftX();
        int mRight = trackClipView.getRightX();
        int clipType = trackClipView.getClipType();
        long duration = trackClipView.getDuration();
        String name = trackClipView.getLabel();
        int realLeftGop = trackClipView.getLeftGop();
        int realRightGop = trackClipView.getRightGop();
        int firstPos = getRight4AllMl();

        TrackClipView iv;
        if (mLeft+16 < firstPos) {
            // copy shifted to the right
            mLeft = mLeft + 16;
            mRight = mRight + 16;
            iv = new TrackClipView();
            iv.setup(mLeft, top, mRight,  bottom, fileType, id, clipType, duration, this, context, viewWidth, name, realLeftGop, realRightGop, trackClipView.isFixed());
            iv.layoutForState(false);
            listeners.add(iv);
        } else {
            // copy shifted to the left
            mLeft = mLeft - 16;
            mRight = mRight - 16;
            iv = new TrackClipView();
            iv.setup(mLeft, top, mRight,  bottom, fileType, id, clipType, duration, this, context, viewWidth, name, realLeftGop, realRightGop, trackClipView.isFixed());
            iv.layoutForState(false);
            listeners.add(iv);
        }
        if (durationListener != null) {
            durationListener.onMediaAdded(name, id, trackClipView.isFixed(), duration);
        }
    }


    /**
     * Builds a media clip at left, max(right - left, minWidth) wide and at least minHeight tall.
     * If the current clip is the append clip, the new one becomes the only media clip, first and
     * last, linked before it; otherwise it is spliced after the current clip and inherits the last
     * role. It becomes current, joins the end of clips and, for types 0 and 1, gets a real child.
     * currentClip must not be null.
     */
    public void insertClipAfterLast(int left, int top, int right, int bottom, boolean fixedSize, int videoId, int picCount, int minWidth, int minHeight, int fileType, long duration, int guoduType) {
        TimelineClip ml = new TimelineClip(context);
        ml.setClickable(true);
        ml.setMinHeight(minHeight);
        ml.setMinWidth(minWidth);
        ml.setoriTop(top);
        int width = right - left;
        int height = bottom - top;
        // minWidth is reused as the layout width from here on.
        if (width >= minWidth) {
            minWidth = width;
        }
        int py = height >= minHeight ? height : minHeight;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(minWidth, py);
        layoutParams.setMargins(left, top, 0, 0);
        layoutParams.rightMargin = viewWidth - left - minWidth;
        ml.setLayoutParams(layoutParams);
        ml.setmDur(duration);
        View sv = LayoutInflater.from(context).inflate(R.layout.drag_sub_view, null);
        ml.addView(sv);
        ml.setFixedSize(fixedSize);
        ml.setOnDeleteMoveLayout(this);
        ml.setIdentity(nextIdentity++); //设置id
        ml.setVideoId(videoId);
        ml.setPicCount(picCount);
        ml.setOnMoveChangeCb(this);
        ml.setmGuoduType(guoduType);
        ml.setmGuoduDur(2000);
        ml.setmFileType(fileType);
        ml.setFather(this);
        ml.setClipChildren(true);
        if (currentClip.getmFileType() == 3) {
            // the new clip becomes the only media clip, placed before the current one
            ml.setBeFirst(true);
            ml.setBeLast(true);
            ml.setPreML(null);
            ml.setNextML(currentClip);
            ml.setFirstML(ml);
            ml.setLastML(ml);
            currentClip.setNextML(null);
            currentClip.setPreML(ml);
            firstClip = ml;
            lastClip = ml;
            currentClip = ml;
        } else {
            // insert after the current clip
            ml.setBeFirst(false);
            // The last role passes to the new clip only when the current clip held it.
            if (currentClip.isBeLast()) {
                ml.setBeLast(true);
                lastClip = ml;
            }
            currentClip.setBeLast(false);
            TimelineClip nextML = currentClip.getNextML();
            ml.setPreML(currentClip);
            currentClip.setNextML(ml);
            ml.setNextML(nextML);
            if (nextML != null) {
                nextML.setPreML(ml);
            }
            ml.setFirstML(firstClip);
            ml.setLastML(lastClip);
        }
        currentClip = ml; //select
        ml.setLeftX(left);
        ml.setRightX(minWidth + left);
        addView(ml);
        clips.add(ml);
        if (fileType == 0 || fileType == 1) {
            addChildClip(ml, left, top, left + height, top + height);
        }
    }


    /**
     * 加入DragView 左上右下坐标
     */
    public void addDragView(int left, int top, int right, int bottom, boolean fixedSize,
                            int videoId, int picCount, int minWidth, int minHeight, int fileType,
                            boolean isNew, long duration, int guoduType) {
        // Adds a media clip after currentClip and reconciles transitions and totalDuration. With
        // only the append clip present it becomes the first clip. Otherwise a transition square
        // goes at the current right edge, the new clip follows, and the square after it is set up.
        // isNew scrolls the chain so the insertion point sits at the centre; restoring keeps
        // positions. The clips overlap only when the current clip has a transition and its visible
        // duration is long enough.
        if (currentClip == null) {
            Log.i("d7",
                    String.format("curML为null，出现异常"));
            return;

        } else {
            Log.i("d7", String.format("addDragView is "
                    + currentClip.getmFileType()));

            if (currentClip.getmFileType() == 3) {
                clipTop = top;
                insertClipAfterLast(left, top, right, bottom, fixedSize, videoId, picCount,
                        minWidth, minHeight, fileType, duration, guoduType);
                // The append clip after the new one moves to the new clip's right edge.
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
                        // The transition view is a square of side bottom - top centred on the
                        // current right edge. With rightX 500, top 20 and bottom 120 it spans 450
                        // to 550.
                        int g1left = currentClip.getRightX()
                                - (bottom - top) / 2;

                        int center = viewWidth / 2;
                        // Scroll that brings the current right edge to the centre: centre 400 and
                        // right edge 650 give -250.
                        int beforesc = center - currentClip.getRightX();
                        int curheight = currentClip.getHeight();

                        addTransitionView(g1left, top, g1left + bottom - top,
                                bottom, currentClip, curguoduType);

                        // addTransitionView has made the new square current, so this moves it and
                        // every clip before it.
                        moveChainLeft(currentClip, beforesc);
                        // The new clip keeps its requested width right - left but starts at center
                        // instead of at left.
                        insertClipAfterLast(center, top,
                                center + (right - left), bottom, fixedSize,
                                videoId, picCount, minWidth, minHeight, fileType,
                                duration, guoduType);

                        int nextRealDur = currentClip.getNextRealMlDur();
                        Log.i("d7",
                                String.format("NextRealDur = "
                                        + nextRealDur + ","
                                        + currentClip.getmGuoduDur()));
                        // The next clip gets a transition of guoduType only when guoduType is
                        // positive and 1.2 times the next real duration exceeds mGuoduDur.
                        // Otherwise the else branch lays it out without one.
                        if (guoduType > 0
                                && (1.2 * nextRealDur) > currentClip
                                .getmGuoduDur()) {
                            // The view after the new clip: an append clip there only moves to its
                            // right edge, while a transition square is set up.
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
                                    nextclip.setmGuoduType(guoduType);
                                    TimelineClip nclip = nextclip
                                            .getNextML();
                                    if (nclip != null) {
                                        int leftXX = nclip.getLeftXX();
                                        int noffsetx = (int) (currentClip
                                                .getRightX() - lefttrim)
                                                - leftXX;
                                        shiftNextClip(nclip,
                                                noffsetx);
                                        // duration is reduced only when a clip follows nextclip;
                                        // with no such clip it stays unchanged.
                                        duration -= currentClip
                                                .getmGuoduDur();
                                        Log.i("d7", String
                                                .format("dur = "
                                                        + duration
                                                        + ","
                                                        + currentClip
                                                        .getmGuoduDur()));
                                    }
                                } else {
                                    // Otherwise the square is centred on the edge with no
                                    // transition and the following clip butts against the edge.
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
                        // Here the current clip has a transition. Its visible duration is its
                        // duration times the layout width over the full source width, so 10000
                        // with 300 of 400 pixels gives 7500.
                        int g1left = currentClip.getLayoutWidth();

                        int pregop = currentClip.getRealLeftGop();

                        int nextgop = currentClip.getRealRightGop();

                        int curheight = currentClip.getHeight();
                        int totalwidth = pregop + g1left + nextgop;
                        if (totalwidth <= 0) {
                            return;
                        }
                        if (currentClip.getmDur() <= 0L) {
                            return;
                        }

                        // 计算特技区域时长
                        long g1dur = (long) (currentClip.getmDur() * ((float) g1left / totalwidth));

                        // The clips are not overlapped when 1.2 * g1dur is not above mGuoduDur, or
                        // when duration is at most 2000. In that case the clip is appended as in
                        // the curguoduType <= 0 path.
                        if (1.2 * g1dur <= currentClip.getmGuoduDur()
                                || duration <= 2000) {
                            int g1left1 = currentClip.getRightX()
                                    - (bottom - top) / 2;

                            int center = viewWidth / 2;
                            int beforesc = center - currentClip.getRightX();

                            addTransitionView(g1left1, top,
                                    g1left1 + bottom - top, bottom, currentClip, 0);

                            moveChainLeft(currentClip, beforesc);

                            insertClipAfterLast(center, top,
                                    center + (right - left), bottom, fixedSize,
                                    videoId, picCount, minWidth, minHeight, fileType,
                                    duration, guoduType);
                            if (guoduType > 0) {
                                TimelineClip nextclip = currentClip
                                        .getNextML();
                                if (nextclip != null) {
                                    if (nextclip.getmFileType() != 2) {
                                        if (nextclip.getmFileType() == 3) {
                                            nextclip.moveToX(currentClip.getRightX());
                                        }
                                    } else if ((int) currentClip.getmDur() > 2 * currentClip
                                            .getmGuoduDur()) {
                                        // In this branch the overlap needs the new clip to exceed
                                        // two transition lengths, while the curguoduType <= 0
                                        // branch needs only one.
                                        float grate = (float) (currentClip
                                                .getmGuoduDur())
                                                / currentClip.getmDur();

                                        long lefttrim = (long) (grate * (currentClip
                                                .getRightX() - currentClip
                                                .getLeftX()));

                                        int leftx = currentClip.getRightX()
                                                - curheight / 2;
                                        Log.i("d7",
                                                String.format("gdrate11 is " + leftx + ","
                                                        + (currentClip.getRightX() - currentClip.getLeftX())
                                                        + "," + lefttrim + ","
                                                        + currentClip.getRightX() + ","
                                                        + currentClip.getLeftX()));
                                        nextclip.moveToX(leftx);
                                        nextclip.setmGuoduType(guoduType);
                                        TimelineClip nclip = nextclip
                                                .getNextML();
                                        if (nclip != null) {
                                            int leftXX = nclip.getLeftXX();
                                            int noffsetx = (int) (currentClip
                                                    .getRightX() - lefttrim)
                                                    - leftXX;
                                            // In this path duration is not reduced after shifting
                                            // the following clip.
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
                            // insertClipAfterLast, so the inserted clip receives the raised
                            // duration. The subtractions further down come after the call and only
                            // reach totalDuration.
                            if (1.2 * nextRealDur <= currentClip.getmGuoduDur()
                                    && nextRealDur != 0) {
                                duration += currentClip.getmGuoduDur();
                            }

                            // 保存插入前的片段
                            TimelineClip prevClip = currentClip;
                            // The overlap in pixels uses the full source width: 2000 of 10000 over
                            // 400 pixels gives 80.
                            float grate = (float) (currentClip
                                    .getmGuoduDur())
                                    / currentClip.getmDur();
                            long lefttrim = (long) (grate * totalwidth);

                            int center = viewWidth / 2;
                            int aright = currentClip.getRightX();
                            int halfHeight = curheight / 2;
                            int g1left1 = aright - halfHeight;

                            addTransitionView(g1left1, top,
                                    g1left1 + bottom - top, bottom, currentClip,
                                    curguoduType);

                            // Scroll so the insertion point, lefttrim before the current right
                            // edge, lands on the centre: centre 400, right edge 650 and 80 give
                            // -170, putting the new clip at 400.
                            int beforesc = (int) (center + lefttrim - prevClip.getRightX());
                            moveChainLeft(currentClip, beforesc);

                            int insertLeft = (int) (prevClip.getRightX() - lefttrim);
                            insertClipAfterLast(insertLeft,
                                    top, insertLeft + (right - left), bottom, fixedSize,
                                    videoId, picCount, minWidth, minHeight, fileType,
                                    duration, guoduType);
                            // The earlier clip is raised so its overlapping end draws over the new
                            // clip's start.
                            prevClip.bringToFront();

                            int nextRealDur1 = currentClip.getNextRealMlDur();
                            if (guoduType > 0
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
                                        nextclip.setmGuoduType(guoduType);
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
                                            duration -= currentClip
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
                    // Restoring with no transition: the new clip starts exactly at the current
                    // right edge and nothing scrolls.
                    if (curguoduType <= 0) {
                        int g1left = currentClip.getRightX()
                                - (bottom - top) / 2;

                        int aright = currentClip.getRightX();
                        int curheight = currentClip.getHeight();

                        addTransitionView(g1left, top, g1left + bottom - top,
                                bottom, currentClip, curguoduType);

                        insertClipAfterLast(aright,
                                top, aright + (right - left), bottom, fixedSize,
                                videoId, picCount, minWidth, minHeight, fileType,
                                duration, guoduType);

                        int nextRealDur = currentClip.getNextRealMlDur();
                        if (guoduType > 0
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
                                    nextclip.setmGuoduType(guoduType);
                                    TimelineClip nclip = nextclip
                                            .getNextML();
                                    if (nclip != null) {
                                        int leftXX = nclip.getLeftXX();
                                        int noffsetx = (int) (currentClip
                                                .getRightX() - lefttrim)
                                                - leftXX;
                                        shiftNextClip(nclip,
                                                noffsetx);
                                        duration -= currentClip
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
                        // The visible width in this branch is the current clip's right minus left
                        // edge rather than its layout width.
                        int lastbeatclipwidth = currentClip.getRightX()
                                - currentClip.getLeftX();

                        int pregop = currentClip.getRealLeftGop();

                        int nextgop = currentClip.getRealRightGop();

                        int clipHeight = bottom - top;
                        int totalwidth = pregop + lastbeatclipwidth
                                + nextgop;
                        if (totalwidth <= 0) {
                            return;
                        }
                        if (currentClip.getmDur() <= 0L) {
                            return;
                        }

                        long g1dur = (long) (currentClip.getmDur() * ((float) lastbeatclipwidth / totalwidth));

                        // Below this threshold, or with duration at most 2000, the clip is appended
                        // at the right edge with a type 0 transition view.
                        if (1.2 * g1dur <= currentClip.getmGuoduDur()
                                || duration <= 2000) {
                            int aright = currentClip.getRightX();
                            int halfHeight = clipHeight / 2;
                            int g1left1 = aright - halfHeight;
                            int insertLeft = currentClip.getRightX();

                            addTransitionView(g1left1, top,
                                    g1left1 + bottom - top, bottom, currentClip, 0);

                            insertClipAfterLast(insertLeft,
                                    top, insertLeft + (right - left), bottom, fixedSize,
                                    videoId, picCount, minWidth, minHeight, fileType,
                                    duration, guoduType);

                            int nextRealDur = currentClip.getNextRealMlDur();
                            if (guoduType > 0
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
                                            nextclip.setmGuoduType(guoduType);
                                            TimelineClip nclip = nextclip
                                                    .getNextML();
                                            if (nclip != null) {
                                                int leftXX = nclip.getLeftXX();
                                                int noffsetx = (int) (currentClip
                                                        .getRightX() - lefttrim)
                                                        - leftXX;
                                                shiftNextClip(nclip,
                                                        noffsetx);
                                                // duration drops by guoduDur only when a clip
                                                // follows nextclip.
                                                duration -= guoduDur;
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
                            // insertClipAfterLast, so the inserted clip receives the raised
                            // duration.
                            if (1.2 * nextRealDur <= currentClip.getmGuoduDur()
                                    && nextRealDur != 0) {
                                duration += currentClip.getmGuoduDur();
                            }

                            // 保存插入前的片段
                            TimelineClip prevClip = currentClip;
                            float grate = (float) (currentClip
                                    .getmGuoduDur())
                                    / currentClip.getmDur();
                            // Same pixel overlap as the isNew branch, without scrolling; the new
                            // clip starts lefttrim before the current right edge.
                            long lefttrim = (long) (grate * totalwidth);

                            int aright = currentClip.getRightX();
                            int halfHeight = clipHeight / 2;
                            int g1left1 = aright - halfHeight;

                            addTransitionView(g1left1, top,
                                    g1left1 + bottom - top, bottom, currentClip,
                                    curguoduType);

                            int insertLeft = (int) (prevClip.getRightX() - lefttrim);
                            insertClipAfterLast(insertLeft,
                                    top, insertLeft + (right - left), bottom, fixedSize,
                                    videoId, picCount, minWidth, minHeight, fileType,
                                    duration, guoduType);
                            prevClip.bringToFront();

                            int nextRealDur1 = currentClip.getNextRealMlDur();
                            if (guoduType > 0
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
                                        nextclip.setmGuoduType(guoduType);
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
                                            duration -= currentClip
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
                // Transition squares and append clips are raised over the media clips.
                bringOverlaysToFront();
            }
        }

        // Reached from every path that did not return early, including file type 3. duration
        // includes any mGuoduDur added or subtracted above.
        totalDuration += duration;
        if (durationListener != null) {
            durationListener.onSeekTo(totalDuration);
        }
    }

    /**
     * Passes the current minClipWidth and minClipHeight (both 1 unless changed) along with the
     * caller's geometry.
     */
    public void addTrack(int left, int top, int right, int bottom,
	            boolean isFixed, int videoId, int picCount, int fileType,
	            boolean isNew, long duration, int guoduType) {

		addDragView(left, top, right, bottom, 
				isFixed, videoId, picCount, minClipWidth, minClipHeight,
        		fileType, isNew, duration, guoduType);
	}


    /**
     * Sets the source of the first clip with videoId, of any type, passing the current scale of
     * the first media clip in list order so thumbnails load at the zoom in use; the scale is 1
     * when no media clip exists.
     */
    public void updateClipPath(int videoId, int videoHandler, String picCache, int fileType, String mediaPath) {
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
                    ch.setSource(videoHandler, picCache, fileType, mediaPath, scaleFactor);
                    break;
                }
            }
        }
    }


    @Override
    public void onClipDurationChanged(int id, long dur) {
        if(durationListener != null){
            durationListener.onMlDurationChanged(id, dur);
        }
    }


    /**
     * Posts a picture path as MSG_PIC_UPDATE with index and rotation 0 and no scale key, so a type
     * 1 clip takes a single frame thumbnail and a type 0 clip fills its strip from the path.
     */
    public void sendPicturePath(int mediaId, String path)
    {
        Message msg = new Message();
        msg.what = MSG_PIC_UPDATE;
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
     * Selects or deselects every track with the index.
     */
    public void setTrackEnabled(int index, boolean enabled){
        for(TrackClipView c: listeners){
            if(c.getClipIndex() == index){
                c.setSelected(enabled);
            }
        }

    }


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


    @Override
    public void onSeekFromClip(long time, TimelineClip clip) {
        int right_x = this.getRight4AllMl();
        int left_x = this.getLeftX4AllMl();
        if(clip != null){
            long totalDur = clip.getmDur();
            int totalWidth = clip.getLayoutWidth() + clip.getRealRightGop() + clip.getRealLeftGop();
            if(totalWidth > 0){
                int durTolal = right_x - left_x;
                if(durTolal > 0){
                    this.totalDuration = (long)((float)totalDur*durTolal/totalWidth);
                    if(durationListener != null){
                        durationListener.onSeekTo(totalDuration);
                    }
                }
            }
        }
        long curTime = getCurTime4All();
        if(durationListener != null){
            durationListener.onMlEndChanged(curTime);
        }
    }


    /**
     * Moves the element and every predecessor through preML by deltaX, whose sign sets the
     * direction; recursion depth equals the number of views before it.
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
     * Builds the reorder thumbnail for productor: a hidden square (file type 100) at the given
     * box, linked both ways with its clip through setmRealChild and setmRealParent. It is added as
     * a view but not to clips, so timing and scroll loops never see it.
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
        lp.rightMargin = viewWidth-left-width;
        subClip.setLayoutParams(lp);
        LayoutInflater inflater = LayoutInflater.from(context);
        subClip.addView(inflater.inflate(R.layout.drag_sub_view, null));
        subClip.setFixedSize(true);
        subClip.setOnDeleteMoveLayout(this);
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
        subClip.setParentSize(viewWidth, viewHeight);
    }


    /**
     * Shows or hides every append clip (type 3), making it clickable only while shown.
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
     * Forwards play state through the clickPending latch, as onClipSelectionChanged does.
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


    @Override
    public void onGuoduChanged(boolean visible, int guoduType, int view) {
        if (durationListener != null) {
            if (!visible && clickPending) {
                return;
            }
            if(visible){
                clickPending = true;
            }
            durationListener.onGuoduStatusChanged(visible, guoduType, view);
        }
    }


	/**
	 * Forwards a move state change through the clickPending latch.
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
     * True when the current clip has no transition; false when it has one or no clip is current.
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
     * Splits a track at the centre into two tracks with ids clipLeftTop and clipRightTop, then
     * removes the original. Each half keeps the full duration and path and hides the other half in
     * its gap: a track from 200 to 600 with no gaps, cut at 400, gives 200 to 400 with a right gap
     * of 200 and 400 to 600 with a left gap of 200. clipWidth and clipHeight fill setup's top and
     * bottom slots.
     */
    public boolean addAudioClip(int clipId, int clipWidth, int clipHeight, int paddingTop, int clipLeftTop, int clipRightTop){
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
     * After a track drag, picks a target among the other tracks whose left edge lies within three
     * quarters of bg_w of bgLeft: the nearest higher index if any, else the lowest index, and
     * resets it with resetAfterDrag. With bg_w 200 the window is 150 pixels. Returns whether a
     * track was reset.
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
     * If the view two links after the current clip is a media clip, it becomes current and its id
     * is returned. Otherwise each track extending further right than anything seen so far becomes
     * curContainer in turn, setting the media type and, for types 2 to 5, reporting the part of
     * its duration left of the centre; this path returns -1.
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
                        // A track from 300 to 700 of 8000 with the centre at 400 gives 2000.
                        dur = (long)(dur*w_l/w_c);

                        Log.i("d7", String.format("mDragView.proNextML dur is " + dur + "," + curContainer.getDuration() + "," + curMediaType + "," + curContainer.getClipIndex()));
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
        // Snap offset for an edge at left moving in move_x's direction. The search starts at 100
        // pixels, or at the distance to the centre when it is nearer ahead, so the centre is also
        // a target. limit 0 searches track edges, limit 1 media clip edges, other values return 0.
        // A gap under 30 is returned with the move's sign: moving right from 350, centre 400, a
        // track edge at 370 gives 20.
        int mask = 0;
        if (move_x > 0) {
            int sceneCenter = viewWidth/2;
            int min_gap;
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
     * Sets the start value of the type 15 track with this index.
     */
    public void setMosaicShapeType(int clipIndex, int startVal) {
        for(TrackClipView c: this.listeners){
            if(c.getClipIndex() == clipIndex && c.getClipType() == 15){
                c.setStartPos(startVal);
                break;
            }
        }
    }


    /**
     * Sets the end value of the type 15 track with this index.
     */
    public void setMosaicInnerType(int clipIndex, int endVal) {
        for(TrackClipView c: this.listeners){
            if(c.getClipIndex() == clipIndex && c.getClipType() == 15){
                c.setEndPos(endVal);
                break;
            }
        }
    }


    /**
     * Tells every track the index is deselected and flips the selection of all tracks, then
     * restores the layout of the track with that index.
     */
    public void deselectTrack(int clipIndex) {
        List<TrackClipView> tracks = listeners;
        TrackClipView focused = null;
        if(tracks != null){
            for(TrackClipView c: listeners){
                c.onIndexChanged(clipIndex, false);
                if(c.getClipIndex() == clipIndex){
                    focused = c;
                }
            }
            toggleAllContainers();
        }
        if(focused != null){
            focused.restoreLayout();
        }
    }


    /**
     * Builds a track from saved data but keeps it out of listeners: it waits in currentEditor for
     * updateDuration, and mDropIndex -1 lets seek arm its end gate.
     */
    public void addTrackFromData(int bg_left, int bg_top, int bg_right, int bg_height, int iconLeft, int iconRight,
                                 int type, long duration, String key, boolean isFixed) {
        this.getRight4AllMl();
        TrackClipView trackClipView = new TrackClipView();
        trackClipView.setup(bg_left, bg_top, bg_right, bg_height, iconLeft, iconRight, type, duration, this, context, viewWidth, key, 0, 0, isFixed);
        this.currentEditor = trackClipView;
        this.mDropIndex = -1;
    }


    /**
     * Same as addTrack.
     */
    public void addTrackClip(int left, int top, int right, int bottom,
                           boolean isFixed, int videoId, int picCount, int fileType,
                           boolean isNew, long duration, int guoduType) {
        addTrack(left, top, right, bottom, isFixed, videoId, picCount, fileType, isNew, duration, guoduType);
    }


    /**
     * Sets the time offset of the track with this index; indices of 0 or less and negative times
     * are ignored.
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
     * Moves the element and every successor through nextML by deltaX; recursion depth equals the
     * number of views after it.
     */
    public void shiftNextClip(TimelineClip rightElem, int deltaX) {
        if(rightElem != null){
            rightElem.moveHorizontally(deltaX);
        }else{
            return;
        }
        rightElem = rightElem.getNextML();
        if(rightElem != null){
            shiftNextClip(rightElem, deltaX);
        }
    }


	/**
	 * Forwards a focus change through the clickPending latch.
	 */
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


	/**
	 * Forwards a drop target change through the clickPending latch.
	 */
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
     * True when the track with the index starts left of the centre and its full width reaches it;
     * a track starting exactly at the centre does not count.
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
	 * Forwards a drop state change through the clickPending latch.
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
     * First track with the index, or null.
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


    /**
     * Settles the layout after a touch ends. The chain is shifted so the centre stays within the
     * media clips, append clips moving through moveWithPrevious. Then tracks outside the media
     * span are pulled in, the filter under the centre is reported, and totalDuration is recomputed
     * from the last track that moved.
     */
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
                // positive shift, but only when getRightType() is 0. Both edges are where the clip
                // is placed (getLeftXXX, getRightX): its layout edges lag a move not yet laid out.
                if(clips.get(i).beFirst && clips.get(i).getmFileType() <= 1 && center < clips.get(i).getLeftXXX()){
                    rightGap = center - clips.get(i).getLeftXXX();
                    break;
                }
                else if(rightEdge == 0 && clips.get(i).beLast && clips.get(i).getmFileType() <= 1 && center > clips.get(i).getRightX()){
                    rightGap = center - clips.get(i).getRightX();
                    break;
                }

            }
            if(rightGap != 0){
                for(int i = 0; i < len; i ++){
                    if(clips.get(i).getmFileType() == 3){
                        clips.get(i).moveWithPrevious(rightGap);
                    }else{
                        clips.get(i).moveHorizontally(rightGap);
                    }
                }
            }
        }
        if(this.listeners != null){
            int center = viewWidth/2;
            int colorFlag = -2;
            // Tracks may not start left of the leftmost media clip, or of the centre when that is
            // further left: with the centre at 400 and the first clip at 500 the bound is 400.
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
            // The total comes from that track's clip duration per pixel of full width times the
            // whole span, as in onSeekFromClip.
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
     * Sets the alpha value of the type 16 track with this index.
     */
    public void setGrainType(int clipIndex, int fadeVal) {
        for(TrackClipView c: this.listeners){
            if(c.getClipIndex() == clipIndex && c.getClipType() == 16){
                c.setAlphaValue(fadeVal);
                break;
            }
        }

    }


    /**
     * Start value of the type 15 track with this index, or 0.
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
        shiftNextClip(mCurrentClip, deltaX);
    }

	private int lastTouchX;

	boolean isDragging;

	TimelineClip draggingClip;


	/**
	 * Flips all tracks together: if any is selected all are deselected, otherwise all are
	 * selected; nothing happens with no tracks.
	 */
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
			if (t.isSelected()) {
				b = true;
				break;
			}
		}

		if (b == true) {
			for (TrackClipView t : listeners) {
				t.setSelected(false);
			}
		} else {
			for (TrackClipView t : listeners) {
				t.setSelected(true);
			}
		}
	}


	/**
	 * Grows the pending track from addTrackFromData when dur exceeds its duration. Its new left
	 * edge is the centre minus dur in pictures times a picture width of a sixth of the view
	 * height: measured height 600, 2000 per picture and dur 5000 give 250. When the timeline ends
	 * at the centre, clips, ruler and tracks shift by the change in the left edge.
	 */
	public void setItemDuration(int x, int dur) {
		if (this.currentEditor == null) {
			return;
		}

		if (currentEditor.getDuration() < dur) {
			int left = currentEditor.getLeftX();
			currentEditor.getRightX();
			int height = this.getMeasuredHeight() / 6;
			int measuredWidth = this.getMeasuredWidth();
			long durr = this.getCurTimePerPic();

			// 2000 per picture is assumed when no media clip exists.
			float f = (float) dur / (durr > 0 ? durr : 2000);

			int toLeft = measuredWidth / 2 - (int) (f * height);
			currentEditor.setBounds(toLeft, measuredWidth / 2);

			int dx = toLeft - left;

			currentEditor.setDuration((long) dur);

			int rr = this.getRight4AllMl();
			// Everything moves with the track only when the timeline ends within a pixel of the
			// centre.
			if (rr <= (measuredWidth / 2 + 1)) {
				int s = clips.size();

				for (int i = 0; i < s; i++) {
					clips.get(i).moveHorizontally(dx);
				}

				if (container != null) {
					for (int i = 0; i < s; i++) {
						if (clips.get(i).beFirst) {
							int z = clips.get(i).getLeftXX();
							RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) container.getLayoutParams();
							p.setMargins(z, 0, this.viewWidth - (p.width + z), 0);
							container.setLayoutParams(p);

							break;
						}
					}
				}

				if (listeners != null) {
					for (TrackClipView t : listeners) {
						if (t.onTouchEvent(null, dx)) {
							int id = t.getClipIndex();

							if (durationListener != null) {
								durationListener.onMlRemoved(id);
							}
						} else {
							int id = t.getClipIndex();

							if (durationListener != null) {
								durationListener.onTrackChanged(id);
							}
						}
					}
				}

			}

		}
	}


	/**
	 * End value of the type 15 track with this index, or 0.
	 */
	public int getContainerDur(int id) {
		int dur = 0;

		for(TrackClipView t : listeners) {
			if (t.getClipIndex() == id && t.getClipType() == 15) {
				dur = t.getEndPos();
				break;
			}
		}

		return dur;
	}



	/**
	 * Recomputes totalDuration from the clips. With at most one clip in the list the time and
	 * total reset to 0. Otherwise the visible durations of the media chain are summed, less each
	 * transition overlap, and scaled by the whole span, tracks included, over the media span:
	 * media from 0 to 1000 summing to 30000 with tracks to 1200 give 36000. Nothing changes unless
	 * tracks extend the span.
	 */
	public void updateTimeAll() {
		if (clips.size() <= 1) {
			if (durationListener != null) {
				durationListener.onMlEndChanged(0L);
			}
			totalDuration = 0;

			if (durationListener != null) {
				durationListener.onSeekTo(this.totalDuration);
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
			if (next != null && ml.getmGuoduType() > 0 && ml.getRightX() > next.getLeftXX()) {
				totalDur = totalDur - ml.getmGuoduDur();
			}

			ml = next;
		}

		int w1 = right - left;
		int w2 = totalRight - totalLeft;

		if (w1 <= w2 || w2 <= 0 || totalDur <= 0) {
			return;
		}

		totalDuration = (long) ((float) totalDur * (float) w1 / w2);

		if(durationListener!=null){
			durationListener.onSeekTo(totalDuration);
		}

		long curTime = getCurTime4All();
		if(durationListener!=null){
			durationListener.onMlEndChanged(curTime);
		}

	}


	/**
	 * Changes a transition's type by filter index. Moving between two nonzero types retypes the
	 * square and its previous clip. Clearing a transition pulls the overlapped clips apart and
	 * adds its time back. Adding one to a clip whose visible duration exceeds two transition
	 * lengths overlaps the following clips by the transition's share of the full width: 2000 of
	 * 10000 over 400 pixels shifts them 80 left. totalDuration changes only with a host set;
	 * out-of-range ids and types are ignored.
	 */
	public void setTransition(int guoDuFilterId, int newType) {
		Log.i("d7", String.format("adjustGuoDuType  " + guoDuFilterId + "," + newType));

		if (guoDuFilterId < 0) {
			return;
		}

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
								if (nc != null && nc.getLeftX() < pc.getRightX()) {

									// The overlap width is exactly the gap to open.
									int dx = pc.getRightX() - nc.getLeftX();
									this.shiftNextClip(nc, dx);
									
									if(durationListener!=null){
										totalDuration += pc.getmGuoduDur();
										durationListener.onSeekTo(totalDuration);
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
								
								long l = (long) ((float) w1 / (float) w2 * (float) pc.getmDur());
								
								if (l > pc.getmGuoduDur() * 2) {
									int dxx = 0 - (int) ((float) w2 * ((float) pc.getmGuoduDur() / pc.getmDur()));
									
									if(nc.getLeftX() >= pc.getRightX()){	
										this.shiftNextClip(nc, dxx);
										ttl.setmGuoduType(newType);
										pc.setmGuoduType(newType);
										
										if(durationListener!=null){
											totalDuration -= pc.getmGuoduDur();
											durationListener.onSeekTo(totalDuration);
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
		// Frame counts are posted to the handler as MSG_FRAME_COUNT, with the count in arg1 and the video
		// id under "videoid", so they are handled on the handler's thread.
		Message msg = new Message();
		msg.what = MSG_FRAME_COUNT;

		msg.arg1 = frameCount;
		Bundle d = new Bundle();
		d.putInt("videoid", videoid);
		msg.setData(d);

		handler.sendMessage(msg);
	}


	/**
	 * Label of the track with the id, or null; toMlBean saves the same label as the audio path.
	 */
	public String getAudioPath(int id){
		String str = null;
		for(TrackClipView t : listeners){
			if(t.getClipIndex() == id){
				str = t.getLabel();
				break;
			}
		}

		return str;
	}


	/**
	 * Alpha value of the type 16 track with the id, or 0.
	 */
	public int getContainerValue(int id){
		int ss = 0;
		for(TrackClipView t : listeners){
			if(t.getClipIndex() == id && t.getClipType() == 16){
				ss = t.getAlphaValue();
				break;
			}
		}

		return ss;
	}


	/**
	 * Removes every track's views, then clears the list.
	 */
	public void clearContainers() {
		int s = listeners.size();
		for (int i = 0; i < s; i++) {
			TrackClipView t = findTrackById(listeners.get(i).getClipIndex());
			if (t != null) {
				t.removeViews();
			} else {
				return;
			}

		}

		listeners.clear();

	}


	/**
	 * For type 0 the media clip with id is unlinked with its duration removed and the timeline is
	 * scrolled so the next clip, or the previous one when none follows, starts one pixel left of
	 * the centre. Tracks keep their offsets less the deleted width, and the host gets the new
	 * time, total and bounds. Other types remove the track with that index, shrink totalDuration
	 * if the timeline end moved in and send that type's deselect report. Both finish by updating
	 * the current clip and media type.
	 */
	public void deletePartView(int type, int id) {

		if (type == 0) {

			TimelineClip ml = findClipByVideoId(id);
			if (ml == null) {
				return;
			}

			int width = ml.getLayoutWidth();

			int totalLeft = this.getLeftX4AllMl();
			for (TrackClipView t : listeners) {
				int left = t.getLeftX();
				t.setExtraWidth(left - totalLeft);
			}

			TimelineClip preMl = ml.getPreRealMl();
			TimelineClip nextMl = ml.getNextRealMl();

			this.detachMl(ml, true);

			TimelineClip first = this.getFirstML();

			if (nextMl != null && first != null) {
				int movex = (this.viewWidth / 2 - 1) - nextMl.getLeftXX();
				this.shiftNextClip(first, movex);
				int newTotalLeft = this.getLeftX4AllMl();

				for (TrackClipView t : listeners) {
					// A track 500 right of the old left edge, after a 300 wide clip is deleted,
					// sits 200 right of the new one; offsets below 0 become 0.
					int left = t.getExtraWidth() - width;
					if (left < 0) {
						left = 0;
					}

					t.setLeftPos(left + newTotalLeft);
				}

				long curTime = this.getCurTime4All();
				if(durationListener!=null){
					durationListener.onMlEndChanged(curTime);
				}

				if(durationListener!=null){
					durationListener.onSeekTo(totalDuration);
				}

				this.onClipBoundsChanged(nextMl.getVideoId(), nextMl.getLeftXX() - nextMl.getRealLeftGop(), nextMl.getLayoutWidth() + nextMl.getRealLeftGop() + nextMl.getRealRightGop(), this.viewWidth, nextMl.getmFileType(), 1, 0, nextMl);

			} else if (preMl != null && first != null) {
				int movex = (this.viewWidth / 2 - 1) - preMl.getLeftXX();
				this.shiftNextClip(first, movex);
				int newTotalLeft = this.getLeftX4AllMl();

				for (TrackClipView t : listeners) {
					int left = t.getExtraWidth() - width;
					if (left < 0) {
						left = 0;
					}

					t.setLeftPos(left + newTotalLeft);
				}

				long curTime = this.getCurTime4All();
				if(durationListener!=null){
					durationListener.onMlEndChanged(curTime);
				}

				if(durationListener!=null){
					durationListener.onSeekTo(totalDuration);
				}

				this.onClipBoundsChanged(preMl.getVideoId(), preMl.getLeftXX() - preMl.getRealLeftGop(), preMl.getLayoutWidth() + preMl.getRealLeftGop() + preMl.getRealRightGop(), this.viewWidth, preMl.getmFileType(), 1, 0, preMl);

			}


			if (durationListener != null) {
				durationListener.onMlVisibilityChanged(id, false);
			}

			if (durationListener != null) {
				durationListener.onMlEnabledChanged(id, true);
			}

		} else {

			int oldLeft = this.getLeftX4AllMl();
			int oldRight = this.getRight4AllMl();

			this.removeItem(id);

			int newRight = this.getRight4AllMl();

			int w1 = oldRight - oldLeft;
			int w2 = newRight - oldLeft;

			// The total shrinks with the span: the end moving from 1200 to 1000 from a left edge
			// at 0 takes 36000 to 30000.
			if (w1 > w2 && w2 > 0) {
				totalDuration = (long) ((float) totalDuration * ((float) w2 / w1));

				long curTime = this.getCurTime4All();
				if(durationListener!=null){
					durationListener.onMlEndChanged(curTime);
				}

				if(durationListener!=null){
					durationListener.onSeekTo(totalDuration);
				}
			}


			if (durationListener != null) {
				if (type == 1) {
					durationListener.onPlayStateChanged(false, id);
				} else if (type == 2) {
					durationListener.onMoveStateChanged(false, false, id);
				} else if (type == 3) {
					durationListener.onFocusChanged(false, id, 0);
				} else if (type == 4) {
					durationListener.onDropTargetChanged(false, false, id);
				} else if (type == 5) {
					durationListener.onDropStateChanged(false, false, id);
				}
			}

		}
		this.updateCurML();
		this.updateCurrentMediaType();

	}


	/**
	 * Number of media clips.
	 */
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


	/**
	 * Id of the current item by media type: the current clip's video id for 0, the current track's
	 * index for 1 to 5, and -1 when the item is missing or the type is unknown.
	 */
	public int getCurId() {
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
			return this.curContainer.getClipIndex();
		}

		if (this.curMediaType == 2 || this.curMediaType == 3 || this.curMediaType == 4 || this.curMediaType == 5) {
			if (this.curContainer == null) {
				return -1;
			}

			return this.curContainer.getClipIndex();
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
	 * Duration per picture of the first media clip in list order, or 0.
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

	/**
	 * Commits the pending track to listeners and extends totalDuration by the share of
	 * containType, used as the track's duration, that lies past the previous end: end 1000, a
	 * track from 800 to 1200 and 8000 add 4000. Seeks are re-enabled.
	 */
	public void updateDuration(int containType) {

		if (currentEditor == null) {
			return;
		}

		int oldRight = getRight4AllMl();
		listeners.add(currentEditor);

		mDropIndex = 0;


		int newRight = currentEditor.getRightX();
		int newLeft = currentEditor.getLeftX();

		// only the part sticking out past the timeline's end adds to the total duration
		if (newRight > oldRight && newLeft <= newRight && containType > 0) {
			int w1 = newRight - oldRight;
			int w2 = newRight - newLeft;

			totalDuration += (long) ((float) containType * ((float) w1 / w2));

			if (durationListener != null) {
				durationListener.onSeekTo(totalDuration);
			}
		}

		currentEditor = null;

	}


	/**
	 * Leftmost media left edge, 99999999 when there is none or clips is null.
	 */
	public int getLeftX4AllMl() {
		if (clips != null) {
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


	/**
	 * Rightmost media right edge, -99999999 when there is none.
	 */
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


	/**
	 * Rightmost edge of media clips and tracks: -99999999 with nothing, 99999999 when clips is
	 * null.
	 */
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

			for (TrackClipView t : listeners) {
				if (t.getRightX() > m) {
					m = t.getRightX();
				}
			}

			return m;
		} else {
			return 99999999;
		}
	}


	/**
	 * 1 when some track ends strictly further right than every media clip and any earlier track,
	 * else 0; right edges at or below 0 are not counted.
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
			if (track.getRightX() > m) {
				m = track.getRightX();
				t = 1;
			}
		}

		return t;
	}


	/**
	 * Raises the clip flagged first through bringChainToFront.
	 */
	public void selectFirstML() {

		TimelineClip selected = null;

		if (clips.size() > 0) {
			for (TimelineClip ml : clips) {
				if (ml.isBeFirst()) {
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
		// Negative ids are ignored, and only media clips match.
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
				// so its nearer edge meets the middle (a left edge one pixel left of it, as in
				// deletePartView, so it is the clip under the cursor), and it becomes current with
				// the move reported.
				if (midx >= left && midx <= right) {
					currentClip = ml;
				} else {
					int dx;
					if (midx < left) {
						dx = midx - 1 - left;
						for (int j = 0; j < s; j++) {
							clips.get(j).moveHorizontally(dx);
						}
					} else if (midx > right) {
						dx = midx - right;
						for (int j = 0; j < s; j++) {
							clips.get(j).moveHorizontally(dx);
						}
					}
					currentClip = ml;
					if (durationListener != null) {
						durationListener.onMlEndChanged(this.getCurTime4All());
					}
					this.onClipBoundsChanged(ml.getVideoId(), ml.getLeftXX() - ml.getRealLeftGop(), ml.getLayoutWidth() + ml.getRealLeftGop() + ml.getRealRightGop(), this.viewWidth, ml.getmFileType(), 1, 0, ml);

				}

				break;
			}

		}
	}


	/**
	 * Refreshes the current clip after edits. The host learns whether more than one clip exists;
	 * with one or none the ruler hides and, with a host set, the append clip becomes current.
	 * Append clips are raised. Then the media clip covering the centre, left edge inclusive and
	 * right exclusive, becomes current, or failing that the media clip whose left edge is nearest
	 * the centre, within 20000 pixels.
	 */
	public void updateCurML() {
		int s = clips.size();
		if (durationListener != null) {
			boolean b = s > 1;

			durationListener.onScrollingChanged(b);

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


	public void onIdle() {
	}

	private int lastRawY;


	/**
	 * Duplicates the media clip with videoId right after itself through insertSplitClip, using the
	 * host's current position as the copy's id. The original successors then shift right by the
	 * clip's width and its duration is added to the total.
	 */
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
	    
        // A width of 1 lets the copy take the source width, and the source's list index puts the
        // copy right after it.
        insertSplitClip( copyL, copyR, curPos, curClip.getPicCount(), 1, minClipHeight,curClip.getmFileType(),copyDur,mGuoduType,nextClip,curClip,index,mGuoduFilterIndex);
		
		// nextClip is the original successor, now after the copy; moving it and everything after
		// it by the source width makes room.
		if ( nextShift>0){
			
			shiftNextClip(nextClip,nextShift);
			totalDuration +=copyDur ;
			if( durationListener != null) {
				durationListener.onSeekTo(totalDuration);
			}
			
		}
	    
	    updateCurML();
		
	    Log.i("d7", String.format("copyVideo nextShift ="+nextShift+","+videoId));
		
		return false;
	}


	@Override
	public void bringOverlaysToFront() {
		int size = clips.size();
		for (int i = 0; i < size; i++) {
			if (clips.get(i).getmFileType() == 2||clips.get(i).getmFileType() ==3) {
				clips.get(i).bringToFront();
			}
		}		
	}


		// 在视图中心处把视频切成两段
		public boolean cutVideo(int videoId) {
			// Cuts the media clip under the centre into two halves through addClip. The clip must
			// strictly contain the centre; it is then disabled for the host and removed from clips
			// before addClip rebuilds it. A neighbouring transition whose half is too short to
			// carry it is dropped, pulling the clips apart and adding 2000 to the total for each.
			if ( videoId<0){
			
				return false;
			}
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
							// Rejects the cut before anything is removed when the center is not
							// strictly inside this clip.
							if ( left>=centerX||right<=centerX){
								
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
			
		             // Removed from the list here; addClip inserts the halves at this index.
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
			// Visible duration and the halves' shares: 10000 with 400 of 500 pixels visible gives
			// 8000, and a centre 100 pixels into the clip splits it into 2000 and 6000.
			float realNDur = (long)(copyDur*(fWidth/(clipWidth+leftGop+rightGop)));
			long leftDur = (long)((centerX-left)*realNDur/fWidth);
			long rightDur = (long)(realNDur*(right-centerX)/fWidth);
			
			int copyL = curClip.getTop();
			int copyR = curClip.getBottom();
			
			TimelineClip preML = curClip.getPreML();
			TimelineClip preClip = null;
	        if ( preML!=null){
	        	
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
	        	// The previous clip overlaps this one and the left half is under 1.2 transition
	        	// lengths, as 2000 against 2400 is, so the overlap is undone.
	        	if((l>left)&&!(leftDur>=1.2*preClip.getmGuoduDur())){//把重叠部分及间隙都挪动		
	        		mpreShift = l - left;
	        	}
	        }	
	        int nextShift=0;
	        if ( nextClip!=null ){
	        	
	        	int l = nextClip.getLeft();
	        
	        	// Mirror test for the right half against the clip after it.
	        	if ( l<right&&(!(rightDur>=1.2*curClip.getmGuoduDur()))){
	        		nextShift=right-l;
	        	}        
	        }
		    curClip.setVisibility(View.INVISIBLE);
		    // The host's current position becomes the left half's id, and addClip gives the right
		    // half that value plus one.
		    int curPos=durationListener.getCurrentPosition();
		    durationListener.getCurrentPosition();
		    int mGuoduType=curClip.getmGuoduType();
		    if (nextShift>0){
		    	
		    	// A right half that loses its overlap also loses its transition type.
		    	mGuoduType=0;
		    }
		    int mGuoduFilterIndex=-1;
		    if ( preML!=null){
		    	if (preML.getmFileType() == 2) {//过渡

		    		mGuoduFilterIndex=preML.getmGuoduFilterIndex();
		    	        
		    	}
		    	
		    }
		    TimelineClip newClip = addClip(left, copyL, centerX, copyR, right, curPos, curClip.getPicCount(), 1, minClipHeight,curClip.getmFileType(),
		    		copyDur, mGuoduType, preML, nextML, curClip, index,mGuoduFilterIndex);
			  
			if ( mpreShift>0){
				
		        // Moves the left half and everything after it right by the old overlap.
		        shiftNextClip(newClip,mpreShift);
				
				if ( preML!=null){
					
					preML.setmGuoduType(0);
				}
				if ( preClip!=null){
					
					preClip.setmGuoduType(0);
				}
						  
				// Adds a fixed 2000, the transition length every clip here is given.
				totalDuration +=2000L;
			}        
		    
		    if ( nextShift>0){
		    	
		        shiftNextClip(nextClip,nextShift);
				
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

	    
		/**
		 * Adds 50 to the time offset of the track with this index and returns the new value,
		 * floored at 0; indices of 0 or less and missing tracks return 0.
		 */
		public long adjustItemDuration(int itemIndex)
	    {
	    	long nValue = 0;
	    	if (itemIndex <= 0)
	    	{
	    		return nValue;
	    	}
	    	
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
		public void onGapTapped() {
			if( durationListener != null) {
	    		durationListener.onClearAll();
	    	}
			
		}

	    
		/**
		 * Placed left edge (getLeftXXX) of the media clip with the id, 99999999 when none.
		 */
		public  int getClipLeft(int videoId) {
			for (TimelineClip clip : clips) {
				
				if(clip.getmFileType()==0||clip.getmFileType()==1){

					if (videoId == clip.getVideoId()) {
						
						return clip.getLeftXXX();
					}
				}
			}

          return 99999999;

	}


		@Override
		public void onDeselected() {
	        if ( clips!=null){

	    		for (TimelineClip clip:clips){
	    			
	    			if (clip.getmFileType() == 3){
	    				
	    				clip.bringToFront();
	    			}
	    			
	    		}
	    	}
			
		}

     
	/**
	 * Right edge of the media clip with the id, 99999999 when none.
	 */
	public   int getClipRight(int videoId) {
			for (TimelineClip clip : clips) {
				
				if(clip.getmFileType()==0||clip.getmFileType()==1){

					if (videoId == clip.getVideoId()) {
						
						return clip.getRightX();
					}
				}
			}

          return 99999999;

	}

	
	/**
	 * Lays out every track in its shown state.
	 */
	public void setTrackItemsVisible(){
	
        if ( listeners!=null){
			
			for (TrackClipView track:listeners){
			
				track.layoutForState(true);
				
			}
		
		}
	
	}


	/**
	 * Clears the native listener only when this view was the last to register, so detaching an
	 * older view leaves a newer one receiving pictures.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	    //退出时释放回调
		if (picListenerOwner == this) {
		  DSMediaNativeHandler.setPicGetListener(null);
		}
	    
	}


	/**
	 * Records the view size on every draw and passes it, with the picture size, to each clip; the
	 * rest of the code reads these values, which are 0 before the first draw.
	 */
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
			clips.get(i).setParentSize(this.viewWidth,this.viewHeight);
			clips.get(i).setRightBoundary(this.picWidth,this.picHeight);
		}

	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

    
	/**
	 * A single finger scrolls all clips and tracks together, led by the first media clip when
	 * moving right and by the last media clip or the rightmost track when moving left, so the
	 * leader's clamp at an end holds the rest. Two fingers pinch through the scale detector, and a
	 * still 500 ms hold enters reorder mode. Release settles the layout, drops a reordered clip,
	 * recomputes the time, saves and may fling. Returns true in every path.
	 */
	@Override
	public  boolean onTouchEvent(MotionEvent event) {	
		if (beCloseTouch == true) { 
			super.onTouchEvent(event);
			return true;
		}

		 event.getAction();

		 // Obtained on the first event of a gesture.
		 if (velocityTracker == null)
		{
		  	velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		
         int dx=0;
		
		switch(event.getActionMasked()){
		
		case MotionEvent.ACTION_DOWN:
			
			// A new touch stops any fling in progress.
			if (flingRunnable != null)  
		       {
		    	  flingRunnable.stopFling();
		       } 
			lastRawX= (int) event.getRawX();
			lastRawY = (int)event.getRawY();
			
			isResizing = false;
			dragging = false;
			changed = false;
			// Every per-gesture flag resets here, which also reopens the clickPending latch.
			clickPending = false;
			
			isCutting=false;
			insertIndex=1;
			// The hold timer is armed only when raw and local X differ; touches where they match
			// never enter reorder mode.
			if(event.getRawX() != event.getX()){
				isCutting=false;
				lastUpdateTime = System.currentTimeMillis();
				dropIndex = -1;
			}
			
			break;
		case MotionEvent.ACTION_MOVE: {
			
			int rawX = (int)event.getRawX();
			int rawY = (int)event.getRawY();
			// Movement since the previous event in screen pixels.
			dx = rawX - lastRawX;	
			int dragGap = rawY - lastRawY;
			
			lastRawX= rawX;
			lastRawY = rawY;		
			
			// In reorder mode each move drags the thumbnail and updates the drop slot.
			if(isCutting){
				dropIndex = adjustMlPositions(dx,dragGap,dragVideoId);
			}else{
				// More than 3 pixels of movement cancels the hold.
				if( dx > 3||dx < -3){
					insertIndex=0;
				}
				// 按住不动超过500ms后进入长按拖动
				if(event.getRawX() != event.getX() && insertIndex==1
						&& System.currentTimeMillis() - lastUpdateTime > 500){
					isCutting = true;
					// relayoutAt shows the thumbnail row and returns the id under the finger, or
					// -1.
					dragVideoId = relayoutAt((int)event.getRawX());
				}
			}
			break;
		}
		// A second finger starts a pinch: tracks are hidden and the hold is cancelled; it is
		// ignored in reorder mode.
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
			// The remaining finger becomes the new baseline, MSG_RESET applies the zoom, and
			// changed keeps the rest of the gesture from scrolling.
			int x=(int)event.getRawX();
			lastRawX =x;
			isResizing = false;
			dragging = true;
			changed = true;
			sendRefreshMessage();
			// The detector sees the pointer up so it can end the pinch.
			scaleDetector.onTouchEvent(event);
			super.onTouchEvent(event);
			return true;
		}
		case MotionEvent.ACTION_UP:
				// Settles positions, the current clip and the media type before the reorder drop,
				// which repeats them after moving the clip.
				refreshLayout();
				 updateCurML();
			    updateCurrentMediaType();
			    isResizing = false;
			
			    if(isCutting){
			    	// A drag drops the clip dragVideoId at dropIndex after the normal relayout.
			    	// dragVideoId is then reset to -1.
			    	Log.i("d7", String.format("dragview  ACTION_UP is "+dragVideoId+","+dropIndex));
			       refreshLayout(dragVideoId,dropIndex);
					 updateCurML();
				    updateCurrentMediaType();
			       insertIndex=0;
			    }
			    // updateTimeAll and saveProject run on every release.
			    updateTimeAll();
			    dragVideoId = -1;
			    saveProject();
	          break;
		default:
			break;
		}
		
		// With only the append clip there is nothing to scroll.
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
		// Single-finger scroll with at least two clips: the host is told playback stopped and the
		// bounds report latch is cleared.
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
				
				 // Moving right or not at all, the first media clip moves first and reports
				 // whether it hit a bound and by how much through clampedLeft, clampDelta and
				 // clampedRight; every other clip then moves with that result, so the chain stays
				 // rigid at the end.
				 if (dx>=0){
					 
				 int rightID=getRightType();
					 for (int j = 0; j < ClipsQuantity ; j++) {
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
							// Skips the leader that already moved: the first media clip when
							// moving right, the last when moving left.
							if((!clips.get(j).beFirst || dx<0 || clips.get(j).getmFileType()>1)
									&&(!clips.get(j).beLast || dx>=0 || clips.get(j).getmFileType()>1)
									&&!clips.get(j).handleTouch( event ,mLLeftSetP,mLRightSetP,mLOffset,dragging,rightID)){
								result = false;
							}
						}
						// -2 means no filter; a moved filter track with a filter type reports it.
						int filterID=-2;
						if (listeners!=null){
							for (TrackClipView track : listeners) {
								boolean ok;
								// Tracks follow the finger delta, or the clamped offset when the
								// leader hit a bound.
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
					 
			    	// Moving left, the rightmost edge picks the leader: a track extending past
			    	// every media clip leads, otherwise the last media clip does.
			    	int maxReadHead =0;
			    	for(TimelineClip mLClip : clips){

			    		if(mLClip.getRightX() > maxReadHead&& mLClip.getmFileType()<=1){
			    			maxReadHead = mLClip.getRightX();
			    		}
			         }
			    	
			    	// 有轨道项超出最右侧的clip时为1
			    	int rightType = 0;
			    	int topFilterId = -1;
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
			    				// The leading track clamps the move; 9999 means no clamp, so the
			    				// finger delta is used.
			    				int offset2 =track.clampMove(dx);
			    				if(offset2!=9999){
			    					beClamp = true;
			    					mLOffset= offset2;
			    				}
			    				break;
			    			}
			    		}
			    		
			    		// With a track leading, every clip, first and last included, moves with
			    		// the track's result.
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
			    		
			    		// Without a leading track the last media clip leads, as the first does
			    		// when moving right.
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
				
				// The ruler follows the first clip.
				if (container != null){
	              
	    			for(int i = 0; i < ClipsQuantity;i++){
						if(clips.get(i).beFirst == true){							
						//取视频和view左边界
						int left = clips.get(i).getLeftXX();
						
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) container.getLayoutParams();										
						rlp.setMargins(left, 0, viewWidth - (rlp.width +left), 0);
						container.setLayoutParams(rlp);								
						}
					}
					
				}
				// Each single-finger release flips the selection of all tracks.
				if(event.getActionMasked()== MotionEvent.ACTION_UP){
					toggleAllContainers();
				}
				
			}
		}else{
				// Pinches and timelines with at most one clip go to the scale detector, and the
				// event counts as unhandled for the fling test.
				scaleDetector.onTouchEvent(event);
				result = false;
			}
			// 单击抬起时通知刷新
			if( (event.getActionMasked()== MotionEvent.ACTION_UP)&&(!clickPending)&&(insertIndex==1)){
	    		// Called without a null check, so a host must be set before a tap release.
	    		durationListener.onRefresh();
			}

        // A fling starts only for a handled release outside reorder mode where raw and local X
        // match.
        if ((event.getActionMasked()== MotionEvent.ACTION_UP)&&(result==true)&&(!isCutting)
        		&&(event.getRawX() == event.getX())){
			
    		//惯性滑动
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			
			// Velocity in pixels per second, capped at maxFlingVelocity.
			int velocity = (int) velocityTracker.getXVelocity();
			if (velocityTracker != null) 
			{
				velocityTracker.recycle();
				velocityTracker = null;
			}
			
			int income=Math.abs(velocity);
			// Faster than the platform minimum flings within 10000 pixels either side of the
			// current scroll; slower releases only request a layout.
			if (income>minFlingVelocity)
			{
				int scrollX=this.getScrollX();
				flingRunnable.fling(scrollX, velocity, -10000, 10000); 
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
				// Media clips and transitions (types 0 to 2) are reset; append clips are not.
				if(clips.get(i).getmFileType() <= 2){
					clips.get(i).resetPlayState();
				}
			}
		}
	}


	@Override
	public void picGotEnd(int videoid, int handlerId, int scale) {
		// Hands the native result to handler as MSG_STOP_GEN. File index and rotation are always 0,
		// and handler must be set before any callback.
		Message m = new Message();
		m.what = MSG_STOP_GEN;

		Bundle b = new Bundle();
		b.putInt("videoid", videoid);
		b.putInt("picFileindex", 0);
		b.putInt("rotate", 0);
		b.putInt("handler", handlerId);
		b.putInt("scale", scale);
		m.setData(b);
		handler.sendMessage(m);
	}

	
	/**
	 * Sets or clears the clickPending latch directly.
	 */
	public void setStatusChangeOnceUse(boolean bl){
		clickPending = bl;
	}


	/**
	 * Writes the project: global values through updateProjectBean, the duration per picture of
	 * type 1 clips, one BaseMlBean per media clip walking from the leftmost through getNextRealMl
	 * with only the first flagged first, and one TopMlBean per track. ProjectManager.saveProject
	 * then stores it. Does nothing without projectBean.
	 */
	public void saveProject() {
		
		if (projectBean == null)
			return;

		updateProjectBean();

		TimelineClip current = null;
		int position = 9999;

		for (TimelineClip cp : clips) {
			if ((cp.getmFileType() == 0 || cp
					.getmFileType() == 1)
					&& cp.getLeftX() < position) {
				position = cp.getLeftX();
				current = cp;
			} 
			// Every type 1 clip with a positive value overwrites the setting, so the last in list
			// order wins.
			if(cp.getmFileType() == 1){
				if(cp.getDurPerPic() > 0){
					projectBean.setMtimePerPic(cp.getDurPerPic());
				}
			}
		}

		TimelineClip next = null;
		List<BaseMlBean> baseMls = new ArrayList<BaseMlBean>();
		boolean isFirst = true;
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
			TopMlBean topBean = toMlBean(clip);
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
	 * Passes the flag to every media clip.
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
	 * Passes the flag to every transition square.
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


	/**
	 * Sets the host callback used by every report.
	 */
	public void setMoveLayoutViewCb(
			MoveLayoutCallback cb) {
		durationListener = cb;
	}


	

   
	/**
	 * Sets the bean saveProject writes; null turns saving off.
	 */
	public void setProjBean(ProjectBean bean) {
		projectBean = bean;
	}


	/**
	 * Host contract for this view: time, bounds, selection, removal and media-loading reports flow
	 * out through it, and per-item values (getBaseMlVal, getTextAttri, getMosaicAttri, volume,
	 * time, getProjBaseVal, watermark flag and playback position) are read back from it when
	 * saving or building clips.
	 */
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

		void onGuoduStatusChanged(boolean selected, int position, int mediaType);

		void onFocusChanged(boolean selected, int position, int mediaType);

		void onFlingEnd(boolean selected, int position, int mediaType);

		void onMoveStateChanged(boolean from, boolean first, int focusIndex);

		void onMoveEnd(boolean from, boolean first, int focusIndex);

		void onDropStateChanged(boolean from, boolean first, int focusIndex);

		void onDropTargetChanged(boolean from, boolean first, int focusIndex);

		void onMlEnabledChanged(int focusIndex, boolean enabled);
		
		void onTrackChanged(int index);

		void onMlStartChanged(int focusIndex, long start);
		
		void onMlTimeChanged(int focusIndex, int startTrim, int endTrim,
				int clipDuration, long position);

		void onMlEndChanged(int focusIndex, long end);

		void onMlVisibilityChanged(int focusIndex, boolean visible);

		void onMlDurationChanged(int focusIndex, long duration);

		void onDragStateChanged(boolean dragging, boolean show, int index,
				int pass, int mCurMediaType);

		void onMlRemoved(int focusIndex);

		void onMlEndChanged(long msec);

		void onScrollingChanged(boolean editing);

		void onTouchModeChanged(boolean loading);

		BaseMlVal getBaseMlVal(int id);
		
		TextContentAttri getTextAttri(int id);

		MosaicContentAttri getMosaicAttri(int id);

		long getMlTime(int id);

		float getMlVolume(int id);

		void onClearAll();

		int getCurrentPosition();

		void onTopMlSelected(int id);
		
		void onMlSelected(int point);

		void onRefresh();

		ProjBaseVal getProjBaseVal();

		boolean isPlaying();

		void onStopped();

		boolean getWaterMarker();
	}


	/**
	 * Inertial scroll: a Scroller integrates the release velocity, and each frame posted to the
	 * view applies the change in scroll position to clips and tracks with the same leader rules as
	 * onTouchEvent. It reposts itself until the Scroller finishes or a leader reports a bound.
	 */
	private class FlingRunnable implements Runnable {
		private Scroller scroller;

		private int minX;
		private int maxX;
		private int lastX;
		private int frameCount = 0;
        private int velocityX;



		/**
		 * Aborts the Scroller; the next run then finds it finished and does not repost.
		 */
		void stopFling() {
			if (!scroller.isFinished())
				scroller.abortAnimation();
		}

		FlingRunnable(Context context) {
			scroller = new Scroller(context, null, false);
		}

		/**
		 * Restarts the Scroller from startX within the horizontal bounds and schedules the first
		 * frame.
		 */
		void fling(int startX, int velocityX, int minX, int maxX) {
			lastX = startX;
			this.velocityX = velocityX;
			this.minX = minX;
			this.maxX = maxX;
			if (!scroller.isFinished())
				scroller.abortAnimation();
			scroller.fling(startX, 0, velocityX, 0, this.minX, this.maxX, 0, 0);
			
			frameCount = 0;
			DragView.this.post(this);
		}

		@Override
		public void run() {
			// Finished: the runnable stops without reposting.
			if (!scroller.computeScrollOffset()) {
				return;
			}

			int newX = scroller.getCurrX();
			// Only the change since the previous frame is applied.
			int offset = newX - lastX;
			lastX = newX;
			
			// the fling stops once a clip reports that it reached its bound
			boolean from = false,
					over = false;
			int clip;
			int position = 0;
			// Frames with no movement apply nothing but still repost.
			if (offset != 0 && clips != null) {
				clip = clips.size();
				isScaling = false;
				
				// Moving left, a track extending past every media clip leads, as in onTouchEvent;
				// otherwise the last media clip does.
				if(offset<0){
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
				    
				    if(!hasTrack){

					    for(int i=0; i<clip; i++){
						    	if(clips.get(i).beLast && clips.get(i).getmFileType() <=1 ){
									clips.get(i).applyPosition(false, false, 0, 0, offset);
									from = clips.get(i).clampedRight;
									position = clips.get(i).clampDelta;
									over = clips.get(i).clampedLeft;
								}
						    }
					    // Skips the leader already moved.
					    for(int i = 0; i < clip; i++) {
							if (!(clips.get(i).beFirst && offset >= 0 && clips.get(i).getmFileType() <=1) &&
									!(clips.get(i).beLast && offset < 0 && clips.get(i).getmFileType() <=1)){
								clips.get(i).applyPosition(over, from, position, 0, offset);
							}
						}
					  
					    int dd = -2;
					    
					    if (listeners != null) {
						    for(TrackClipView clip2 : listeners) {
						    	// 13: centered alignment
						    	if(over || from ){
						    		boolean scroll = clip2.shiftBy(position);
						    		if(scroll){
							    		if(clip2.getFilterType() >= 0 && clip2.getClipType() == 13){
							    			dd = clip2.getFilterType();
							    		}
						    		}
						    	} else {
						    		boolean scroll = clip2.shiftBy(offset);
						    		if(scroll){
							    		if(clip2.getFilterType() >= 0 && clip2.getClipType() == 13){
							    			dd = clip2.getFilterType();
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
					    		relateX = clip2.clampMove(offset);
					    		
					    		// 9999 means the track gives no position
					    		if (relateX != 9999) {
					    			handle = true;
					    		} else {
					    			relateX = 0;
					    		}
					    		
					    		if( clip2.getLeftX() < viewWidth/2 && clip2.getLeftX()+clip2.getTotalWidth() >= viewWidth/2){
					    			if(clip2.getFilterType() >= 0 && clip2.getClipType() == 13){
							    			dd = clip2.getFilterType();
							    		}	
							    }
					    		
					    		
					    		break;
					    	} 
						}
					    from = handle;
					    over = false;
					    
				    	for(int ii = 0; ii<clip; ii++) {
				    		// With a track leading, every clip moves with rightType 1 and the
				    		// track's clamp when it gave one.
				    		clips.get(ii).applyPosition(false, handle, relateX, 1, offset);		
				    	}
				    	
				    	if (listeners != null) {
					    	for(TrackClipView clip2 : listeners) {
						    	if(clip2.getClipIndex() != index){
						    		if( (handle && clip2.shiftBy(relateX)) || (!handle && clip2.shiftBy(offset))){
						    			if(clip2.getFilterType() >= 0 && clip2.getClipType() == 13){
								    		dd = clip2.getFilterType();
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
				   
					// Moving right, the first media clip leads.
					int rightType = getRightType();
					position = 0;
					from = false;
					over = false;
					for (int j = 0;j<clip;j++) {
						if (clips.get(j).beFirst && clips.get(j).getmFileType() <=1){
							clips.get(j).applyPosition(false, false, 0,
									rightType, offset);
							over = clips.get(j).clampedLeft;
							position = clips.get(j).clampDelta;
							from = clips.get(j).clampedRight;
						}
					}
					for (int j = 0;j<clip;j++) {
						if (!(clips.get(j).beFirst && offset >= 0 && clips.get(j).getmFileType() <=1)
								&& !(clips.get(j).beLast && offset < 0
								&& clips.get(j).getmFileType() <=1)){
							clips.get(j).applyPosition(over, from, position,
									rightType, offset);
						}
					}
					int dd = -2;
					   
					    if (listeners != null) {
						    for(TrackClipView clip2 : listeners) {
						    	if(over || from){
						    		if(clip2.shiftBy(position)){
						    			if(clip2.getFilterType() >= 0 && clip2.getClipType() == 13){
							    			dd = clip2.getFilterType();
							    		}	
							    	}
						    	}else {
						    		if(clip2.shiftBy(offset)){
						    			if(clip2.getFilterType() >= 0 && clip2.getClipType() == 13){
							    			dd = clip2.getFilterType();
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
				
				// The ruler follows the first clip on every frame.
				if (container != null) {
					for (TimelineClip cc : clips) {
						int dd = 0;
						if (cc.beFirst) {
							dd = cc.getLeftXX();
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
									.getLayoutParams();
							params.setMargins(dd, 0, viewWidth
									- (params.width + dd), 0);
							container.setLayoutParams(params);
						}
					}
				}
					
				
			}
			// Stops once a leader reports a bound; otherwise the next frame is posted.
			if (over || from) {
			} else
				DragView.this.post(this);
		}
	}


	/**
	 * Every picture is sent as MSG_PIC_UPDATE with mediaType 1. It is dropped while handler is null.
	 */
	@Override
	public void picGotten(int videoId, int picFileIndex, int rotate, int scale) {
		Message msg = new Message();
		msg.what = MSG_PIC_UPDATE;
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

	/**
	 * Deletes every media clip. The ids are collected first because each deletePartView relinks
	 * the chain, then each is deleted and clips is reset to hold only the append clip.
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
				if(id >= 0){
					deletePartView(0, id);
				}
			}

			 
			if (clips != null) {
				clips.clear();
				if (activeClip2 != null) {
					clips.add(activeClip2);
				}
			}
		}
	}
}
