/*
 * A single shared tracker turns each event into one info log line, with category, action and label
 * joined by slashes.
 */
package com.mellabex.library.analytics;

import android.util.Log;

/**
 * Tracks analytics events. No analytics service is reachable here: each event is written to the
 * Android log under the tag UbiAnalytics instead.
 */
public class UbiAnalytics {

    private static final String TAG = "UbiAnalytics";

    private static final UbiAnalytics INSTANCE = new UbiAnalytics();

    private UbiAnalytics() {
    }

    public static UbiAnalytics getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String category, String action, String label) {
        // For example, category Books, action Open and label Home log "Books / Open / Home".
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
