/*
 * Stand-in for the AppLovin load listener (an ad network that cannot be had here).
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
