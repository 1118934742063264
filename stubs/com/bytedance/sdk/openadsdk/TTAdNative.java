package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's TTAdNative (com.bytedance.sdk.openadsdk, unserved): a rewarded-video
 * request answers on the main thread, "no ad" (onError) unless a test offered one
 * (TTAdSdk.offerOneRewardVideoForTest()).
 */
public final class TTAdNative {
    /** No ad is available for the request. */
    public static final int ERROR_NO_AD = 20001;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    TTAdNative() {
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        // The test offer is used up when this method is called, not when the posted answer runs;
        // onRewardVideoCached follows the load at once, with no download in between.
        final boolean offered = TTAdSdk.takeRewardVideoOffer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!offered) {
                    listener.onError(ERROR_NO_AD, "no ad");
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
                listener.onRewardVideoCached();
            }
        });
    }
}
