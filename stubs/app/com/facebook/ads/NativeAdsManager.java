/*
 * Stand-in for Audience Network's NativeAdsManager, written for this project. Ads never fill:
 * loadAds answers, posted on the main looper, with Listener.onAdError(AdError.NO_FILL) to the
 * listener set by then, and nextNativeAd has no ad to give (null).
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class NativeAdsManager {

    public interface Listener {

        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMediaCachePolicy(EnumSet<NativeAd.MediaCacheFlag> mediaCachePolicy) {
    }

    public void loadAds(EnumSet<NativeAd.MediaCacheFlag> mediaCachePolicy) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(AdError.NO_FILL);
                }
            }
        });
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
