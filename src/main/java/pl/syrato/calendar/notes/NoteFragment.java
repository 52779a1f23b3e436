/*
 * Edits one note for one date. The note is held in a NoteViewModel scoped to the host activity.
 * Each user edit (text, time, repeat, reminder) is written through NoteSyncManager with
 * viewModel.getDate() and getNote(), and then the matching rows are redrawn from the note.
 * Pickers, permission prompts, delete confirmation and closing are handed to the host through
 * Callbacks. The host then returns outcomes through onTimeSet, onRepeatSet, onReminderSet,
 * onPermissionResult and onDeleteConfirmed. The view fields are only set once onViewCreated has
 * run.
 */
package pl.syrato.calendar.notes;

import calendar.NoteSyncManager;

import app.reminder.ReminderManager;
import app.reminder.ReminderScheduler;
import app.reminder.ReminderTime;

import app.events.update.DeleteMode;
import app.events.update.EventData;

import app.util.LocaleHelper;

import app.util.Asserts;
import app.util.CalendarDate2;
import app.util.DateTime;
import app.util.TimeOfDay;

import recurrence.RepeatRule;

import app.settings.SettingsUtils;

import pl.syrato.calendar.R;
import pl.syrato.calendar.repeating.RecurrenceFormatter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import java.text.DateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class NoteFragment extends Fragment
{
	/**
	 * Contract the host activity must implement. onAttach casts the context to it, so a host
	 * without it fails with ClassCastException at attach time.
	 */
	interface Callbacks
	{
		void showTimePicker(TimeOfDay initialTime);
		void onDeleteNote(EventData event, boolean showDeleteOccurrence);
		void showRepeatPicker(CalendarDate2 date, RepeatRule repeat, CalendarDate2 startDate, CalendarDate2 endDate);
		void showReminderPicker(CalendarDate2 date, TimeOfDay time, ReminderTime initialTime);
		void onNotificationsDisabled();
		void closeNote();
		void requestPermission(String permission, String message);
	}

	/**
	 * Set in onAttach and cleared in onDetach. Only showReminderDialog checks it for null; the
	 * other callers rely on the getActivity() check.
	 */
	private Callbacks callbacks;
	private NoteViewModel viewModel;

	/**
	 * Taken from timeText before any row is greyed out, so every row can return to the theme
	 * colors once the note has text.
	 */
	private ColorStateList defaultTextColors;
	private View timeRow;
	private TextView timeText;
	private View repeatRow;
	private TextView repeatText;
	private EditText noteText;
	private CheckBox reminderCheckBox;
	private TextView reminderText;

	/**
	 * True only when app notifications are enabled and, on Android 13 and later,
	 * POST_NOTIFICATIONS is granted. Older versions have no runtime permission, so the second
	 * clause passes there. It only picks the alarm icon.
	 */
	private boolean canPostNotifications(Context context)
	{
		return NotificationManagerCompat.from(context).areNotificationsEnabled()
				&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
					|| context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * A non-null repeatFlags tells the host the note recurs, so it may offer to delete a single
	 * occurrence. The actual delete happens later, in onDeleteConfirmed.
	 */
	private void deleteNote()
	{
		if (getActivity() == null) return;
		EventData event = viewModel.getNote();
		boolean repeat = event.repeatFlags != null;
		callbacks.onDeleteNote(event, repeat);
	}

	/**
	 * Returns null when no fragment was added under the tag "NoteFragment".
	 */
	public static NoteFragment findFragment(FragmentActivity activity)
	{
		return (NoteFragment) activity.getSupportFragmentManager().findFragmentByTag("NoteFragment");
	}

	/**
	 * Runs after the click has already flipped the checkbox. Checked starts the permission and
	 * picker flow. Unchecked clears the reminder by passing null, and updateReminderView then
	 * resets the checkbox from the stored note.
	 */
	private void toggleReminder()
	{
		if (reminderCheckBox.isChecked())
		{
			showReminderDialog(null);
		}
		else
		{
			if (getActivity() == null) return;
			NoteSyncManager.updateReminder(getActivity(), viewModel.getDate(), viewModel.getNote(), null);
			updateReminderView();
		}
	}

	/**
	 * Every text change is persisted at once; there is no separate save step.
	 */
	private void saveText(CharSequence text)
	{
		if (getActivity() == null) return;
		NoteSyncManager.updateText(getActivity(), viewModel.getDate(), viewModel.getNote(), text.toString());
	}

	@Override
	public void onPrepareOptionsMenu(@NonNull Menu menu)
	{
		// Non-light themes swap both action icons for their white variants.
		if (!SettingsUtils.isLightTheme(Asserts.notNull(getActivity())))
		{
			menu.findItem(R.id.action_delete).setIcon(R.drawable.ic_delete_w_24dp);
			menu.findItem(R.id.action_save).setIcon(R.drawable.ic_check_w_24dp);
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onDetach()
	{
		callbacks = null;
		super.onDetach();
	}

	private void shareNote()
	{
		if (getActivity() == null) return;
		// shareNotes takes a list, so the single note is wrapped in one.
		List<EventData> events = new LinkedList<>();
		events.add(viewModel.getNote());
		NoteSyncManager.shareNotes(getActivity(), viewModel.getDate(), events);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.action_delete)
		{
			deleteNote();
			return true;
		}
		if (id == R.id.action_save)
		{
			shareNote();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onTimeSet(TimeOfDay time)
	{
		if (getActivity() == null) return;
		// The reminder row is redrawn as well, because ReminderScheduler is built from the whole
		// note, including its time.
		NoteSyncManager.updateTime(getActivity(), viewModel.getDate(), viewModel.getNote(), time);
		updateTimeView();
		updateReminderView();
	}

	/**
	 * Checks run in a fixed order: the notification permission on Android 13+, then whether app
	 * notifications are enabled, then any permission ReminderManager reports missing, and only
	 * then the picker. A null permissionGranted means no permission answer is known yet. True lets
	 * the flow skip the runtime request even though the permission is still denied.
	 */
	private void showReminderDialog(Boolean permissionGranted)
	{
		Context context = getActivity();
		if (context == null) return;
		if (callbacks == null) return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				&& context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
				&& (permissionGranted == null || !permissionGranted))
		{
			callbacks.requestPermission(
					Manifest.permission.POST_NOTIFICATIONS,
					getString(R.string.permission_POST_NOTIFICATIONS_description, getString(R.string.app_name)));
		}
		else if (!NotificationManagerCompat.from(context).areNotificationsEnabled())
		{
			callbacks.onNotificationsDisabled();
		}
		else
		{
			String missingPermission = ReminderManager.getInstance().getMissingPermission(context);
			if (missingPermission != null)
			{
				callbacks.requestPermission(
						missingPermission,
						getString(R.string.permission_EXACT_ALARM_description, getString(R.string.app_name)));
			}
			else
			{
				EventData event = viewModel.getNote();
				// The picker is seeded with the note's date, time and current reminderFlags, which
				// are null when no reminder is set.
				callbacks.showReminderPicker(viewModel.getDate(), event.time, event.reminderFlags);
			}
		}
	}

	private void openRepeatPicker()
	{
		if (getActivity() == null) return;
		EventData event = viewModel.getNote();
		callbacks.showRepeatPicker(viewModel.getDate(), event.repeatFlags, event.seriesStartDate, event.seriesEndDate);
	}

	private void openTimePicker()
	{
		if (getActivity() == null) return;
		EventData event = viewModel.getNote();
		callbacks.showTimePicker(event.time);
	}

	/**
	 * A null text means nothing was restored, so the stored message (or "" when absent) is shown.
	 * setText fires the TextWatcher, so this value is saved back through saveText.
	 */
	private void updateText(CharSequence text)
	{
		if (text == null)
		{
			if (getActivity() == null) return;
			text = viewModel.getNote().message;
			if (text == null) text = "";
		}
		noteText.setText(text);
	}

	/**
	 * The checkbox shows whether the next reminder is still ahead, not just whether one exists. A
	 * reminder whose time has passed shows unchecked but still lists its date and time in the
	 * text.
	 */
	private void updateReminderView()
	{
		FragmentActivity activity = getActivity();
		if (activity == null) return;
		EventData event = viewModel.getNote();

		if (event.reminderFlags != null)
		{
			ReminderScheduler scheduler = new ReminderScheduler(event);
			DateTime reminderAt = scheduler.nextReminder(getActivity(), viewModel.getDate());
			boolean isPending = ReminderScheduler.isAfterNow(reminderAt);
			reminderCheckBox.setChecked(isPending);
			String formatted = DateFormat.getDateTimeInstance(
					DateFormat.LONG,
					DateFormat.SHORT,
					LocaleHelper.getLocale())
					.format(reminderAt.toCalendar().getTime());
			reminderText.setText(formatted);
		}
		else
		{
			reminderCheckBox.setChecked(false);
			reminderText.setText(R.string.notes_no_reminder_set);
		}

		// Same rule as the time and repeat rows: with an empty message the row is disabled and
		// grey.
		boolean hasText = !TextUtils.isEmpty(event.message);
		reminderCheckBox.setEnabled(hasText);
		reminderText.setEnabled(hasText);
		if (hasText)
		{
			reminderText.setTextColor(defaultTextColors);
		}
		else
		{
			reminderText.setTextColor(Color.GRAY);
		}

		// Shows the alarm-off icon whenever notifications can't be posted, even if a reminder is
		// stored.
		int iconRes = canPostNotifications(activity)
				? R.drawable.ic_alarm_24dp
				: R.drawable.ic_alarm_off_24dp;
		reminderCheckBox.setButtonDrawable(iconRes);
	}

	private void updateRepeatView()
	{
		if (getActivity() == null) return;
		EventData event = viewModel.getNote();

		// A recurrence is formatted for display; no recurrence shows the "no repeat" string.
		if (event.repeatFlags != null)
			repeatText.setText(RecurrenceFormatter.format(getActivity(), event.repeatFlags));
		else
			repeatText.setText(R.string.notes_no_repeat_set);

		boolean hasText = !TextUtils.isEmpty(event.message);
		repeatRow.setEnabled(hasText);
		repeatText.setEnabled(hasText);
		if (hasText)
		{
			repeatText.setTextColor(defaultTextColors);
		}
		else
		{
			repeatText.setTextColor(Color.GRAY);
		}
	}

	public  void onRepeatSet(RepeatRule repeat, CalendarDate2 startDate, CalendarDate2 untilDate)
	{
		if (getActivity() == null) return;
		// Only the repeat row is redrawn here.
		NoteSyncManager.updateRepeat(getActivity(), viewModel.getDate(), viewModel.getNote(), repeat, startDate, untilDate);
		updateRepeatView();
	}

	private void updateTimeView()
	{
		// This also checks viewModel and getView(), so it does nothing before onCreate or once the
		// view is gone.
		if (getActivity() == null || viewModel == null || getView() == null) return;
		EventData event = viewModel.getNote();

		if (event.time != null)
			timeText.setText(LocaleHelper.formatTime(event.time));
		else
			timeText.setText(R.string.time_full_day_gmt);

		boolean hasText = !TextUtils.isEmpty(event.message);
		timeRow.setEnabled(hasText);
		timeText.setEnabled(hasText);
		if (hasText)
		{
			timeText.setTextColor(defaultTextColors);
		}
		else
		{
			timeText.setTextColor(Color.GRAY);
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		callbacks = (Callbacks) context;
	}

	void onPermissionResult(int grantResult, String permission)
	{
		FragmentActivity activity = getActivity();
		if (activity == null) return;

		// Stays null when the permission was granted or is some other permission. Then
		// showReminderDialog rechecks the real permission state.
		Boolean permissionGranted = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				&& permission.equals(Manifest.permission.POST_NOTIFICATIONS))
		{
			if (grantResult != PackageManager.PERMISSION_GRANTED)
			{
				// once the user denied for good, don't ask for the permission again
				boolean showPermissionInfo = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS);
				// If a denial comes with shouldShowRequestPermissionRationale false,
				// permissionGranted becomes true. The dialog flow then skips the request and falls
				// through to the notifications-enabled check. If the rationale is still allowed,
				// the value is false and the permission is requested again.
				permissionGranted = !showPermissionInfo;
			}
		}
		else
		{
			// For any other permission, or below Android 13, ReminderManager clears its
			// missing-permission record before the dialog flow runs again.
			ReminderManager.getInstance().clearMissingPermission(activity);
		}
		showReminderDialog(permissionGranted);
	}

	void onReminderUpdated()
	{
		updateReminderView();
	}

	void refreshReminder()
	{
		updateReminderView();
	}

	void onReminderSet(ReminderTime reminder)
	{
		if (getActivity() == null) return;
		// A false result means the reminder was rejected; the message is the "at least 5 minutes"
		// string. The row is redrawn either way, so the checkbox falls back to the stored state.
		if (!NoteSyncManager.updateReminder(getActivity(), viewModel.getDate(), viewModel.getNote(), reminder)) {
			android.widget.Toast.makeText(getActivity(), R.string.notes_reminder_must_be_set_at_least_5_minutes_time, android.widget.Toast.LENGTH_LONG).show();
		}
		updateReminderView();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Scoped to the activity, so the host and this fragment share one note and it outlives
		// configuration changes.
		viewModel = new ViewModelProvider(requireActivity()).get(NoteViewModel.class);
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.frag_note, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Restored text takes precedence over the stored message. The "text" key matches
		// onSaveInstanceState.
		CharSequence initialText = savedInstanceState != null ? savedInstanceState.getCharSequence("text") : null;

		timeRow = view.findViewById(R.id.time_row);
		timeRow.setOnClickListener(v -> openTimePicker());
		timeText = view.findViewById(R.id.time_text);
		defaultTextColors = timeText.getTextColors();
		repeatRow = view.findViewById(R.id.repeat_row);
		repeatRow.setOnClickListener(v -> openRepeatPicker());
		repeatText = view.findViewById(R.id.repeat_text);
		noteText = view.findViewById(R.id.note_text);
		noteText.addTextChangedListener(new TextWatcher()
		{
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			// Each edit saves the text and refreshes all three rows, because their enabled state
			// depends on the message being non-empty.
			@Override public void afterTextChanged(Editable s)
			{
				if (getActivity() != null)
				{
					saveText(s);
					updateTimeView();
					updateRepeatView();
					updateReminderView();
				}
			}
		});
		reminderCheckBox = view.findViewById(R.id.reminder_checkbox);
		reminderCheckBox.setOnClickListener(v -> toggleReminder());
		reminderText = view.findViewById(R.id.reminder_text);
		reminderText.setOnClickListener(v -> showReminderDialog(null));

		// updateText runs after the time and repeat rows are drawn. Its setText triggers
		// afterTextChanged, which refreshes them again.
		updateTimeView();
		updateRepeatView();
		updateText(initialText);
		updateReminderView();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		Editable text = noteText.getText();
		// Empty text is not saved. On restore the key is then missing, so updateText falls back to
		// the stored message.
		if (!TextUtils.isEmpty(text)) outState.putCharSequence("text", text);
		super.onSaveInstanceState(outState);
	}

	void onDeleteConfirmed(EventData event, DeleteMode deleteMode)
	{
		if (getActivity() == null) return;
		// The confirmed event must be the one on screen. A null eventId means the note was never
		// stored, so nothing is scheduled and the note just closes.
		Asserts.assertTrue(Objects.equals(event.eventId, viewModel.getNote().eventId));
		if (event.eventId != null)
		{
			NoteSyncManager.scheduleUpdate(getActivity(), viewModel.getDate(), event, deleteMode);
		}
		callbacks.closeNote();
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.frag_note, menu);
	}
}
