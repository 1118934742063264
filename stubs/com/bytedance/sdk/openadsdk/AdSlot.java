package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's AdSlot (com.bytedance.sdk.openadsdk, unserved): what an ad request asks for.
 */
public final class AdSlot {
    String codeId;
    boolean supportDeepLink;
    String rewardName;
    int rewardAmount;
    String userID;
    String mediaExtra;
    int orientation;

    private AdSlot() {
    }

    /**
     * Only the settings that callers use exist here; the SDK's builder has more, such as the
     * accepted image size.
     */
    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
