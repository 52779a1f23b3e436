package pl.syrato.calendar.repeating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import app.util2.CalendarDate2;
import pl.syrato.calendar.R;
import recurrence.RepeatCountDialog;
import recurrence.RepeatRule;
import recurrence.RepeatType;

/**
 * The repeat of a note: its text, the repeat dialog's result and the repeat count's range.
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: CalendarApplication can be created once per test JVM (Asserts.setDebugMode).
@Config(application = android.app.Application.class)
public class RepeatTest {

    public static class Host extends FragmentActivity implements RepeatDialogFragment.RepeatDialogListener, RepeatCountDialog.RepeatListener {
        String call;
        RepeatRule rule;
        CalendarDate2 start;
        CalendarDate2 end;

        private void got(String call, RepeatRule rule, CalendarDate2 start, CalendarDate2 end) {
            this.call = call;
            this.rule = rule;
            this.start = start;
            this.end = end;
        }

        @Override public void showRepeatStartDateDialog(RepeatRule r, CalendarDate2 s, CalendarDate2 e) { got("start", r, s, e); }
        @Override public void showRepeatEndDateDialog(RepeatRule r, CalendarDate2 s, CalendarDate2 e) { got("end", r, s, e); }
        @Override public void showRepeatCountDialog(RepeatRule r, CalendarDate2 s, CalendarDate2 e) { got("count", r, s, e); }
        @Override public void onRepeatDatesChanged(RepeatRule r, CalendarDate2 s, CalendarDate2 e) { got("ok", r, s, e); }
        @Override public void onRepeatChanged(RepeatRule r, CalendarDate2 s, CalendarDate2 e) { got("repeat", r, s, e); }
    }

    private static AlertDialog show(Host host, DialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager(), "dialog");
        ShadowLooper.idleMainLooper();
        return (AlertDialog) dialog.getDialog();
    }

    private static void ok(AlertDialog alert) {
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void repeatText() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("Every day", RecurrenceFormatter.format(context, new RepeatRule(RepeatType.DAY, 1, 0, 1)));

        RepeatRule weekly = new RepeatRule(RepeatType.WEEK, 2, 5, Calendar.MONDAY);
        weekly.setDaySet(Calendar.THURSDAY, true);
        assertEquals("Every 2 weeks on Mon, Thu, 5 times", RecurrenceFormatter.format(context, weekly));
    }

    @Test
    public void repeatDialogGivesTheChosenRule() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        CalendarDate2 thursday = new CalendarDate2(2024, 3, 7);
        RepeatDialogFragment dialog = new RepeatDialogFragment();
        dialog.setArguments(RepeatDialogFragment.createArguments(thursday, null, null, null));
        AlertDialog alert = show(host, dialog);

        Spinner type = alert.findViewById(R.id.repeat_type);
        type.getOnItemSelectedListener().onItemSelected(type, null, 2, 2);
        alert.findViewById(R.id.repeat_count).performClick();
        assertEquals("count", host.call);
        assertNull(host.end);

        ok(alert);
        assertEquals("ok", host.call);
        assertEquals(RepeatType.WEEK, host.rule.getType());
        assertTrue(host.rule.isDaySet(Calendar.THURSDAY));
        assertEquals(thursday, host.start);

        // "Does not repeat" clears the repeat and its dates.
        dialog = new RepeatDialogFragment();
        dialog.setArguments(RepeatDialogFragment.createArguments(thursday, host.rule, thursday, thursday));
        alert = show(host, dialog);
        type = alert.findViewById(R.id.repeat_type);
        type.getOnItemSelectedListener().onItemSelected(type, null, 0, 0);
        ok(alert);
        assertNull(host.rule);
        assertNull(host.start);
        assertNull(host.end);
    }

    @Test
    public void repeatCountFitsTheRule() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RepeatCountDialog dialog = new RepeatCountDialog();
        dialog.setArguments(RepeatCountDialog.createArguments(new RepeatRule(RepeatType.DAY, 1, 5, 1), new CalendarDate2(2024, 3, 7), null));
        AlertDialog alert = show(host, dialog);

        NumberPicker picker = alert.findViewById(R.id.number_picker);
        assertEquals(1023, picker.getMaxValue());
        picker.setValue(1023);
        ok(alert);
        assertEquals(1023, host.rule.getCount());
        assertEquals(RepeatType.DAY, host.rule.getType());
    }
}
