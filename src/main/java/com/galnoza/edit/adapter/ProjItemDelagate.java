/*
 * Binds one project row: three time labels, a half-height thumbnail sized to the screen width, and
 * the delete area and image taps passed on by position to onDeleteListener. It also tracks which
 * SlideLayout row has its menu open so only one stays open, and closes that menu whenever a row is
 * bound. setScreenW must be called before binding because it also creates the BitmapCache; without
 * it no thumbnail loads and the image is not clickable.
 */
package com.galnoza.edit.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnoza.edit.R;
import com.galnoza.edit.bean.ProjMessage;
import com.galnoza.edit.image.BitmapCache;
import com.galnoza.edit.view.SlideLayout;
import com.zhy.a.a.a.a_2;
import com.zhy.a.a.b;

public class ProjItemDelagate implements a_2<ProjMessage> {
    public final static String LOG_TAG = "d7";
    private BitmapCache mImageLoader;
    private SlideLayout mSlideLayout;
    private int screenW = 0;
    /**
     * The row whose slide menu is open, or null; shared by every row this delegate binds.
     */
    private SlideLayout mCurOpenSlideLayout = null;
    private onDeleteListener listener = null;

    public interface onDeleteListener{
        void onDelete(int position);
        void onOpen(int position);
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.proj_info_item;
    }

    @Override
    public boolean isForViewType(ProjMessage item, int position) {
        // Accepts every item, so in ProjAdapter, which adds only this delegate, each row uses
        // proj_info_item.
        return true;
    }

    /**
     * A null item is returned without binding anything; a row with a null or empty path gets no
     * thumbnail. Click handlers report the position captured at bind time.
     */
    @Override
    public void convert(b holder, final ProjMessage msg, final int position) {
        if(msg == null)
            return;
        holder.a(R.id.create_time, msg.getTimecreat());
        holder.a(R.id.update_time, msg.getTimeupdate());
        holder.a(R.id.proj_dur, msg.getTimedur());

        ImageView bg = (ImageView)holder.a(R.id.backgroud_pic);
        RelativeLayout deletelayout = (RelativeLayout)holder.a(R.id.bg_delete);
        if(deletelayout != null){
            deletelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onDelete(position);
                    }
                }
            });
        }

        // Thumbnail height is half the width: a screen 1080 px wide gives a 1080 x 540 image.
        if(bg != null && mImageLoader != null) {
            ViewGroup.LayoutParams params = bg.getLayoutParams();
            params.width = screenW;
            params.height = screenW / 2;
            bg.setLayoutParams(params);
            if(msg.getPath() == null || msg.getPath().equals(""))
                bg.setImageDrawable(null);
            else
                mImageLoader.display(bg, msg.getPath(), screenW, msg.getType());
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onOpen(position);
                }
            });
        }


        View item = holder.a();
        if(item != null){
            // Holds only the most recently bound row.
            mSlideLayout = (SlideLayout)item;
            mSlideLayout.setOnSlideChangeListenr(new SlideLayout.OnSlideChangeListener() {
                @Override
                public void onMenuOpen(SlideLayout layout) {
                    // Opening another row's menu first closes the one already open.
                    if(mCurOpenSlideLayout != layout && mCurOpenSlideLayout != null){
                        mCurOpenSlideLayout.closeMenu();
                    }
                    mCurOpenSlideLayout = layout;
                }

                @Override
                public void onMenuClose(SlideLayout layout) {
                    // Only the tracked row's own close clears the record; closing any other row
                    // leaves it set.
                    if(mCurOpenSlideLayout != null && mCurOpenSlideLayout == layout){
                        mCurOpenSlideLayout = null;
                    }
                }

                public void onClick(SlideLayout layout) {

                }
            });
            // Binding any row, for example while scrolling, closes whichever menu is open.
            if(mCurOpenSlideLayout != null){
                mCurOpenSlideLayout.closeMenu();
            }
        }

    }

    public void setDeleteListener(onDeleteListener deleteListener) {
        listener = deleteListener;
    }

    public void setScreenW(int width) {
        screenW = width;
        // A second call replaces the cache with a new one.
        mImageLoader = new BitmapCache();
    }
}
