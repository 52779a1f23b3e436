/*
 * Robolectric test that selects each entry of the launcher's app menu and checks the activity it
 * starts. The entries are the About screen and its text, a share chooser with the app's name and
 * store link, the app's store page, and the vendor's app search. The select helper asserts that
 * the item was handled, idles the main looper so posted work runs, and returns the next started
 * intent.
 */
package permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrato.about.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ads.Launcher;
import pl.syrato.calendar.CalendarActivity;
import pl.syrato.calendar.R;

/** The launcher's app menu: About, share app, the store page and the vendor's apps. */
@RunWith(RobolectricTestRunner.class)
public class AppMenuTest {

    private static Intent select(CalendarActivity activity, int id) {
        assertTrue(activity.onOptionsItemSelected(Launcher.menuItem(activity, id)));
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        CalendarActivity activity = Launcher.start().get();

        // The About entry has the id permission_cancel; its screen's first content view shows
        // name, version and vendor on three lines.
        Intent about = select(activity, R.id.permission_cancel);
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        ViewGroup content = aboutScreen.findViewById(android.R.id.content);
        assertEquals("Calendar\n1.0\nSyrato", ((TextView) content.getChildAt(0)).getText().toString());

        Intent chooser = select(activity, R.id.action_share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT, with the app's name as
        // subject and its store link as text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Calendar", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://play.google.com/store/apps/details?id=pl.syrato.calendar", share.getStringExtra(Intent.EXTRA_TEXT));

        // Both store entries open market: URIs, one for the app's details page and one for a
        // search by publisher.
        assertEquals("market://details?id=pl.syrato.calendar", select(activity, R.id.permission_app_details).getDataString());
        assertEquals("market://search?q=pub:Syrato", select(activity, R.id.permission_settings).getDataString());
    }
}
