/*
 * Drives the settings activity under Robolectric and checks both its preference pages and what
 * other code reads back once a value changes. The activity is either built on its own or started
 * for a result from the launcher's menu. The static helpers form a chain: open or openFromLauncher
 * builds the activity, page idles the main looper and fetches the fragment tagged
 * settings_fragment, openPage clicks a root entry to swap that fragment, and pref looks a
 * preference up by its key resource. changedPrefs and backToLauncher both read the result intent
 * the settings activity sets; changedPrefs first asserts RESULT_OK. tearDown calls into Notes
 * after each test.
 */
package pl.syrato.calendar.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.TypedValue;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;
import androidx.work.WorkManager;

import com.syrato.libcalendar.CalendarSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import ads.Launcher;
import app.events.update.EventData;
import app.reminder.ReminderTime;
import app.settings.SettingsUtils;
import app.util.LocaleHelper;
import app.util.CalendarDate2;
import app.util.TimeOfDay;
import dialog.AlertDialogs;
import pl.syrato.calendar.CalendarActivity;
import pl.syrato.calendar.R;
import pl.syrato.calendar.notes.Notes;

/** The settings screen: opened from the app menu, its pages, and what the app reads back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, failed ones included, so both Notes calls happen
        // before the next test starts.
        Notes.forgetDatabase();
        Notes.forgetWorkManager();
    }

    private static SettingsActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its first
        // fragment commit is already queued when page() looks for it.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static PreferenceFragmentCompat page(SettingsActivity activity) {
        // Runs queued main-thread work first, so a fragment swap committed by a click or by Up has
        // applied; without it findFragmentByTag could still return the previous page. Every page,
        // root or sub-page, is expected under the one tag settings_fragment.
        ShadowLooper.idleMainLooper();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("settings_fragment");
    }

    private static <T extends Preference> T pref(PreferenceFragmentCompat page, int key) {
        // The key argument is a string resource id, not the key itself. The cast to T is
        // unchecked: a wrong type fails with ClassCastException at the caller's assignment, and an
        // unknown key gives null.
        return page.findPreference(page.getString(key));
    }

    /** Clicks the root page's entry of that sub-page. */
    private static PreferenceFragmentCompat openPage(SettingsActivity activity, Class<?> cls) {
        PreferenceScreen root = page(activity).getPreferenceScreen();
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            // Clicks every root entry whose fragment attribute names cls; with no match nothing is
            // clicked and the final page() call returns the root page itself.
            if (cls.getName().equals(root.getPreference(i).getFragment())) root.getPreference(i).performClick();
        }
        return page(activity);
    }

    private static String[] changedPrefs(SettingsActivity activity) {
        // The code is checked before the keys are read, so a screen that set no OK result fails
        // here instead of yielding a null key array.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringArrayExtra("changed_prefs");
    }

    /** The launcher's menu opens the settings. */
    private static SettingsActivity openFromLauncher(CalendarActivity launcher) {
        // The item must be reported as handled, and the launcher must have used
        // startActivityForResult, since only such a start shows up in
        // getNextStartedActivityForResult.
        assertTrue(launcher.onOptionsItemSelected(Launcher.menuItem(launcher, R.id.permission_access_rights_settings)));
        // Building from the launcher's own intent gives the settings the same extras and lets
        // backToLauncher match the request.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(launcher).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Leaving the settings hands the changed keys to the launcher. */
    private static void backToLauncher(CalendarActivity launcher, SettingsActivity settings) {
        // Delivers the settings' result intent to the launcher's onActivityResult; the settings'
        // own intent names the request it answers, so the settings must have been built by
        // openFromLauncher.
        shadowOf(launcher).receiveResult(settings.getIntent(), Activity.RESULT_OK, shadowOf(settings).getResultIntent());
    }

    @Test
    public void menuOpensSettingsAndTheLauncherAppliesTheChosenLanguage() throws Exception {
        CalendarActivity launcher = Launcher.start().get();
        SettingsActivity settings = openFromLauncher(launcher);

        // The language LocaleHelper chose at start is the list's value; another one is applied on return.
        ListPreference language = pref(page(settings), R.string.pref_language);
        assertEquals("English", language.getSummary());
        language.setValue("pl");
        // Setting the value from code records the key in the result just as a user's pick would,
        // with no dialog shown.
        assertTrue(Arrays.asList(changedPrefs(settings)).contains("pref_language"));
        backToLauncher(launcher, settings);
        assertEquals(new Locale("pl"), LocaleHelper.getLocale());
        assertEquals(new Locale("pl"), Locale.getDefault());
        // Exactly one entry under that unique work name: coming back with a language change
        // enqueues reminder setup once.
        assertEquals(1, WorkManager.getInstance(launcher).getWorkInfosForUniqueWork("ReminderSetupWorker").get().size());
        // The launcher finishes and starts a fresh CalendarActivity; the one built by
        // Launcher.again shows its menu in Polish.
        assertTrue(launcher.isFinishing());
        assertEquals(CalendarActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Eksportuj notatki", Launcher.menuItem(Launcher.again().get(), R.id.action_export).getTitle().toString());
    }

    @Test
    public void subPagesOpenFromTheRootAndUpActsAsBack() {
        SettingsActivity settings = open();
        PreferenceFragmentCompat advanced = openPage(settings, AdvancedSettingsFragment.class);
        assertTrue(advanced instanceof AdvancedSettingsFragment);
        // With fresh preferences this switch is on, so error reports default to on.
        assertTrue(((SwitchPreferenceCompat) pref(advanced, R.string.pref_sendErrorReports)).isChecked());

        // On a sub-page Up pops back to the root and leaves the activity open; on the root the
        // same click finishes it.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertTrue(page(settings) instanceof RootSettingsFragment);
        assertFalse(settings.isFinishing());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    private static boolean lightTheme(Activity activity) {
        // Resolves isLightTheme with references followed. A boolean attribute comes back as
        // nonzero data for true, and a theme lacking the attribute leaves data at 0, which reads
        // as dark.
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void rootPageFirstDayOfWeekThemeAndHolidaySummary() {
        Context context = Notes.context();
        // Read before the screen opens: with nothing stored, the first day follows the locale,
        // Sunday here.
        assertEquals(Calendar.SUNDAY, CalendarSettings.getFirstDayOfWeek(context));
        SettingsActivity settings = open();
        PreferenceFragmentCompat root = page(settings);

        // Unset, the list shows the locale's day; the day chosen is what the calendar and pickers get.
        ListPreference firstDay = pref(root, R.string.pref_firstDayOfWeek);
        assertArrayEquals(new CharSequence[]{"Monday", "Sunday"}, firstDay.getEntries());
        assertEquals("Sunday", firstDay.getSummary());
        // List values are Calendar day constants: "2" equals Calendar.MONDAY (2).
        firstDay.setValue("2");
        assertEquals(Calendar.MONDAY, CalendarSettings.getFirstDayOfWeek(context));

        ListPreference theme = pref(root, R.string.pref_theme);
        assertEquals("Light", theme.getSummary());
        assertTrue(SettingsUtils.isLightTheme(context));
        // The value is taken from the theme_dark resource rather than a literal; the list then
        // shows that entry, Dark, as its summary.
        theme.setValue(context.getString(R.string.theme_dark));
        assertEquals("Dark", theme.getSummary());
        assertTrue(SettingsUtils.isDarkTheme(context));
        assertFalse(SettingsUtils.isLightTheme(context));

        // Holidays default to on, in the locale's country; seeding them counts as a change too.
        assertEquals("United States", pref(root, R.string.pref_holidays).getSummary());
        // assertArrayEquals checks order too: the five keys come back sorted alphabetically, and
        // they include the three holiday keys seeded when the screen opened.
        assertArrayEquals(new String[]{"holiday_countries", "holiday_country", "holiday_enabled", "pref_firstDayOfWeek", "pref_theme"},
                changedPrefs(settings));
    }

    @Test
    public void chosenThemeShowsOnTheNewLauncherAndItsDialogs() {
        CalendarActivity launcher = Launcher.start().get();
        assertTrue(lightTheme(launcher));
        SettingsActivity settings = openFromLauncher(launcher);
        ((ListPreference) pref(page(settings), R.string.pref_theme)).setValue(Notes.context().getString(R.string.theme_dark));
        backToLauncher(launcher, settings);
        // The recreated launcher picks up the dark theme. AlertDialogs keeps its dialog theme in a
        // static field, read here by reflection, so the dark alert theme stays set for later
        // dialogs as well.
        assertFalse(lightTheme(Launcher.again().get()));
        assertEquals(android.R.style.Theme_Material_Dialog_Alert, (int) ReflectionHelpers.getStaticField(AlertDialogs.class, "themeResId"));
    }

    @Test
    public void holidaysPageChoosesCountryAndRegion() {
        Context context = Notes.context();
        SettingsActivity settings = open();
        PreferenceFragmentCompat page = openPage(settings, HolidaysSettingsFragment.class);
        ListPreference country = pref(page, R.string.setting_holiday_country_key);
        // The default country matches the default US locale, as the root page's "United States"
        // summary shows.
        assertEquals("usa", country.getValue());

        // The page is built again on each holiday change, so the new country's regions show.
        country.setValue("deu");
        // Looked up right after setValue with no looper idle, so the rebuild happens during the
        // change itself. The region list's key is the prefix followed by the country code, here
        // deu.
        ListPreference region = page.findPreference(context.getString(R.string.setting_holiday_country_prefix) + "deu");
        region.setValue("sn");
        // The screen's summary names the region and then its country.
        assertEquals("Saxony, Germany", page.getPreferenceScreen().getSummary());
        assertEquals("deu", HolidayPreferences.getSelectedCountry(context));
        assertEquals("sn", HolidayPreferences.getSelectedRegion(context, "deu"));

        ((CheckBoxPreference) pref(page, R.string.setting_holiday_enabled_key)).setChecked(false);
        // Fetched again instead of reusing country, because the rebuild replaces the preference
        // objects. The list is disabled while holidays are off.
        assertFalse(pref(page, R.string.setting_holiday_country_key).isEnabled());
        assertFalse(HolidayPreferences.isHolidayEnabled(context));
        shadowOf(settings).clickMenuItem(android.R.id.home);
        // Up returns to the root, whose holiday entry now reads as disabled.
        assertEquals(context.getString(R.string.setting_holiday_disabled), pref(page(settings), R.string.pref_holidays).getSummary());
    }

    private static long alarmAt() {
        // Trigger time of the alarm that Robolectric's AlarmManager shadow reports next. With no
        // alarm scheduled, peekNextScheduledAlarm gives null and this throws NullPointerException.
        return shadowOf((AlarmManager) Notes.context().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime;
    }

    @Test
    public void remindersPageSetsTheDefaultTimeAndOpensTheChannelSettings() {
        Context context = Notes.context();
        // An all-day note reminded at the default time.
        Notes.add(new CalendarDate2(2030, 3, 7), new EventData(null, null, "Exam", new ReminderTime(), null, null, null));
        Calendar at = Calendar.getInstance();
        at.set(2030, 2, 7, 9, 0, 0);
        // getInstance carries the current milliseconds and set() leaves them, so they are cleared
        // to match an alarm on the whole minute.
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), alarmAt());
        CalendarActivity launcher = Launcher.start().get();
        SettingsActivity settings = openFromLauncher(launcher);
        PreferenceFragmentCompat page = openPage(settings, ReminderSettingsFragment.class);
        Preference time = pref(page, R.string.pref_reminderSchedule);
        assertEquals("9:00 AM", time.getSummary());
        assertEquals(new TimeOfDay(9, 0), ReminderPreferences.getReminderTime(context));

        time.performClick();
        // Idles so the dialog fragment's commit applies before it is looked up by the tag
        // time_dialog_fragment.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("time_dialog_fragment")).getDialog();
        TimePicker picker = dialog.findViewById(R.id.edit_time);
        picker.setHour(7);
        picker.setMinute(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so the positive button's handling saves the time before it is read. The same
        // time preference object then shows 7:30 AM, so its summary is updated in place.
        ShadowLooper.idleMainLooper();
        assertEquals(new TimeOfDay(7, 30), ReminderPreferences.getReminderTime(context));
        assertEquals("7:30 AM", time.getSummary());
        // Back on the launcher, its alarm moves to the new time.
        backToLauncher(launcher, settings);
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 30);
        // The alarm is polled through Notes.await rather than asserted at once. The new trigger
        // keeps the note's day and the zeroed seconds and milliseconds set above.
        Notes.await(() -> alarmAt() == at.getTimeInMillis());

        // From Android O the sound is the reminder channel's: its settings open.
        pref(page, R.string.pref_reminderRingtone).performClick();
        // The click launches the system page for the reminder_notification channel, and the
        // settings activity finishes as it does so.
        Intent channel = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        assertEquals("reminder_notification", channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        assertTrue(settings.isFinishing());
    }
}
