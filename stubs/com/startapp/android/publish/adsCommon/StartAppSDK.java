/*
 * Stand-in for the StartApp SDK (an ad network that cannot be had here; its ads never fill).
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    /**
     * This does nothing with the app id, unlike StartApp, which starts its SDK here.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
