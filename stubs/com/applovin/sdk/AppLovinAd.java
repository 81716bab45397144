/*
 * Stand-in for an AppLovin ad (an ad network that cannot be had here).
 */
package com.applovin.sdk;

public interface AppLovinAd {
}
