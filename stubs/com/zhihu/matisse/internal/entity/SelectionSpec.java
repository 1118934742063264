/*
 * One shared object: Matisse.a resets it, SelectionCreator fills it and MatisseActivity reads it,
 * so only one pick's settings exist at a time.
 */
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.R;
import com.zhihu.matisse.a.a.b;
import com.zhihu.matisse.c_2;

import java.util.Set;

/**
 * Stand-in for the picker module's SelectionSpec (com.zhihu.matisse, unserved): the settings of the
 * current pick, shared with the module's screens (which take their theme from it).
 */
public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<c_2> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public int themeId;
    public int orientation;
    public boolean countable;
    public int maxSelectable;
    public int spanCount;
    public b imageEngine;
    public Class<?> targetClass;

    private SelectionSpec() {
        reset();
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    /** Back to the defaults, for a new pick. */
    public static SelectionSpec getCleanInstance() {
        INSTANCE.reset();
        return INSTANCE;
    }

    private void reset() {
        mimeTypeSet = null;
        mediaTypeExclusive = true;
        themeId = R.style.Matisse_Dracula;
        orientation = -1;
        countable = false;
        maxSelectable = 1;
        spanCount = 3;
        imageEngine = null;
        targetClass = null;
    }
}
