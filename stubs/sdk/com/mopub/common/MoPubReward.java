// Stand-in for MoPub's rewarded-video reward.
package com.mopub.common;

public class MoPubReward {
    public String getLabel() {
        return "reward";
    }
}
