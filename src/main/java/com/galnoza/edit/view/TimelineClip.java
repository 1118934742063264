package com.galnoza.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.fenveria.nativeport.DSMediaNativeHandler;
import com.galnoza.edit.R;
import com.galnoza.edit.menuconfig.MenuConfig;

import java.io.File;

/**
 * Nothing in this class adds the inner RelativeLayout. onLayout and the thumbnail methods read
 * getChildAt(0) and its children by index, so a layout of that shape has to be attached before
 * they run, and the overlays must sit at indexes 1 to 4 for the visibility switching to reach the
 * right views.
 */
public class TimelineClip extends RelativeLayout {
    // drag modes resolved on ACTION_DOWN
    private static final int DRAG_LEFT_EDGE= 22;
    private static final int DRAG_RIGHT_EDGE= 24;
    private static final int DRAG_MOVE= 25;

    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Its Scroller is aborted at the start of every ACTION_DOWN that handleTouch receives, so a
     * new touch stops any scroll still running.
     */
    private FlingRunnable flingRunner;
    /**
     * Raw screen coordinates of the previous touch event. ACTION_MOVE in handleTouch and the
     * fileType > 10 path in onTouchEvent both take deltas from them and overwrite them, so the two
     * paths share one baseline.
     */
    private int lastTouchX;
    private int lastTouchY;
    private Context context;
    /**
     * Set to 500 in init until setParentSize replaces it. Every right-edge clamp and every right
     * margin passed to setMargins is computed from it.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * The clip's pending left edge in parent coordinates. Methods change it first and then push it
     * into the layout params, so it can be ahead of getLeft() until the next layout pass.
     */
    private int posLeft;
    private int posTop;
    /**
     * Holds two kinds of value. captureBounds and ACTION_DOWN store getRight() in it, an absolute
     * X. The layout paths store parentWidth - (posLeft + layoutWidth), the right margin handed to
     * setMargins.
     */
    private int marginRight;
    private int posBottom;
    /**
     * Starts at 0, which matches none of the three drag constants, and is set on each ACTION_DOWN
     * and put back to DRAG_MOVE on ACTION_UP. The constants are only compared for equality.
     */
    private int dragMode= 0;
    /**
     * getLeft() at the last thumbnail-sequence request. ACTION_UP subtracts it from the current
     * left, so a new request needs a move of more than half the parent width since the previous
     * one.
     */
    private int genLeft= 0;
    /**
     * Set by clampToCenter when the first or last clip is pulled back to the parent's middle.
     * clampDelta is the resulting shift from getLeft(). handleTouch clears all three at the start
     * of each event phase.
     */
    public boolean clampedLeft= false;
    public boolean clampedRight= false;
    public int clampDelta= 0;
    /**
     * Edge positions used instead of the layout while layoutWidth is still 0. getLeftX, getLeftXXX
     * and getRightX return them in that state, and moveHorizontally shifts them along with the
     * clip.
     */
    private int rightXFixed= 0;
    private int leftXFixed= 0;
    /**
     * 0 means the size has not been captured yet. onLayout calls captureBounds for as long as it
     * stays at or below 0, and several getters switch to the fixed X fields in that state.
     */
    private int layoutWidth= 0;
    private int initialWidth= 0;
    /**
     * Widths hidden past the left and right visible edges. A left trim moves width between
     * layoutWidth and realLeftGop, so their sum, and with it the full clip width, stays the same.
     */
    private int realLeftGop= 0;
    private int realRightGop= 0;

    /**
     * Smallest share of the full width that the hidden gap on that side may take during a trim. 0
     * turns the check off, and the setters only accept values from 0 to 1.
     */
    private float minLeftGopRate= 0f;
    private float minRightGopRate= 0f;


    private int identity= 0;

    /**
     * Width of each touch handle in resolveHandle. The initializers below give minHeight 120 and
     * minWidth 120 * 3 / 2 = 180. The setters use floors of 240 and 360 instead.
     */
    private int unitSize= 120;

    private int minHeight= unitSize;
    private int minWidth= unitSize * 3 / 2;
    /**
     * Stays -1 until setVideoId. It is passed unchanged to every listener call and to the
     * thumbnail-sequence requests.
     */
    private int videoId= -1;
    private int videoHandler= 0;
    private String picCache= null;
    private String filePath= null;
    private int picCount= 1;
    /**
     * realChild receives a copy of the first thumbnail tile through addThumb, guarded by
     * thumbLoaded.
     */
    public TimelineClip realParent= null;

    public TimelineClip getmRealChild() {
        return realChild;
    }

    public void setmRealChild(TimelineClip realChild) {
        this.realChild = realChild;
    }

    public TimelineClip getmRealParent() {
        return realParent;
    }

    public void setmRealParent(TimelineClip realParent) {
        this.realParent = realParent;
    }

    public TimelineClip realChild= null;


    /**
     * Becomes true once the first tile has been copied into realChild, so later tiles are not
     * copied again. It is not cleared anywhere in this class.
     */
    private boolean thumbLoaded= false;
    private int fileType= 0;
    public boolean beFirst= false;
    public boolean beLast= false;
    /**
     * Neighbour links. getNextRealMl and getPreRealMl skip one link (nextML.nextML, preML.preML),
     * so the clips in between are not treated as real clips.
     */
    private TimelineClip preML= null;
    private TimelineClip nextML= null;
    private TimelineClip firstML= null;
    private TimelineClip lastML= null;

    private DragView dragParent= null;
    private int guoduType= 0;
    private int guoduDur= 0;
    private int guoduFilterIndex= 1;
    /**
     * Starts at -1. setFrameCount only stores a value while the current one is 0 or less, so the
     * first positive count is kept.
     */
    private int frameCount= -1;
    private long dur = 0;
    /**
     * Side length of the square tiles that addThumb appends. It stays 0 until setmRectLen is
     * called.
     */
    private int rectLen= 0;
    private OnMoveChangeListener  onMoveChangeCb= null;
    /**
     * When true, resolveHandle returns DRAG_MOVE for every touch, so neither edge can be trimmed.
     */
    private boolean fixedSize= false;
    /**
     * Only stores the context and runs init. Parent size, source data and the child layout all
     * come from later calls.
     */
    public TimelineClip(Context context) {
        super(context);
        this.context= context;
        init();
    }

    /**
     * fatherOpen is true only while onTouchEvent handles an event whose raw and local X differ, or
     * after setFatheropen. handleTouch clears it on ACTION_UP.
     */
    public boolean isEditing() {
        return fatherOpen;
    }



    /**
     * onClipBoundsChanged is only sent for fileType 0 or 1 when posLeft has changed and the
     * visible part spans the parent's middle. It passes the full clip's left (posLeft -
     * realLeftGop) and the full width. onClipTrimmed is sent on each edge drag move, with extend 1
     * for the left edge and 0 for the right edge.
     */
    public interface OnMoveChangeListener{
        public void onClipBoundsChanged(int videoId, int realLeftX,int realWidth,int parentWidth,int fileType,int keyM,int guoduType,TimelineClip ml);
        public void onClipTrimmed(int videoId,int extend,int width,int gop,long dur);
        public void onGuoduChanged(boolean open,int guoduType,int guoduFilterIndex);
        public void onClipDurationChanged(int videoId,long dur);
        public void onClipSelectionChanged(int videoId,boolean selected);
        public void onSeekFromClip(long seekPosMs,TimelineClip clip);
        /**
         * Gets an edge X and a proposed delta, and returns a replacement delta or 0 to keep the
         * proposed one. resizeByDelta always passes 0 for extend and only uses the result if the
         * width and gap limits still hold.
         */
        public int computeSnap(int curLeftX,int changeX,int extend);
        public void onPrevClipMoved(TimelineClip clip,int changeX);
        public void onNextClipMoved(TimelineClip clip,int changeX);
        public void onDeselected();
        public void onGapTapped();
        public void bringOverlaysToFront();

    }
    public void setOnDeleteMoveLayout(OnDeleteMoveListener mOnDeleteMoveLayout) {
        this.onDeleteMoveListener = mOnDeleteMoveLayout;
    }
    public interface OnDeleteMoveListener{
    }

    private OnDeleteMoveListener onDeleteMoveListener= null;
    public void setOnMoveChangeCb(OnMoveChangeListener cb){
        this.onMoveChangeCb= cb;
    }




    public boolean isBeFirst() {
        return beFirst;
    }

    public boolean isBeLast() {
        return beLast;
    }

    private int moveAnchor= 0;
    private int rightGap= 0;
    /**
     * Stores how far x lies from the parent's right edge: for parentWidth 1080 and x 900, rightGap
     * is 180.
     */
    public void setRightBoundary(int x,int anchor){
        rightGap= parentWidth - x;
        moveAnchor= anchor;
    }
    /**
     * Shifts the clip by deltaX. Before layout (layoutWidth 0) it moves the fixed edges too. Once
     * laid out, a clip of fileType 3 that has a previous clip ignores deltaX and snaps to that
     * clip's right edge. In any case that does not fit, it falls through and pins the clip to the
     * parent's right edge.
     */
    public void moveHorizontally(int deltaX) {
        if(layoutWidth == 0){
            posLeft= getLeftX();
           // A clip that is not fileType 3 always moves here. A fileType 3 clip only moves if its
           // right edge stays inside the parent, otherwise it is pinned below.
           if(fileType != 3 || (posLeft + deltaX + getWidth()) <= parentWidth){
               posLeft= posLeft + deltaX;
               RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
               layoutParams.setMargins(posLeft, posTop, 0, 0);
               setLayoutParams(layoutParams);
               leftXFixed+= deltaX;
               rightXFixed+= deltaX;
               return;
           }
        }else{
            if(fileType != 3 || preML == null){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                posLeft= posLeft + deltaX;
                marginRight= parentWidth - (posLeft + layoutWidth);
                layoutParams.setMargins(posLeft, posTop, marginRight, 0);
                setLayoutParams(layoutParams);
                return;
            }
            int oldPosLeft= posLeft;
            int preRight= preML.getRightX();
            // Example: parentWidth 1000, width 200. If preRight is 750, the clip starts at 750. If
            // preRight is 900, 1100 exceeds 1000, so the clip is placed at 800 below.
            if((preRight + getWidth()) <= parentWidth){
                posLeft= preRight;
                marginRight= parentWidth - (posLeft + layoutWidth);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.setMargins(posLeft, posTop, marginRight, 0);
                setLayoutParams(layoutParams);
                return;
            }
        }
        // no room left: stick to the right edge of the parent
        posLeft= parentWidth - getWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(posLeft, posTop, 0, 0);
        setLayoutParams(layoutParams);
        leftXFixed= posLeft;
        rightXFixed= parentWidth;
    }

