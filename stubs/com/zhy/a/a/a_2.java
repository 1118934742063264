/*
 * Each row takes the first delegate that accepts its item, and a position no delegate accepts
 * throws. getViewTypeCount is the number of delegates, at least 1; ListView reads it when the
 * adapter is set, so every delegate must be added before then. A reused row keeps its holder in
 * the view's tag.
 */
package com.zhy.a.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the base-adapter library's MultiItemTypeAdapter for ListView (com.zhy, unserved; its
 * callers know it as com.zhy.a.a.a_2): rows of mDatas, each drawn by the first item delegate that
 * takes it, with row views reused through their view holder.
 */
public class a_2<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final List<com.zhy.a.a.a.a_2<T>> mDelegates = new ArrayList<>();

    public a_2(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public a_2<T> addItemViewDelegate(com.zhy.a.a.a.a_2<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, mDelegates.size());
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No item delegate for the item at position " + position);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        com.zhy.a.a.a.a_2<T> delegate = mDelegates.get(getItemViewType(position));
        b holder;
        if (convertView == null) {
            View itemView = LayoutInflater.from(mContext).inflate(delegate.getItemViewLayoutId(), parent, false);
            holder = new b(itemView);
            itemView.setTag(holder);
        } else {
            holder = (b) convertView.getTag();
        }
        delegate.convert(holder, getItem(position), position);
        return holder.a();
    }
}
