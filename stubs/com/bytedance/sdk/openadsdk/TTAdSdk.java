package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point (com.bytedance.sdk.openadsdk, unserved). A plain stand-in:
 * it serves no ads, so every rewarded-video request answers "no ad" (onError). Only a test may make
 * it deliver one rewarded video, by calling offerOneRewardVideoForTest().
 */
public final class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static TTAdConfig sConfig;
    private static boolean sRewardVideoOfferedForTest;

    private TTAdSdk() {
    }

    /**
     * This only keeps config, which nothing here reads; no SDK start-up happens.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        sConfig = config;
        return AD_MANAGER;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /** For tests only: the next rewarded-video request delivers a video that plays to its reward. */
    public static void offerOneRewardVideoForTest() {
        sRewardVideoOfferedForTest = true;
    }

    static boolean takeRewardVideoOffer() {
        boolean offered = sRewardVideoOfferedForTest;
        sRewardVideoOfferedForTest = false;
        return offered;
    }
}
