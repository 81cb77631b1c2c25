/*
 * Stand-in for the ad service's interstitial ad, with only the members this app calls. There is no
 * ad server here, so a load finds no ad: isLoaded() stays false and onAdLoaded is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is dropped here, unlike the real InterstitialAd, which keeps it and throws
     * IllegalStateException if it is set a second time.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** The listener is never called: no ad ever loads. */
    public void setAdListener(AdListener adListener) {
    }

    /** No ad server answers, so nothing is loaded. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show: no ad is ever loaded. */
    public void show() {
    }
}
