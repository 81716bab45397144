/*
 * Stand-in for an AdMob reward (an ad network that cannot be had here).
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
