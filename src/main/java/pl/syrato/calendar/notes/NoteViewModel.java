/*
 * Holds a note and its date for the note screen. setNote must run before the getters return
 * anything, and isReady reports whether it has.
 */
package pl.syrato.calendar.notes;

import app.events.update.EventData;
import app.reminder.ReminderNotification;
import app.util.CalendarDate2;
import calendar.NoteSyncManager;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class
        NoteViewModel extends androidx.lifecycle.AndroidViewModel
{
    private EventData       note;
    private CalendarDate2 filter;


    public NoteViewModel( @NonNull Application application )
    {
        super( application );
    }


    final EventData getNote()
    {
        return note;
    }


    final CalendarDate2 getDate()
    {
        return filter;
    }


    void setNote( EventData data, CalendarDate2 filter )
    {
        note       = data;
        this.filter = filter;

        // For a note with a reminder, its pending notification is cancelled. A note with no
        // message also has its reminder updated with null through NoteSyncManager.
        if( data.reminderFlags != null )
        {
            Application application = getApplication();

            new ReminderNotification( this.filter, note ).cancel( application );

            if( TextUtils.isEmpty( note.message ) )
                NoteSyncManager.updateReminder( application, this.filter, note, null );
        }

        // An empty message is stored as null, after the reminder step has read it.
        if( TextUtils.isEmpty( note.message ) )
            note.message = null;
    }


    boolean isReady()
    {
        // True only after setNote was called with a non-null note and filter.
        return note != null && filter != null;
    }
}
