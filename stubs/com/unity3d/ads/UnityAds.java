/*
 * Stand-in for Unity Ads (an ad network that cannot be had here): as on a device with no fill, no
 * placement is ever ready.
 */
package com.unity3d.ads;

import android.app.Activity;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAds {

    public enum PlacementState { READY, NO_FILL }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    /**
     * Drops the listener, so no callback ever fires, while Unity Ads reports readiness and errors
     * to it.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener listener) {
    }

    public static void setListener(IUnityAdsExtendedListener listener) {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    /** No placement is ever ready, so there is nothing to show. */
    public static void show(Activity activity, String placementId) {
    }
}
