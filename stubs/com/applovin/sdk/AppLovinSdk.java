/*
 * Stand-in for the AppLovin SDK (an ad network that cannot be had here; its ads never fill).
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    /**
     * Does nothing here, unlike AppLovin's SDK, which starts its setup.
     */
    public static void initializeSdk(Context context) {
    }
}
