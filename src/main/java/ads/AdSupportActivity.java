/*
 * Base activity that loads a banner and an interstitial ad only while it is resumed, consent
 * allows ad requests, and the last reported status does not mark ads as removed. An AdController
 * reports status through onStatusChanged, which shows or hides the banner, drops or loads the
 * interstitial, and refreshes the menu. onPostResume calls refreshAds, which also registers a
 * connectivity receiver that retries the banner; onPause unregisters it and cancels any pending
 * timer. The interstitial schedule lives in shared preferences: setupInterstitial sets the first
 * show time, showInterstitialIfReady moves it forward after each show, and loadInterstitial waits
 * until that time.
 */
package ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.syrato.widget.AdMobView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

import menu.MenuDelegate;
import menu.MenuEntry;

import permission.PermissionActivity;

import pl.syrato.calendar.R;

public abstract class AdSupportActivity extends PermissionActivity implements StatusListener {
    /**
     * Built once with default parameters and shared by every instance.
     */
    private static ConsentRequestParameters requestConfig = new ConsentRequestParameters.Builder().build();


    /**
     * Static, so it carries across activities. It stays GONE until a status arrives with ads not
     * removed, then becomes VISIBLE; showBannerAd applies it to each new banner.
     */
    private static int adVisibility = View.GONE;

    /**
     * Null until the first canShowAds call that gets past the status checks.
     */
    private ConsentInformation consentInfo;

    /**
     * Static, so every activity sees the last status from any controller. It is null until the
     * first onStatusChanged call.
     */
    private static AdStatus status;

    private AdMobView bannerView;
    /**
     * showBanner loads an ad only while this is 0.
     */
    private int bannerState = 0;

    /**
     * Null until setupInterstitial runs. It is set back to null once ads are removed, which stops
     * all later interstitial loads.
     */
    private InterstitialState interstitialState;

    /**
     * Created in setupInterstitial and used only to post delayed interstitial loads.
     */
    private Handler handler;

    private AdController adController;

    /**
     * True from onResume to onPause. canShowAds returns false at any other time.
     */
    private boolean resumed;

    /**
     * Non-null exactly while registered, so refreshAds registers at most once and onPause
     * unregisters at most once.
     */
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Runs after each resume, and again from the consent callback once ads may be requested. Each
     * branch calls canShowAds again, so it keeps its own guard.
     */
    private void refreshAds() {
        if (canShowAds()) {
            if (bannerView != null) {
                showBanner();
            }
            if (interstitialState != null) {
                loadInterstitial();
            }
            if (connectivityReceiver == null) {
                connectivityReceiver = new ConnectivityReceiver();
                registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    /**
     * Checks run in order: resumed, controller status pending, ads removed, then consent.
     */
    private boolean canShowAds() {
        if (!resumed) {
            return false;
        }
        // With a controller set, ads wait for its first status. Without a controller, status can
        // stay null and ads are allowed.
        if (adController != null && status == null) {
            return false;
        }

        if (status != null && status.adsRemoved) {
            return false;
        }

        // The first call only starts the consent request and returns false. Ads are refreshed from
        // the callback once consentInfo.canRequestAds() is true.
        if (consentInfo == null) {
            consentInfo = UserMessagingPlatform.getConsentInformation(this);
            consentInfo.requestConsentInfoUpdate(this, requestConfig,
                    () -> {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this,
                                formError -> {
                                    if (formError != null) {
                                        formError.getErrorCode();
                                        formError.getMessage();
                                    }
                                    // This runs after the form is closed or was not needed.
                                    // refreshAds now reaches the final consent check, because
                                    // consentInfo is already set.
                                    if (consentInfo.canRequestAds()) {
                                        refreshAds();
                                    }
                                }
                        );
                    }, loadAndShowError -> {
                        // Consent gathering failed.
                        loadAndShowError.getErrorCode();
                        loadAndShowError.getMessage();
                    });
            return false;
        }

        // Every call after the first one only reads the current consent state.
        return consentInfo.canRequestAds();
    }

    private String getStatusText() {
        if (status != null) {
            return status.statusText;
        }
        return null;
    }

    /**
     * The prompt appears at most once every 14 days. A missing key reads as 0, which is the epoch
     * and is not after now, so it prompts and stores now plus 14 days.
     */
    private void checkPlayServices() {
        SharedPreferences prefs = getSharedPreferences("adsupportactivity", MODE_PRIVATE);
        Date remindAt = new Date(prefs.getLong("check_google_play_services_time", 0));
        if (!remindAt.after(new Date())) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_MONTH, 14);
            prefs.edit().putLong("check_google_play_services_time",
                    cal.getTimeInMillis()).apply();
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(AdSupportActivity.this);
        }
    }

