// Stand-in for Google Mobile Ads' FullScreenContentCallback (the ad SDK is not served here): told
// when a full-screen ad is closed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
