package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's TTAdConstant (com.bytedance.sdk.openadsdk, unserved).
 */
public final class TTAdConstant {
    /** Portrait video. */
    public static final int VERTICAL = 1;

    /** Where in the app an ad is shown. */
    public enum RitScenes {
        /**
         * Only this scene exists here; the SDK's RitScenes has many more.
         */
        CUSTOMIZE_SCENES
    }

    private TTAdConstant() {
    }
}
