/*
 * Robolectric tests of the launcher's month calendar view. Notes added through Notes and holidays
 * from HolidayRepository must show as marks on the right day cells. Paging and the today action
 * must move between month pages, and the shown page must survive recreation. Setup clears the
 * Notes database and stores a Monday week start and a holiday country before any launch; teardown
 * destroys the activity and clears the database again. Marks arrive after the view appears, so
 * each test waits with Notes.await before checking day by day.
 */
package calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceManager;

import com.syrato.libcalendar.CalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ads.Launcher;
import app.events.update.EventData;
import app.util.CalendarDate2;
import holiday.HolidayOccurrence;
import pl.syrato.calendar.CalendarActivity;
import pl.syrato.calendar.R;
import pl.syrato.calendar.holidays.HolidayRepository;
import pl.syrato.calendar.notes.DayActivity;
import pl.syrato.calendar.notes.NoteActivity;
import pl.syrato.calendar.notes.Notes;

/** The launcher's month calendar: marks for notes and holidays, paging, "today" and recreation. */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Today's date when the test object is made, which is also the tag of today's cell.
     */
    private final CalendarDate2 today = new CalendarDate2();
    private ActivityController<CalendarActivity> controller;

    /**
     * Weeks start on Monday; holidays of Germany. An earlier test's background work (an alarm's)
     * may have opened the database of its own application after it ended: forget that one.
     */
    @Before
    public void setUp() throws Exception {
        Notes.forgetDatabase();
        // Both preferences are stored as strings, and commit() writes them before the activity
        // starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_firstDayOfWeek), Integer.toString(Calendar.MONDAY))
                .putString(context.getString(R.string.setting_holiday_country_key), "deu").commit();
    }

    @After
    public void tearDown() throws Exception {
        // Every test calls start(), so controller is always set by the time this runs.
        controller.pause().stop().destroy();
        Notes.forgetDatabase();
    }

    private static void addNote(CalendarDate2 date) {
        // Only the text is given; the note's other fields are null.
        Notes.add(date, new EventData(null, null, "Note", null, null, null, null));
    }

    private CalendarView start() {
        controller = Launcher.start();
        return calendarView();
    }

    private CalendarView calendarView() {
        return controller.get().findViewById(R.id.calendar_fragment_calendar_view);
    }

    /** The drawables under a day of the shown month. */
    private static List<Object> marks(CalendarView view, CalendarDate2 day) {
        // Day cells are tagged with their CalendarDate2, so a date outside the shown page finds no
        // cell.
        ViewGroup cell = view.findViewWithTag(day);
        List<Object> marks = new ArrayList<>();
        // Index 0 is skipped: the marks are the children after the first, each tagged with its
        // drawable id.
        for (int i = 1; i < cell.getChildCount(); i++) {
            marks.add(cell.getChildAt(i).getTag());
        }
        return marks;
    }

    private static int daysIn(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only year, month and day 1 are set; Calendar
        // months are zero-based, hence month - 1. For example, 2024 and 2 give 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void startShowsThisMonthWithNoteAndHolidayMarksAndWeeksFromMonday() {
        int year = today.getYear();
        int month = today.getMonth();
        addNote(new CalendarDate2(year, month, 3));
        addNote(new CalendarDate2(year, month, 15));
        // A country with a holiday this month, as not every month has a German one.
        Set<CalendarDate2> holidays = new HashSet<>();
        // Each country is stored in turn and its holidays for this month are fetched. The loop
        // stops at the first country that has any, leaving that country in the preferences for the
        // launch below.
        for (String country : new String[]{"deu", "jpn", "usa"}) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(context.getString(R.string.setting_holiday_country_key), country).commit();
            // Runnable::run makes the repository's work run on the calling thread.
            LiveData<List<HolidayOccurrence>> found = new HolidayRepository(context, Runnable::run).getMonthHolidays(year, month);
            found.observeForever(list -> list.forEach(h -> holidays.add(h.observedDate())));
            // Idling the main looper delivers the LiveData value to the observer before the
            // emptiness check.
            ShadowLooper.idleMainLooper();
            if (!holidays.isEmpty()) {
                break;
            }
        }

        CalendarView view = start();
        assertNotNull(view.findViewWithTag(today));
        // month % 12 + 1 is the next month (5 gives 6, 12 gives 1), whose first day must have no
        // cell on this page.
        assertNull(view.findViewWithTag(new CalendarDate2(year, month % 12 + 1, 1)));
        ViewGroup first = view.findViewWithTag(new CalendarDate2(year, month, 1));
        ViewGroup week = (ViewGroup) first.getParent();
        // The weekday header is the first child of the grid holding the week rows; its first cell
        // must name Monday.
        ViewGroup weekdays = (ViewGroup) ((ViewGroup) week.getParent()).getChildAt(0);
        assertEquals(new DateFormatSymbols().getShortWeekdays()[Calendar.MONDAY],
                ((TextView) ((ViewGroup) weekdays.getChildAt(0)).getChildAt(0)).getText().toString());
        Calendar firstDay = Calendar.getInstance();
        firstDay.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so adding 5 modulo 7 gives the column in a
        // Monday-first week: Monday 2 gives 0, Wednesday 4 gives 2, Sunday 1 gives 6.
        assertEquals((firstDay.get(Calendar.DAY_OF_WEEK) + 5) % 7, week.indexOfChild(first));

        // Waits for the mark on the 15th so the day-by-day loop does not run before marks are
        // drawn.
        Notes.await(() -> marks(view, new CalendarDate2(year, month, 15)).contains(R.drawable.day_marker));
        // Any one holiday from the found set is enough to know that holiday marks have arrived.
        CalendarDate2 holiday = holidays.iterator().next();
        Notes.await(() -> marks(view, holiday).contains(R.drawable.holiday_marker));
        for (int day = 1; day <= daysIn(year, month); day++) {
            CalendarDate2 date = new CalendarDate2(year, month, day);
            // Only days 3 and 15 carry notes, and holiday marks must match the found set exactly.
            assertEquals(day == 3 || day == 15, marks(view, date).contains(R.drawable.day_marker));
            assertEquals(holidays.contains(date), marks(view, date).contains(R.drawable.holiday_marker));
        }
    }

    /** Each month's page marks that month's notes only; the page outlives recreation. */
    @Test
    public void pagingTodayAndRecreation() {
        int year = today.getYear();
        for (int month = 1; month <= 12; month++) {
            // One note per month, on the day equal to the month number: 1 January, 2 February, up
            // to 12 December.
            addNote(new CalendarDate2(year, month, month));
        }
        CalendarView view = start();
        int todayPage = view.getPageIndex();
        // Steps back from today's month to January, one previous click per month.
        for (int month = today.getMonth(); month > 1; month--) {
            view.findViewById(R.id.calendar_previous).performClick();
        }
        for (int month = 1; month <= 12; month++) {
            if (month > 1) {
                view.findViewById(R.id.calendar_next).performClick();
            }
            CalendarDate2 noteDay = new CalendarDate2(year, month, month);
            // Waits for each page's note before the day-by-day check of that page.
            Notes.await(() -> marks(view, noteDay).contains(R.drawable.day_marker));
            for (int day = 1; day <= daysIn(year, month); day++) {
                assertEquals(day == month, marks(view, new CalendarDate2(year, month, day)).contains(R.drawable.day_marker));
            }
        }
        // The view ends on December, 12 minus today's month pages after today's; with today in May
        // that is todayPage + 7.
        assertEquals(todayPage + 12 - today.getMonth(), view.getPageIndex());

        // Recreation must keep the December page and its marks.
        controller.recreate();
        CalendarView recreated = calendarView();
        assertEquals(todayPage + 12 - today.getMonth(), recreated.getPageIndex());
        Notes.await(() -> marks(recreated, new CalendarDate2(year, 12, 12)).contains(R.drawable.day_marker));

        // The today action reports the item as handled and returns to today's page.
        assertTrue(controller.get().onOptionsItemSelected(Launcher.menuItem(controller.get(), R.id.action_today)));
        assertEquals(todayPage, recreated.getPageIndex());
        assertNotNull(recreated.findViewWithTag(today));
    }

    /** The tapped day opens in the day screen; a note added there marks the day. */
    @Test
    public void tappedDayOpensDayScreenAndItsNewNoteIsMarked() {
        CalendarView view = start();
        view.findViewWithTag(today).performClick();
        Intent day = shadowOf(controller.get()).getNextStartedActivity();
        // Intents are compared as URIs because Intent does not override equals.
        assertEquals(DayActivity.createIntent(context, today, null).toUri(0), day.toUri(0));

        DayActivity dayScreen = Robolectric.buildActivity(DayActivity.class, day).setup().get();
        // The day screen's footer appears later, so the test waits for it before clicking.
        Notes.await(() -> dayScreen.findViewById(R.id.note_footer_text) != null);
        dayScreen.findViewById(R.id.note_footer_text).performClick();
        Intent note = shadowOf(dayScreen).getNextStartedActivity();
        ((EditText) Robolectric.buildActivity(NoteActivity.class, note).setup().get().findViewById(R.id.note_text)).setText("Call");
        // Notes.saved() is called after the note text is set, then the launcher's view, still
        // running, must mark today.
        Notes.saved();
        Notes.await(() -> marks(view, today).contains(R.drawable.day_marker));
    }
}
