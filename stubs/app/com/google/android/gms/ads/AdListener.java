/*
 * Stand-in for Google Mobile Ads' AdListener, written for this project: callbacks do nothing until
 * overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
