/*
 * Stand-in for the AppLovin display listener (an ad network that cannot be had here).
 */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {

    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
