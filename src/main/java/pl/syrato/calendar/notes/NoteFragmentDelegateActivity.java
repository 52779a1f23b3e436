/*
 * An abstract activity that hosts the note screen's dialogs: note time, repeat rule with its start
 * date, end date and count, reminder with its date and time, delete confirmations, and a
 * notifications-disabled message box. The note fragment asks for a dialog through a callback
 * method, which sends a Message holding a what code and usually an arguments Bundle. onMessage
 * stores that Bundle in the matching field and shows the dialog under a fixed tag. The stored
 * bundles are written in onSaveInstanceState and read back in onCreate before
 * DelegateFragmentFactory is installed, so dialogs that the fragment manager recreates get the
 * same arguments. Dialog results come back through the listener methods and go to the fragment
 * returned by NoteFragment.findFragment, which Asserts.notNull requires to exist. A dialog that
 * leads to another dialog is first closed with a CLOSE_ message, and the next one is opened with
 * the values it returned.
 */
package pl.syrato.calendar.notes;

import ads.AdSupportActivity;
import app.events.update.DeleteMode;
import app.events.update.EventData;
import app.reminder.BaseReminderDialogFragment;
import app.reminder.DatePickerFragment;
import app.reminder.EventReminderDialogFragment;
import app.reminder.ReminderTime;
import app.reminder.TimeOfDayDialogFragment;
import app.util.LocaleHelper;
import app.util.Asserts;
import app.util.CalendarDate2;
import app.util.TimeOfDay;
import deletion.DeleteInstanceDialogFragment;
import dialog.MessageBoxDialog;
import pl.syrato.calendar.R;
import pl.syrato.calendar.repeating.RepeatDialogFragment;
import recurrence.RepeatCountDialog;
import recurrence.RepeatRule;
import recurrence.SeriesDateDialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public abstract class NoteFragmentDelegateActivity extends AdSupportActivity implements NoteFragment.Callbacks, TimeDialogFragment.TimeDialogListener, RepeatDialogFragment.RepeatDialogListener, SeriesDateDialog.DateListener,
        RepeatCountDialog.RepeatListener, EventReminderDialogFragment.EventReminderListener, DatePickerFragment.DateCallback, TimeOfDayDialogFragment.TimeCallback, DeleteDialogFragment.DeleteListener, MessageBoxDialog.MessageBoxListener {

    /**
     * Registered as a field initializer, so it runs before the activity starts, as
     * registerForActivityResult requires. Whatever result the settings screen returns, the note
     * fragment is told to recheck its reminder through onReminderUpdated.
     */
    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> Asserts.notNull(NoteFragment.findFragment(this)).onReminderUpdated());

    /**
     * The three empty subclasses exist only to give distinct class names. DelegateFragmentFactory
     * matches on those names, so two SeriesDateDialogs can each get their own arguments (start
     * date versus end date), and this message box is kept apart from other MessageBoxDialogs.
     */
    public static class RepeatStartDateDialogFragment extends SeriesDateDialog {
    }

    public static class RepeatEndDateDialogFragment extends SeriesDateDialog {
    }

    public static class NotificationsDisabledDialogFragment extends MessageBoxDialog {
    }

    /**
     * Message what codes handled by onMessage. Each value must be unique within the switch, and
     * any code not listed there is passed on to super.onMessage.
     */
    private static final int START_EVENT_REPEAT_DIALOG = 2;
    private static final int START_EVENT_REPEAT_COUNT_DIALOG = 5;
    private static final int START_EVENT_REPEAT_END_DATE_DIALOG = 4;
    private static final int START_EVENT_REPEAT_START_DATE_DIALOG = 3;
    private static final int START_EVENT_TIME_DIALOG = 1;
    private static final int START_EVENT_REMINDER_TIME_DIALOG = 8;
    private static final int START_EVENT_REMINDER_DIALOG = 6;
    private static final int START_EVENT_REMINDER_DATE_DIALOG = 7;
    private static final int START_DELETE_EVENT_DIALOG = 10;
    private static final int START_DELETE_EVENT_INSTANCE_DIALOG = 9;
    private static final int START_NOTIFICATIONS_DISABLED_MESSAGE = 11;
    private static final int CLOSE_REMINDER_DIALOG = 12;
    private static final int CLOSE_REMINDER_DATE_DIALOG = 13;
    private static final int CLOSE_REMINDER_TIME_DIALOG = 14;
    private static final int CLOSE_REPEAT_DIALOG = 15;

    /**
     * Fragment tags used to show and find the dialogs. Both delete dialogs share
     * DELETION_CONFIRMATION_DIALOG, and onResult dispatches by tag, so a new message box needs its
     * own tag and its own case there.
     */
    private static final String EVENT_REPEAT_DIALOG = "NoteFragmentDelegateActivity.repeat_dialog";
    private static final String EVENT_REPEAT_COUNT_DIALOG = "NoteFragmentDelegateActivity.repeat_count_dialog";
    private static final String EVENT_REPEAT_END_DATE_DIALOG = "NoteFragmentDelegateActivity.repeat_end_date_dialog";
    private static final String EVENT_REPEAT_START_DATE_DIALOG = "NoteFragmentDelegateActivity.repeat_start_date_dialog";
    private static final String EVENT_TIME_DIALOG = "NoteFragmentDelegateActivity.time_dialog";
    private static final String EVENT_REMINDER_TIME_DIALOG = "NoteFragmentDelegateActivity.reminder_time_dialog";
    private static final String EVENT_REMINDER_DIALOG = "NoteFragmentDelegateActivity.reminder_dialog";
    private static final String EVENT_REMINDER_DATE_DIALOG = "NoteFragmentDelegateActivity.reminder_date_dialog";
    private static final String DELETION_CONFIRMATION_DIALOG = "NoteFragmentDelegateActivity.confirmation_dialog";
    private static final String NOTIFICATIONS_DISABLED = "NoteFragmentDelegateActivity.notifications_disabled";

    /**
     * Keys for the saved-state Bundle. Each key pairs with one of the argument fields below.
     */
    private static final String DELETE_INSTANCE_DIALOG_ARGS = "delete_instance_dialog_args";
    private static final String DELETE_EVENT_DIALOG_ARGS = "delete_event_dialog_args";
    private static final String NOTIFICATIONS_DISABLED_DIALOG_ARGS = "notifications_disabled_dialog_args";
    private static final String REPEAT_DIALOG_ARGS = "repeat_dialog_args";
    private static final String REPEAT_COUNT_DIALOG_ARGS = "repeat_count_dialog_args";
    private static final String REPEAT_END_DATE_DIALOG_ARGS = "repeat_end_date_dialog_args";
    private static final String REPEAT_START_DATE_DIALOG_ARGS = "repeat_start_date_dialog_args";
    private static final String TIME_DIALOG_ARGS = "time_dialog_args";
    private static final String REMINDER_TIME_DIALOG_ARGS = "reminder_time_dialog_args";
    private static final String REMINDER_DIALOG_ARGS = "reminder_dialog_args";
    private static final String REMINDER_DATE_DIALOG_ARGS = "reminder_date_dialog_args";

    /**
     * The last arguments given to each dialog. They are set in onMessage and are not cleared when
     * the dialog closes, so they survive until replaced. A null field is neither saved nor
     * restored.
     */
    private Bundle repeatEndDateArgs;
    private Bundle repeatCountArgs;
    private Bundle repeatArgs;
    private Bundle repeatStartDateArgs;
    private Bundle timeArgs;
    private Bundle reminderTimeArgs;
    private Bundle reminderArgs;
    private Bundle reminderDateArgs;
    private Bundle notificationsDisabledArgs;
    private Bundle deleteInstanceArgs;
    private Bundle deleteEventArgs;

    // Hands the stored arguments to dialogs that the fragment manager recreates.
    protected class DelegateFragmentFactory extends BaseFragmentFactory {
        protected DelegateFragmentFactory() {
            super();
        }

        /**
         * Matches the exact class name and attaches the stored bundle for that dialog type. If
         * that field was never set, setArguments receives null. Any other class name falls through
         * to BaseFragmentFactory. Because the match uses getName, a subclass of one of these
         * dialogs is not matched and needs its own branch.
         */
        @Override
        public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
            if (className.equals(DeleteInstanceDialogFragment.class.getName())) {
                Fragment fragment = new DeleteInstanceDialogFragment();
                fragment.setArguments(deleteInstanceArgs);
                return fragment;
            }
            if (className.equals(DeleteDialogFragment.class.getName())) {
                Fragment fragment = new DeleteDialogFragment();
                fragment.setArguments(deleteEventArgs);
                return fragment;
            }
            if (className.equals(NotificationsDisabledDialogFragment.class.getName())) {
                Fragment fragment = new NotificationsDisabledDialogFragment();
                fragment.setArguments(notificationsDisabledArgs);
                return fragment;
            }
            if (className.equals(EventReminderDialogFragment.class.getName())) {
                Fragment fragment = new EventReminderDialogFragment();
                fragment.setArguments(reminderArgs);
                return fragment;
            }
            if (className.equals(DatePickerFragment.class.getName())) {
                Fragment fragment = new DatePickerFragment();
                fragment.setArguments(reminderDateArgs);
                return fragment;
            }
            if (className.equals(TimeOfDayDialogFragment.class.getName())) {
                Fragment fragment = new TimeOfDayDialogFragment();
                fragment.setArguments(reminderTimeArgs);
                return fragment;
            }
            if (className.equals(RepeatDialogFragment.class.getName())) {
                Fragment fragment = new RepeatDialogFragment();
                fragment.setArguments(repeatArgs);
                return fragment;
            }
            if (className.equals(RepeatCountDialog.class.getName())) {
                Fragment fragment = new RepeatCountDialog();
                fragment.setArguments(repeatCountArgs);
                return fragment;
            }
            if (className.equals(RepeatEndDateDialogFragment.class.getName())) {
                Fragment fragment = new RepeatEndDateDialogFragment();
                fragment.setArguments(repeatEndDateArgs);
                return fragment;
            }
            if (className.equals(RepeatStartDateDialogFragment.class.getName())) {
                Fragment fragment = new RepeatStartDateDialogFragment();
                fragment.setArguments(repeatStartDateArgs);
                return fragment;
            }
            if (className.equals(TimeDialogFragment.class.getName())) {
                Fragment fragment = new TimeDialogFragment();
                fragment.setArguments(timeArgs);
                return fragment;
            }
            return super.instantiate(classLoader, className);
        }
    }

    /**
     * Looks the dialog up by tag and does nothing if none is found, for example when it is already
     * dismissed. Any fragment under the tag is cast to DialogFragment.
     */
    private void dismissDialog(String tag) {
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle si) {
        // The bundles are restored before the factory is set and before super.onCreate.
        // super.onCreate recreates saved fragments through the factory, so moving this code later
        // would recreate the dialogs without arguments.
        if (si != null) {
            if (si.containsKey(DELETE_INSTANCE_DIALOG_ARGS)) {
                deleteInstanceArgs = si.getBundle(DELETE_INSTANCE_DIALOG_ARGS);
            }
            if (si.containsKey(DELETE_EVENT_DIALOG_ARGS)) {
                deleteEventArgs = si.getBundle(DELETE_EVENT_DIALOG_ARGS);
            }
            if (si.containsKey(NOTIFICATIONS_DISABLED_DIALOG_ARGS)) {
                notificationsDisabledArgs = si.getBundle(NOTIFICATIONS_DISABLED_DIALOG_ARGS);
            }
            if (si.containsKey(REMINDER_DIALOG_ARGS)) {
                reminderArgs = si.getBundle(REMINDER_DIALOG_ARGS);
            }
            if (si.containsKey(REMINDER_DATE_DIALOG_ARGS)) {
                reminderDateArgs = si.getBundle(REMINDER_DATE_DIALOG_ARGS);
            }
            if (si.containsKey(REMINDER_TIME_DIALOG_ARGS)) {
                reminderTimeArgs = si.getBundle(REMINDER_TIME_DIALOG_ARGS);
            }
            if (si.containsKey(REPEAT_DIALOG_ARGS)) {
                repeatArgs = si.getBundle(REPEAT_DIALOG_ARGS);
            }
            if (si.containsKey(REPEAT_COUNT_DIALOG_ARGS)) {
                repeatCountArgs = si.getBundle(REPEAT_COUNT_DIALOG_ARGS);
            }
            if (si.containsKey(REPEAT_END_DATE_DIALOG_ARGS)) {
                repeatEndDateArgs = si.getBundle(REPEAT_END_DATE_DIALOG_ARGS);
            }
            if (si.containsKey(REPEAT_START_DATE_DIALOG_ARGS)) {
                repeatStartDateArgs = si.getBundle(REPEAT_START_DATE_DIALOG_ARGS);
            }
            if (si.containsKey(TIME_DIALOG_ARGS)) {
                timeArgs = si.getBundle(TIME_DIALOG_ARGS);
            }
        }
        // The fragment factory must be installed before super.onCreate for restored fragments to
        // be built by it.
        getSupportFragmentManager().setFragmentFactory(new DelegateFragmentFactory());
        super.onCreate(si);
        LocaleHelper.refreshLocale(this);
    }

    @Override
    public void onMessage(@NonNull Message message) {
        // Each START_ case stores the message data in its field before showing the dialog. The
        // factory reads the same field when the dialog is rebuilt after a restart.
        switch (message.what) {
            case START_EVENT_TIME_DIALOG:
                timeArgs = message.getData();
                ((TimeDialogFragment) getFragmentFactory().createFragment(TimeDialogFragment.class)).show(getSupportFragmentManager(), EVENT_TIME_DIALOG);
                break;
            case START_EVENT_REPEAT_DIALOG:
                repeatArgs = message.getData();
                ((RepeatDialogFragment) getFragmentFactory().createFragment(RepeatDialogFragment.class)).show(getSupportFragmentManager(), EVENT_REPEAT_DIALOG);
                break;
            case START_EVENT_REPEAT_START_DATE_DIALOG:
                repeatStartDateArgs = message.getData();
                ((RepeatStartDateDialogFragment) getFragmentFactory().createFragment(RepeatStartDateDialogFragment.class)).show(getSupportFragmentManager(), EVENT_REPEAT_START_DATE_DIALOG);
                break;
            case START_EVENT_REPEAT_END_DATE_DIALOG:
                repeatEndDateArgs = message.getData();
                ((RepeatEndDateDialogFragment) getFragmentFactory().createFragment(RepeatEndDateDialogFragment.class)).show(getSupportFragmentManager(), EVENT_REPEAT_END_DATE_DIALOG);
                break;
            case START_EVENT_REPEAT_COUNT_DIALOG:
                repeatCountArgs = message.getData();
                ((RepeatCountDialog) getFragmentFactory().createFragment(RepeatCountDialog.class)).show(getSupportFragmentManager(), EVENT_REPEAT_COUNT_DIALOG);
                break;
            case START_EVENT_REMINDER_DIALOG:
                reminderArgs = message.getData();
                ((EventReminderDialogFragment) getFragmentFactory().createFragment(EventReminderDialogFragment.class)).show(getSupportFragmentManager(), EVENT_REMINDER_DIALOG);
                break;
            case START_EVENT_REMINDER_DATE_DIALOG:
                reminderDateArgs = message.getData();
                ((DatePickerFragment) getFragmentFactory().createFragment(DatePickerFragment.class)).show(getSupportFragmentManager(), EVENT_REMINDER_DATE_DIALOG);
                break;
            case START_EVENT_REMINDER_TIME_DIALOG:
                reminderTimeArgs = message.getData();
                ((TimeOfDayDialogFragment) getFragmentFactory().createFragment(TimeOfDayDialogFragment.class)).show(getSupportFragmentManager(), EVENT_REMINDER_TIME_DIALOG);
                break;
            case START_DELETE_EVENT_INSTANCE_DIALOG:
                deleteInstanceArgs = message.getData();
                ((DeleteInstanceDialogFragment) getFragmentFactory().createFragment(DeleteInstanceDialogFragment.class)).show(getSupportFragmentManager(), DELETION_CONFIRMATION_DIALOG);
                break;
            case START_DELETE_EVENT_DIALOG:
                deleteEventArgs = message.getData();
                ((DeleteDialogFragment) getFragmentFactory().createFragment(DeleteDialogFragment.class)).show(getSupportFragmentManager(), DELETION_CONFIRMATION_DIALOG);
                break;
            case START_NOTIFICATIONS_DISABLED_MESSAGE:
                // This case builds its arguments here from string resources rather than from the
                // message data, because onNotificationsDisabled sends no data.
                notificationsDisabledArgs = MessageBoxDialog.createArguments(
                        getString(R.string.error_title),
                        getString(R.string.error_notifications, getString(R.string.s_settings)),
                        getString(R.string.s_open),
                        getString(R.string.dialog_cancel));
                ((NotificationsDisabledDialogFragment) getFragmentFactory().createFragment(NotificationsDisabledDialogFragment.class)).show(getSupportFragmentManager(), NOTIFICATIONS_DISABLED);
                break;
            // The CLOSE_ cases only close a dialog. The caller queues the next dialog right after
            // the close.
            case CLOSE_REMINDER_DIALOG:
                dismissDialog(EVENT_REMINDER_DIALOG);
                break;
            case CLOSE_REMINDER_DATE_DIALOG:
                dismissDialog(EVENT_REMINDER_DATE_DIALOG);
                break;
            case CLOSE_REMINDER_TIME_DIALOG:
                dismissDialog(EVENT_REMINDER_TIME_DIALOG);
                break;
            case CLOSE_REPEAT_DIALOG:
                dismissDialog(EVENT_REPEAT_DIALOG);
                break;
            default:
                super.onMessage(message);
                break;
        }
    }

    @CallSuper
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Only non-null bundles are written. onCreate checks containsKey, so a field that was null
        // stays null after a restart.
        super.onSaveInstanceState(outState);
        if (deleteInstanceArgs != null) {
            outState.putBundle(DELETE_INSTANCE_DIALOG_ARGS, deleteInstanceArgs);
        }
        if (deleteEventArgs != null) {
            outState.putBundle(DELETE_EVENT_DIALOG_ARGS, deleteEventArgs);
        }
        if (notificationsDisabledArgs != null) {
            outState.putBundle(NOTIFICATIONS_DISABLED_DIALOG_ARGS, notificationsDisabledArgs);
        }
        if (reminderArgs != null) {
            outState.putBundle(REMINDER_DIALOG_ARGS, reminderArgs);
        }
        if (reminderDateArgs != null) {
            outState.putBundle(REMINDER_DATE_DIALOG_ARGS, reminderDateArgs);
        }
        if (reminderTimeArgs != null) {
            outState.putBundle(REMINDER_TIME_DIALOG_ARGS, reminderTimeArgs);
        }
        if (repeatArgs != null) {
            outState.putBundle(REPEAT_DIALOG_ARGS, repeatArgs);
        }
        if (repeatCountArgs != null) {
            outState.putBundle(REPEAT_COUNT_DIALOG_ARGS, repeatCountArgs);
        }
        if (repeatEndDateArgs != null) {
            outState.putBundle(REPEAT_END_DATE_DIALOG_ARGS, repeatEndDateArgs);
        }
        if (repeatStartDateArgs != null) {
            outState.putBundle(REPEAT_START_DATE_DIALOG_ARGS, repeatStartDateArgs);
        }
        if (timeArgs != null) {
            outState.putBundle(TIME_DIALOG_ARGS, timeArgs);
        }
    }

    @Override
    public void requestPermission(@NonNull String permission, String message) {
        // onRequestPermissionsResult routes on this same request code 6, so the two literals must
        // stay equal.
        requestPermissionsWithRationale(new String[]{permission}, message, 6);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grants) {
        // Other request codes go to the superclass, which may have its own permission requests.
        if (requestCode == 6) {
            // An interrupted request delivers empty arrays.
            if (grants.length > 0 && permissions.length > 0) {
                // Only the first entry is read, because requestPermission always asks for a single
                // permission.
                Asserts.notNull(NoteFragment.findFragment(this)).onPermissionResult(grants[0], permissions[0]);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grants);
        }
    }

    @Override
    public void onResult(@NonNull MessageBoxDialog dialog, int buttonId) {
        // Dispatches on the tag given in onMessage. A message box with a null tag fails
        // Asserts.notNull, and any unknown tag throws IllegalArgumentException.
        switch (Asserts.notNull(dialog.getTag())) {
            case DELETION_CONFIRMATION_DIALOG:
                if (buttonId == Dialog.BUTTON_POSITIVE) {
                    // Only the positive button deletes. The dialog's events go to
                    // deleteSelectedEvent, which requires exactly one event and uses
                    // DELETE_INSTANCE.
                    deleteSelectedEvent(((DeleteInstanceDialogFragment) dialog).getEvents(), DeleteMode.DELETE_INSTANCE);
                }
                break;
            case NOTIFICATIONS_DISABLED:
                if (buttonId == Dialog.BUTTON_POSITIVE) {
                    try {
                        // Opens the system details page for this app, identified by a package:
                        // URI, where notifications can be turned on. The return is handled by
                        // settingsLauncher.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        // If no activity can handle the intent, the exception is swallowed and the
                        // dialog simply closes without effect.
                        settingsLauncher.launch(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown message box: " + dialog.getTag());
        }
    }

    /**
     * The assertion requires exactly one event, so the instance dialog must be shown with a single
     * event when its confirmation reaches this method.
     */
    void deleteSelectedEvent(@NonNull EventData[] selectedEvents, DeleteMode deleteMode) {
        Asserts.assertTrue(selectedEvents.length == 1);
        onDeleteConfirmed(selectedEvents[0], deleteMode);
    }

    @Override
    public void onDeleteConfirmed(EventData event, DeleteMode deleteMode) {
        // Also reached directly as the DeleteListener callback from DeleteDialogFragment, which
        // passes its own delete mode.
        Asserts.notNull(NoteFragment.findFragment(this)).onDeleteConfirmed(event, deleteMode);
    }

    /**
     * Used when confirmDelete gets repeatingNotes true; otherwise its events go to the instance
     * dialog.
     */
    void showDeleteEventDialog(@NonNull EventData event) {
        // Like the other show methods, this only sends a message; the dialog is created in
        // onMessage.
        sendMessageWithData(START_DELETE_EVENT_DIALOG, DeleteDialogFragment.createArguments(event));
    }

    void showDeleteInstanceDialog(@NonNull EventData[] events) {
        sendMessageWithData(START_DELETE_EVENT_INSTANCE_DIALOG, DeleteInstanceDialogFragment.createArguments(this, events));
    }

    @Override
    public void onNotificationsDisabled() {
        // Sends no data, because the message box text is built in onMessage.
        sendMessage(START_NOTIFICATIONS_DISABLED_MESSAGE);
    }

    @Override
    public void showTimePicker(TimeOfDay time) {
        // A null time produces arguments without a time key, so TimeDialogFragment opens with all
        // day checked.
        sendMessageWithData(START_EVENT_TIME_DIALOG, TimeDialogFragment.createArguments(time));
    }

    @Override
    public void onTimeSelected(@Nullable TimeOfDay time) {
        // A null time means the user chose all day; the fragment receives it unchanged.
        Asserts.notNull(NoteFragment.findFragment(this)).onTimeSet(time);
    }

    @Override
    public void showRepeatPicker(@NonNull CalendarDate2 currentDate, @NonNull RepeatRule repeatRule,
                                 @NonNull CalendarDate2 repeatStart, CalendarDate2 repeatEnd) {
        // repeatEnd carries no @NonNull annotation here, so the arguments must accept a missing
        // end date.
        sendMessageWithData(START_EVENT_REPEAT_DIALOG, RepeatDialogFragment.createArguments(currentDate, repeatRule, repeatStart, repeatEnd));
    }

    @Override
    public void showRepeatStartDateDialog(@NonNull RepeatRule repeatRule, @NonNull CalendarDate2 repeatStart, CalendarDate2 repeatEnd) {
        // The repeat dialog is closed before the start date dialog opens. onSeriesChanged later
        // reopens it with the edited values.
        sendMessage(CLOSE_REPEAT_DIALOG);
        sendMessageWithData(START_EVENT_REPEAT_START_DATE_DIALOG, SeriesDateDialog.createArguments(SeriesDateDialog.DateType.START_DATE, repeatRule, repeatStart, repeatEnd));
    }

    @Override
    public void showRepeatCountDialog(@NonNull RepeatRule repeatRule, @NonNull CalendarDate2 repeatStart, CalendarDate2 repeatEnd) {
        // The repeat dialog is closed first, as in the start and end date flows, and is reopened
        // later from onRepeatChanged or onSeriesChanged.
        sendMessage(CLOSE_REPEAT_DIALOG);
        sendMessageWithData(START_EVENT_REPEAT_COUNT_DIALOG, RepeatCountDialog.createArguments(repeatRule, repeatStart, repeatEnd));
    }

    @Override
    public void onReminderCancelled() {
        // A cancelled reminder dialog changes nothing itself; the fragment only refreshes its
        // reminder display.
        Asserts.notNull(NoteFragment.findFragment(this)).refreshReminder();
    }

    @Override
    public void showRepeatEndDateDialog(@NonNull RepeatRule repeatRule, @NonNull CalendarDate2 repeatStart, @NonNull CalendarDate2 repeatEnd) {
        sendMessage(CLOSE_REPEAT_DIALOG);
        sendMessageWithData(START_EVENT_REPEAT_END_DATE_DIALOG, SeriesDateDialog.createArguments(SeriesDateDialog.DateType.END_DATE, repeatRule, repeatStart, repeatEnd));
    }

    @Override
    public void onPickReminderDate(@Nullable CalendarDate2 reminderDate, @Nullable TimeOfDay reminderTime, @Nullable ReminderTime currentReminder) {
        // Closes the reminder dialog and opens the date picker with the same date, time and
        // reminder. The values then come back through onDateChosen.
        sendMessage(CLOSE_REMINDER_DIALOG);
        sendMessageWithData(START_EVENT_REMINDER_DATE_DIALOG, BaseReminderDialogFragment.createArguments(reminderDate, reminderTime, currentReminder));
    }

    @Override
    public void showReminderPicker(@NonNull CalendarDate2 reminderDate, @Nullable TimeOfDay reminderTime, @Nullable ReminderTime currentReminder) {
        sendMessageWithData(START_EVENT_REMINDER_DIALOG, BaseReminderDialogFragment.createArguments(reminderDate, reminderTime, currentReminder));
    }

    @Override
    public void onRepeatChanged(@NonNull RepeatRule repeatRule, @NonNull CalendarDate2 repeatStart, @NonNull CalendarDate2 repeatEnd) {
        // Reopens the repeat picker with the edited rule and range. The current date comes from
        // the activity-scoped NoteViewModel, because the child dialogs do not pass it back.
        NoteViewModel model = new ViewModelProvider(this).get(NoteViewModel.class);
        showRepeatPicker(model.getDate(), repeatRule, repeatStart, repeatEnd);
    }

    @Override
    public void onRepeatSet(@NonNull RepeatRule repeatRule, @NonNull CalendarDate2 repeatStart, @NonNull CalendarDate2 repeatEnd) {
        // Final step of the repeat flow: the chosen rule and range go to the note fragment.
        Asserts.notNull(NoteFragment.findFragment(this)).onRepeatSet(repeatRule, repeatStart, repeatEnd);
    }

    @Override
    public void onSeriesChanged(@NonNull RepeatRule repeatRule, @NonNull CalendarDate2 repeatStart, @NonNull CalendarDate2 repeatEnd) {
        // Same as onRepeatChanged: the edited series values reopen the repeat picker with the
        // note's date from NoteViewModel.
        NoteViewModel model = new ViewModelProvider(this).get(NoteViewModel.class);
        showRepeatPicker(model.getDate(), repeatRule, repeatStart, repeatEnd);
    }

    @Override
    public void onTimeChosen(@NonNull CalendarDate2 reminderDate, @Nullable TimeOfDay reminderTime, @Nullable ReminderTime reminder) {
        // Closes the time dialog and goes back to the reminder dialog with the chosen values. This
        // completes the cycle from the reminder dialog to the date dialog, the time dialog and
        // back.
        sendMessage(CLOSE_REMINDER_TIME_DIALOG);
        showReminderPicker(reminderDate, reminderTime, reminder);
    }

    @Override
    public void onDateChosen(@NonNull CalendarDate2 reminderDate, @Nullable TimeOfDay reminderTime, @Nullable ReminderTime reminder, boolean openTimeDialog) {
        sendMessage(CLOSE_REMINDER_DATE_DIALOG);
        // openTimeDialog decides whether the date step continues to the time dialog or returns
        // straight to the reminder dialog. Either way the date dialog is closed first.
        if (openTimeDialog) {
            sendMessageWithData(START_EVENT_REMINDER_TIME_DIALOG, BaseReminderDialogFragment.createArguments(reminderDate, reminderTime, reminder));
        } else {
            showReminderPicker(reminderDate, reminderTime, reminder);
        }
    }

    @Override
    public void onReminderSaved(@Nullable ReminderTime reminder) {
        // Final step of the reminder flow. A null reminder is passed through unchanged.
        Asserts.notNull(NoteFragment.findFragment(this)).onReminderSet(reminder);
    }

    @Override
    public void onDeleteNote(EventData event, boolean repeating) {
        // A single note is wrapped in a one-element array, so the instance dialog path meets the
        // single-event assertion in deleteSelectedEvent.
        confirmDelete(new EventData[]{event}, repeating);
    }

    /**
     * repeatingNotes selects the whole-event delete dialog for the first event; otherwise the
     * instance delete dialog is shown for all of them. Also implements
     * NotesFragment.NoteCallbacks.confirmDelete for DayActivity.
     */
    public void confirmDelete(EventData[] dataList, boolean repeatingNotes) {
        if (repeatingNotes) {
            // Only the first event is used, so dataList must not be empty; an empty array throws
            // ArrayIndexOutOfBoundsException here or when the instance dialog is confirmed.
            showDeleteEventDialog(dataList[0]);
        } else {
            showDeleteInstanceDialog(dataList);
        }
    }
}
