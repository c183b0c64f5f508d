// Stand-in for Amazon's ad slot sizes.
package com.amazon.device.ads;

public class DTBAdSize {
    /**
     * Arguments are dropped, unlike Amazon's, which keeps them.
     */
    public DTBAdSize(int width, int height, String slotUuid) {
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUuid) {
            super(0, 0, slotUuid);
        }
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int playerWidth, int playerHeight, String slotUuid) {
            super(playerWidth, playerHeight, slotUuid);
        }
    }
}
