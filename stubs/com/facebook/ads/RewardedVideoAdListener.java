/* Stand-in for Facebook Audience Network (not served here): no network, every load ends in onError. */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
