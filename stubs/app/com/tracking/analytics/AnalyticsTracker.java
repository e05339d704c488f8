/*
 * Stand-in for the com.tracking.analytics screen tracker, written for this project: screens are
 * only logged.
 */
package com.tracking.analytics;

import android.util.Log;

public class AnalyticsTracker {

    public static void trackScreen(String screenName) {
        Log.d("AnalyticsTracker", "trackScreen: " + screenName);
    }
}
