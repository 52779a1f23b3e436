package settings;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Abstract base for settings events; it adds nothing to its superclass.
 */
public abstract class BaseEvent extends InterstitialAd {
}
