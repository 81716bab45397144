/*
 * Stand-in for the Facebook Audience Network rewarded video listener (an ad network that cannot
 * be had here).
 */
package com.facebook.ads;

public interface RewardedVideoAdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
