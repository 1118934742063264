package com.a.a;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Stand-in for the runtime-permissions helper (RxPermissions, unserved; its callers know it as
 * com.a.a.b). b(permissions...) checks them and, when any is missing, asks the platform through a
 * headless fragment of the activity; it emits true when all are granted, else false.
 */
public class b {
    static final String TAG = "com.a.a.b";

    private final FragmentActivity activity;

    public b(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Asks for the permissions when subscribed; emits once whether all are granted. */
    public Observable<Boolean> b(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                if (allGranted(permissions)) {
                    return Observable.just(true);
                }
                return fragment().request(permissions);
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private PermissionsFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }
}
