/*
 * Test helper that starts CalendarActivity under Robolectric and drives its consent form. start
 * clears all process-wide state left by earlier tests and then calls again, which builds the
 * activity and runs its pending main-looper work. acceptConsent and latestDialog act on the most
 * recent alert dialog.
 */
package ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.billing.BillingManager;

import com.android.billingclient.api.BillingClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import pl.syrato.calendar.CalendarActivity;

/** Starts the launcher as on a fresh install: no purchase, product or ad status from an earlier test. */
public final class Launcher {
    private Launcher() {
    }

    public static ActivityController<CalendarActivity> start() {
        reset();
        return again();
    }

    public static void reset() {
        // These statics live for the process, and every test runs in the same one.
        ReflectionHelpers.setStaticField(AdSupportActivity.class, "status", null);
        ReflectionHelpers.setStaticField(AdSupportActivity.class, "adVisibility", View.GONE);
        ReflectionHelpers.setStaticField(BillingManager.class, "purchaseState", null);
        // Called with no arguments so that no product or purchase is left over from an earlier
        // test.
        BillingClient.setProducts();
        BillingClient.setPurchases();
        // The view models' factory would keep an earlier test's Application for every AndroidViewModel.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /** Starts another launcher in the same process. */
    public static ActivityController<CalendarActivity> again() {
        // setup runs create, start and resume; idling the looper then runs work they posted, such
        // as showing the consent form.
        ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Answers the consent form that the launcher's first resume shows. */
    public static void acceptConsent() {
        // Acts on the newest alert dialog, so it must be called while the consent form is the
        // latest one shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static MenuItem menuItem(CalendarActivity activity, int id) {
        // Reads the menu from the activity's shadow, so the options menu must already have been
        // created.
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    public static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
