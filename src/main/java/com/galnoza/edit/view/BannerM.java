/*
 * Shows a looping, auto-advancing image carousel inside a RelativeLayout. A ViewPager with an
 * effectively endless page count cycles through ImageViews loaded with Picasso, while dot
 * indicators and a title follow the current bean. Callers chain the setters and then call start(),
 * which builds the images and indicators, attaches the page listener and adapter, and schedules
 * auto-scrolling. A background scheduler increments currentIndex and posts a message to a Handler,
 * which moves the pager; onPageSelected writes the shown page back and updates the dots and title.
 * Detaching from the window stops the scheduler, and reattaching restarts it once start() has run.
 */
package com.galnoza.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.galnoza.edit.R;
import com.galnoza.edit.bean.BannerBean;
import com.galnoza.edit.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerM extends RelativeLayout {
    private ViewPager viewPager;

    private Context context;
    private List<BannerBean> beanList;
    private List<ImageView> imageViews;
    /**
     * Written on the scheduler thread by each tick and on the UI side by onPageSelected, so the
     * next automatic step continues from whatever page the user swiped to.
     */
    private int currentIndex = 0;
    private Drawable placeholderDrawable = null;
    /**
     * A non-zero resource id here takes precedence over placeholderDrawable in initImages.
     */
    private int placeholderRes;
    /**
     * Used both as the first delay and as the period of the scheduler, in seconds.
     */
    private int intervalSeconds = 5;
    /**
     * Null while detached and before start(). Only one scheduler runs at a time, because
     * startAutoScroll shuts down any previous one.
     */
    private ScheduledExecutorService scheduler;
    // 256 places the indicators on the right, any other value at the bottom
    private int indicatorMode = 256;
    private GradientDrawable normalDot;
    private GradientDrawable selectedDot;
    /**
     * Zero means no colour was given, and initIndicators then falls back to R.color.mainColor.
     */
    private int selectedColor;
    private ItemClickListener itemClickListener;
    private TextView titleView;
    private List<View> indicatorViews;

    /**
     * Non-null only after start(). onAttachedToWindow uses it to tell whether scrolling should
     * resume.
     */
    private LoopPagerAdapter adapter;

    public BannerM(Context context) {
        this(context, null);
    }

    public BannerM(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Compares by identity and returns -1 for a view not in the list; the click handler relies on
     * this to map a tapped view back to its slot.
     */
    private int indexOfImage(ImageView v) {
        for (int i=0; i<imageViews.size(); i++) {
            if (v == imageViews.get(i)) return i;
        }
        return -1;
    }

    /**
     * Inflates the banner layout into this view and reads the bannerM attributes by position: 0 is
     * the placeholder drawable, 1 the selected colour, 2 the indicator mode (default 256) and 3
     * the interval (default 5).
     */
    private void init(final Context context, AttributeSet attrs, int defStyleAttr){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_banner_m,this,true);
        viewPager = (ViewPager) findViewById(R.id.vp_banner);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.bannerM, defStyleAttr, 0);
        if(typedArray!=null){
            placeholderDrawable = typedArray.getDrawable(0);
            intervalSeconds = typedArray.getInteger(3,5);
            indicatorMode = typedArray.getInteger(2, 256);
            ColorStateList colorStateList = typedArray.getColorStateList(1);
            if(colorStateList!=null) {
                // The colour is resolved once for the drawable state at construction time and is
                // not updated on later state changes.
                selectedColor = colorStateList.getColorForState(getDrawableState(), 0);
            }
            typedArray.recycle();
        }
    }

    /**
     * Exactly one of the two stubs is inflated, chosen by indicatorMode. A ViewStub can be
     * inflated only once, so this runs once per banner through start().
     */
    private void initIndicators(){
        int size = beanList.size();
        indicatorViews = new ArrayList<>(size);
        LinearLayout llIndex;

        if (indicatorMode == 256) {
            ViewStub vs = (ViewStub) findViewById(R.id.vs_index_right);
            vs.inflate();
            llIndex = (LinearLayout)findViewById(R.id.ll_index_right);
        } else {
            ViewStub vs = (ViewStub) findViewById(R.id.vs_index_bottom);
            vs.inflate();
            llIndex = (LinearLayout)findViewById(R.id.ll_index_bottom);
        }
        //init title
        titleView = (TextView) findViewById(R.id.tv_text);
        // The title starts at the first bean, matching page 0 where the pager begins.
        titleView.setText(beanList.get(0).getText());

        //init indicators
        normalDot = new GradientDrawable();
        normalDot.setShape(GradientDrawable.OVAL);
        normalDot.setColor(context.getResources().getColor(R.color.text));
        selectedDot = new GradientDrawable();
        selectedDot.setShape(GradientDrawable.OVAL);
        if (selectedColor != 0) {
            selectedDot.setColor(selectedColor);
        } else {
            selectedDot.setColor(context.getResources().getColor(R.color.mainColor));
        }

        // Creates one 8dp dot per bean with a 4dp right margin, and marks only the first as
        // selected.
        for (int i=0; i<size; i++) {
            View v = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dp2px(context, 8.0F), ScreenUtils.dp2px(context, 8.0F));
            params.rightMargin = ScreenUtils.dp2px(context, 4.0F);
            v.setLayoutParams(params);
            v.setBackgroundDrawable(i == 0 ? selectedDot : normalDot);
            v.bringToFront();
            indicatorViews.add(v);
            llIndex.addView(v);
        }
    }

    private void initImages(){
        // 1 bean gives 4 views that all show bean 0; 2 beans give views showing 0, 1, 0, 1; 5
        // beans give 5 views.
        final int size = beanList.size();
        // Fewer than three beans are repeated over four views (a multiple of one and of two), so
        // the current page and its two neighbours never share one view.
        int count = size < 3 ? 4 : size;
        imageViews = new ArrayList<>(count);
        for(int i = 0; i<count; i++){
            final ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);

            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Maps the view slot back to a bean. With 2 beans, view 3 reports 3 % 2 = 1.
                    itemClickListener.onItemClick(indexOfImage(imageView) % size);
                }

            });

            // NO_CACHE and NO_STORE make Picasso skip the memory-cache lookup and keep no decoded
            // copy in it. Loading starts here, before the adapter exists.
            if (placeholderRes != 0) {
                Picasso.with(context).load(beanList.get(i % size).getUrl()).placeholder(placeholderRes).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
            }else if(placeholderDrawable!=null){
                Picasso.with(context).load(beanList.get(i % size).getUrl()).placeholder(placeholderDrawable).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
            }else{
                Picasso.with(context).load(beanList.get(i % size).getUrl()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
            }

        }
    }

    /**
     * The setPlaceholder, setInterval, setIndicatorMode and setSelectedColor values are read
     * during start(), so they must be set before it. setInterval is also read when scrolling
     * restarts on reattach.
     */
    public BannerM setPlaceholder(int res){
        this.placeholderRes = res;
        return this;
    }

    public BannerM setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public BannerM setBeanList(List<BannerBean> beanList){
        this.beanList = beanList;
        return this;
    }

    /**
     * An empty list is rejected with the same NullPointerException as a null one.
     */
    public void start(){
        if(beanList == null || beanList.size() == 0){
            throw new NullPointerException("bannerBeanList == null");
        }
        // Images and indicators must exist before the adapter and listener are attached, because
        // instantiateItem indexes imageViews and onPageSelected uses indicatorViews and titleView.
        initImages();
        initIndicators();
        viewPager.addOnPageChangeListener(new PageChangeListener());
        adapter = new LoopPagerAdapter();
        viewPager.setAdapter(adapter);
        startAutoScroll();
    }

    /**
     * The first tick fires one full interval after the call, not immediately.
     */
    private void startAutoScroll(){
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                currentIndex++;
                // The Handler was created without a Looper argument, so it handles the message on
                // the thread that constructed this view, where the pager may be touched.
                handler.obtainMessage(0).sendToTarget();
            }
        }, intervalSeconds, intervalSeconds, TimeUnit.SECONDS);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    viewPager.setCurrentItem(currentIndex);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before start() the adapter is null, so the first attach does nothing; later attaches
        // resume only if detach had stopped the scheduler.
        if (adapter != null && scheduler == null) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the scheduler and dropping queued messages keeps the pager still while the view
        // is off screen.
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        handler.removeMessages(0);
    }

    /**
     * The value is passed to scheduleAtFixedRate as seconds, which rejects a period of zero or
     * less with IllegalArgumentException.
     */
    public BannerM setInterval(int seconds){
        this.intervalSeconds = seconds;
        return this;
    }

    /**
     * 256 places the dots on the right and any other value at the bottom; after start() a change
     * has no effect.
     */
    public BannerM setIndicatorMode(int mode) {
        indicatorMode = mode;
        return this;
    }

    /**
     * Zero restores the default main colour.
     */
    public BannerM setSelectedColor(int color) {
        this.selectedColor = color;
        return this;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Page to bean is position modulo bean count. With 3 beans, page 7 highlights dot 1 and
         * shows bean 1's title.
         */
        @Override
        public void onPageSelected(int arg0) {
            currentIndex = arg0;
            for (int i=0; i<beanList.size(); i++) {
                indicatorViews.get(i).setBackgroundDrawable(
                        arg0 % beanList.size() == i ? selectedDot : normalDot);
                titleView.setText(beanList.get(arg0 % beanList.size()).getText());
            }
        }
    }

    /**
     * A count of Integer.MAX_VALUE starting at position 0 lets the user swipe forward practically
     * without end. Views are reused by position modulo the number of image views.
     */
    private class LoopPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself, so identity is the match.
            return arg0 == arg1;
        }

        /**
         * Views are left attached here and detached from their old parent in instantiateItem when
         * their slot is reused.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Java's % keeps the sign of the dividend, so a negative position is shifted back into
            // range. With 4 views, -1 gives -1 and then 3.
            position %= imageViews.size();
            if (position<0){
                position = imageViews.size()+position;
            }
            // With 2 beans and 4 views, position 6 picks view 2, which shows bean 0.
            ImageView imageView = imageViews.get(position);
            // a recycled image may still be attached to its previous parent
            ViewParent vp = imageView.getParent();
            if (vp!=null){
                ViewGroup parent = (ViewGroup)vp;
                parent.removeView(imageView);
            }
            ((ViewPager)container).addView(imageView);
            return imageView;
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * No pager state is saved, so restoreState has nothing to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * Receives the bean index, from 0 to the list size minus one, for the tapped image.
     */
    public interface ItemClickListener {
        void onItemClick(int index);
    }
}