    /**
     * Does nothing without a previous clip. Otherwise it follows a move of that clip by deltaX, or
     * pins to the right edge when the new right side would pass parentWidth. The check uses the
     * laid-out width getWidth() while the margin uses layoutWidth.
     */
    public void moveWithPrevious(int deltaX) {
        if(preML != null){
            if(posLeft + getWidth() + deltaX <= parentWidth){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                posLeft+= deltaX;
                marginRight= parentWidth - (posLeft + layoutWidth);
                layoutParams.setMargins(posLeft, posTop, marginRight, 0);
                setLayoutParams(layoutParams);
                return;
            }
            posLeft= parentWidth - getWidth();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins(posLeft, posTop, 0, 0);
            setLayoutParams(layoutParams);
            leftXFixed= posLeft;
            rightXFixed= parentWidth;
        }
    }

    public void setParentSize(int parentWidth, int parentHeight) {
        this.parentWidth= parentWidth;
        this.parentHeight= parentHeight;
    }

    /**
     * Applies only if curZoomLevel equals curScale * 10000 truncated; curScale 0.75 matches 7500.
     * The cache file name is "<picCache>/<zoom>_<rotation>_<dstIndex>.jpg". The tile at dstIndex
     * is replaced, so the strip must already hold that index. Any exception is printed and
     * swallowed.
     */
    public void loadThumbFile(int rotation,int dstIndex,int curZoomLevel) {
       try{
           RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
           int childCount= relativeLayout.getChildCount();
           // A count other than five, or no picCache, means there is no strip to change, and the
           // call is a silent no-op.
           if(childCount == 5 && picCache != null){
                int curLevel= (int)(curScale * 10000f);
                if(curZoomLevel == curLevel){
                    LinearLayout linearLayout = (LinearLayout) ((LinearLayout) relativeLayout.getChildAt(0)).findViewById(R.id.add_your_view_here);
                    // Each tile is a square as tall as the clip. The decoded image is only cropped
                    // and rotated, and the layout params stretch it to that size.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getHeight(), getHeight());
                    String cachePath= picCache + "/" + curZoomLevel + "_" +rotation + "_" + dstIndex +".jpg";
                    File mFile = new File(cachePath);
                    if(!mFile.exists()){
                        return;
                    }
                    Bitmap bitmap= BitmapFactory.decodeFile(cachePath);
                    if(bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0){
                        return;
                    }
                    if(bitmap != null){
                        int width= bitmap.getWidth();
                        int height= bitmap.getHeight();
                        // Crops to a centred square only when one side is more than 20% longer. A
                        // 400x300 image becomes 300x300 from x 50, while a 350x300 image is left
                        // as it is.
                        int bitmapLen= width > height ? height:width;
                        if(width > height * 1.2){
                            bitmap= Bitmap.createBitmap(bitmap,(width-height)/2,0,bitmapLen,bitmapLen,null,false);
                        }else{
                            if(height > width * 1.2){
                                bitmap= Bitmap.createBitmap(bitmap,0,(height-width)/2,bitmapLen,bitmapLen,null,false);
                            }
                        }
                    }

                    Matrix matrix = new Matrix();
                    // rotation is a code: 0 none, 1 gives 90, 2 gives 180, and any other
                    // value 270.
                    if(rotation == 0){
                    }else{
                        if(rotation == 1){
                            matrix.setRotate(90);
                        }else{
                            if(rotation == 2){
                                matrix.setRotate(180);
                            }else{
                                matrix.setRotate(270);
                            }
                        }
                        Bitmap transBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        bitmap= transBitmap;
                    }
                    ImageView imageView = new ImageView(context);
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Replaces rather than appends, so the other tiles keep their order and only
                    // the tile at dstIndex changes.
                    linearLayout.removeViewAt(dstIndex);
                    linearLayout.addView(imageView, dstIndex, layoutParams);
                    childCount= linearLayout.getChildCount();
                }
           }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * curSc becomes curScale, the value that loadThumbFile turns into a zoom level and compares
     * against its argument.
     */
    public void setSource(int videoHandler,String picCache,int fileType,String filePath,float curSc){
        this.videoHandler = videoHandler;
        this.picCache = picCache;
        this.fileType= fileType;
        this.filePath= filePath;
        this.curScale= curSc;
    }

    /**
     * Sets the left and top margins with a right margin of 0, and does not touch layoutWidth or
     * the fixed X fields.
     */
    public void setPosition(int x,int y){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        posLeft= x;
        posTop= y;
        layoutParams.setMargins(posLeft, posTop, 0, 0);
        setLayoutParams(layoutParams);
    }

    /**
     * Copies the given image into realChild once. The thumbLoaded flag is shared with
     * addFrameThumb and fillStripFromFile, so only the first of these calls does anything.
     */
    public void getThumb(ImageView imageView){
        if(imageView != null && !thumbLoaded && realChild != null){
            thumbLoaded= true;
           realChild.addThumb(imageView);
        }
    }
    /**
     * Appends a rectLen-sized square tile that shows the same drawable as imageView. The drawable
     * object is shared, not copied. Without the five-child layout nothing is added.
     */
    public void addThumb(ImageView imageView){
        RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
        int childCount= relativeLayout.getChildCount();
        if(childCount == 5){
            LinearLayout linearLayout = (LinearLayout) ((LinearLayout) relativeLayout.getChildAt(0)).findViewById(R.id.add_your_view_here);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getmRectLen(), getmRectLen());
            ImageView imageView1= new ImageView(context);
            imageView.setDrawingCacheEnabled(true);
            imageView1.setImageDrawable(imageView.getDrawable());
            imageView1.setVisibility(View.VISIBLE);
            imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
            linearLayout.addView(imageView1, layoutParams);
        }
    }
    /**
     * Same decode, crop and rotate steps as loadThumbFile, but without the zoom check. The file
     * name is "<picCache>/<rotation>_<dstIndex>.jpg", and the tile is appended at the end of the
     * strip, so dstIndex only selects the file. There is no try/catch here, so exceptions reach
     * the caller.
     */
    public void addFrameThumb(int rotation,int dstIndex) {
        RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
        int childCount= relativeLayout.getChildCount();
        if(childCount == 5 && picCache != null){
            LinearLayout linearLayout = (LinearLayout) ((LinearLayout) relativeLayout.getChildAt(0)).findViewById(R.id.add_your_view_here);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getHeight(), getHeight());
            String cachePath= picCache + "/" +rotation + "_" + dstIndex +".jpg";
            File mFile = new File(cachePath);
            if(!mFile.exists()){
                return;
            }
            Bitmap bitmap= BitmapFactory.decodeFile(cachePath);
            if(bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0){
                return;
            }
            if(bitmap != null){
                int width= bitmap.getWidth();
                int height= bitmap.getHeight();
                int bitmapLen= width > height ? height:width;
                if(width > height * 1.2){
                    bitmap= Bitmap.createBitmap(bitmap,(width-height)/2,0,bitmapLen,bitmapLen,null,false);
                }else{
                    if(height > width * 1.2){
                        bitmap= Bitmap.createBitmap(bitmap,0,(height-width)/2,bitmapLen,bitmapLen,null,false);
                    }
                }
            }

            Matrix matrix = new Matrix();
            if(rotation == 0){
            }else{
                    if(rotation == 1){
                        matrix.setRotate(90);
                    }else{
                        if(rotation == 2){
                            matrix.setRotate(180);
                        }else{
                            matrix.setRotate(270);
                        }
                    }
                    Bitmap transBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap= transBitmap;
                }
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            linearLayout.addView(imageView, layoutParams);
            // Only the first tile ever added through one of the appending methods is mirrored into
            // realChild.
            if(!thumbLoaded && realChild != null){
                thumbLoaded= true;
                realChild.addThumb(imageView);
            }
        }
    }


