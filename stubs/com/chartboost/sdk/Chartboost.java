/*
 * Stand-in for the Chartboost SDK (an ad network that cannot be had here): as on a device with no
 * fill, caching fails through the delegate on the main looper and no ad is ever ready.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

public class Chartboost {

    private static ChartboostDelegate delegate;

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheRewardedVideo(String location) {
        failToLoad(location, true);
    }

    public static void cacheInterstitial(String location) {
        failToLoad(location, false);
    }

    /**
     * Caching never fetches an ad. It only posts a NO_AD_FOUND failure to the delegate on the main
     * looper, and does nothing when no delegate is set.
     */
    private static void failToLoad(final String location, final boolean rewardedVideo) {
        final ChartboostDelegate target = delegate;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideo) {
                        target.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                    } else {
                        target.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                    }
                }
            });
        }
    }

    public static boolean hasRewardedVideo(String location) {
        return false;
    }

    public static boolean hasInterstitial(String location) {
        return false;
    }

    /** No ad is ever cached, so there is nothing to show. */
    public static void showRewardedVideo(String location) {
    }

    public static void showInterstitial(String location) {
    }

    public static void onDestroy(Activity activity) {
    }
}
