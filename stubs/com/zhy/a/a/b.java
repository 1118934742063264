/*
 * Caches each child view by id after its first findViewById, so rebinding a reused row skips the
 * lookup.
 */
package com.zhy.a.a;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the base-adapter library's ViewHolder (com.zhy, unserved; its callers know it as
 * com.zhy.a.a.b): one row's view, with its looked-up child views kept.
 */
public class b {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public b(View itemView) {
        mConvertView = itemView;
    }

    /** The row's view. */
    public View a() {
        return mConvertView;
    }

    /** The row's child view with this id. */
    public View a(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /** Sets the text of the child TextView with this id. */
    public b a(int viewId, String text) {
        TextView tv = (TextView) a(viewId);
        tv.setText(text);
        return this;
    }
}
