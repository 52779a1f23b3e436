// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (the ad SDK is not served here).
package com.google.android.gms.ads.interstitial;

/**
 * Unlike the SDK's callback, this stub has no onAdFailedToLoad.
 */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
