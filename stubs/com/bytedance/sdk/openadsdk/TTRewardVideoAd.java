package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's TTRewardVideoAd (com.bytedance.sdk.openadsdk, unserved). Only a test can
 * obtain one (TTAdSdk.offerOneRewardVideoForTest()); showing it plays through at once: shown,
 * completed, reward verified, closed.
 */
public final class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private final AdSlot adSlot;
    private RewardAdInteractionListener interactionListener;
    private TTAppDownloadListener downloadListener;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /** Kept for an app-download ad; the stand-in's video downloads nothing. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * No player screen opens here: activity and scenes are ignored, the callbacks run at once, and
     * the reward always verifies with the slot's amount and name.
     */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String scenes) {
        if (interactionListener == null) {
            return;
        }
        interactionListener.onAdShow();
        interactionListener.onVideoComplete();
        interactionListener.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName);
        interactionListener.onAdClose();
    }
}
