/*
 * Robolectric tests that drive the launcher activity through its remove-ads purchase states. Each
 * one checks the banner, the priced menu entry, and whether a back press finishes the activity.
 * Every test starts from the same setup: a stored interstitial time, the offered product
 * registered with the billing client, a fresh launch and accepted consent. Purchases then arrive
 * in one of two ways: through the billing client followed by a pause and resume, or directly as
 * AdStatus objects passed to onStatusChanged. The main looper is idled so posted work runs before
 * the checks.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import pl.syrato.calendar.CalendarActivity;
import pl.syrato.calendar.R;

/** The "remove ads" purchase: its menu item with the price, the billing flow, and what owning it does. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    /**
     * The one-time offer whose "$1.99" price appears both in the menu title and in the purchase
     * dialog's message.
     */
    private static final ProductDetails REMOVE_ADS = new ProductDetails("remove_ads", "inapp", "Remove ads", "Remove ads (Calendar)",
            new ProductDetails.OneTimePurchaseOfferDetails("$1.99", 1990000, "USD"));

    /**
     * Kept so tests can pause and resume this same activity after changing the purchases the
     * billing client reports.
     */
    private ActivityController<CalendarActivity> controller;
    private CalendarActivity activity;

    @Before
    public void startWithProductOnOffer() {
        // Interstitials are due, so one loads once consent is given.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("adsupportactivity", 0);
        // commit() writes synchronously, so the value is stored before the activity launched below
        // starts.
        prefs.edit().putLong("interstitial_ad_next_show_time", 1).commit();
        Launcher.reset();
        // The product is registered after the reset and before the launch, so the started activity
        // finds it on offer.
        BillingClient.setProducts(REMOVE_ADS);
        controller = Launcher.again();
        activity = controller.get();
        // Consent comes last, once the activity exists; per the comment above, only then does an
        // interstitial load.
        Launcher.acceptConsent();
    }

    @Test
    public void purchaseItemShowsPriceAndStartsBillingFlow() {
        // The menu title joins "Remove ads" with the price in parentheses.
        assertEquals("Remove ads ($1.99)", Launcher.menuItem(activity, R.id.privacySettings).getTitle().toString());

        // Selecting the item opens the billing flow, shown as a dialog with the product's title
        // and its price as the message.
        activity.onOptionsItemSelected(Launcher.menuItem(activity, R.id.privacySettings));
        AlertDialog flow = Launcher.latestDialog();
        assertEquals("Remove ads", shadowOf(flow).getTitle().toString());
        assertEquals("$1.99", shadowOf(flow).getMessage().toString());

        // Cancelled: still unpaid.
        flow.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the cancel result reach the activity before the unchanged banner and title
        // are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals("Remove ads ($1.99)", Launcher.menuItem(activity, R.id.privacySettings).getTitle().toString());
    }

    @Test
    public void ownedPurchaseHidesBannerAndStopsInterstitials() {
        // One purchase of remove_ads in state 1 with token "token-1".
        Purchase purchase = new Purchase(Collections.singletonList("remove_ads"), 1, "token-1");
        BillingClient.setPurchases(purchase);
        // Pausing and resuming the activity is what lets it see the purchases set just above.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();

        // The owned purchase is acknowledged as well as applied.
        assertTrue(purchase.isAcknowledged());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // Once ads are removed, the menu entry is gone rather than retitled.
        assertNull(Launcher.menuItem(activity, R.id.privacySettings));
        activity.onBackPressed();
        // With no interstitial to show, the first back press finishes the activity.
        assertTrue(activity.isFinishing());

        // A later start in the same process shows no banner at all.
        assertEquals(View.GONE, Launcher.again().get().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void pendingOrOtherPurchasesKeepAds() {
        // Neither purchase removes ads: remove_ads is in state 2, and the one in state 1 is for
        // another product.
        BillingClient.setPurchases(new Purchase(Collections.singletonList("remove_ads"), 2, "token-2"),
                new Purchase(Collections.singletonList("other"), 1, "token-3"));
        controller.pause().resume();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals("Remove ads ($1.99)", Launcher.menuItem(activity, R.id.privacySettings).getTitle().toString());
        activity.onBackPressed();
        // An interstitial is still due from setup, so the first back press does not finish the
        // activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adsRemovedWhileInterstitialLoads() {
        // The loaded ad is shown; the next one is due at once and asked for on the next unpaid status.
        activity.onBackPressed();
        // The value is rewritten after the back press so an interstitial is due again when the
        // unpaid status arrives.
        SharedPreferences prefs = activity.getSharedPreferences("adsupportactivity", 0);
        prefs.edit().putLong("interstitial_ad_next_show_time", 1).commit();
        AdStatus unpaid = new AdStatus();
        unpaid.statusText = "$1.99";
        // An unpaid status carries the price text and leaves adsRemoved unset.
        activity.onStatusChanged(unpaid);
        // The purchase is reported before the ad arrives.
        AdStatus removed = new AdStatus();
        removed.adsRemoved = true;
        // adsRemoved arrives while the interstitial asked for above is still loading.
        activity.onStatusChanged(removed);
        ShadowLooper.idleMainLooper();

        activity.onBackPressed();
        // The removal wins: the back press finishes the activity even though an ad was requested.
        assertTrue(activity.isFinishing());
    }
}
