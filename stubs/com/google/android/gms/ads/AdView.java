/*
 * Stand-in for the AdMob banner view (an ad network that cannot be had here): as on a device with
 * no fill, no ad ever loads, so the listener is never told of one.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, so the listener never hears of an ad; AdMob requests one and reports the
     * outcome.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
