/*
 * Only stores settings in the shared SelectionSpec; e(requestCode) opens MatisseActivity from the
 * fragment when there is one, so the result reaches the fragment's onActivityResult.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.a.a.b;
import com.zhihu.matisse.internal.entity.SelectionSpec;

/**
 * Stand-in for the picker module's SelectionCreator (com.zhihu.matisse, unserved): the settings chain
 * of one pick. e(requestCode) opens the picker (MatisseActivity, which hands on to the platform's).
 */
public final class SelectionCreator {
    private final Matisse mMatisse;
    private final SelectionSpec mSpec;

    SelectionCreator(Matisse matisse) {
        mMatisse = matisse;
        mSpec = SelectionSpec.getInstance();
    }

    /** Theme of the module's screens. */
    public SelectionCreator a(int themeId) {
        mSpec.themeId = themeId;
        return this;
    }

    /** Whether picked items are numbered. */
    public SelectionCreator a(boolean countable) {
        mSpec.countable = countable;
        return this;
    }

    /** Most items one pick returns. */
    public SelectionCreator b(int maxSelectable) {
        // The library rejects a value below one; this one stores any value, and MatisseActivity
        // treats 0 or less as 1.
        mSpec.maxSelectable = maxSelectable;
        return this;
    }

    /** Screen orientation of the picker (ActivityInfo.SCREEN_ORIENTATION_*). */
    public SelectionCreator c(int orientation) {
        mSpec.orientation = orientation;
        return this;
    }

    /** Columns of the picker's grid. */
    public SelectionCreator d(int spanCount) {
        mSpec.spanCount = spanCount;
        return this;
    }

    public SelectionCreator a(b imageEngine) {
        mSpec.imageEngine = imageEngine;
        return this;
    }

    /** Activity that receives the selection; null: it comes back to the caller's onActivityResult. */
    public SelectionCreator a(Class<?> targetClass) {
        mSpec.targetClass = targetClass;
        return this;
    }

    /** Opens the picker; its result comes back under requestCode. */
    public void e(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = mMatisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
