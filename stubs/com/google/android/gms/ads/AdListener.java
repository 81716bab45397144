/*
 * Stand-in for the AdMob ad listener (an ad network that cannot be had here; its ads never fill).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
