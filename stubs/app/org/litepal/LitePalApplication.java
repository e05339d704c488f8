/*
 * Stand-in for LitePal's LitePalApplication, written for this project: it only keeps the context
 * that org.litepal.crud.DataSupport opens its database file from.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
