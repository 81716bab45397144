/*
 * Keeps one shared instance that hands out analytics trackers, creating each tracker on its first
 * request and caching it in a map keyed by target. The instance is built from the application
 * context, and getInstance refuses to run until it exists. getTracker is synchronized, so two
 * first requests for the same target at once still create only one tracker, and later calls return
 * the cached one.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of analytics trackers. initialize must run exactly once, and before
 * getInstance.
 */
public class AnalyticsTrackers {

    /**
     * The different types of tracker targets
     */
    public enum TrackerTarget {

        APP,
    }

    private static AnalyticsTrackers instance;

    public static synchronized void initialize (Context context) {

        if (null != instance) {

            throw new IllegalStateException ("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers (context);
    }

    public static synchronized AnalyticsTrackers getInstance() {

        if (null == instance) {

            throw new IllegalStateException ("Call initialize() before getInstance()");
        }

        return instance;
    }

    private final Map<TrackerTarget, Tracker> trackers = new HashMap <> ();
    private final Context appContext;

    private AnalyticsTrackers(Context context) {

        // The application context, not the passed one, is kept, so the long-lived instance does
        // not hold on to an activity.
        this.appContext = context.getApplicationContext ();
    }

    public synchronized Tracker getTracker (TrackerTarget target) {

        if( !trackers.containsKey (target)) {

            switch (target) {

                case APP:
                    Tracker t = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
                    trackers.put(target, t);
                    break;

                // Not reachable while APP is the only constant; a constant added to TrackerTarget
                // without its own case ends up here.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }

        return trackers.get (target);
    }
}
