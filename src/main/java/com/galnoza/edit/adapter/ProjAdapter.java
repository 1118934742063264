/*
 * Adapter for the project list that draws every ProjMessage through a single ProjItemDelagate and
 * turns its position-based delete and open events into serial-number calls on an
 * OnItemClickListener. A row leaves mDatas only when the listener reports that the delete
 * happened.
 */
package com.galnoza.edit.adapter;

import android.content.Context;
import android.widget.ListView;

import com.galnoza.edit.bean.ProjMessage;
import com.zhy.a.a.a_2;

import java.util.List;

public class ProjAdapter  extends a_2<ProjMessage>   implements ProjItemDelagate.onDeleteListener {
    protected  OnItemClickListener    mOnItemClickListener;
    private ListView mListView;

    /**
     * The delegate gets the screen width, which also creates its image cache, and this adapter as
     * its listener before it is registered.
     */
    public ProjAdapter(Context context, List<ProjMessage> datas, int screenW,final ListView listView) {
        super(context, datas);
        ProjItemDelagate delegate = new ProjItemDelagate();
        delegate.setScreenW(screenW);
        delegate.setDeleteListener(this);
        addItemViewDelegate(delegate);
        mListView = listView;
        mDatas = datas;
    }

    public static interface OnItemClickListener
    {
        boolean onItemDelete(String serialNumber);
        void onItemOpen(String serialNumber);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener)
    {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Positions outside 0 to size-1 are ignored; with no listener set nothing is deleted and the
     * row stays.
     */
    @Override
    public void onDelete(int position) {
        if(mDatas == null)
            return;
        int size = mDatas.size();
        if(position >=0 && position < size){
            ProjMessage message = mDatas.get(position);
            boolean deleted = false;
            if (mOnItemClickListener != null)
                deleted = mOnItemClickListener.onItemDelete(message.getSerialNumber());

            if (deleted) {
                // Refreshing rebinds the rows, so the delegate's click handlers capture the
                // shifted positions.
                mDatas.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    @Override
   public void onOpen(int position) {
        if(mDatas == null)
            return;
        int size = mDatas.size();
        if(position >=0 && position < size){
            ProjMessage message = mDatas.get(position);

            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemOpen(message.getSerialNumber());
        }
    }
}
