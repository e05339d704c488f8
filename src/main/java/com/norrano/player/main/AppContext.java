/*
 * Runs once at process start: it keeps the application context in a static field, initializes
 * LitePal with it, and creates a native ad manager that requests five ads. When the ads load, five
 * entries are collected into a shared static list.
 */
package com.norrano.player.main;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

public class AppContext extends Application {

    public static Context appContext;
    public static NativeAdsManager adManager;
    /**
     * Static and initially empty; it stays empty if loading fails and only grows in onAdsLoaded.
     */
    public static List<NativeAd> adList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        LitePalApplication.initialize(appContext);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        adManager = new NativeAdsManager(this,"YOUR_PLACEMENT_ID",5);
        adManager.setMediaCachePolicy(NativeAd.MediaCacheFlag.ALL);
        adManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Takes five entries to match the count given to the manager; a repeated callback
                // appends five more rather than replacing them.
                for (int i = 0; i < 5; i++) {
                    NativeAd nativeAd = adManager.nextNativeAd();
                    adList.add(nativeAd);
                }
                Log.d("AppContext", "onAdsLoaded: "+adList.size());
            }

            @Override
            public void onAdError(AdError adError) {
                Log.d("AppContext", "onAdError: ");
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }
}
