package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's TTAdManager (com.bytedance.sdk.openadsdk, unserved), as returned by
 * TTAdSdk.getAdManager().
 */
public final class TTAdManager {
    TTAdManager() {
    }

    /**
     * The context is ignored here, and each call returns a new TTAdNative.
     */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
