package settings;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Abstract base for interstitial ads; it adds nothing to its superclass.
 */
public abstract class BaseInterstitialAd extends InterstitialAd {
}
