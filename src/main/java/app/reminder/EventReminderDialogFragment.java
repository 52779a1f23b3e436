/*
 * Dialog for editing an event's reminder. A type spinner, whose first row means no reminder,
 * creates, retypes or drops the reminder. For a before-event reminder an amount spinner and a unit
 * spinner edit its offset. For an exact-date reminder a button shows the date and asks the host to
 * pick a new one. refreshVisibility shows only the form that fits the current type. OK hands the
 * reminder, which may be null, to onReminderSaved, and both Cancel and Back call
 * onReminderCancelled.
 */
package app.reminder;

import adapters.NumberRangeAdapter;

import app.util.Asserts;
import app.util.CalendarDate2;
import app.util.DateTime;
import app.util.TimeOfDay;

import pl.syrato.calendar.R;
import pl.syrato.calendar.settings.ReminderPreferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import java.text.DateFormat;

public class EventReminderDialogFragment extends BaseReminderDialogFragment {

    public interface EventReminderListener extends ReminderDialogHost {

        void onReminderSaved(ReminderTime reminder);

        void onPickReminderDate(CalendarDate2 eventDate, TimeOfDay time, ReminderTime reminder);

        void onReminderCancelled();
    }

    /**
     * Kept as a field because refreshVisibility sets its text for exact-date reminders.
     */
    private Button dateButton;

    /**
     * host is only set between onAttach and onDetach, so calls through this require the fragment
     * to be attached.
     */
    private EventReminderListener getListener() {
        return (EventReminderListener)host;
    }

    private void setupViews(View view) {

        // Type
        final Spinner typeSpinner = (Spinner)view.findViewById(R.id.eventReminder_type);
        final ReminderTypeAdapter typeAdapter = new ReminderTypeAdapter(Asserts.requireNonNull(getActivity()));
        typeSpinner.setAdapter(typeAdapter);
        // A null reminder selects row 0, the none row; false skips the selection animation.
        typeSpinner.setSelection(typeAdapter.positionOf(reminder != null ? reminder.getType() : null), false);

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // typeAt returns null for the none row.
                ReminderType type = typeAdapter.typeAt(position);

                if (type != null) {
                    // An existing reminder object is reused and only its type changes, so its
                    // other settings carry over.
                    if (reminder == null) {
                        reminder = new ReminderTime();
                    }

                    reminder.setType(type);

                    // An exact-date reminder needs a concrete moment, so it is reset to the event
                    // date combined with the event time or the preferred reminder time.
                    if (type == ReminderType.EXACT_DATE) {
                        setDefaultTime();
                    }
                }
                else {
                    // Choosing none drops the reminder, so saving will pass null.
                    reminder = null;
                }

                // view here is the inflated dialog layout captured from setupViews, not the
                // spinner item view v.
                refreshVisibility(view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { /* no-op */ }
        });

        // Amount
        final Spinner offsetSpinner = (Spinner)view.findViewById(R.id.eventReminder_offset);
        final NumberRangeAdapter amounts = new NumberRangeAdapter(Asserts.requireNonNull(getActivity()), 1, 60);
        offsetSpinner.setAdapter(amounts);

        offsetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // Keeps the current unit and changes only the amount, then rebuilds the unit
                // labels, because their wording is built from the amount.
                reminder.setIntervalOffset(reminder.getInterval(), Asserts.requireNonNull(amounts.getItem(position)));
                refreshOffsets(view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { /* no-op */ }
        });

        // Interval
        final Spinner unitSpinner = (Spinner)view.findViewById(R.id.eventReminder_unit);

        // No adapter is set here; refreshOffsets installs one each time the before-event form is
        // refreshed.
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ReminderOffsetAdapter adapter = (ReminderOffsetAdapter)parent.getAdapter();
                // Keeps the amount and swaps only the interval unit.
                reminder.setIntervalOffset(adapter.intervalAt(position), reminder.getOffset());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { /* no-op */ }
        });

        dateButton = (Button)view.findViewById(R.id.eventReminder_date);
        // Date picking is delegated to the host, which receives the current event date, time and
        // reminder.
        dateButton.setOnClickListener(v -> getListener().onPickReminderDate(eventDate, time, reminder));

        // First pass shows the form that matches the reminder passed in the arguments.
        refreshVisibility(view);
    }

    private void saveReminder() {

        // Passes null when the none row is selected.
        getListener().onReminderSaved(reminder);
    }

    private void refreshOffsets(View view) {

        Spinner unitSpinner = (Spinner)view.findViewById(R.id.eventReminder_unit);
        // A new adapter each time, because the labels are formatted for the current offset; an
        // offset of 5 gives every unit's label worded for 5.
        ReminderOffsetAdapter unitAdapter = new ReminderOffsetAdapter(Asserts.requireNonNull(getActivity()), reminder.getOffset());
        unitSpinner.setAdapter(unitAdapter);
        // Restores the stored interval as the selection, without animation.
        unitSpinner.setSelection(unitAdapter.positionOf(reminder.getInterval()), false);
    }

    private void refreshVisibility(View view) {

        boolean showOffsetForm = false;
        boolean showDateForm = false;

        if (reminder != null) {
            // AT_EVENT_TIME falls through to default and hides both forms, as it needs no extra
            // input.
            switch (reminder.getType()) {
                case EXACT_DATE:
                    // Shows the reminder moment in the locale's short date and short time format.
                    dateButton.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(reminder.getDate().toCalendar().getTime()));
                    showDateForm = true;
                    break;
                case BEFORE_EVENT:
                    Spinner amountSpinner = (Spinner)view.findViewById(R.id.eventReminder_offset);
                    // Syncs the amount spinner to the stored offset before the unit labels are
                    // rebuilt for that offset.
                    amountSpinner.setSelection(((NumberRangeAdapter)amountSpinner.getAdapter()).positionOf(reminder.getOffset()), false);

                    refreshOffsets(view);
                    showOffsetForm = true;
                    break;
                default:
                    break;
            }
        }

        // GONE rather than INVISIBLE, so hidden forms take no space in the dialog.
        view.findViewById(R.id.eventReminder_barOffset).setVisibility(showOffsetForm ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.eventReminder_date).setVisibility(showDateForm ? View.VISIBLE : View.GONE);
    }

    private void setDefaultTime() {

        // The event's own time wins; without one, the reminder time from settings is used.
        TimeOfDay useTime = this.time != null ? this.time : ReminderPreferences.getReminderTime(getActivity());
        DateTime dateTime = new DateTime(eventDate, useTime);
        reminder.setDate(dateTime);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.settings_reminder);

        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dlg_prompt_reminder, null);
        setupViews(view);
        builder.setView(view);

        // AlertDialog dismisses itself after either button listener runs.
        builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> saveReminder());
        builder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> getListener().onReminderCancelled());

        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Back does what the Cancel button does.
        getListener().onReminderCancelled();
    }
}
