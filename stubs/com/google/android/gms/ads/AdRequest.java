// Stand-in for Google Mobile Ads' AdRequest (the ad SDK is not served here).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
