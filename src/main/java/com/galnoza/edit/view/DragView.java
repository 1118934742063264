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

@SuppressLint("ClickableViewAccessibility")
public class DragView extends RelativeLayout implements
		DSMediaNativeHandler.PicGetListener,
		TimelineClip.OnDeleteMoveListener, TimelineClip.OnMoveChangeListener {

	private int dragWidth;

	private int dragHeight;

	private Context context;

	private int maxFlingVelocity;
	private int minFlingVelocity;

	private FlingRunnable flingRunnable;

	private List<TimelineClip> clips;

	private int viewWidth = 0;

	private int viewHeight = 0;

	private VelocityTracker velocityTracker = null;

	private int dragIndex2 = -9999;

	private ScaleGestureDetector scaleDetector = null;

	private int nextIdentity = 0;

	private Lock lock = new ReentrantLock();

	private RelativeLayout container = null;

	private boolean dragging2 = false;

	private TimelineClip currentClip = null;

	private TimelineClip firstClip = null;

	private TimelineClip lastClip = null;

	private TimelineClip activeClip2 = null;

	private TrackClipView curContainer = null;

	private int curMediaType = 0;

	private int pixelsPerUnit = 100;

	private int frameStep = 1;// 步进

	private boolean loaded = false;

	private int picWidth = 180;
	private int picHeight = 90;

	// 生成缩略图
	private final int MSG_PIC_UPDATE = 3;
	private final int MSG_STOP_GEN = 4;
	private final int MSG_FRAME_COUNT = 5;

	// 缩放
	private final int MSG_SCALE = 6;
	private final int MSG_RESET = 7;

	private long totalDuration = 0;

	private int pendingAction = 0;

	private boolean isLocked = false;
	List<TrackClipView> listeners = new ArrayList<TrackClipView>();

	private int clipTop = 0;

	private MoveLayoutCallback durationListener = null;
	private boolean dragEnabled = false;

	private boolean isScaling = false;

	private int dragStartX = 0;
	private int dragStartY = 0;

	private boolean beCloseTouch = false;
	private boolean isResizing = false;
	boolean dragging = false;
	boolean changed = false;
	boolean clickPending = false;

	private int insertIndex = 0;
	private boolean isCutting = false;

	private long lastUpdateTime = 0;

	private int selectedIndex = -1;
	private int lastSelectedIndex = -1;

	private int filterCount = 0;

	TimelineClip focusClip = null;

	private TrackClipView selectedTrackClip = null;

	private int dragOffset = 0;

	private boolean trackSelected = false;

	private TextView timeLabel = null;

	private int timeLabelX = 0;
	private int timeLabelY = 0;

	private RelativeLayout timeLabelLayout = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (clips == null) {
				return;
			}

			Bundle bundle = msg.getData();
			// Messages without a "videoid" key read as -1.
			int v = bundle.getInt("videoid", -1);

			int n = clips.size();
			switch (msg.what) {
			// Only the first clip whose id matches gets the thumbnail, because of the break below.
			// File type 1 takes a frame index and rotation. File type 0 takes a picture path.
			// Other types are skipped.
			case MSG_PIC_UPDATE:
				for (int i = 0; i < n; ++i) {
					TimelineClip cli = clips.get(i);
					// 传入的videoid与列表中相同
					if (cli.getVideoId() == v) {
						// 填充片段到clip
						int total = msg.getData().getInt("scale", -1);
						if (cli.getmFileType() == 1) {
							int index = msg.getData().getInt("picFileindex");
							int rotateAngle = msg.getData().getInt("rotate");
							// A missing "scale" key reads as -1 and means a single frame thumb.
							// Any other value loads a thumb file with that total.
							if (total == -1) {
								cli.addFrameThumb(rotateAngle, index);
							} else {

								cli.loadThumbFile(rotateAngle, index, total);
							}
						} else if (cli.getmFileType() == 0) {
							String picPath = msg.getData().getString("picPath");
							cli.fillStripFromFile(picPath);
						}
						break;
					}
				}
				break;
			case MSG_STOP_GEN:
				// The lock is held for the whole scan. Generation is stopped for every matching
				// clip, but only when a nonzero "handler" value was sent.
				lock.lock();
				for (int i = 0; i < n; ++i) {
					TimelineClip cli = clips.get(i);
					int videoid = cli.getVideoId();
					int handler = bundle.getInt("handler", 0);
					bundle.getInt("scale", -1);
					if (videoid == v && handler != 0) {
						DSMediaNativeHandler.stopGenVideoPicSeq(handler);
					}
				}
				lock.unlock();
				break;
			case MSG_FRAME_COUNT:
				// Unlike the thumbnail case, this sets the frame count on every clip with a
				// matching id.
				for (int i = 0; i < n; ++i) {
					TimelineClip cli = clips.get(i);
					// 传入的videoid与列表中相同
					if (cli.getVideoId() == v) {
						cli.setFrameCount(msg.arg1);
					}
				}
				break;
			case MSG_SCALE:
				// Nothing to scale with no clips. Non-positive scales are ignored.
				if (n <= 0)
					return;
				float scale = msg.getData().getFloat("scale", 1.0f);
				if (scale > 0.f) {
					// 执行缩放
					applyScale(scale);
				}
				break;

			case MSG_RESET:
				showClips();
				applyScale();

				// The gesture factor goes back to 1 only after the clips are shown and rescaled.
				scaleFactor = 1.f;
				return;
			default:
				break;
			}
		}

		;
	};

	private float lastScale = 1.0f;
	private float scaleFactor = 1.0f;

	ProjectBean projectBean = null;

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

	private void init(Context context, final DragView dragView) {
		this.context = context;
		clips = new ArrayList<TimelineClip>();

		currentClip = null;
		dragEnabled = false;

		// The listener is registered through a static setter, so thumbnail callbacks reach the
		// last DragView constructed.
		DSMediaNativeHandler.setPicGetListener(this);

		scaleDetector = new ScaleGestureDetector(this.context,
				new ScaleListener());
		maxFlingVelocity = ViewConfiguration.get(this.context)
				.getScaledMaximumFlingVelocity();
		minFlingVelocity = ViewConfiguration.get(this.context)
				.getScaledMinimumFlingVelocity();

		flingRunnable = new FlingRunnable(this.context);

	}

	public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
		private float currentScale;
		private float baseScale = 1.f;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// Returning false from onScale leaves the detector's previous span at the gesture
			// start. The difference is therefore cumulative. Example: span 400 grows to 600 with
			// baseScale 1 → 1 + 200/1000 = 1.2.
			float lastSpan = detector.getPreviousSpan();
			float currentSpan = detector.getCurrentSpan();
			// Both branches equal baseScale + (currentSpan - lastSpan) / 1000.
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
			scaleFactor = 1.0f;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

			// The next pinch continues from where this one ended.
			baseScale = currentScale;

		}
	}

	// 将当前工程状态写入projectBean
	private void updateProjectBean() {
		if (projectBean != null) {
			projectBean.setMdur(totalDuration);
			// durationListener must be set whenever projectBean is non-null.
			projectBean.setWaterMarker(durationListener.getWaterMarker());
			// The update label is built from DateUtil's year, month and day.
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

	private int spToPx(Context context, float sp) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. Example: 15sp
		// at scaledDensity 1.5 = 22.5 → 23.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	private void sendScaleMessage(float curScale) {
		Message msg = new Message();
		msg.what = MSG_SCALE;
		Bundle bundle = new Bundle();
		bundle.putFloat("scale", curScale);
		msg.setData(bundle);
		if (handler != null) {
			// Pending scale messages are dropped so only the latest span is applied.
			handler.removeMessages(MSG_SCALE);
			handler.sendMessage(msg);
		}
	}

	private void addPlaceholderClip(int left, int top, int right, int bottom) {
		// Only one placeholder exists. Later calls keep the first.
		if (focusClip != null) {
			return;
		}

		// The placeholder spans the full width, stays invisible until a drag image is shown, and
		// is never added to clips. It still consumes an identity.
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

	private void addTransitionClip(int left, int top, int right, int bottom,
			TimelineClip prev, int tId) {
		// 添加转场Clip
		TimelineClip cli = new TimelineClip(context);
		cli.setClickable(true);// 设置是否可点击
		cli.setoriTop(top);

		// Transition clips are squares whose side is the track height.
		int width = bottom - top;
		// 添加TimeLineCli到父的根布局中
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, width);
		params.setMargins(left, top, 0, 0);
		// The right margin pins the width inside the parent. Example: viewWidth 1000, left 300,
		// width 90 → 610.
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
		// When prev was the tail, the transition becomes the new tail before firstML/lastML are
		// copied below. prev must be non-null.
		if (prev.isLast()) {
			cli.setBeLast(true);// 当前处于最后一个位置
			lastClip = cli;// 赋值当前为最后的cli
		}

		prev.setBeLast(false);

		// Splices the transition between prev and its old successor, keeping both links
		// consistent.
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

	private void addTrackClip(int left, int top, int right, int bottom,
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
		// A square that would overflow the right edge is clamped flush to it.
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
		// prev may be null. The new clip is always the tail of the link chain, but lastClip is not
		// updated here.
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

	private void showDragImage(ImageView view, float scale, int x, int y) {
		if (view != null) {
			// Needs the placeholder from addTrackClip. A null view does nothing.
			if (focusClip == null) {
				return;
			}
			hideClips();
			focusClip.setVisibility(View.VISIBLE);
			focusClip.setDragImage(view, scale, x, y);
		}
	}

}
