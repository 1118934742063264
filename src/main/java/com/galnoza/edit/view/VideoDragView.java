/*
 * Hosts movable, resizable edit regions (text, sticker and mosaic) over a video frame. Each added
 * view is wrapped in an EditRegionView, kept in dragViews and placed with RelativeLayout margins.
 * Touches arrive through onTouchEvent or through onDragTouch from the regions. With one finger,
 * moves go to the selected text region. A second finger sends events to a ScaleGestureDetector,
 * whose span changes resize the text and its box. Text edits come in through the XEditText
 * callbacks and refit the region. Selection, geometry and update events go to a DragViewCallback,
 * and region bounds can be read back as fractions of a video size.
 */
package com.galnoza.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnoza.edit.R;
import com.galnoza.edit.bean.MosaicContentAttri;
import com.galnoza.edit.bean.TextContentAttri;
import com.galnoza.edit.util.DensityUtil;
import com.galnoza.edit.util.FileUtils;
import com.galnoza.edit.util.Dimensions;
import com.xw.repo.XEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

// Region view types: 12 is a text region, 13 a sticker region, 15 a mosaic region.
public class VideoDragView extends RelativeLayout implements EditRegionView.OnDeleteMoveListener,
        EditRegionView.RegionCallback, XEditText.d, XEditText.f {

    /**
     * Context captured in init and used for inflating layouts, looking up system services and
     * converting sp to pixels.
     */
    private Context mContext = null;
    /**
     * Raw screen position of the previous event, used only by onTouchEvent to measure the step
     * between consecutive events.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * Refreshed on every draw and pushed to each region as its bound size.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Every region added through addDragView, in insertion order. Most lookups by index stop at
     * the first match. setTextByIndex, setTextSizeSp, hideKeyboard and setCurTime2 instead act on
     * every match.
     */
    private List<EditRegionView> dragViews;
    /**
     * Post-incremented per added region, so the first region gets identity 0 and each later one
     * the next integer.
     */
    private int identityCounter = 0;

    /**
     * Default minimum size passed on by addViewWithSize; the private setters are the only other
     * writers.
     */
    private int minHeight = 120;
    private int minWidth = 180;

    private boolean trackingEnabled = false;

    /**
     * Handed to every region as its offsets on each draw; this class never changes it.
     */
    private int defaultWidth = 180;
    private int defaultHeight = 90;
	/**
	 * Fed only while a second pointer is down; its ScaleListener resizes the active text region.
	 */
	private ScaleGestureDetector scaleDetector = null;
	private DragViewCallback callback = null;
	private float scaleFactor = 1.f;
    private EditRegionView activeView = null; //current EditRegionView selected by finger
    private boolean multiTouch = false;   //a flag to check whether two fingers are on screen
    /**
     * Cleared when a second pointer goes down and restored only on ACTION_UP. After a pinch, the
     * remaining finger cannot drag the region until the whole gesture ends.
     */
    private boolean allowMove = true;
    private boolean moved = false; //has the current EditRegionView moved since last action down

    /**
     * Receives selection, geometry, update and save events from this view, and supplies the video
     * rectangle that regions read through getVideoShowRect.
     */
    public interface DragViewCallback {
        public void onItemRectChanged(int index, int type, int left, int top, int width, int height);
        public void onItemMoved(int index, int type, int left, int top, int width, int height);
        public void onSelectionChanged(boolean isVisible, int index);
        public void onMosaicSelectionChanged(boolean isVisible, int index);
        public boolean isSelectable(int type);
        public void onItemUpdated(int type);
        public void onBitmapSaved();
        public Dimensions getVideoRect();
    }

    /**
     * Every constructor ends in init, so the region list and pinch detector exist before any
     * region is added or any touch arrives.
     */
    public VideoDragView(Context context) {
        super(context);
	    init(context, this);
    }

    public VideoDragView(Context context, AttributeSet attrs) {
	    super(context, attrs);

	    init(context, this);
    }

    public VideoDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	    init(context, this);
    }

    private void init(Context context, VideoDragView keyboardLayout) {
        mContext = context;
        dragViews = new ArrayList<EditRegionView>();

	    // initialize pinch-and-zoom detector for text
        scaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
    }

    private void setMinHeight(int height) {
        minHeight = height;
    }

    private void setMinWidth(int width) {
        minWidth = width;
    }

    /**
     * Re-reads the container size on each draw and pushes it, with the default offsets, to every
     * region, so regions get the latest size after layout changes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (dragViews != null) {
            int count = dragViews.size();
            for (int i = 0; i < count; i++) {
                dragViews.get(i).setBoundSize(viewWidth, viewHeight);
                dragViews.get(i).setOffsets(defaultWidth, defaultHeight);
            }
        }
    }

    /**
     * Routes one gesture. ACTION_DOWN picks the selected text region through getCurMl and forwards
     * the down to it. Moves go to that region unless a pinch is running, pointer events feed the
     * scale detector, and the up event releases the region. Returning true keeps the rest of the
     * gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	    switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reset per gesture; a tap whose steps never exceed 2 pixels ends in a deselect on
			// ACTION_UP.
			moved = false;
			activeView = getCurMl();
			if (activeView != null) {
				activeView.onTouchEvent(ev);
			}
	        // Baseline for the first ACTION_MOVE step.
	        lastRawX = (int) ev.getRawX();
	        lastRawY = (int) ev.getRawY();
		    break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger turns the gesture into a pinch; dragging stays off until the final
			// ACTION_UP.
			multiTouch = true;
			allowMove = false;
			scaleDetector.onTouchEvent(ev);
			break;

		case MotionEvent.ACTION_POINTER_UP:
			multiTouch = false;
			scaleDetector.onTouchEvent(ev);
			break;

		case MotionEvent.ACTION_MOVE:
	        int newRawX = (int) ev.getRawX();
	        int newRawY = (int) ev.getRawY();

	        // Steps are measured between consecutive events, not from the down point. A slow drag
	        // made only of 1 or 2 pixel steps never sets moved. E.g. lastRawX 100 and newRawX 103
	        // give slopX 3, which is more than 2, so moved becomes true.
	        int slopX = newRawX - lastRawX;
	        int slopY = newRawY - lastRawY;

	        lastRawX = newRawX;
	        lastRawY = newRawY;

		    if (slopX > 2 || slopX < -2 || slopY > 2 || slopY < -2) {
			    moved = true;
		    }

		    // While two fingers are down, moves only feed the detector, which calls
		    // ScaleListener.onScale.
		    if (multiTouch) {
			    scaleDetector.onTouchEvent(ev);
		    }
		    else {
			    if (activeView != null && allowMove) {
		            activeView.onTouchEvent(ev); // Specify the location of the
                                                 // event
			    }
		    }
		    break;

		case MotionEvent.ACTION_UP:
			if (activeView != null) {
		        activeView.onTouchEvent(ev);
	        }
		    activeView = null;//release the current EditRegionView
		    allowMove = true;

		    // A tap without movement deselects every text and mosaic region and hides the
		    // keyboard. It then reports index -1 to both selection callbacks.
		    if (!moved) {
			    deselectAll();
			    if (callback != null) {
                callback.onSelectionChanged(false, -1);
                callback.onMosaicSelectionChanged(false, -1);
			    }
		    }

		    break;
	    }
	    // The superclass still sees every action, but its result is ignored.
	    super.onTouchEvent(ev);
        return true;
    }

    /**
     * Depth-first, pre-order: each child is added before its own descendants, so the first element
     * is the first direct child. addDragView relies on that element being the XEditText. A view
     * that is not a ViewGroup yields an empty list.
     */
    private List<View> collectDescendants(View root) {
        List<View> descendants = new ArrayList<View>();
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int layoutChildren = group.getChildCount();
            for (int j = 0; j < layoutChildren; j++) {
                View child = group.getChildAt(j);
                descendants.add(child);
                List<View> ret = collectDescendants(child);
                descendants.addAll(ret);
            }
        }

        return descendants;
    }

	/**
	 * Turns pinch span changes into text-size steps for the active region. It uses the span
	 * difference between consecutive callbacks, not the detector's scale factor.
	 */
	public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
		private float scaleBase;
		private float lastScale = 1.0f;
		float currentSpan = 0;
		float previousSpan = 0;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Change since the previous callback, e.g. a span going from 300 to 325 gives +25
			// pixels, which scaleText turns into a rate of 0.1.
			currentSpan = detector.getCurrentSpan();
			float spanDelta = currentSpan - previousSpan;
			scaleText(spanDelta);
			previousSpan = currentSpan;
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Seeds previousSpan so the first onScale delta starts near zero, not at the whole
			// distance between the fingers.
			currentSpan = detector.getCurrentSpan();
			previousSpan = currentSpan;

			scaleFactor = 1.f;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			lastScale = scaleBase;
			// Only a text region reports the finished pinch, so the callback can refresh with the
			// final size.
			if (activeView != null && activeView.getViewType() == 12) {
				Log.i("d7", String.format("onScaleEnd "+activeView));
				notifyItemChanged(activeView.getIndex());
			}
		}
	}

    /**
     * Inflates without a parent, so root layout params in the resource are not applied; the view
     * then fills its region with MATCH_PARENT.
     */
    public void addLayoutResource(int resource, int left, int top,
            int right, int bottom, boolean fixedSize, boolean show, int viewType, int index) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View inflated = inflater.inflate(resource, null);
        addViewWithSize(inflated, left, top, right, bottom, fixedSize, show, viewType, index);
    }

    /**
     * Uses this view's minimum size, 180 by 120 unless the private setters changed it.
     */
    public void addViewWithSize(View v, int left, int top, int right,
            int bottom, boolean fixedSize, boolean show, int viewType, int index) {
        addDragView(v, left, top, right, bottom, fixedSize, show, minWidth, minHeight, viewType, index);
    }

    /**
     * Wraps v in a new EditRegionView at least as large as the minimums, placed by top-left
     * margins, and appends it to dragViews. For type 12 it focuses the first descendant as an
     * XEditText and opens the keyboard. For type 15 it reports the initial rectangle to the
     * callback.
     */
    public void addDragView(View v, int left, int top, int right, int bottom,
                            boolean fixedSize, boolean show, int minWidth, int minHeight, int viewType, int index) {
        EditRegionView editRegion = new EditRegionView(mContext);
        editRegion.setClickable(true);
        editRegion.setMinHeight(minHeight);
        editRegion.setMinWidth(minWidth);

        int regionWidth;
        int regionHeight;
        // E.g. left 10 and right 100 with minWidth 180 give 90, below 180, so the width becomes
        // 180 and the region reaches past right.
        if ((right - left) >= minWidth)
            regionWidth = right - left;
        else
            regionWidth = minWidth;
	    if ((bottom - top) >= minHeight)
		    regionHeight = bottom - top;
	    else
            regionHeight = minHeight;

	    // Space left below the region in the current layout. Before the first layout getHeight()
	    // is 0, so this comes out negative.
	    int bottomSide = getHeight() - (top + regionHeight);
        int defHeight = regionHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                regionWidth, defHeight);
        params.setMargins(left, top, 0, 0);
	    params.bottomMargin = bottomSide;
        editRegion.setLayoutParams(params);
        editRegion.setMCB(VideoDragView.this);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View settleDown = inflater.inflate(R.layout.video_drag_sub_view, null);
		LinearLayout content = (LinearLayout) settleDown.findViewById(R.id.add_your_view_here);
		content.addView(v,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));

        if (show) {
            LinearLayout ly = (LinearLayout) settleDown.findViewById(R.id.change_bg);
            ly.setBackgroundResource(R.drawable.corners_bg2);
        }
        editRegion.addView(settleDown);
        editRegion.setFixedSize(fixedSize);
        editRegion.setOnDeleteMoveLayout(this);
        editRegion.setIdentity(identityCounter++);
        editRegion.setViewType(viewType);
        editRegion.setIndex(index);
        addView(editRegion);
        dragViews.add(editRegion);

		// For text, the first descendant of v must be an XEditText, otherwise the cast throws
		// ClassCastException.
		if (viewType == 12) {
			if (v != null) {
				List<View> ret = collectDescendants(v);
				if (ret != null && ret.size() > 0) {
					XEditText textView = (XEditText) ret.get(0);
					textView.setTextId(index);
	                // Registers this view for the field's change callbacks, so typing refits the
	                // region through the a overloads.
	                textView.setXEidtChangeCallBack(this);
	                textView.setFocusable(true);
	                textView.setFocusableInTouchMode(true);
	                textView.requestFocus();
					textView.setOnXTextChangeListener(VideoDragView.this);
	                InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                // Asks the input method to show the keyboard for the field just focused.
	                imm.showSoftInput(textView, 0);

					editRegion.setTextView(textView);
				}
			}
		} else if (viewType == 13) {

		} else if (viewType == 15) {
			/// Call update GUI for mosaic
            callback.onItemRectChanged(index, viewType, left, top, regionWidth, regionHeight);
		}
    }

    /**
     * Finds the first mosaic region with index and expresses its box as fractions of vWidth by
     * vHeight. First it removes the video's centring offset inside this view: horizontal when the
     * video is taller than wide, vertical otherwise. Returns null when no such region exists.
     */
    public MosaicContentAttri getMosaicAttri(int index, int vWidth, int vHeight) {
        EditRegionView targetV = null;
        MosaicContentAttri mosaicAttri = null;
        int left;
        int top;
        int width;
        int height;

        for (EditRegionView dragV : dragViews) {
            if ((dragV.getIndex() == index) &&
                    (dragV.getViewType() == 15)) {
                targetV = dragV;
                break;
            }
        }

        if (targetV != null) {
            width = getWidth();
            height = getHeight();
            int offX = 0;
            int offY = 0;
            // E.g. a 1080 by 1920 view showing a 1080 by 608 video gives offY (1920 - 608) / 2 =
            // 656. A region with top 756 then maps to yPos 100 / 608, about 0.164.
            if (vWidth < vHeight) {
                offX = (width - vWidth) / 2;
            } else {
                offY = (height - vHeight) / 2;
            }

            left = targetV.getLeft() - offX;
            top = targetV.getTop() - offY;

            width = targetV.getWidth();
            height = targetV.getHeight();

            mosaicAttri = new MosaicContentAttri();
            // A non-positive video size gives all-zero fractions instead of dividing by it.
            if (vWidth > 0 && vHeight > 0) {
                mosaicAttri.setxPos((float) left / vWidth);
                mosaicAttri.setyPos((float) top / vHeight);
                mosaicAttri.setxWidth((float) width / vWidth);
                mosaicAttri.setyHeight((float) height / vHeight);
            } else {
                mosaicAttri.setxPos(0f);
                mosaicAttri.setyPos(0f);
                mosaicAttri.setxWidth(0f);
                mosaicAttri.setyHeight(0f);
            }
        }

        return mosaicAttri;
    }

    /**
     * Same mapping as getMosaicAttri, but for text regions that have a field. It also copies the
     * text, alpha, font, colour, sp size and saved PNG name. Left and top come from the region,
     * while width and height come from the field itself.
     */
    public TextContentAttri getTextAttri(int index, int vWidth, int vHeight) {
        EditRegionView targetV = null;
        TextContentAttri textAttri = null;
        int left;
        int top;
        int width;
        int height;

        for (EditRegionView dragV : dragViews) {
            if ((dragV.getIndex() == index) &&
                    (dragV.getViewType() == 12) &&
                    (dragV.getmEditText() != null)) {
                targetV = dragV;
                break;
            }
        }

        if (targetV != null) {
            textAttri = new TextContentAttri();
            textAttri.setContentStr(targetV.getmEditText().getTextEx());
            textAttri.setTextAlpha(targetV.getmEditText().getAlphaValue());
            textAttri.setFontType(targetV.getmEditText().getFontType());
            textAttri.setColorType(targetV.getmEditText().getmTextColor());
            textAttri.setSpSize(targetV.getmEditText().getTextSizeInsp());
            textAttri.setPngPath(targetV.getTextPngPath());

            width = getWidth();
            height = getHeight();
            int offX = 0;
            int offY = 0;

            if (vWidth < vHeight) {
                offX = (width - vWidth) / 2;
            } else {
                offY = (height - vHeight) / 2;
            }

            left = targetV.getLeft() - offX;
            top = targetV.getTop() - offY;

            // The field's own size, so the fractions describe the text box rather than the whole
            // region frame.
            width = targetV.getmEditText().getWidth();
            height = targetV.getmEditText().getHeight();

            if (vWidth > 0 && vHeight > 0) {
                textAttri.setxPos((float) left / vWidth);
                textAttri.setyPos((float) top / vHeight);
                textAttri.setxWidth((float) width / vWidth);
                textAttri.setyHeight((float) height / vHeight);
            } else {
                textAttri.setxPos(0);
                textAttri.setyPos(0);
                textAttri.setxWidth(0);
                textAttri.setyHeight(0);
            }
        }

        return textAttri;
    }

    /**
     * Updates every text region carrying index, not only the first.
     */
    public void setTextByIndex(int index, String str) {
        for (EditRegionView dragV : dragViews) {
            if ((dragV.getViewType() == 12) && (dragV.getIndex() == index)) {
                dragV.setTextContent(str);
            }
        }
    }

    /**
     * Returns -1 when no text region with that index has a field.
     */
    public int getTextFont(int index) {
        for (EditRegionView dragV : dragViews) {
            if ((dragV.getIndex() == index)
                    && (dragV.getViewType() == 12)
                    && (dragV.getmEditText() != null)) {
                XEditText txtEdit = dragV.getmEditText();
                return txtEdit.getFontType();
            }
        }

        return -1;
    }

    /**
     * Falls back to 100 when no match is found.
     */
    public int getTextAlpha(int index) {
        for (EditRegionView dragV : dragViews) {
            if ((dragV.getIndex() == index)
                    && (dragV.getViewType() == 12)
                    && (dragV.getmEditText() != null)) {
                XEditText txtEdit = dragV.getmEditText();
                return txtEdit.getAlphaValue();
            }
        }

        return 100;
    }

    /**
     * Applies to the first matching field, then reports the index through notifyItemChanged.
     */
    public void setTextAlpha(int index, int alpha) {
        for (EditRegionView dragV : dragViews) {
            if ((dragV.getIndex() == index)
                    && (dragV.getViewType() == 12)
                    && (dragV.getmEditText() != null)) {
                XEditText txtEdit = dragV.getmEditText();
                txtEdit.setAlphaValue(alpha);
                notifyItemChanged(index);
                break;
            }
        }
    }

	public void setTextFont2(int font, int index) {
		for (EditRegionView dragV : dragViews) {
			if ((dragV.getViewType() == 12)
                    && (dragV.getmEditText() != null)
                    && (dragV.getIndex() == index)){
				XEditText txtEdit = dragV.getmEditText();
                txtEdit.setTextFont(font);
                notifyItemChanged(index);
                break;
			}
		}
	}

	public void setTextColor(int colorType, int index) {
		for (EditRegionView dragV : dragViews) {
			if ((dragV.getViewType() == 12)
                    && (dragV.getmEditText() != null)
                    && (dragV.getIndex() == index)){
				XEditText txtEdit = dragV.getmEditText();
                txtEdit.setTextColorOut(colorType);
                notifyItemChanged(index);
                break;
			}
		}
	}

    /**
     * Returns -1 when no text region with that index has a field.
     */
    public int getTextColor(int index) {
        for (EditRegionView dragV : dragViews) {
            if ((dragV.getIndex() == index)
                    && (dragV.getViewType() == 12)
                    && (dragV.getmEditText() != null)) {
                XEditText txtEdit = dragV.getmEditText();
                return txtEdit.getmTextColor();
            }
        }

        return -1;
    }

	/**
	 * Passes the size to dispatchTextKey of every text region with index. Unlike the other setters
	 * it neither checks for a field nor notifies the callback.
	 */
	public void setTextSizeSp(int index, int sizeSp) {
		for (EditRegionView dragV : dragViews) {
			if ((dragV.getViewType() == 12)
                    && (dragV.getIndex() == index)) {
                dragV.dispatchTextKey(sizeSp);
			}
		}
	}

	/**
	 * Resets status and hides handles on every text and mosaic region, and hides the keyboard for
	 * each text field; sticker regions are left alone. The callback is not told here; onTouchEvent
	 * does that itself after calling this.
	 */
	public void deselectAll() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		for (EditRegionView dragV : dragViews) {
			if ((dragV.getViewType() == 12) && (dragV.getmEditText() != null)) {
				dragV.getmEditText().setCurStatus(0);
				dragV.setHandleVisible(false);
				if (imm != null)
					imm.hideSoftInputFromWindow(dragV.getmEditText().getWindowToken(), 0);
			}
			else if (dragV.getViewType() == 15) {
				dragV.setCurStatus(0);
				dragV.setHandleVisible(false);
			}
		}
	}

	/**
	 * Hides the keyboard for every text region with index; selection state is left unchanged.
	 */
	public void hideKeyboard(int index) {

		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		for (EditRegionView dragV : dragViews) {
			if (dragV.getIndex() == index
                    && dragV.getViewType() == 12
                    && dragV.getmEditText() != null){
                if (imm != null)
					imm.hideSoftInputFromWindow(dragV.getmEditText().getWindowToken(), 0);
			}
		}
	}

    /**
     * Status 1 marks the first mosaic region with index as editing and status 0 as idle, with its
     * handles shown to match.
     */
    public void setMosaicEditing(boolean isEditing, int index) {
        for (EditRegionView dragV : dragViews) {
            if ((dragV.getIndex() != index)
                    || (dragV.getViewType() != 15)) {
                continue;
            }

            dragV.setHandleShown(isEditing);
            if (isEditing) {
                dragV.setCurStatus(1);
            } else {
                dragV.setCurStatus(0);
            }
            break;
        }
    }

    /**
     * Matches on index alone, so the first region of any type with that index is affected.
     */
    public void setItemSelected(boolean showText, boolean showHandle, int index) {
        for (EditRegionView dragV : dragViews) {
            if (dragV.getIndex() == index) {
                dragV.setTextAndHandleVisible(showText, showHandle);
                break;
            }
        }
    }

	@Override
	/*
	 * Forwards region geometry changes to the callback.
	 */
	public void onRegionChanged(int index, int viewType, int x, int y, int w, int h) {
        // Passed on as onItemMoved; nothing is sent when no callback is set.
        if (callback != null) {
            callback.onItemMoved(index, viewType, x, y, w, h);
		}
	}

	/**
	 * Turns a pinch span delta into a new text size for the active region and resizes its box
	 * about its centre. The rate is the delta divided by 250 pixels, e.g. size 20 with delta +25
	 * gives 20 * 1.1 = 22. If dispatchTextKey rejects the size, the box keeps its layout.
	 */
	private void scaleText(float spanDelta) {
		if (activeView == null)
			return;

		if (activeView.getmEditText() == null)
			return;

		int sizeTxt = activeView.getTextSpInSize();
		int changedSize = 0;

		// Calculate new text size based on pinch-and-zoom
		float rate = spanDelta/250.f;
		changedSize = (int)(sizeTxt * (1+(rate)));

		// If the change rounds away to nothing, step the size by 2 instead.
		if (sizeTxt == changedSize) {
			if (rate > 0)
				changedSize += 2;
			else if (rate < 0)
				changedSize -= 2;
		}

		boolean acceptZoom = activeView.dispatchTextKey(changedSize);

		String regionContent = activeView.getmEditText().getText().toString();

		// An empty field is sized from the font size alone: 6.9 font-pixel units wide and 1.65
		// tall, e.g. 40 pixels gives 276 by 66.
		if ((regionContent == null) || regionContent.equals("")) {
			if (!acceptZoom)
				return;

			/// Scale empty text size
			int containerW = getWidth();
			int containerH = getHeight();

			int widthNew = DensityUtil.spToPx(mContext, changedSize);
			int heightNew = widthNew;

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activeView.getLayoutParams();
			int widthOld = params.width;
			int heightOld = params.height;
			params.width = (int) ((6.9) * widthNew);
			params.height = (int) ((1.65) * heightNew);
			int dw = params.width - widthOld;
			int dh = params.height - heightOld;
			// Moving left and top by half the growth keeps the centre in place. Right and bottom
			// margins are then recomputed from the container so all four edges agree.
			params.leftMargin -= dw/2;
			params.rightMargin = containerW - (params.leftMargin + params.width);
			params.topMargin -= dh/2;
			params.bottomMargin = containerH - (params.topMargin + params.height);
			activeView.setLayoutParams(params);
		} else {
            if (regionContent == null || regionContent.equals("")) {
                return;
            }

            if (!acceptZoom || changedSize <= 0) {
                return;
            }

			String temp = "";
			float maxWidth = 0;
			float currentWidth = 0;
			int textLines = 1;
			// Splits on newlines and measures each line with the field's current paint to find the
			// widest. textLines also counts a trailing empty line.
			for (int i = 0; i < regionContent.length(); i++) {

				char ch = regionContent.charAt(i);
				if ('\n' == ch) {
					textLines++;
					currentWidth = activeView.getmEditText().getPaint().measureText(temp);
					if (currentWidth > maxWidth) {
						maxWidth = currentWidth;
					}
					temp = "";
				} else {
					temp = temp + ch;
				}
			}

			// The text after the last newline is measured as well.
			if (temp != "") {
				currentWidth = activeView.getmEditText().getPaint().measureText(temp);
				if (currentWidth > maxWidth) {
					maxWidth = currentWidth;
				}
			}

			/// Scale text size
			int containerW = getWidth();
			int containerH = getHeight();
			int lineSpacing = DensityUtil.spToPx(mContext, changedSize);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activeView.getLayoutParams();
			int widthOld = params.width;
			int heightOld = params.height;
			double ratioH = 1.3;
			double ratioW = 0.95;
			// Width is the widest line plus 0.95 of the font size in pixels. Line height is size
			// plus 10 for a single line, or 1.3 times size for several, and the total height is
			// that times lines + 0.65. E.g. 40 pixels on one line gives (40 + 10) * 1.65 = 82.
			params.width = (int) (maxWidth + ratioW * lineSpacing);
			double lineHeight;
			if (textLines <= 1) {
                lineHeight = lineSpacing + 10;
			} else {
				lineHeight = lineSpacing * ratioH;
			}
			params.height = (int) (lineHeight * (textLines + 0.65));
			int dw = params.width - widthOld;
			int dh = params.height - heightOld;
			// Same centring as the empty case.
			params.leftMargin -= dw/2;
			params.topMargin -= dh/2;
			params.rightMargin = containerW - (params.leftMargin + params.width);
			params.bottomMargin = containerH - (params.topMargin + params.height);
			activeView.setLayoutParams(params);
		}
	}


	/**
	 * Captures the first text region with index from its field's drawing cache, halves it and
	 * records the file name on the region. The PNG is written on a new thread, and onBitmapSaved
	 * runs on that thread. Returns without writing on a negative index, a null or empty path, a
	 * missing region or field, or a null cache.
	 */
	public void saveTextBitmap(final int index, final String path) {
		// Saves the text region as a PNG named "text_<index>.png" under path
		if(index<0 || path==null)
			return;
		if(path.equals(""))
			return;

		EditRegionView srcView = null;
		for (EditRegionView dragV : dragViews) {
			if (dragV.getViewType() != 12) {
				continue;
			}

			if (index == dragV.getIndex()) {
				srcView = dragV;
				break;
			}
		}

		if (srcView == null) {
			return;
		}

		XEditText textView = srcView.getmEditText();
		if (textView == null) {
			return;
		}

		textView.setDrawingCacheEnabled(true);
		Bitmap bmp = textView.getDrawingCache();
		if (bmp != null) {
			// Scale down to half size
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			Matrix m = new Matrix();
			m.preScale(0.5f, 0.5f);
			// The 0.5 scale makes a 400 by 120 capture a 200 by 60 image.
			final Bitmap newBitmap= Bitmap.createBitmap(bmp, 0, 0, w, h, m, false);
			if (newBitmap == null) {
				return;
			}

			// The name is stored on the region before the file is created or written.
			srcView.setTextPngPath("text_" + index + ".png");
			final File file = FileUtils.createFile(path, "text_" + index + ".png");
			if (file != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							FileOutputStream out = new FileOutputStream(file);
							// PNG is lossless, so the encoder ignores the quality value of 70.
							newBitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
							out.flush();
							out.close();
							if (callback != null)
								callback.onBitmapSaved();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}

		// The scaled bitmap was already created from the cache before the cache is turned off.
		textView.setDrawingCacheEnabled(false);
	}

	/**
	 * Returns the first text region whose field status is 1 or more, or null if there is none.
	 * Assumes every text region carries a field, since the field is read without a check.
	 */
	private EditRegionView getCurMl() {
		for (EditRegionView dragV : dragViews) {

			if (dragV.getViewType() == 12
                    && dragV.getmEditText().getCurStatus() >= 1) {
				/// Text edit status >= 1: selected

				return dragV;
			}
		}
		return null;
	}

	/**
	 * Handles a text field's status change. Below 1, it deselects that region and reports it.
	 * Otherwise, if isSelectable accepts the index, that region's handles are shown and every
	 * other text and mosaic region is reset to status 0. This keeps a single selection across both
	 * types.
	 */
	@Override
	public void onTextStatusChanged(int status, int index) {
		if (callback == null) {
			return;
		}

		if (status < 1) {
			callback.onSelectionChanged(false, index);
			for (EditRegionView dragV : dragViews) {
				if (dragV.getViewType() == 12
				        && dragV.getIndex() == index) {
					dragV.setHandleVisible(false);
					dragV.setCurStatus(0);
					break;
				}
			}

			return;
		}

		boolean showToolShed = callback.isSelectable(index);
		if (!showToolShed) {
			return;
		}

		// Force to clear other selected TEXT and MOSAIC views.
		callback.onSelectionChanged(true, index);
		for (EditRegionView dragV : dragViews) {
			if(dragV.getViewType()==12){
				if (dragV.getIndex() == index){
					dragV.setHandleVisible(true);
				}else{
					if(dragV.getmEditText()!=null) {
						dragV.setHandleVisible(false);
                        dragV.getmEditText().setCurStatus(0);
					}
				}
			}else if(dragV.getViewType()==15){
				dragV.setHandleShown(false);
                dragV.setCurStatus(0);
			}

		}
	}

	/**
	 * Sets the status on the first matching field only; handles and the callback are not touched
	 * here.
	 */
	public void setTextStatus(int index, int status) {
		EditRegionView targetV = null;
		for (EditRegionView regionV : dragViews) {
			if (regionV.getIndex() == index && regionV.getViewType() == 12
					&& regionV.getmEditText() != null) {
				targetV = regionV;
				break;
			}
		}

		if (targetV == null || targetV.getmEditText() == null) {
			return;
		}

		targetV.getmEditText().setCurStatus(status);
		return;
	}

	/**
	 * Mosaic counterpart of onTextStatusChanged. Below 1, it idles that mosaic region. Otherwise,
	 * after isSelectable approves, only this mosaic shows handles and every text selection is
	 * cleared.
	 */
	@Override
	public void onStatusChanged(int status, int index) {
		if (callback == null) {
			return;
		}

		if (status < 1) {
			/// Set state to idle
            callback.onMosaicSelectionChanged(false, index);
			for (EditRegionView regionV : dragViews) {
                if ((regionV.getViewType() == 15)
                        && (regionV.getIndex() == index)) {
				    regionV.setHandleShown(false);
                    regionV.setCurStatus(0);
                    break;
                }
			}

			return;
		}

		boolean showMenu = callback.isSelectable(index);
        Log.d("d7", "mosaicStatusChanged : = " + showMenu);

		if (!showMenu) {
			return;
		}

        Log.d("d7", "mosaicStatusChanged : = " +  status + "," + index);
        callback.onMosaicSelectionChanged(true, index);
		for (EditRegionView dragV : dragViews) {
			if (dragV.getViewType() == 15) {
				if (dragV.getIndex() == index) {
					dragV.setHandleShown(true);
				} else {
					dragV.setHandleShown(false);
					dragV.setCurStatus(0);
				}
			} else if (dragV.getViewType() == 12) {
				// Reads every text region's field, so text regions must carry one at this point.
				dragV.setHandleVisible(false);
				dragV.getmEditText().setCurStatus(0);
			}
		}
	}

	/**
	 * Same routing as onTouchEvent for gestures passed up by a region. It keeps no movement
	 * tracking, so lifting a finger here never leads to deselectAll.
	 */
	@Override
	public void onDragTouch(MotionEvent e, int view) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activeView = getCurMl();
                if (activeView != null) {
                    activeView.onTouchEvent(e);
                }
                allowMove = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d("d7", "onTouch ACTION_POINTER_DOWN : =");
                multiTouch = true;
                allowMove = false;
                scaleDetector.onTouchEvent(e);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                Log.d("d7", "onTouch ACTION_POINTER_UP : =");
                multiTouch = false;
                scaleDetector.onTouchEvent(e);
                break;

            case MotionEvent.ACTION_MOVE:
                if (multiTouch) {
                    scaleDetector.onTouchEvent(e);
                } else {
                    if (activeView != null && allowMove) {
                        activeView.onTouchEvent(e);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (activeView != null) {
                    activeView.onTouchEvent(e);
                }
                activeView = null;
                allowMove = true;
                break;
        }
	}

	/**
	 * Decimal digit count for 0 to 999999, capped at 6 above that; negatives count as 1. E.g. 4721
	 * gives 4.
	 */
	private int countDigits(int num){
		int count=1;
		if (num>=100000){
			count=6;
		}else if(num>=10000){
			count=5;
		}else if(num>=1000){
			count=4;
		}else if(num>=100){
			count=3;
		}else if(num>=10){
			count=2;
		}
		return count;
	}
	/**
	 * After-change hook from a text field: refits the region whose index is textId. Text holding
	 * only newlines, or nothing, gets a fixed empty box at its current top-left. Otherwise the
	 * size follows the same line measurement as scaleText, with the left edge fixed.
	 */
	@Override
	public void a(Editable editable, int textId, int textSizeInSp,
                           EditText editText) {

		EditRegionView targetV = null;

		String regionContent = editable.toString();
		// Stays true while the text holds nothing but line breaks
		boolean keepContentSize = true;
		String temp = "";
		float maxWidth = 0;
		float currentWidth = 0;
		int textLines = 1;
		for(int i=0; i<regionContent.length(); i++) {

			char ch = regionContent.charAt(i);
			int digits = countDigits(ch);
			if ('\n' == ch) {
				textLines++;
				currentWidth = editText.getPaint().measureText(temp);
				if (currentWidth > maxWidth) {
					maxWidth = currentWidth;
				}
				temp = "";
			} else {
				temp = temp + ch;
				keepContentSize = false;
			}
		}

		if(keepContentSize){
			int containerW = getWidth();
			int containerH = getHeight();

			int widthNew = DensityUtil.spToPx(mContext, textSizeInSp);
			int heightNew = widthNew;

			int centerX = containerW/2;
			int centerY = containerH/2;

			// Matches on index only, not on type.
			for(EditRegionView regionV : dragViews) {
				if (regionV.getIndex() == textId) {
					targetV = regionV;
					break;
				}
			}

			if(targetV!=null) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)targetV.getLayoutParams();
				// 6.8 by 1.5 font-pixel units, e.g. 40 pixels gives 272 by 60.
				params.width = (int) ((6.8) * widthNew);
				params.height = (int) ((1.5) * heightNew);
				params.rightMargin = containerW - (params.leftMargin + params.width);
				params.bottomMargin = containerH - (params.topMargin + params.height);
				targetV.setLayoutParams(params);
			}

			return;
		}else{
			if (temp != "") {
				currentWidth = editText.getPaint().measureText(temp);
				if (currentWidth > maxWidth) {
					maxWidth = currentWidth;
				}
			}

			for(EditRegionView regionV : dragViews) {
				if (regionV.getIndex() == textId) {
					targetV = regionV;
					break;
				}
			}

			if(targetV!=null) {
				int containerW = getWidth();
				int containerH = getHeight();

				int widthNew = DensityUtil.spToPx(mContext, textSizeInSp);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)targetV.getLayoutParams();
                double ratioH = 1.3;
                double ratioW = 0.95;
                params.width = (int) (maxWidth + ratioW * widthNew);
                double lineHeight;
                if (textLines <= 1) {
                    lineHeight = widthNew + 10;
                } else {
                    lineHeight = widthNew * ratioH;
                }
                params.height = (int) (lineHeight * (textLines + 0.65));
                params.rightMargin = containerW - (params.leftMargin + params.width);

				// Keeps growth out of the bottom sixth of the view. If the old and new bottom
				// margins both exceed the limit, the box grows downwards. Otherwise the bottom
				// margin is held and the top margin moves up to absorb the height. E.g. container
				// 1200 gives limit 200; an old bottom margin of 150 keeps 150.
				int fixedBottomMargin = containerH/6;
				int bottom = containerH - (params.topMargin + params.height);
				if( (params.bottomMargin>fixedBottomMargin) && (bottom>fixedBottomMargin)){
					params.bottomMargin = bottom;
				}else{
					params.bottomMargin = params.bottomMargin;
					params.topMargin = containerH - params.bottomMargin - params.height;
				}
				targetV.setLayoutParams(params);

				notifyItemChanged(textId);
				Log.d("d7","afterTextChanged : = "+params.leftMargin+","+widthNew+","+params.width+","+params.height+","+textLines+","+params.bottomMargin);


			}
		}

	}

    /**
     * Not used by this view; only the after-change overload refits regions.
     */
    @Override
	public void a(CharSequence s, int start, int before, int count) {

	}

    @Override
	public void a(CharSequence s, int start, int before, int count, int arg4, int arg5) {

	}

	/**
	 * Sends the region index to onItemUpdated; nothing happens without a callback.
	 */
	public void notifyItemChanged(int index) {
		if (callback != null) {
            callback.onItemUpdated(index);
		}
	}

	/**
	 * Must be set before any mosaic region is added and before regions call getVideoShowRect,
	 * since those paths use the callback directly.
	 */
	public void setVideoDragViewCb(DragViewCallback viewCb) {
		callback = viewCb;
	}

	/**
	 * Adds 50 to the current time of the first region with index and returns the new value. An
	 * index of 0 or below, or no match, returns 0.
	 */
	public long advanceTime(int index) {
		long newTime = 0;

		if (index <= 0) {
			return newTime;
		}

		for (EditRegionView dragV : dragViews) {
			if (dragV.getIndex() != index) {
				continue;
			}

			newTime = dragV.getCurTime() + 50L;
			// Clamped at 0, which only applies when the stored time was below -50.
			if (newTime < 0) {
				newTime = 0;
			}

			dragV.setCurTime(newTime);
			break;
		}

		return newTime;
	}

	/**
	 * Sets the time on every region with index. Ignored for an index of 0 or below or a negative
	 * time, so index 0 can never be set here.
	 */
	public void setCurTime2(int index, long time) {
		if (index <= 0 || time < 0) {
			return;
		}

		Log.d("d7", "setCurTime : = " + time + "," + index);
		for (EditRegionView dragV : dragViews) {
			if (dragV.getIndex() == index) {
				dragV.setCurTime(time);
				Log.d("d7", "setCurTime : = " + time);
			}
		}

		return;
	}

	/**
	 * Regions read the video rectangle through this; it delegates to the callback.
	 */
	@Override
	public Dimensions getVideoShowRect() {
		return callback.getVideoRect();
	}

	/**
	 * Re-reports the current laid-out bounds of the first mosaic region with index through
	 * onRegionChanged, which passes them on as onItemMoved.
	 */
	public void relayoutMosaic(int index) {
		for (EditRegionView viewRegion : dragViews) {
			if (viewRegion.getIndex() != index
                    || viewRegion.getViewType() != 15) {
				continue;
			}

			int left, top, width, height;
			left = viewRegion.getLeft();
			top = viewRegion.getTop();
			width = viewRegion.getWidth();
			height = viewRegion.getHeight();

			onRegionChanged(index, 15, left, top, width, height);
			break;
		}

		return;
	}

}
