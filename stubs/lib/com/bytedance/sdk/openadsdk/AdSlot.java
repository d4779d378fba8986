// Stand-in for the bytedance ad SDK's AdSlot (com.bytedance.sdk.openadsdk), which no registry here
// serves. Only the builder calls of BannerAdPresenter, MainAdInsterAdPresenter and SplashActivity:
// the description of one ad request.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private int adCount = 1;
    private float expressViewWidth;
    private float expressViewHeight;
    private boolean supportDeepLink;
    private int imageWidth;
    private int imageHeight;

    private AdSlot() {
    }

    /** The ad placement id the request is for. */
    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        /** Size (dp) an express ad view may take. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        /** Size (px) of the ad picture the screen takes. */
        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
