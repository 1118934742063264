/*
 * A row kind: its layout, whether it takes an item, and how it binds one.
 */
package com.zhy.a.a.a;

import com.zhy.a.a.b;

/**
 * Stand-in for the base-adapter library's ItemViewDelegate (com.zhy, unserved; its callers know it as
 * com.zhy.a.a.a.a_2): one kind of list row, its layout and how an item is bound to it.
 */
public interface a_2<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(b holder, T t, int position);
}