    /**
     * Titles the privacy item with the status text, or removes the item when the status or its
     * text is null or empty.
     */
    private void updatePrivacyMenuItem(MenuDelegate dele) {
        int menuItemId = R.id.privacySettings;
        MenuEntry item = dele.findItem(menuItemId);
        if (item != null) {
            String statusText = getStatusText();
            if (!TextUtils.isEmpty(statusText)) {
                dele.setTitle(menuItemId, getString(R.string.privacyStatus, statusText));
            } else {
                dele.remove(item);
            }
        }
    }

    private void showBanner() {
        if (canShowAds()) {
            if (bannerView != null && bannerState == 0) {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.loadAd();

            }
        }
    }

    /**
     * If the stored next show time is in the future, a load is posted for when it is due. For
     * example, a time of now+90 s gives a delay of 90000 ms, and the rerun then finds delay ≤ 0
     * and loads. Nothing is loaded while an ad is still held.
     */
    private void loadInterstitial() {
        if (canShowAds()) {
            if (interstitialState != null && interstitialState.interstitialAd == null) {
                SharedPreferences prefs = getSharedPreferences("adsupportactivity", MODE_PRIVATE);
                Date date = new Date(prefs.getLong("interstitial_ad_next_show_time", 0));
                long delay = date.getTime() - (new Date().getTime());
                if (delay > 0) {
                    // The runnable is reused so that onPause can cancel it with removeCallbacks.
                    if (interstitialState.runnable == null) {
                        interstitialState.runnable = new InterstitialRunnable();
                    }
                    handler.postDelayed(interstitialState.runnable, delay);
                } else {
                    // The load starts only once MobileAds initialization reports true. The
                    // observer is tied to this activity's lifecycle.
                    LiveData initializedStatus = AdsInitializer.getInitializedStatus(this);
                    // One waiting observer per activity, so each call starts at most one load.
                    initializedStatus.removeObservers(this);
                    initializedStatus.observe(this,
                            status -> {
                                // The state is gone when the ads were removed before
                                // initialization completed.
                                if (status != null && ((Boolean)status) && interstitialState != null) {
                                    // The callback holds the activity weakly and stores the loaded
                                    // ad in interstitialState.
                                    InterstitialAd.load(this, AdsInitializer.loadKey(AdSupportActivity.this, interstitialState.keySource),
                                            AdsInitializer.createRequest(), new InterstitialLoadCallback(AdSupportActivity.this));
                                }
                            }
                    );
                }
            }
        }
    }

    private void showPrivacyForm() {
        adController.showForm(this);
    }

    @Override
    public boolean handleMenuItem(int menuId) {
        // The privacy item opens the controller's form, so adController must be set before this
        // menu is handled.
        if (menuId == R.id.privacySettings) {
            showPrivacyForm();
            return true;
        }
        return super.handleMenuItem(menuId);
    }

