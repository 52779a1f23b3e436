package pl.syrato.calendar.notes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Objects;

import app.events.update.DeleteMode;
import app.events.update.EventData;
import app.util.CalendarDate2;
import pl.syrato.calendar.R;

/**
 * A day's notes. A note opens in NoteActivity, or beside the list when the screen has two panes.
 * Without a date in its intent (the widget sends only a note id) the day is today.
 */
public class DayActivity extends NoteFragmentDelegateActivity implements NotesFragment.NoteCallbacks {
    private static final String EXTRA_DATE = "pl.syrato.calendar.notes.DayActivity.date";
    private static final String EXTRA_EVENT_ID = "pl.syrato.calendar.notes.DayActivity.event_id";

    /**
     * With an event id, that note is opened once the list has loaded.
     */
    public static Intent createIntent(Context context, CalendarDate2 date, @Nullable Long eventId) {
        Intent intent = new Intent(context, DayActivity.class);
        intent.putExtra(EXTRA_DATE, date.toInt());
        if (eventId != null) {
            putEventId(intent, eventId);
        }
        return intent;
    }

    public static void putEventId(Intent intent, long eventId) {
        intent.putExtra(EXTRA_EVENT_ID, eventId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day);
        Intent intent = getIntent();

        NotesViewModel notes = new ViewModelProvider(this).get(NotesViewModel.class);
        if (!notes.hasFilter()) {
            notes.setFilter(intent.hasExtra(EXTRA_DATE) ? new CalendarDate2(intent.getIntExtra(EXTRA_DATE, 0)) : new CalendarDate2());
        }
        CalendarDate2 date = notes.getFilter();
        Calendar calendar = Calendar.getInstance();
        calendar.set(date.getYear(), date.getMonth() - 1, date.getDay());
        setTitle(DateFormat.getDateInstance(DateFormat.FULL).format(calendar.getTime()));

        if (getResources().getBoolean(R.bool.has_two_panes)) {
            findViewById(R.id.note_container).setVisibility(View.VISIBLE);
        }
        if (savedInstanceState == null) {
            Long eventId = intent.hasExtra(EXTRA_EVENT_ID) ? intent.getLongExtra(EXTRA_EVENT_ID, 0) : null;
            NotesFragment fragment = new NotesFragment();
            fragment.setArguments(NotesFragment.createArguments(eventId));
            getSupportFragmentManager().beginTransaction().add(R.id.notes_container, fragment).commit();
        }
    }

    @Override
    public void openNote(EventData eventData, @Nullable CalendarDate2 filter) {
        if (getResources().getBoolean(R.bool.has_two_panes)) {
            new ViewModelProvider(this).get(NoteViewModel.class).setNote(eventData, filter);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.note_container, new NoteFragment(), "NoteFragment").commit();
        } else {
            startActivity(NoteActivity.createIntent(this, eventData, filter));
        }
    }

    /**
     * The note open in the editor beside the list goes through the editor, which closes; other
     * notes are deleted from the list, and the editor closes when its note is among them.
     */
    private boolean isOpenNote(EventData event) {
        EventData note = new ViewModelProvider(this).get(NoteViewModel.class).getNote();
        return NoteFragment.findFragment(this) != null && note != null
                && (event == note || event.eventId != null && Objects.equals(event.eventId, note.eventId));
    }

    @Override
    public void onDeleteConfirmed(EventData event, DeleteMode deleteMode) {
        deleteSelectedEvent(new EventData[]{event}, deleteMode);
    }

    @Override
    void deleteSelectedEvent(@NonNull EventData[] selectedEvents, DeleteMode deleteMode) {
        if (selectedEvents.length == 1 && isOpenNote(selectedEvents[0])) {
            super.onDeleteConfirmed(selectedEvents[0], deleteMode);
        } else {
            ((NotesFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentById(R.id.notes_container)))
                    .deleteNotesWithMode(selectedEvents, deleteMode);
            for (EventData event : selectedEvents) {
                if (isOpenNote(event)) {
                    closeNote();
                    break;
                }
            }
        }
    }

    @Override
    public void closeNote() {
        NoteFragment fragment = NoteFragment.findFragment(this);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }
}
