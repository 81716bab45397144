/*
 * Stand-in for Google Analytics' exception parser (see GoogleAnalytics here): the exception's
 * class, where it was thrown, and the thread.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    /**
     * The package list is ignored; the library uses it to choose which stack frame to report.
     */
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        String where = trace.length > 0 ? trace[0].toString() : "unknown";
        return String.format("%s (@%s) {%s}", throwable.getClass().getSimpleName(), where, threadName);
    }
}
