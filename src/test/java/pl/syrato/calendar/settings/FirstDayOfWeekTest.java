package pl.syrato.calendar.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.syrato.libcalendar.CalendarSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import pl.syrato.calendar.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class FirstDayOfWeekTest {

    /** Unset, the locale's first day counts; once the root page's list is set, its day does. */
    @Test
    public void firstDayFollowsRootPageListElseLocale() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Calendar.MONDAY, CalendarSettings.getFirstDayOfWeek(context));

        PreferenceScreen root = new PreferenceManager(context).inflateFromResource(context, R.xml.preferences, null);
        ListPreference firstDay = root.findPreference(context.getString(R.string.pref_firstDayOfWeek));
        firstDay.setValue(firstDay.getEntryValues()[1].toString());
        assertEquals(Calendar.SUNDAY, CalendarSettings.getFirstDayOfWeek(context));
    }
}
