/*
 * Stand-in for a StartApp ad (an ad network that cannot be had here).
 */
package com.startapp.android.publish.adsCommon;

public class Ad {

    protected String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