    /**
     * Fills the strip with repeated copies of one image. The count is width / height + 1: a 700 x
     * 120 clip gets 5 + 1 = 6 tiles covering 720 px, so the last tile overhangs. The local
     * picCount shadows the field, which stays unchanged.
     */
    public void fillStripFromFile(String strFilePath) {
       if(strFilePath == null || strFilePath.equals("")){
           return;
       }
        RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
        int childCount= relativeLayout.getChildCount();
        // Needs a laid-out clip. With height 0 the division below could not be done, so nothing
        // happens before the first layout.
        if(childCount == 5 && getHeight() > 0 && getWidth() > 0){
            LinearLayout linearLayout = (LinearLayout) ((LinearLayout) relativeLayout.getChildAt(0)).findViewById(R.id.add_your_view_here);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getHeight(), getHeight());
            int picCount= (getWidth()/getHeight()) + 1;
            if(picCount < 1){
                picCount= 1;
            }
            String cachePath= strFilePath;
            File mFile = new File(cachePath);
            if(!mFile.exists()){
                return;
            }
            Bitmap bitmap= BitmapFactory.decodeFile(cachePath);
            if(bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0){
                return;
            }
            if(bitmap != null){
                int width= bitmap.getWidth();
                int height= bitmap.getHeight();
                int bitmapLen= width > height ? height:width;
                if(width > height * 1.2){
                    bitmap= Bitmap.createBitmap(bitmap,(width-height)/2,0,bitmapLen,bitmapLen,null,false);
                }else{
                    if(height > width * 1.2){
                        bitmap= Bitmap.createBitmap(bitmap,0,(height-width)/2,bitmapLen,bitmapLen,null,false);
                    }
                }
            }
            // Scales each axis separately to 240, so an image left uncropped by the 20% rule is
            // stretched to a square. A 300x280 image is scaled by 0.8 and about 0.857.
            int maxLen= 240;
                float scaleWidth= ((float)    maxLen/ bitmap.getWidth());
                float scaleHeight= ((float)    maxLen) / bitmap.getHeight();
                Matrix matrix= new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                Bitmap resultBitmap= Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
              bitmap= resultBitmap;


            // Every tile shares the same Bitmap instance, and only the first one is mirrored to
            // realChild.
            for(int j= 0;j < picCount;j++){
                ImageView imageView = new ImageView(context);


                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                linearLayout.addView(imageView, layoutParams);
                if(!thumbLoaded && realChild != null){
                    thumbLoaded= true;
                    realChild.addThumb(imageView);
                }
            }
        }
    }

    /**
     * moveFlag marks a long-press drag in the fileType > 10 path of onTouchEvent. lastPosLeft
     * starts at -9999 so that the first position check always sees a change.
     */
    private boolean moveFlag= false;
    private int lastPosLeft= -9999;
    private boolean getLeftLimData= false;
    private VelocityTracker velocityTracker= null;

    /**
     * Applies a horizontal delta chosen from leftLim and borderCriticalX, lays the clip out the
     * same way as ACTION_MOVE does, and sends onClipBoundsChanged under the same conditions.
     * leftLim is a delta added to getLeft(), not an absolute X.
     */
    public void applyPosition(boolean getData,boolean isAllItemTransVideo,int borderCriticalX,int preRightX,int leftLim){
        // When getData is set for a clip that is not first, any leftLim of 0 or more is replaced
        // by borderCriticalX. When every item is of the isAllItemTransVideo kind and leftLim is 0
        // or less, borderCriticalX is used as well.
        if(getData && !beFirst && leftLim >= 0){
            leftLim= borderCriticalX;
        }
        if(!isAllItemTransVideo || leftLim > 0){
            setLeftFromDelta(leftLim, 0, preRightX);
        }else{
            setLeftFromDelta(borderCriticalX, 0, preRightX);
        }
        // a transition without a previous clip keeps its place
        if(fileType != 3 || preML != null){
            // A fileType 3 clip whose previous clip ends within 100 px of leaving room drops the
            // computed posLeft. With parentWidth 1000 and width 200, preRight 750 gives 1050 >
            // 1000, so the clip sits at 750. preRight 850 gives posLeft 800, pinned to the right
            // edge.
            if(fileType == 3 && (preML.getRightX() + getWidth() + 100) > parentWidth){
                int preRightX2=  preML.getRightX();
                if( (preRightX2 + getWidth()) <= parentWidth){
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    marginRight= parentWidth - (layoutWidth+ preRightX2);
                    posLeft= preRightX2;
                    layoutParams.width= layoutWidth;
                    layoutParams.setMargins(posLeft, posTop, 0, 0);
                    setLayoutParams(layoutParams);
                }else{
                    posLeft= parentWidth - getWidth();
                    marginRight= 0;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    layoutParams.width= layoutWidth;
                    layoutParams.setMargins(posLeft, posTop, 0, 0);
                    setLayoutParams(layoutParams);
                }
            }else{
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                marginRight= parentWidth - (posLeft + layoutWidth);
                layoutParams.width= layoutWidth;
                layoutParams.setMargins(posLeft, posTop, marginRight, 0);
                setLayoutParams(layoutParams);
            }
        }
        // Only reports when posLeft changed since the last report and the visible part covers
        // midX. With parentWidth 1080 the middle is 540, so a clip from 300 to 700 is reported.
        // The start sent is posLeft - realLeftGop.
        if(onMoveChangeCb != null && lastPosLeft != posLeft && (fileType == 0 || fileType == 1)){
            int midX= parentWidth / 2;
            if(posLeft <= midX && (posLeft + layoutWidth) >= midX){
                onMoveChangeCb.onClipBoundsChanged(videoId,posLeft - realLeftGop,realLeftGop + layoutWidth + realRightGop,parentWidth, fileType, 1,guoduType
                        ,this);
            }
        }
        lastPosLeft= posLeft;

    }

    /**
     * Visible width and full width at ACTION_DOWN. ACTION_UP and the right-edge trim report
     * compare against them to rescale dur.
     */
    private int dragStartWidth=0;
    private int dragStartTotal=0;
    /**
     * Returns whether the drag mode at entry was DRAG_MOVE. On ACTION_DOWN that is the mode left
     * by the previous event, which ACTION_UP resets to DRAG_MOVE. super.onTouchEvent is called for
     * every action after the switch.
     */
    public boolean handleTouch(MotionEvent event,boolean getData,boolean isAllItemTransVideo,int borderCriticalX,boolean guoduBlank,int preRightX) {
        int action= event.getActionMasked();
        int curDragMode= this.dragMode;
        switch (action){
            case MotionEvent.ACTION_DOWN:
                flingRunner.stopFling();

                this.posLeft = getLeft();
                this.marginRight = getRight();
                this.posTop= getTop();
                this.posBottom= getBottom();
                this.lastTouchY = (int) event.getRawY();
                this.lastTouchX = (int) event.getRawX();
                // Resets per-gesture state so a gesture that starts now does not inherit clamps,
                // an active edge drag or a stale lastDeltaX.
                clampedLeft= false;
                clampedRight= false;
                dragActive= false;
                lastDeltaX= 0;
                dragStartWidth= layoutWidth;
                // Uses the same raw-versus-local X test as onTouchEvent. Equal values take the
                // plain-move path. Otherwise edge handles are only resolved while fatherOpen and
                // gopSeekEnabled are both set.
                if(event.getRawX() == event.getX()){
                    this.dragMode = DRAG_MOVE;
                    // clickState 1 marks a tap candidate that ACTION_UP acts on. On this path a
                    // selected clip that is not fileType 2 qualifies, and a fileType 2 clip
                    // qualifies when overlay 4 is showing.
                    if(gopSeekEnabled && fileType != 2){
                        clickState= 1;
                    }
                    if(fileType == 2){
                        RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
                        if(relativeLayout.getChildAt(4).getVisibility() == View.VISIBLE){
                            clickState= 1;
                        }

                    }
                }else{
                    if(fatherOpen){
                        if(gopSeekEnabled){
                            // resolveHandle gets local coordinates. Hitting an edge starts an edge
                            // drag and records the widths that ACTION_UP and the trim reports
                            // measure against.
                            dragMode= resolveHandle((int) event.getX(), (int) event.getY());
                            if(dragMode!=DRAG_MOVE){
                                dragActive=true;
                                dragStartWidth= layoutWidth;
                                dragStartTotal= layoutWidth+ realLeftGop+ realRightGop;
                            }
                        }else{
                            this.dragMode = DRAG_MOVE;
                        }
                        // On the fatherOpen path the rule is the opposite of the plain path: an
                        // unselected clip that is not fileType 2 becomes a tap candidate, and a
                        // fileType 2 clip does so when overlay 3 is showing.
                        if(!gopSeekEnabled && fileType != 2){
                            clickState= 1;
                        }
                        if(fileType == 2){
                            RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
                            if(relativeLayout.getChildAt(3).getVisibility() == View.VISIBLE){
                                clickState= 1;
                            }

                        }
                    } else{
                        this.dragMode = DRAG_MOVE;
                        if(gopSeekEnabled && fileType != 2){
                            clickState= 1;
                        }
                        if(fileType == 2){
                            RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
                            if(relativeLayout.getChildAt(4).getVisibility() == View.VISIBLE){
                                clickState= 1;
                            }

                        }
                    }
                }
                clampedLeft= false;
                clampedRight= false;


                break;
            case MotionEvent.ACTION_UP:
                if(fileType > 10){
                    moveFlag = false;
                }
                // A tap that was not cancelled by a move of more than 3 px. For fileType 2 it
                // swaps overlays 3 and 4 and flips guoduStatus, and onGuoduChanged gets the new
                // state. Other types toggle gopSeekEnabled and report the selection. A deselect
                // also sends onDeselected, and a select brings this clip and the overlays to the
                // front.
                if(clickState == 1){
                    if(fileType == 2){
                        clickState= 0;
                        RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
                        if(relativeLayout.getChildAt(3).getVisibility() == View.VISIBLE){
                            relativeLayout.getChildAt(3).setVisibility(View.INVISIBLE);
                            relativeLayout.getChildAt(4).setVisibility(View.VISIBLE);
                            if(onMoveChangeCb != null){
                                onMoveChangeCb.onGuoduChanged(true,guoduType,guoduFilterIndex);
                            }
                            guoduStatus= true;
                        }else{
                            relativeLayout.getChildAt(3).setVisibility(View.VISIBLE);
                            relativeLayout.getChildAt(4).setVisibility(View.INVISIBLE);
                            if(onMoveChangeCb != null){
                                onMoveChangeCb.onGuoduChanged(false,guoduType,guoduFilterIndex);
                            }
                            guoduStatus= false;
                        }
                    }else{
                        clickState= 0;
                        gopSeekEnabled= !gopSeekEnabled;
                        if(onMoveChangeCb != null){
                            onMoveChangeCb.onClipSelectionChanged(videoId,gopSeekEnabled);
                            if(!gopSeekEnabled){
                                onMoveChangeCb.onDeselected();
                            }else{
                                this.setFocusable(true);
                                bringToFront();
                                onMoveChangeCb.bringOverlaysToFront();
                            }
                        }
                    }
                }else{
                    // After an edge drag, the unchanged selection state is reported again, and a
                    // selected clip is raised so its handles stay on top.
                    if(dragActive&&onMoveChangeCb!=null){
                        onMoveChangeCb.onClipSelectionChanged(videoId,gopSeekEnabled);
                        if(gopSeekEnabled){
                            this.setFocusable(true);
                            bringToFront();
                            onMoveChangeCb.bringOverlaysToFront();
                        }
                    }
                }

                // Only the fileType 0 right-edge trim changes the full width, because the other
                // trims move width between layoutWidth and a gap. With dragStartTotal 1000, a new
                // total of 1200 and dur 5000, dur becomes 6000. A visible-width gain of 200 then
                // gives a seek of 200 / 1200 * 6000 = 1000.
                if(dragActive){
                    int actualWidth= layoutWidth;
                    int modifyDur = layoutWidth + realRightGop + realLeftGop;
                    if(modifyDur>0&&dragStartTotal>0){
                        if(dragStartTotal!=modifyDur){

                            float factor=(float)(modifyDur)/dragStartTotal;
                            dur*=factor;

                            if(onMoveChangeCb != null){
                                onMoveChangeCb.onClipDurationChanged(videoId,dur);
                            }
                        }
                        long seekTime=(long)(((float)(actualWidth-dragStartWidth)/modifyDur)*dur);
                        if(onMoveChangeCb != null){
                            onMoveChangeCb.onSeekFromClip(seekTime,TimelineClip.this);
                        }
                    }
                }
                // Asks for a new thumbnail sequence after a move of a fileType 1 clip above scale
                // 0.5. The clip must span midX and must have moved more than midX since genLeft.
                if(fileType == 1 && curScale > 0.5f && dragMode == DRAG_MOVE){
                    int left= getLeft();
                    int right= getRight();
                    int bottom= getHeight();
                    int midX= parentWidth / 2;
                    int validDelta= left - genLeft;
                    if(left <= midX && right > midX && (validDelta > midX || validDelta < (0 - midX))){
                        int picCount= layoutWidth + realLeftGop + realRightGop;
                        // The window runs from half a parent width left of the screen to half a
                        // parent width right of it, as fractions of the full width. Example: midX
                        // 500, posLeft -2000, gap 0, total 6000, height 100. That gives 0.25 to
                        // about 0.583, which is tiles 15 to 35, so 20 tiles are requested.
                        float percentStart= (0 - midX-posLeft+realLeftGop) / (float)picCount;
                        float percentEnd= (midX*2+midX-posLeft+realLeftGop) / (float)picCount;
                        if(percentStart < 0){
                            percentStart= 0.0f;
                        }
                        if(percentEnd > 1.0f){
                            percentEnd= 1.0f;
                        }
                        int startIndex= (int)(picCount * percentStart)/ bottom;
                        int endIndex= (int)(picCount * percentEnd)/bottom;
                        if(startIndex < 0 || endIndex - startIndex <= 0 || percentStart >=percentEnd){
                        }else{
                            genLeft= getLeft();
                            DSMediaNativeHandler.startGenVideoPicSeq(
                                    DSMediaNativeHandler.createGenPicInstance(),
                                    filePath, picCache,videoId,1,percentStart,percentEnd,startIndex,endIndex-startIndex,0, curScale);
                        }

                    }
                }

                // End of gesture: all drag state goes back to defaults. requestLayout makes
                // onLayout run again so the overlay visibility follows the new selection or
                // guoduStatus.
                clampedLeft= false;
                clampedRight= false;
                fatherOpen= false;
                dragActive= false;
                lastDeltaX=0;
                this.dragMode= DRAG_MOVE;
                if(fileType > 10) {
                    isLongTap = false;
                }
                requestLayout();
                break;
            case MotionEvent.ACTION_MOVE:
                int newTouchX = (int) event.getRawX();
                int newTouchY = (int) event.getRawY();
                int deltaX = newTouchX - this.lastTouchX;
                int deltaY = newTouchY - this.lastTouchY;
                lastTouchX= newTouchX;
                lastTouchY= newTouchY;
                // A move of more than 3 px, or any move during an edge drag, cancels the tap.
                // fileType 3 clips never produce a tap from a move phase.
                if(deltaX > 3 || deltaX < -3 || dragActive){
                    clickState= 0;
                }
                if(fileType == 3){
                    clickState= 0;
                }
                clampedLeft= false;
                clampedRight= false;
                clampDelta= 0;
                lastDeltaX= 0;
                // guoduBlank zeroes the movement, but the mode dispatch and layout below still
                // run, with a delta of 0.
                if(guoduBlank){
                    deltaX= 0;
                    deltaY= 0;
                }
                switch (dragMode){
                    case DRAG_LEFT_EDGE:
                        resizeLeft(deltaX);
                        break;
                    case DRAG_RIGHT_EDGE:
                        resizeRight(deltaX);
                        break;
                    case DRAG_MOVE:
                        // Same substitution rules as applyPosition, but tested on deltaX: a clip
                        // that is not first, under getData, takes borderCriticalX for any delta of
                        // 0 or more.
                        if(getData && !beFirst && deltaX >= 0){
                            deltaX= borderCriticalX;
                        }
                        if(isAllItemTransVideo && deltaX <= 0){
                            setLeftFromDelta(borderCriticalX, deltaY, preRightX);
                        }else{
                            setLeftFromDelta(deltaX, deltaY, preRightX);
                        }
                        break;
                    default:
                        break;
                }
                if(dragMode == DRAG_MOVE){
                    // a transition without a previous clip keeps its place
                    if(fileType != 3 || preML != null){
                        if(fileType == 3 && (preML.getRightX() + getWidth() + 100) > parentWidth){
                            int preRightX2=  preML.getRightX();
                            if( (preRightX2 + getWidth()) <= parentWidth){
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                                marginRight= parentWidth - (layoutWidth+preRightX2);
                                posLeft= preRightX2;
                                layoutParams.width= layoutWidth;
                                layoutParams.setMargins(posLeft, posTop, 0, 0);
                                setLayoutParams(layoutParams);
                            }else{
                                posLeft= parentWidth - getWidth();
                                marginRight= 0;
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                                layoutParams.width= layoutWidth;
                                layoutParams.setMargins(posLeft, posTop, 0, 0);
                                setLayoutParams(layoutParams);
                            }
                        }else{
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                            marginRight= parentWidth - (posLeft + layoutWidth);
                            layoutParams.width= layoutWidth;
                            layoutParams.setMargins(posLeft, posTop, marginRight, 0);
                            setLayoutParams(layoutParams);
                        }
                    }
                    if(onMoveChangeCb != null && lastPosLeft != posLeft && (fileType == 0 || fileType == 1)){
                        int midX= parentWidth / 2;
                        if(posLeft <= midX && (posLeft + layoutWidth) >= midX){
                            onMoveChangeCb.onClipBoundsChanged(videoId,posLeft - realLeftGop,realLeftGop + layoutWidth + realRightGop,parentWidth, fileType, 1,guoduType
                                    ,this);
                        }
                    }
                    lastPosLeft= posLeft;
                }else{
                    // Edge drags report on every move. The left edge sends extend 1 with
                    // realLeftGop and the unchanged dur. The right edge sends extend 0 with
                    // realRightGop and dur scaled by the width ratio: a start total of 1000, now
                    // 1100, turns dur 5000 into 5500.
                    if(dragMode == DRAG_LEFT_EDGE){
                        if(onMoveChangeCb != null){
                            int modifyDur = layoutWidth + realLeftGop + realRightGop;
                            onMoveChangeCb.onClipTrimmed(videoId,1, modifyDur,realLeftGop,dur);
                        }
                    }else{
                        if(dragMode == DRAG_RIGHT_EDGE && onMoveChangeCb != null){
                            int modifyDur = layoutWidth + realLeftGop + realRightGop;
                            long changedDur=dur;

                            if(dragStartTotal!=modifyDur){

                                changedDur=(long)((float)(modifyDur)/dragStartTotal*dur);

                            }
                            onMoveChangeCb.onClipTrimmed(videoId,0, modifyDur,realRightGop,changedDur);
                        }

                    }
                }
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        return curDragMode == DRAG_MOVE;
    }
    /**
     * clickState is 1 only between a qualifying ACTION_DOWN and the move or ACTION_UP that clears
     * it. gopSeekEnabled is the selection state that a tap toggles and that onLayout shows through
     * overlay 1. lastDeltaX is the last applied edge delta, which onTouchEvent passes to the
     * neighbour listeners.
     */
    private int clickState= 0;
    private boolean leftEdgeActive= true;
    private boolean snapReady= false;
    private boolean rightEdgeActive = true;
    private boolean autoScroll = false;
    private boolean gopSeekEnabled = false;
    private boolean fatherOpen = false;
    private boolean dragActive = false;
    private int lastDeltaX = 0;
    /**
     * Picks the mode from the local touch X. The left handle covers [0, 120) and the right handle
     * covers [layoutWidth - 120, layoutWidth]. The left test runs first, so on a 200 px clip x 100
     * counts as the left edge. For a 500 px clip, x 50 is left, x 400 is right and x 200 is a
     * move.
     */
    private int resolveHandle(int touchX, int touchY) {
        int rawLeft = getLeft();
        int rawRight = getRight();
        int rawBottom = getBottom();
        int rawTop = getTop();
        if (fixedSize) {
            return DRAG_MOVE;
        }
        if (touchX < unitSize && touchX >= 0) {
            leftEdgeActive = true;
            requestLayout();
            return DRAG_LEFT_EDGE;
        } else if (touchX <= layoutWidth && touchX >= layoutWidth - unitSize) {
            rightEdgeActive = true;
            requestLayout();
            return DRAG_RIGHT_EDGE;
        } else {
            return DRAG_MOVE;
        }
    }

    private TrackClipView topViewContainer= null;
    private boolean guoduStatus= false;
    private boolean isLongTap= false;
    /**
     * clampedSnap is set when computeSnap changed a trim delta. lastScale is the zoom level from
     * the previous fillStripOnScale call.
     */
    private boolean clampedSnap= false;
    private float lastScale= 1.0f;

    /**
     * Runs after each layout pass. The strip is hidden for fileType 2 and 3, and nothing here
     * shows it again. Overlay 1 follows the selection except for those types. Overlay 2 is only
     * ever shown, for fileType 3. Overlays 3 and 4 show for fileType 2 according to guoduStatus.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
        int childCount= relativeLayout.getChildCount();
        for(int i= 0;i < childCount;i++){
            View child= relativeLayout.getChildAt(i);
            if(i == 0){
                if(fileType == 2 || fileType == 3){
                    child.setVisibility(View.INVISIBLE);
                }
            }else if(i == 1){
                if(gopSeekEnabled){
                    child.setVisibility(View.VISIBLE);
                }else{
                    child.setVisibility(View.INVISIBLE);
                }
                if(fileType == 2 || fileType == 3){
                    child.setVisibility(View.INVISIBLE);
                }
            }else if(i == 2){
                if(fileType == 3){
                    child.setVisibility(View.VISIBLE);
                }
            }else if(i == 3){
                if(fileType == 2 && !guoduStatus){
                    child.setVisibility(View.VISIBLE);
                }else{
                    child.setVisibility(View.INVISIBLE);
                }
            }else if(i == 4){
                if(fileType == 2 && guoduStatus){
                    child.setVisibility(View.VISIBLE);
                }else{
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }
        // The first pass that finds layoutWidth 0 or less records the real bounds. Later passes
        // keep the stored width, which the resize paths keep up to date.
        if(layoutWidth <= 0){
            captureBounds();
        }
    }

    /**
     * Routes each event. With close-touch set on the DragView, only the default handling runs.
     * Events with equal raw and local X go to the DragView. Others set fatherOpen while being
     * handled: fileType > 10 uses a long-press drag, and other types feed an active edge drag to
     * handleTouch or pass the event on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(dragParent != null && dragParent.getBeCloseTouch()){
            return super.onTouchEvent(event);
        }
        int action= event.getAction();
        if(event.getRawX() == event.getX()){
            if(dragParent != null){
                dragParent.onTouchEvent(event);
            }
            return super.onTouchEvent(event);
        }else {
            fatherOpen= true;
            if (fileType > 10) {
                if(topViewContainer != null && topViewContainer.isDragging()) {
                    topViewContainer.onTouchEvent(event,0);
                }else{
                    if(event.getActionMasked() == MotionEvent.ACTION_DOWN){
                        moveFlag = false;
                        isLongTap= true;
                        lastTouchY = (int) event.getRawY();
                        lastTouchX = (int) event.getRawX();
                    }
                    if(event.getActionMasked() == MotionEvent.ACTION_UP){
                        moveFlag = false;
                        if(topViewContainer != null){
                            topViewContainer.scaleIcon(1.0f);
                        }
                    }
                    int deltaX=0;
                    if(event.getActionMasked() == MotionEvent.ACTION_MOVE){
                        int newTouchX = (int) event.getRawX();
                        int newTouchY = (int) event.getRawY();
                        deltaX = newTouchX - this.lastTouchX;
                        int deltaY = newTouchY - this.lastTouchY;
                        lastTouchX= newTouchX;
                        lastTouchY= newTouchY;
                        // Time since ACTION_DOWN in seconds. Moving 2 px or more within the first
                        // 0.5 s cancels the long press. After 0.5 s with the press still pending,
                        // moveFlag turns on, the icon grows to 1.1 and the later deltas move the
                        // TrackClipView.
                        double duration= (event.getEventTime() - event.getDownTime()) /1000.f;
                        if(duration <= 0.5 && (deltaX >= 2 || deltaX <= -2)){
                            isLongTap= false;
                        }
                        if((duration > 0.5f && isLongTap)){
                            moveFlag= true;
                            if(topViewContainer != null){
                                topViewContainer.scaleIcon(1.1f);
                            }
                        }
                    }
                    if(moveFlag && topViewContainer != null){
                        topViewContainer.moveBy(deltaX);
                    }else{
                        if (dragParent != null) {
                            dragParent.onTouchEvent(event);
                        }
                    }
                }
            }else{
                // dragActive comes from handleTouch's ACTION_DOWN. Later moves are fed straight
                // back with neutral arguments, and after each one the neighbour on the dragged
                // side is told how far the edge moved. ACTION_UP is not fed here and goes to the
                // DragView.
                if (dragActive && MotionEvent.ACTION_UP != event.getAction()){
                    handleTouch(event, false, false,0,false,0);
                    if(dragMode==DRAG_LEFT_EDGE&&onMoveChangeCb!=null){
                        onMoveChangeCb.onPrevClipMoved(preML,lastDeltaX);
                    }else if(dragMode==DRAG_RIGHT_EDGE&&onMoveChangeCb!=null){
                        onMoveChangeCb.onNextClipMoved(nextML,lastDeltaX);
                    }
                }else{
                    if (dragParent != null) {
                        dragParent.onTouchEvent(event);
                    }
                    if(MotionEvent.ACTION_UP==event.getAction()&&fileType==3){
                        onMoveChangeCb.onGapTapped();
                    }
                }
            }
            fatherOpen= false;
            return super.onTouchEvent(event);
        }
    }
    public void setBeFirst(boolean beFirst) {
        this.beFirst = beFirst;
    }

    public void setBeLast(boolean beLast) {
        this.beLast = beLast;
    }

    public void setFather(View view) {
        dragParent= (DragView) view;
    }
    public void setFatheropen(boolean flag){
        this.fatherOpen = flag;
    }

    public void setCanGopSeek(boolean canGopSeek) {
        this.gopSeekEnabled = canGopSeek;
    }
    /**
     * Stores getRight() in marginRight and derives layoutWidth from the current layout. It does
     * not touch the gaps or the fixed X fields.
     */
    public void captureBounds() {
        this.posLeft = getLeft();
        this.marginRight = getRight();
        this.layoutWidth = marginRight - posLeft;
        this.initialWidth= layoutWidth;
    }

    public void setPreML(TimelineClip preML) {
        this.preML = preML;
    }

    public void setNextML(TimelineClip nextML) {
        this.nextML = nextML;
    }

    public TimelineClip getFirstML() {
        return firstML;
    }

    public TimelineClip getLastML() {
        return lastML;
    }

    public void setLastML(TimelineClip lastML) {
        this.lastML = lastML;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getVideoHandler() {
        return videoHandler;
    }

    public void setVideoHandler(int videoHandler) {
        this.videoHandler = videoHandler;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFirstML(TimelineClip firstML) {
        this.firstML = firstML;
    }

    public void setLeftX(int leftXX) {
        this.leftXFixed = leftXX;
    }

    public void setRightX(int rightX) {
        this.rightXFixed = rightX;
    }

    /**
     * getLeftXX returns the pending posLeft. getLeftXXX does the same except before layout, when
     * it returns the fixed left edge.
     */
    public int getLeftXX() {
        return posLeft;
    }

    public int getLeftXXX() {
        if(layoutWidth == 0){
            return leftXFixed;
        }
        return posLeft;
    }

    public void setoriTop(int posTop){
        this.posTop= posTop;
    }
    public int getPicCount() {
        return picCount;
    }
    /**
     * Before layout this returns the fixed edge. Afterwards it returns getLeft(), the laid-out
     * edge, which can lag behind posLeft, while getRightX is built from posLeft. The two can
     * disagree until the next layout.
     */
    public int getLeftX() {
        if(layoutWidth == 0){
            return leftXFixed;
        }
        return getLeft();
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getRealLeftGop() {
        return realLeftGop;
    }

    public int getRealRightGop() {
        return realRightGop;
    }

    public int getRightX() {
        if(layoutWidth == 0){
            return rightXFixed;
        }
        return posLeft + layoutWidth;
    }
    /**
     * fileType 0 and 1 lose their selection and the listener is told. fileType 2 shows overlay 3
     * again, but guoduStatus is left unchanged, so the next onLayout can bring the old overlay
     * back.
     */
    public void resetPlayState(){
        if(fileType <= 1)
        {
            gopSeekEnabled= false;
            if(onMoveChangeCb!=null){
                onMoveChangeCb.onDeselected();
            }
        }else{if(fileType == 2){
            RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
            relativeLayout.getChildAt(3).setVisibility(View.VISIBLE);
            relativeLayout.getChildAt(4).setVisibility(View.INVISIBLE);
        }
        }
    }
    /**
     * Stops the first clip from starting right of the parent's middle, and the last clip (when
     * preRightX is 0) from ending left of it. With parentWidth 1000, a first clip at 600 moves to
     * 500. A last clip at 100 with width 300 ends at 400, so it moves to 200.
     */
    public void clampToCenter(int preRightX) {
        if(fileType == 0 || fileType == 1){
            if(beFirst ){
                int criticalPos= parentWidth/2;
                if(posLeft > criticalPos){
                    posLeft= criticalPos;
                    clampDelta= posLeft - getLeft();
                    clampedLeft= true;
                }
            }
            if(beLast && preRightX == 0){
                int criticalPos= parentWidth/2;
                if((posLeft + layoutWidth) < criticalPos){
                    posLeft = criticalPos - layoutWidth;
                    clampDelta= posLeft - getLeft();
                    clampedRight= true;
                }
            }
        }
    }

    /**
     * fileType 0 gives the whole dur, and fileType 1 gives the visible share. With dur 10000,
     * layoutWidth 300 and gaps of 100 each, the result is 10000 * 300 / 500 = 6000. Other types,
     * or a full width of 0, give 0.
     */
    public int getCurMlRealDur() {
        if(fileType == 0){
            return (int) dur;
        }else{if(fileType == 1){
            int realLen= realLeftGop + realRightGop + layoutWidth;
            if(realLen > 0){
                return (int)(dur * ((float)layoutWidth / realLen));
            }
        }
        }
        return 0;
    }

    /**
     * Looks two links ahead and only counts a clip of fileType 0 or 1. The share is computed in
     * long arithmetic and truncated: dur 9000, visible 250 of 1000 gives 2250.
     */
    public int getNextRealMlDur() {
        if(getNextML() != null){
            TimelineClip realNext= getNextML().getNextML();
            if(realNext != null && realNext.getmFileType() <= 1){
                int realLen= realNext.getRealLeftGop() + realNext.getRealRightGop() + realNext.getLayoutWidth();
                if(realLen > 0){
                    return (int)(realNext.getmDur() * realNext.getLayoutWidth() / realLen);
                }
            }
        }
        return 0;
    }

    public TimelineClip getNextRealMl() {
        if(getNextML() != null){
            TimelineClip realNext= getNextML().getNextML();
            if(realNext != null && realNext.getmFileType() <= 1){
                return realNext;
            }
        }
        return null;
    }
    public TimelineClip getPreRealMl() {
        if(getPreML() != null){
            TimelineClip realPrev= getPreML().getPreML();
            if(realPrev != null && realPrev.getmFileType() <= 1){
                return realPrev;
            }
        }
        return null;
    }
    public TimelineClip getPreML() {
        return preML;
    }

    public TimelineClip getNextML() {
        return nextML;
    }

    public void setGuoduStatus(boolean guoduStatus) {
        this.guoduStatus = guoduStatus;
    }

    public void resizeRight(int changeX) {
        resizeByDelta(1, changeX);
    }

    public void resizeLeft(int changeX) {
        resizeByDelta(0, changeX);
    }

    /**
     * Adds the delta to the laid-out getLeft(), not to posLeft, then applies the center clamp.
     * changeY is not used. The layout params are left for the caller to update.
     */
    private void setLeftFromDelta(int changeX, int changeY, int rightX) {
        this.posLeft = getLeft() + changeX;
        clampToCenter(rightX);
    }

    /**
     * Trims one edge. leftOrRight 0 is the left edge, anything else the right. A move that would
     * break the gap-rate limit, bring the width under 100 or make a gap negative is dropped whole,
     * not cut short. After a snap, the snapped edge is held until a move of more than 3 px.
     */
    private void resizeByDelta(int leftOrRight, int changeX){
        // after snapping, small moves are ignored until the finger clearly leaves the snap point
        if(clampedSnap){
            if(changeX <= 3 && changeX >= -3){
                return;
            }
            clampedSnap= false;
        }
        if(leftOrRight == 0){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            // Example: layoutWidth 500, realLeftGop 200, changeX 50 gives width 450 and gap 250,
            // and posLeft moves 50 right. With minLeftGopRate 0.1 and a total of 1000, a gap that
            // would drop to 80 gives 0.08 and is refused.
            int validWidth= layoutWidth - changeX;
            int validLeftGop= realLeftGop + changeX;
            if(minLeftGopRate > 0f){
                float percentRate= (float) validLeftGop / (getLayoutWidth() + realRightGop + realLeftGop);
                if(percentRate < minLeftGopRate ){
                    return;
                }
            }

            if(validWidth < 100 || validLeftGop < 0){
                return;
            }
            if(onMoveChangeCb != null){
                int countChangeX= onMoveChangeCb.computeSnap(posLeft, changeX, 0);
                // The snapped delta is only taken if it keeps the same limits. Otherwise the
                // proposed changeX goes ahead and clampedSnap stays false.
                if(countChangeX != 0 && (layoutWidth - countChangeX)>=100 && (realLeftGop + countChangeX) >= 0){
                    changeX= countChangeX;
                    clampedSnap= true;
                }
            }
            posLeft += changeX;
            layoutWidth -= changeX;
            marginRight= parentWidth - (posLeft + layoutWidth);
            layoutParams.width= layoutWidth;
            layoutParams.setMargins(posLeft, posTop, marginRight, 0);
            setLayoutParams(layoutParams);
            realLeftGop+= changeX;
        }else{

            // fileType 0 has no hidden right part: the right edge grows or shrinks freely while
            // the width stays over 100, realRightGop is forced to 0, and the strip is refilled to
            // cover the new width. No snap or rate check applies, and a refused move returns
            // before lastDeltaX is updated.
            if(fileType == 0){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                if(layoutWidth + changeX > 100){
                    layoutWidth+= changeX;
                    marginRight= parentWidth - (posLeft + layoutWidth);
                    layoutParams.width= layoutWidth;
                    layoutParams.setMargins(posLeft, posTop, marginRight, 0);
                    setLayoutParams(layoutParams);
                    this.realRightGop= 0;
                    lastDeltaX= changeX;
                    RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
                    RelativeLayout.LayoutParams layoutParams1= (RelativeLayout.LayoutParams) relativeLayout.getChildAt(0).getLayoutParams();
                    layoutParams1.setMargins(0- realLeftGop, 0, 0 - realRightGop, 0);
                    RelativeLayout.LayoutParams layoutParams2= (RelativeLayout.LayoutParams) relativeLayout.getChildAt(1).getLayoutParams();
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    relativeLayout.getChildAt(1).setLayoutParams(layoutParams2);
                    refillThumbs();
                }
                return;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            int  validWidth= layoutWidth + changeX;

            // Example: realRightGop 30 and changeX 50 would leave -20, so the whole move is
            // refused and the edge does not move at all.
            int validRightGop= realRightGop - changeX;
            if(minRightGopRate > 0f){
                float percentRate= (float) validRightGop / (getLayoutWidth() + realRightGop + realLeftGop);
                if(percentRate < minRightGopRate ){
                    return;
                }
            }

            if(validWidth < 100 || validRightGop < 0){
                return;
            }
            if(onMoveChangeCb != null){
                int countChangeX= onMoveChangeCb.computeSnap(posLeft+ layoutWidth, changeX, 0);
                if(countChangeX != 0 && (layoutWidth + countChangeX)>= 100 && (realRightGop - countChangeX) >=0){
                    changeX= countChangeX;
                    clampedSnap= true;
                }
            }
            layoutWidth+= changeX;
            marginRight= parentWidth - (posLeft + layoutWidth);
            layoutParams.width= layoutWidth;
            layoutParams.setMargins(posLeft, posTop, marginRight, 0);
            setLayoutParams(layoutParams);
            realRightGop-= changeX;
        }
        this.lastDeltaX= changeX;

        // The strip's negative margins push it past both visible edges by the hidden widths.
        // During a left trim posLeft - realLeftGop stays fixed, so the thumbnails stay in place
        // while the clip edge moves over them. Overlay 1 is aligned to both sides to span the
        // visible width.
        RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
        RelativeLayout.LayoutParams layoutParams1= (RelativeLayout.LayoutParams) relativeLayout.getChildAt(0).getLayoutParams();
        layoutParams1.setMargins(0- realLeftGop, 0, 0 - realRightGop, 0);
        RelativeLayout.LayoutParams layoutParams2= (RelativeLayout.LayoutParams) relativeLayout.getChildAt(1).getLayoutParams();
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        relativeLayout.getChildAt(1).setLayoutParams(layoutParams2);
    }

    private void updateHandleBackgrounds() {
        RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
        relativeLayout.getChildAt(3).getVisibility();
        relativeLayout.getChildAt(4).getVisibility();
        View blankHandle= relativeLayout.getChildAt(3);
        if (blankHandle != null) {
            // guoduType indexes both MenuConfig icon arrays, so it has to be within their length.
            blankHandle.setBackground(getResources().getDrawable(MenuConfig.transitionGridUncheckedIcons[guoduType]));
        }
        View guoduHandle= relativeLayout.getChildAt(4);
        if (guoduHandle != null) {
            guoduHandle.setBackground(getResources().getDrawable(MenuConfig.transitionGridCheckedIcons[guoduType]));
        }
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }
    public int getmFileType() {
        return fileType;
    }
    public void setmFileType(int type){
        this.fileType = type;
    }
    /**
     * The floors, 360 for width and 240 for height, are larger than the initial 180 and 120, so a
     * set value can only be raised to them.
     */
    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        if(this.minWidth < 3 * unitSize){
            this.minWidth = 3 * unitSize;
        }
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        if(this.minHeight < 2 * unitSize){
            this.minHeight = 2 * unitSize;
        }
    }

    public void setRealLeftGop(int realLeftGop) {
        this.realLeftGop = realLeftGop;
    }

    public void setRealRightGop(int realRightGop) {
        this.realRightGop = realRightGop;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public int getmRectLen() {
        return rectLen;
    }

    public void setmRectLen(int mRectLen) {
        this.rectLen= mRectLen;
    }

    /**
     * The 500 x 500 parent size applies until setParentSize. lastPosLeft gets the sentinel so that
     * the first move is reported.
     */
    private void init(){
        this.parentHeight= 500;
        this.parentWidth = 500;
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        flingRunner = new FlingRunnable(context);
        this.lastPosLeft= -9999;
        clampedLeft= false;
        clampedRight= false;
    }
    /**
     * Only for fileType 0: rebuilds the strip from its first tile. The count is strip width /
     * height + 2, so a 1000 x 100 strip gets 12 tiles. It uses the strip's current laid-out size,
     * not the width that resizeByDelta has just set.
     */
    public void refillThumbs() {
        if(fileType == 0){
            RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
            int childCount= relativeLayout.getChildCount();
            if(childCount == 5 && layoutWidth > 0){
                LinearLayout linearLayout = (LinearLayout) ((LinearLayout) relativeLayout.getChildAt(0)).findViewById(R.id.add_your_view_here);
                if(linearLayout.getChildCount() > 0){
                    ImageView imageView= (ImageView) linearLayout.getChildAt(0);
                    int picCount= (linearLayout.getWidth()/linearLayout.getHeight()) + 2;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(linearLayout.getHeight(), linearLayout.getHeight());
                    linearLayout.removeAllViews();
                    for(int i= 0;i < picCount;i++){
                        ImageView imageView1= new ImageView(context);
                        imageView.setDrawingCacheEnabled(true);
                        imageView1.setImageDrawable(imageView.getDrawable());
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                        linearLayout.addView(imageView1, layoutParams);
                    }
                }
            }
        }
    }

    /**
     * Clamps the index into the strip: -3 gives tile 0 and 50 gives the last tile. Without tiles,
     * or before layout, it returns null.
     */
    public ImageView getThumbAt(int index) {
        RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
        int childCount= relativeLayout.getChildCount();
        getLeftX();
        getRightX();
        if(childCount == 5 && layoutWidth > 0){
            LinearLayout linearLayout = (LinearLayout) ((LinearLayout) relativeLayout.getChildAt(0)).findViewById(R.id.add_your_view_here);
            int thumbCount= linearLayout.getChildCount();
            if(thumbCount > 0){
                if(index < 0){
                    index= 0;
                }
                if(index >= thumbCount){
                    index= thumbCount - 1;
                }
                return (ImageView) linearLayout.getChildAt(index);
            }
        }
        return null;
    }

    /**
     * Maps a parent X to a tile in proportion to the full width. Example: leftX 100, realLeftGop
     * 50, full width 1000, 10 tiles and x 400 give an offset of 350, a fraction of 3.5 and tile 3.
     * A negative offset stays at tile 0.
     */
    public ImageView getThumbAtX(int x) {
        int index= 0;
        RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
        int childCount= relativeLayout.getChildCount();
        int leftX= getLeftX();
        getRightX();
        if(childCount == 5 && layoutWidth > 0){
            LinearLayout linearLayout = (LinearLayout) ((LinearLayout) relativeLayout.getChildAt(0)).findViewById(R.id.add_your_view_here);
            int thumbCount= linearLayout.getChildCount();
            if(thumbCount > 0){
                int realWidth= layoutWidth + realLeftGop + realRightGop;
                int offsetX= x - (leftX - realLeftGop);
                if(realWidth > 0){
                    int realIndex= (int)((float)offsetX / realWidth * thumbCount);
                    if(realIndex >= 0){
                        index= realIndex;
                    }
                    if(index >= thumbCount){
                        index= thumbCount - 1;
                    }
                }
                return (ImageView) linearLayout.getChildAt(index);
            }
        }
        return null;
    }

    public LinearLayout getLinearLayout() {
        RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
        if(relativeLayout.getChildCount() == 5){
            return (LinearLayout) ((LinearLayout) relativeLayout.getChildAt(0)).findViewById(R.id.add_your_view_here);
        }
        return null;
    }

    /**
     * Only fileType 3 is kept inside the parent: with parentWidth 1000 and width 200, a request
     * for 900 gives 800. The right margin is set to 0 in both branches.
     */
    public void moveToX(int newPosLeft) {
        if(fileType == 3){
            if((newPosLeft + getWidth()) > parentWidth){
                posLeft= parentWidth - getWidth();
            }else{
                posLeft= newPosLeft;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins(posLeft, posTop, 0, 0);
            setLayoutParams(layoutParams);
        }else{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            posLeft= newPosLeft;
            layoutParams.setMargins(posLeft, posTop, 0, 0);
            setLayoutParams(layoutParams);
        }
    }

    public long getmDur() {
        return dur;
    }
    public float getCurScale() {
        return curScale;
    }

    public void setCurScale(float curScale) {
        this.curScale = curScale;
    }

    /**
     * -1 until setSource or setCurScale. loadThumbFile then compares against (int)(-10000f), and
     * ACTION_UP's scale > 0.5 test fails.
     */
    private float curScale= -1.0f;
    public void setmDur(long dur) {
        this.dur = dur;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    public String getPicCache() {
        return picCache;
    }

    public void setPicCache(String picCache) {
        this.picCache = picCache;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        if(this.frameCount <= 0){
            this.frameCount= frameCount;
        }
    }
    /**
     * Duration of one tile: dur divided by the number of clip heights across the full width. dur
     * 12000, full width 1200 and height 100 give 12 tiles and 1000 per tile. Only fileType 0 and 1
     * return a value other than 0.
     */
    public long getDurPerPic() {
        if(fileType == 0 || fileType == 1){
            int realWidth= realLeftGop + realRightGop + layoutWidth;
            int picHeight= getHeight();
            if(realWidth > 0 && picHeight > 0 && dur > 0.0){
                return (long)(dur / ( (float)   realWidth/ (float)                      picHeight));
            }

        }
        return 0;
    }
    /**
     * The visible duration, up to 10000, maps to one tile height, and longer ones scale linearly.
     * With dur 30000 and half the full width visible, 15000 gives 1.5 heights.
     */
    public int getMinPicWidth() {
        if(dur  > 0){
            int realWidth= realLeftGop + realRightGop + layoutWidth;
            if(realWidth <= 0){
                return getHeight();
            }
            long curMLDur=  (long)(dur * ((float)layoutWidth/(float)realWidth));
            if(curMLDur <= 10000.0f){
                return getHeight();
            }else{
                return (int)((curMLDur / 10000.0f) * getHeight());
            }
        }else{
            return 0;
        }
    }
    /**
     * One tile per frame in the visible share: frameCount 90 with half the width visible gives 45
     * heights. It returns 0 until setFrameCount has stored a positive count.
     */
    public int getMaxPicWidth() {
        if(frameCount > 0){
            int realWidth= realRightGop + realLeftGop + layoutWidth;
            if(realWidth <= 0){
                return getHeight();
            }
            float timePercent= (float)layoutWidth/(float)realWidth;
            int curMLframeCount=  (int)(frameCount * timePercent);
            return getHeight() * curMLframeCount;
        }else{
            return 0;
        }
    }

    public void setTopViewContainerParent(TrackClipView topViewContainerParent) {
        this.topViewContainer = topViewContainerParent;
    }

    /**
     * Values outside 0 to 1 are ignored, and the old rate is kept.
     */
    public void setMinRealLeftGopRate(float minRealLeftGopRate){
        if(minRealLeftGopRate >= 0.f && minRealLeftGopRate <= 1.f){
            this.minLeftGopRate= minRealLeftGopRate;
        }
    }
    public void setMinRealRightGopRate(float minRealRightGopRate){
        if(minRealRightGopRate >= 0f && minRealRightGopRate <= 1.f){
            this.minRightGopRate= minRealRightGopRate;
        }
    }

    public void setFixedSize(boolean fixedSize) {
        this.fixedSize = fixedSize;
    }

    public int getmGuoduType() {
        return guoduType;
    }

    /**
     * The handle icons are swapped straight away, so the new type must already be a valid index
     * into the MenuConfig arrays.
     */
    public void setmGuoduType(int guoduType) {
        this.guoduType = guoduType;
        updateHandleBackgrounds();
    }

    public int getmGuoduDur() {
        return guoduDur;
    }

    public void setmGuoduDur(int guoduDur) {
        this.guoduDur = guoduDur;
    }

    public int getmGuoduFilterIndex() {
        return guoduFilterIndex;
    }

    public void setmGuoduFilterIndex(int guoduFilterIndex) {
        this.guoduFilterIndex = guoduFilterIndex;
    }
    /**
     * Only for fileType 4: shifts the strip by 3000 px per unit of zoom change and then rebuilds
     * it with copies of image. Returns for a strip that is not laid out skip the lastScale update,
     * so the next call measures from the older level.
     */
    public void fillStripOnScale(ImageView image, float curZoomLevel, int minW, int curW){
        if(image == null || curZoomLevel <= 0){
            return;
        }
        if(fileType != 4){
            return;
        }
        // A current width below one tile height is treated as minW, which always selects the first
        // branch.
        if(curW < getHeight()){
            curW= minW;
        }
        RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
        int childCount= relativeLayout.getChildCount();
        if(childCount == 5){
            LinearLayout linearLayout = (LinearLayout) ((LinearLayout) relativeLayout.getChildAt(0)).findViewById(R.id.add_your_view_here);
            if(linearLayout.getWidth() <=0){
                return;
            }
            if(linearLayout.getHeight() <=0){
                return;
            }
            int picCount= (linearLayout.getWidth()/linearLayout.getHeight()) + 2;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)relativeLayout.getChildAt(0).getLayoutParams();
            if(curW >= minW){
                // Keeps the offset within [-height, 0] by wrapping. Height 100, margin -20 and a
                // change of 0.01 give -50. A change of 0.05 gives -170, which wraps to 0. Any
                // positive result wraps to -height.
                int newOffet= (int)(layoutParams.leftMargin - (curZoomLevel - lastScale) * 3000.0f);
                if(newOffet < 0-getHeight()){
                    newOffet= 0;
                }else{
                    if(newOffet > 0){
                        newOffet= 0-getHeight();
                    }
                }
                layoutParams.leftMargin= newOffet;
                layoutParams.rightMargin= 0;
            }else{
                // Below the minimum width the strip is inset equally on both sides, between 0 and
                // (minW - curW - 200) / 2.
                int maxOffet= (minW - curW - 200)/2;
                int newOffet= (int)(layoutParams.leftMargin + (lastScale - curZoomLevel) * 3000.0f);
                if(newOffet < 0){
                    newOffet= 0;
                }else{
                    if(newOffet > maxOffet){
                        newOffet= maxOffet;
                    }
                }
                layoutParams.leftMargin= newOffet;
                layoutParams.rightMargin= layoutParams.leftMargin;
            }
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(linearLayout.getHeight(), linearLayout.getHeight());
            linearLayout.removeAllViews();
            for(int i= 0;i < picCount;i++){
                ImageView imageView= new ImageView(context);
                image.setDrawingCacheEnabled(true);
                imageView.setImageDrawable(image.getDrawable());
                imageView.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                linearLayout.addView(imageView, layoutParams1);
            }
        }
        lastScale= curZoomLevel;
    }
    /**
     * The Runnable is executed at once on the calling thread, not posted. Widths, gaps and the
     * left edge are scaled about dstPosMidX, and 2 * dstPosMidX is used as the parent width for
     * the right margin. posLeft 100, middle 500 and scale 2 give -300.
     */
    public void animateScale(final float dstTimesScale, final int dstPosMidX, final boolean isStable) {
        final int curLeft = getLeft();
        final int curRight = getRight();

        new Runnable() {
            @Override
            public void run() {
                curScale= dstTimesScale;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutWidth*= dstTimesScale;
                posLeft = ((int) ((posLeft - dstPosMidX) * dstTimesScale)) + dstPosMidX;
                marginRight = (dstPosMidX * 2) - (posLeft + layoutWidth);
                layoutParams.width = layoutWidth;
                layoutParams.setMargins(posLeft, posTop, marginRight, 0);
                setLayoutParams(layoutParams);
                final RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
                RelativeLayout.LayoutParams layoutParamsGop = (RelativeLayout.LayoutParams) relativeLayout.getChildAt(0).getLayoutParams();
                realLeftGop *= dstTimesScale;
                realRightGop *= dstTimesScale;
                layoutParamsGop.setMargins(0 - realLeftGop, 0, 0 - realRightGop, 0);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) relativeLayout.getChildAt(1).getLayoutParams();
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeLayout.getChildAt(1).setLayoutParams(layoutParams2);

                // Resamples the old tiles over the new width. 10 old tiles stretched to 2000 px at
                // height 100 give 21 new tiles spaced 10/21 apart, so old tiles repeat. Drawables
                // are reused, not copied.
                LinearLayout linearLayout = (LinearLayout) ((LinearLayout) relativeLayout.getChildAt(0)).findViewById(R.id.add_your_view_here);
                int childCount= linearLayout.getChildCount();
                if(childCount > 0){
                    ImageView[] imageViews= new ImageView[childCount];
                    for(int i= 0;i < childCount;i++){
                        ImageView imageView= new ImageView(context);
                        imageView.setImageDrawable( ( (ImageView) linearLayout.getChildAt(i)).getDrawable());
                        imageViews[i]= imageView;
                    }
                    linearLayout.removeAllViews();
                    if (getHeight() > 0) {
                        int realWidth = layoutWidth + realLeftGop + realRightGop;
                        int filledCount = (realWidth / getHeight()) + 1;
                        if (filledCount > 0) {
                            float interval = (float) childCount / filledCount;
                            for (int j = 0; j < filledCount; j++) {
                                int realImageIndex = (int) (j * interval);
                                if (realImageIndex < 0) {
                                    realImageIndex = 0;
                                }
                                if (realImageIndex >= childCount) {
                                    realImageIndex = childCount - 1;
                                }
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(linearLayout.getHeight(), linearLayout.getHeight());
                                ImageView imageView = new ImageView(context);
                                imageView.setImageDrawable(imageViews[realImageIndex].getDrawable());
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                linearLayout.addView(imageView, layoutParams1);
                            }
                        }
                    }

                }
                // A following clip of fileType 2 is centred on this clip's new right edge, and one
                // of fileType 3 starts at it.
                TimelineClip nextClip = getNextML();
                if (nextClip != null) {
                    if (nextClip.getmFileType() == 2) {
                        int suggestLeftX = posLeft + layoutWidth - (nextClip.getWidth() / 2);
                        nextClip.moveToX(suggestLeftX);
                    }else{
                        if(nextClip.getmFileType() == 3) {
                            int suggestLeftX= posLeft + layoutWidth;
                            nextClip.moveToX(suggestLeftX);
                        }
                    }
                }
                int picHeight= getHeight();
                if (isStable && fileType == 1 && layoutWidth + realLeftGop + realRightGop > 0 && picHeight > 0) {
                    int realWidth1 = layoutWidth + realLeftGop + realRightGop;

                    // Once the zoom is stable, fileType 1 asks for tiles from two heights left of
                    // 0 to two heights right of 2 * dstPosMidX. With posLeft -300, full width
                    // 2000, height 100 and middle 500, that is 0.05 to 0.75, tiles 1 to 15.
                    float percentStart = ( (0-(2 * picHeight) - posLeft) + realLeftGop) / (float) realWidth1;
                    float percentEnd = ((2 * dstPosMidX + (2 * picHeight) - posLeft) + realLeftGop) / (float) realWidth1;
                    if(percentStart < 0){
                        percentStart= 0.0f;
                    }
                    if(percentEnd > 1){
                        percentEnd= 1.0f;
                    }
                    int startIndex = (int) (realWidth1 * percentStart) / picHeight;
                    int endIndex = (int) (realWidth1 * percentEnd) / picHeight;

                    if(startIndex < 0 || endIndex - startIndex <= 0 || percentStart >=percentEnd){
                    }else{
                        genLeft= getLeft();
                        DSMediaNativeHandler.startGenVideoPicSeq(
                                DSMediaNativeHandler.createGenPicInstance(),
                                filePath, picCache, videoId, 1, percentStart,percentEnd, startIndex, endIndex-startIndex,0,curScale);
                    }
                }
            }
        }.run();
    }
    /**
     * Puts the point at posMs / endMs of the full width on the parent's middle, but only when that
     * point is inside the visible part and the clip would move left. Otherwise it returns 0 and
     * leaves the clip where it is. Otherwise the return value is the shift after clampToCenter.
     */
    public int seekToFraction(long posMs, long endMs, int preRightX) {
        if(endMs <= 0){
            return 0;
        }
        if(posMs < 0){
            posMs= 0;
        }
        if(posMs > endMs){
            posMs= endMs;
        }
        int realWidth= layoutWidth + realLeftGop + realRightGop;
        if(realWidth <= 0){
            return 0;
        }
        float percentInClip= (float)posMs / (float)endMs;
        float leftPercentInClip = (float)realLeftGop / (float)realWidth;
        float rightPercentInClip= (float)(realLeftGop + layoutWidth) / (float)realWidth;
        if(percentInClip < leftPercentInClip){
            return 0;
        }else{if(percentInClip > rightPercentInClip){
            return 0;
        }else{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            int newLeftXX= (int) (realWidth * percentInClip);
            int oldPosLeft= posLeft;
            // Example: full width 1000, gaps 100, visible 800 and a fraction of 0.5 give newLeftXX
            // 500. With a parent of 1000 the target is 500 - 400 = 100. From posLeft 300 this is a
            // -200 move, which is allowed and returned.
            if((parentWidth/2 - (newLeftXX - realLeftGop)) - posLeft > 0){
                return 0;
            }
            posLeft= parentWidth/2 - (newLeftXX - realLeftGop);
            posTop= getTop();
            clampToCenter(preRightX);

            layoutParams.setMargins(posLeft, posTop, 0, 0);
            setLayoutParams(layoutParams);
            lastPosLeft= posLeft;
            return posLeft - oldPosLeft;
        }
        }
    }
    /**
     * Only fileType 100 is handled, and other types get -1000 without any change. The move is
     * clamped inside the parent: width 200 at 900 moved by 50 would end at 1150, so left becomes
     * 800. The right margin is computed from layoutWidth, and the clamps use getWidth().
     */
    public int clampToParent(int moveX, int moveY) {
        if(fileType != 100){
            return -1000;
        }
        int nextLeft= getLeft() + moveX;
        int nextTop= getTop() + moveY;
        int nextRight= getRight() + moveX;
        int nextBottom= getBottom() + moveY;
        if(nextLeft < 0){
            nextRight= getWidth() + 0;
            nextLeft= 0;
        }
        if(nextRight > parentWidth){
            nextLeft= parentWidth - getWidth();
        }
        if(nextTop < 0){
            nextBottom= getHeight() + 0;
            nextTop= 0;
        }
        if(nextBottom > parentHeight){
            nextTop= parentHeight - getHeight();
        }
        posLeft = nextLeft;
        posTop = nextTop;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        marginRight = parentWidth - (posLeft + layoutWidth);
        layoutParams.width= layoutWidth;
        layoutParams.setMargins(posLeft, posTop, marginRight, 0);
        setLayoutParams(layoutParams);
        return nextLeft;
    }
    /**
     * While the Scroller still reports motion, run posts itself back to the view's queue.
     * stopFling aborts a running scroll, so the next run returns early.
     */
    private class FlingRunnable implements Runnable {
        private int flingOrigin;
        private int origin = 0;
        private Scroller scroller;

        FlingRunnable(Context context) {
            scroller = new Scroller(context, null, false);
        }

        void stopFling() {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }

        @Override
        public void run() {
            if (!scroller.computeScrollOffset()) {
                return;
            }

            scroller.getCurrX();
            int lastOrigin = flingOrigin;
            post(this);
        }
    }




}