    @Override
    public void onDelegateEvent(MenuDelegate delegate) {
        // Updates the privacy item before the base class handles the delegate event.
        updatePrivacyMenuItem(delegate);
        super.onDelegateEvent(delegate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs only if a controller was assigned before this point. setAdController calls
        // create itself.
        if (adController != null) {
            adController.create(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (adController != null) {
            adController.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cleared first, so that any refresh triggered during pause finds canShowAds false.
        resumed = false;

        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if (bannerView != null) {
            bannerView.pause();
        }

        // Cancels a pending delayed load. refreshAds posts it again after the next resume.
        if (handler != null && interstitialState != null && interstitialState.runnable != null) {
            handler.removeCallbacks(interstitialState.runnable);
        }

        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onPostResume comes after onResume, so resumed is already true when refreshAds checks
        // canShowAds.
        checkPlayServices();

        refreshAds();
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;

        if (adController != null) {
            adController.resume();
        }

        if (bannerView != null) {
            bannerView.resume();
        }
    }

    /**
     * Does nothing if ads are already marked removed.
     */
    protected void setupInterstitial(AdsInitializer.KeySource keySource, int delayBeforeFirstShowInDays, int delayBetweenShowsInMinutes) {
        if (status == null || !status.adsRemoved) {
            handler = new Handler();

            interstitialState = new InterstitialState();
            interstitialState.keySource = keySource;
            // Converts minutes to milliseconds. For example, 30 minutes gives 30*60000 = 1800000
            // ms.
            interstitialState.delayMillis = 60 * 1000L * delayBetweenShowsInMinutes;

            SharedPreferences prefs = getSharedPreferences("adsupportactivity", MODE_PRIVATE);
            // The first show time is written only if the key is absent, so later calls keep the
            // existing schedule. For example, a delay of 3 days stores now + 3 days.
            if (!prefs.contains("interstitial_ad_next_show_time")) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.DAY_OF_MONTH, delayBeforeFirstShowInDays);
                prefs.edit().putLong("interstitial_ad_next_show_time",
                        cal.getTimeInMillis()).apply();
            }
        }
    }

    /**
     * The activity becomes the listener before create runs, so a status reported during create
     * reaches onStatusChanged.
     */
    protected void setAdController(AdController controller) {
        adController = controller;
        adController.setStatusListener(this);
        adController.create(this);
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity change retries the banner unless ads are removed. showBanner still
            // applies the full canShowAds check.
            if (status != null && status.adsRemoved) {
                return;
            }
            showBanner();
        }
    }

    /**
     * Converts the screen width from pixels to dp. For example, 1080 px at density 2.75 gives
     * 392.7, which truncates to 392.
     */
    protected void showAdaptiveBanner(AdMobView bannerView, AdsInitializer.KeySource keySource) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float density = displayMetrics.density;
        float adWidthPixels = displayMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        showBannerAd(bannerView, AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                adWidth), keySource);
    }

    protected void showBannerAd(AdMobView bannerView, AdSize adSizes, AdsInitializer.KeySource keySource) {
        // With ads removed, the view is hidden and not kept, so later showBanner calls skip it.
        if (status != null && status.adsRemoved) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        this.bannerView = bannerView;
        this.bannerView.setup(this, adSizes, keySource);
        this.bannerView.setVisibility(adVisibility);
    }

    /**
     * newStatus must be non-null, because its adsRemoved field is read whenever a banner or
     * interstitial state exists.
     */
    @Override
    public void onStatusChanged(AdStatus newStatus) {
        status = newStatus;
        if (bannerView != null) {
            if (status.adsRemoved) {
                adVisibility = View.GONE;
                bannerView.setVisibility(View.GONE);
            } else {
                adVisibility = View.VISIBLE;
                showBanner();
            }
        }

        if (interstitialState != null) {
            if (status.adsRemoved) {
                // Dropping the state stops future loads, and the load callback then discards any
                // ad still in flight.
                interstitialState = null;
            } else {
                loadInterstitial();
            }
        }

        // The privacy menu title depends on the status text.
        refreshMenu();
    }

    /**
     * Returns false when no loaded ad is held. Otherwise the next show time becomes now plus
     * delayMillis and is saved before the ad is shown. For example, a 30-minute setup gives now +
     * 1800000 ms.
     */
    protected boolean showInterstitialIfReady(FullScreenContentCallback callback) {
        if (interstitialState != null && interstitialState.interstitialAd != null) {
            long nextTime = new Date().getTime() + interstitialState.delayMillis;
            SharedPreferences prefs = getSharedPreferences("adsupportactivity", MODE_PRIVATE);
            prefs.edit().putLong("interstitial_ad_next_show_time",
                    nextTime).apply();


            // A null callback leaves any callback already set on the ad in place.
            if (callback != null) {
                interstitialState.interstitialAd.setFullScreenContentCallback(callback);
            }
            interstitialState.interstitialAd.show(this);
            // Each loaded ad is shown once. A later loadInterstitial call loads the next one.
            interstitialState.interstitialAd = null;
            return true;
        }
        return false;
    }

    /**
     * Per-activity interstitial data: the gap between shows, the reusable delayed runnable, the
     * loaded ad, and the key source.
     */
    private static class InterstitialState {
        long delayMillis;
        InterstitialRunnable runnable;
        InterstitialAd interstitialAd;
        AdsInitializer.KeySource keySource;
    }

    /**
     * Reruns loadInterstitial once the delay has passed, which repeats every check.
     */
    private class InterstitialRunnable implements Runnable {
        @Override
        public void run() {
            loadInterstitial();
        }
    }

    /**
     * The class is static and holds the activity weakly, so a pending load does not keep a
     * destroyed activity alive.
     */
    private static class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        private final WeakReference activityRef;

        InterstitialLoadCallback(AdSupportActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);

            AdSupportActivity activity = (AdSupportActivity)activityRef.get();
            if (activity != null && activity.interstitialState != null) {
                // Stores the ad for showInterstitialIfReady. It is dropped if the activity is
                // already gone, or if its ads were removed while the ad loaded.
                activity.interstitialState.interstitialAd = interstitialAd;
            }
        }
    }
}
