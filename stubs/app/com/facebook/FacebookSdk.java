/*
 * Stand-in for the Facebook Android SDK's FacebookSdk, written for this project: initialising only
 * logs.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
        Log.d("FacebookSdk", "sdkInitialize");
    }
}
