/*
 * Holds the calling activity, and fragment if any, through weak references so a pending pick does
 * not keep them alive. a(types, exclusive) resets the one shared SelectionSpec before handing back
 * a SelectionCreator, so settings from an earlier pick never carry over.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * Stand-in for the picker module's entry point Matisse (com.zhihu.matisse, unserved): from(caller),
 * then a(types, exclusive) opens the settings chain (SelectionCreator) that ends in e(requestCode).
 */
public final class Matisse {
    private final WeakReference<Activity> mContext;
    private final WeakReference<Fragment> mFragment;

    private Matisse(Activity activity, Fragment fragment) {
        mContext = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    /** Chooses the media types to offer; starts a new pick's settings. */
    public SelectionCreator a(Set<c_2> mimeTypes, boolean mediaTypeExclusive) {
        SelectionSpec spec = SelectionSpec.getCleanInstance();
        spec.mimeTypeSet = mimeTypes;
        spec.mediaTypeExclusive = mediaTypeExclusive;
        return new SelectionCreator(this);
    }

    Activity getActivity() {
        return mContext.get();
    }

    Fragment getFragment() {
        return mFragment.get();
    }
}
