/*
 * Stand-in for the Facebook Android SDK's AppEventsLogger, written for this project: app
 * activations and events are only logged.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d(TAG, "logEvent: " + eventName);
    }
}
