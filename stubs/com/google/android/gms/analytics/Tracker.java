/*
 * Stand-in for a Google Analytics tracker (see GoogleAnalytics here): each hit goes to the log
 * under the tag "Tracker".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    /**
     * Only logs the hit; Google Analytics sends it to its servers.
     */
    public void send(Map<String, String> hit) {
        Log.i("Tracker", "Hit: " + hit);
    }
}
