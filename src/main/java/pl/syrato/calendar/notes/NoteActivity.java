/*
 * Opens the note editor as a full screen, from an intent built by createIntent or filled in by the
 * widget. The note travels as the extras EventData.saveTo writes, with an optional int date beside
 * them. onCreate loads both into NoteViewModel once, then adds NoteFragment, which edits the note
 * through that model. Closing the note finishes the screen.
 */
package pl.syrato.calendar.notes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.events.update.EventData;
import app.util.CalendarDate2;

/**
 * The note editor on its own screen. Without a date in its intent (the widget sends only the
 * note) the date is today.
 */
public class NoteActivity extends NoteFragmentDelegateActivity {
    private static final String EXTRA_DATE = "pl.syrato.calendar.notes.NoteActivity.date";

    public static Intent createIntent(Context context, EventData event, @Nullable CalendarDate2 date) {
        Intent intent = new Intent(context, NoteActivity.class);
        putEvent(intent, event);
        if (date != null) {
            // Stored as an int via toInt; onCreate rebuilds it with the int constructor.
            intent.putExtra(EXTRA_DATE, date.toInt());
        }
        return intent;
    }

    /**
     * The note's fields go into the intent's top-level extras, which is where onCreate reads them
     * back with new EventData(extras).
     */
    public static void putEvent(Intent intent, EventData event) {
        Bundle bundle = new Bundle();
        event.saveTo(bundle);
        intent.putExtras(bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoteViewModel model = new ViewModelProvider(this).get(NoteViewModel.class);
        // The view model outlives recreation, so after a rotation the loaded note and its edits
        // are kept rather than read again from the intent.
        if (!model.isReady()) {
            // An intent with no extras still yields an EventData, built from an empty bundle.
            Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            model.setNote(new EventData(extras), extras.containsKey(EXTRA_DATE) ? new CalendarDate2(extras.getInt(EXTRA_DATE)) : new CalendarDate2());
        }
        // On recreation the fragment manager restores the existing NoteFragment; adding another
        // here would stack a second editor.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new NoteFragment(), "NoteFragment").commit();
        }
    }

    @Override
    public void closeNote() {
        finish();
    }
}
