/*
 * Stand-in for the AppLovin click listener (an ad network that cannot be had here).
 */
package com.applovin.sdk;

public interface AppLovinAdClickListener {

    void adClicked(AppLovinAd ad);
}
