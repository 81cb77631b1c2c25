/*
 * Stand-in for the ad service's listener, with only the callback this app overrides. The stand-in
 * InterstitialAd never loads an ad, so onAdLoaded is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
