/*
 * Stand-in for StartApp's banner view (an ad network that cannot be had here): as on a device with
 * no fill, its listener hears of a failure on the main looper.
 */
package com.startapp.android.publish.ads.banner.bannerstandard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.startapp.android.publish.ads.banner.BannerListener;

public class BannerStandard extends View {

    public BannerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call posts its own failure, so setting a listener twice gives two reports, while
     * StartApp reports once per ad request.
     */
    public void setBannerListener(final BannerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(BannerStandard.this);
            }
        });
    }
}
