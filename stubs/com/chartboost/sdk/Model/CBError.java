/*
 * Stand-in for Chartboost's errors (an ad network that cannot be had here).
 */
package com.chartboost.sdk.Model;

public class CBError {

    /**
     * One value each here; the Chartboost SDK defines several impression and click errors.
     */
    public enum CBImpressionError { NO_AD_FOUND }

    public enum CBClickError { URI_INVALID }
}
