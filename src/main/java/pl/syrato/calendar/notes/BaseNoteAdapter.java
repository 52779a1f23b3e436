/*
 * Shared row binding for note lists whose data arrive through a LiveData-backed adapter, with one
 * footer row added after the notes. bindItem reads an EventData and drives four abstract hooks for
 * text, visibility, enabled state and icon, so one subclass can write into Views and another into
 * RemoteViews. The filter date is kept for reminder times and can be replaced with setFilter. The
 * footer is always the last position and has its own view type and id.
 */
package pl.syrato.calendar.notes;

import app.events.update.EventData;
import app.util.LocaleHelper;
import app.util.Asserts;
import app.util.CalendarDate2;
import app.util.DateTime;
import app.reminder.ReminderScheduler;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;

import adapter.LiveDataAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import pl.syrato.calendar.R;
import pl.syrato.calendar.repeating.RecurrenceFormatter;

abstract class BaseNoteAdapter extends LiveDataAdapter
{
    private final Context            context;
    private       CalendarDate2 filter;

    /**
     * Formats the reminder's day as a two-digit day and an abbreviated month, in the locale read
     * at construction; the time is appended separately.
     */
    private final DateFormat
                                     dateFormat = new SimpleDateFormat( "dd MMM", LocaleHelper.getLocale() );


    BaseNoteAdapter( Context context, LiveData data, LifecycleOwner owner, CalendarDate2 filter )
    {
        super( data, owner );

        this.context = context;
        this.filter  = filter;
    }


    /**
     * The position must be a note, not the footer, or the assertion fails. Time and recurrence
     * rows show only when their field is set, and the reminder row shows only when reminderFlags
     * is set.
     */
    void bindItem( Object container, int position )
    {
        EventData eventData = Asserts.notNull( getNoteAt( position ) );

        bindText( container, R.id.note_message, eventData.message != null ? eventData.message : "" );

        if( eventData.time != null )
        {
            bindVisibility( container, R.id.note_time, View.VISIBLE );
            bindText( container, R.id.note_time, LocaleHelper.formatTime( eventData.time ) );
        }
        else
            bindVisibility( container, R.id.note_time, View.GONE );

        if( eventData.repeatFlags != null )
        {
            bindVisibility( container, R.id.note_recurrence, View.VISIBLE );
            bindText( container, R.id.note_recurrence,
                      RecurrenceFormatter.format( context, eventData.repeatFlags ) );
        }
        else
            bindVisibility( container, R.id.note_recurrence, View.GONE );

        if( eventData.reminderFlags != null )
        {
            ReminderScheduler scheduler       = new ReminderScheduler( eventData );
            // The next reminder is worked out against the current filter date, so changing the
            // filter changes this text.
            DateTime          reminderTime = scheduler.nextReminder( context, filter );

            bindText(
                    container, R.id.note_reminder,
                    dateFormat.format( reminderTime.toCalendar().getTime() ) + " " +
                    LocaleHelper.formatTime( reminderTime.getTime() ) );

            // A reminder time that has already passed is shown disabled.
            bindEnabled( container, R.id.note_reminder, ReminderScheduler.isAfterNow( reminderTime ) );

            bindVisibility( container, R.id.note_reminder, View.VISIBLE );
            // The gray icon shows when the app's notifications are turned off in system settings.
            bindIcon( container, R.id.note_reminder,
                      androidx.core.app.NotificationManagerCompat.from( context ).areNotificationsEnabled() ?
                              R.drawable.notification_icon :
                              R.drawable.notification_icon_gray );
        }
        else
            bindVisibility( container, R.id.note_reminder, View.GONE );
    }


    @NonNull
    final Context getContext()
    {
        return context;
    }


    @NonNull
    final CalendarDate2 getFilter()
    {
        return filter;
    }


    @Nullable
    EventData getNoteAt( int position )
    {
        return (EventData) super.getItem( position );
    }


    @Override
    public int getCount()
    {
        // One extra slot for the footer: three notes give a count of four, with positions 0 to 2
        // as notes and 3 as the footer.
        return super.getCount() + 1;
    }


    @Override
    public Object getItem( int position )
    {
        // The footer has no data item.
        if( isFooter( position ) )
            return null;

        return getNoteAt( position );
    }


    @Override
    public long getItemId( int position )
    {
        // The footer id is -1, and note rows use the event id, which hasStableIds declares stable.
        if( isFooter( position ) )
            return -1;

        if( position < getCount() )
            return Asserts.notNull( getNoteAt( position ) ).eventId;
        else
            return Long.MIN_VALUE;
    }


    @Override
    public int getItemViewType( int position )
    {
        return isFooter( position ) ? 1 : 0;
    }


    @Override
    public int getViewTypeCount()
    {
        return 2;
    }


    boolean isFooter( int position )
    {
        // With no notes the count is one, so position 0 is the footer.
        return position == getCount() - 1;
    }


    @Override
    public boolean hasStableIds()
    {
        return true;
    }


    /**
     * Only stores the date; nothing is requeried or notified here.
     */
    void setFilter( CalendarDate2 filter )
    {
        this.filter = filter;
    }


    protected abstract void bindIcon( Object container, int textView, int iconId );

    protected abstract void bindText( Object container, int textView, String text );

    protected abstract void bindEnabled( Object container, int textView, boolean enabled );

    protected abstract void bindVisibility( Object container, int textView, int visibility );
}
