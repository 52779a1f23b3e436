/*
 * Robolectric tests of the launcher's ad flow. They cover the banner appearing after the consent
 * form is accepted, interstitial pacing through a stored next-show time, and the schedule for the
 * Play services check. Each test starts from a reset state through Launcher, then restarts the
 * activity in the same process to check what the stored preferences carry over.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.syrato.widget.AdMobView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import pl.syrato.calendar.CalendarActivity;
import pl.syrato.calendar.R;

/** The launcher's banner after consent, its interstitials' pacing and the Play services check. */
@RunWith(RobolectricTestRunner.class)
public class BannerAndInterstitialTest {
    /**
     * Also the tolerance for every time assertion, since the code sets its times slightly before
     * the test reads the clock.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    /**
     * The preferences file the tests read and edit to move the ad and check schedules.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("adsupportactivity", 0);

    @Test
    public void bannerLoadsOnceConsentIsGiven() {
        CalendarActivity activity = Launcher.start().get();
        AdMobView banner = activity.findViewById(R.id.adView);
        // Before consent the banner carries no text, i.e. no ad has loaded.
        assertEquals("", banner.getText().toString());
        assertTrue(Launcher.latestDialog().isShowing());

        Launcher.acceptConsent();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Advertisement", banner.getText().toString());

        // The answer is kept: the next start asks no more.
        Dialog form = Launcher.latestDialog();
        banner = Launcher.again().get().findViewById(R.id.adView);
        assertEquals("Advertisement", banner.getText().toString());
        // Still the same dialog object means the second start showed no new consent form.
        assertTrue(form == Launcher.latestDialog());
    }

    @Test
    public void interstitialsArePaced() {
        ActivityController<CalendarActivity> controller = Launcher.start();
        Launcher.acceptConsent();
        // None within 3 days of the first start: back leaves at once.
        long firstShow = prefs.getLong("interstitial_ad_next_show_time", 0);
        // Seen from the first start: the next show time is set three days ahead.
        assertEquals(System.currentTimeMillis() + 3 * DAY, firstShow, MINUTE);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());

        // A later start keeps that time; once it has passed, an ad loads and back shows it.
        prefs.edit().putLong("interstitial_ad_next_show_time", System.currentTimeMillis() - 1).commit();
        controller = Launcher.again();
        CalendarActivity activity = controller.get();
        activity.onBackPressed();
        // Not finishing means back was taken up by showing the ad instead of leaving.
        assertFalse(activity.isFinishing());
        // Showing the ad moves the next show time to 30 minutes ahead.
        assertEquals(System.currentTimeMillis() + 30 * MINUTE, prefs.getLong("interstitial_ad_next_show_time", 0), MINUTE);

        // Closing it closes the app; the next ad waits for the 30 minutes.
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.dismiss();
        // Runs the dismissal callbacks posted to the main looper before the finish is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        controller = Launcher.again();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // No new dialog appeared, so within the 30 minutes back leaves without an ad.
        assertTrue(ad == ShadowDialog.getLatestDialog());
    }

    @Test
    public void playServicesAreCheckedEvery14Days() {
        Launcher.start();
        long next = prefs.getLong("check_google_play_services_time", 0);
        // The first start schedules the next check 14 days ahead.
        assertEquals(System.currentTimeMillis() + 14 * DAY, next, MINUTE);

        long tomorrow = System.currentTimeMillis() + DAY;
        prefs.edit().putLong("check_google_play_services_time", tomorrow).commit();
        Launcher.again();
        // A check time still in the future is left as it was.
        assertEquals(tomorrow, prefs.getLong("check_google_play_services_time", 0));

        prefs.edit().putLong("check_google_play_services_time", System.currentTimeMillis() - 1).commit();
        Launcher.again();
        // A past check time is pushed forward another 14 days.
        assertEquals(System.currentTimeMillis() + 14 * DAY, prefs.getLong("check_google_play_services_time", 0), MINUTE);
    }
}
