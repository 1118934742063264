/*
 * Replays a device's surface callbacks to a GLSurfaceView's renderer under Robolectric. Attaching
 * the view to a window registers two listeners: one watches layout and the other watches the
 * owning activity's lifecycle. Both hand off to queueSurface, which posts the renderer calls
 * through queueEvent so that they run on the GL thread. The two listeners share the width, height,
 * created and lost fields. Nothing reaches the renderer until a layout pass has given the view a
 * positive size, and a resume re-announces the surface only after a stop has marked it lost.
 */
package com.fenveria.view;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the device's display surface, which Robolectric lacks (no surface, no EGL).
 * Registered for every test in robolectric.properties. Once a GLSurfaceView in a window is laid
 * out, its renderer gets onSurfaceCreated and onSurfaceChanged(width, height) on the GL thread, and
 * onSurfaceChanged again whenever the view's size changes, as the GL thread does on a device when
 * the surface appears or is resized. As on a device, the surface is lost while the activity that holds
 * the view is stopped (a full-screen activity such as the platform picker covers it); when that
 * activity is shown again (resumed, after any activity result) the surface is made again and the
 * renderer gets onSurfaceChanged(width, height) once more. Queued events run as usual; no frame is ever drawn.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurface extends ShadowGLSurfaceView {
    /**
     * The GLSurfaceView this shadow belongs to, injected by Robolectric; every renderer lookup and
     * queued event goes through it.
     */
    @RealObject
    private GLSurfaceView view;
    /**
     * Set once the listeners are registered, so attaching the same view to a window again does not
     * add a second pair.
     */
    private boolean listening;
    /**
     * True once the first surface event has been queued; it decides whether onSurfaceCreated
     * precedes onSurfaceChanged, and it keeps a stop before the first layout from marking the
     * surface lost.
     */
    private boolean created;
    /**
     * The last size announced to the renderer. Both fields start at 0, so the first positive size
     * always counts.
     */
    private int width;
    private int height;

    /**
     * Set only while the real attach method runs, so a nested call that reaches this method during
     * it returns at once.
     */
    private boolean attaching;
    /**
     * Set when the owning activity stops after a surface existed, and cleared when the activity
     * resumes and the surface is announced again.
     */
    private boolean lost;

    /**
     * Also stands for SurfaceView.onAttachedToWindow, which the real GLSurfaceView method calls
     * and which does nothing here, as in Robolectric's own shadow.
     */
    @Implementation
    protected void onAttachedToWindow() {
        if (attaching) {
            return;
        }
        attaching = true;
        // The @Direct reflector runs GLSurfaceView's own implementation instead of this shadow, so
        // the view keeps its normal attach behaviour.
        reflector(GLSurfaceViewReflector.class, view).onAttachedToWindow();
        attaching = false;
        if (listening) {
            return;
        }
        listening = true;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int w = view.getWidth();
                final int h = view.getHeight();
                // The renderer is read from the mRenderer field on every layout, so nothing is
                // queued until setRenderer has stored one.
                final GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
                // Example: the first layout at 600x600 passes (the stored size is 0x0) and queues
                // created plus changed; a second layout at 600x600 returns here; a resize to
                // 600x300 queues only onSurfaceChanged(600, 300).
                if (renderer == null || w <= 0 || h <= 0 || (w == width && h == height)) {
                    return;
                }
                width = w;
                height = h;
                // created is read before it is set, so only the first announcement includes
                // onSurfaceCreated.
                queueSurface(renderer, !created);
                created = true;
            }
        });
        // The comparisons below are identity checks against the view's context, so lifecycle
        // events count only when the view was built with the activity itself as its context.
        final Context owner = view.getContext();
        ((Application) owner.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                // The |= keeps lost true across several stops, and only a stop after a surface was
                // created counts.
                lost |= activity == owner && created;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity != owner || !lost) {
                    return;
                }
                lost = false;
                // The renderer is read afresh, and the surface is re-announced with create false
                // at the last laid-out size.
                queueSurface(ReflectionHelpers.getField(view, "mRenderer"), false);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == owner) {
                    // Unregistering when the owner is destroyed stops the application from calling
                    // into this view and from holding it through this callback.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Queues on the GL thread what the renderer hears when the surface appears (created first) or changes. */
    private void queueSurface(final GLSurfaceView.Renderer renderer, final boolean create) {
        // The size is copied now, so the queued event reports the size at queue time even if a
        // later layout changes the fields before the event runs.
        final int w = width;
        final int h = height;
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (create) {
                    // There is no EGL here, so both the GL10 and the EGLConfig arguments are null.
                    renderer.onSurfaceCreated(null, null);
                }
                renderer.onSurfaceChanged(null, w, h);
            }
        });
    }

    @ForType(GLSurfaceView.class)
    interface GLSurfaceViewReflector {
        @Direct
        void onAttachedToWindow();
    }
}
