/*
 * Supplies the rows of a home-screen widget that lists one day's notes, reusing the base adapter's
 * binding with RemoteViews as the container. On each onDataSetChanged it resets the filter, loads
 * the notes synchronously from the database, and pushes them through its MutableLiveData on the
 * handler's thread. The caller is blocked until the adapter has seen that exact list. getViewAt
 * then builds a RemoteViews for each position, with black text and a fill-in click intent, and a
 * footer at the end.
 */
package pl.syrato.calendar.notes;

import app.event.dao.EventRangeQuery;
import app.events.update.EventData;
import app.events.update.EventDates;
import app.util.Asserts;
import app.util.CalendarDate2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pl.syrato.calendar.R;
import pl.syrato.calendar.events.database.EventsDatabase;

class NoteWidgetFactory extends BaseNoteAdapter implements RemoteViewsService.RemoteViewsFactory
{
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the factory; the
     * LiveData work in onDataSetChanged is posted there.
     */
    private final Handler
            handler = new Handler();


    NoteWidgetFactory( @NonNull Context context, @NonNull LifecycleOwner owner )
    {
        // Starts with an empty MutableLiveData; data arrive only through onDataSetChanged.
        super( context, new MutableLiveData(), owner,
               new CalendarDate2() );
    }


    @NonNull
    private Intent createClickIntent( int position )
    {
        Intent intent = new Intent();

        // On a two-pane layout the click carries just the event id for DayActivity; otherwise it
        // carries the whole note for NoteActivity.
        if( getContext().getResources().getBoolean( R.bool.has_two_panes ) )
        {
            DayActivity.putEventId( intent, getItemId( position ) );
        }
        else
        {
            EventData eventData = Asserts.notNull( getNoteAt( position ) );

            NoteActivity.putEvent( intent, eventData );
        }

        return intent;
    }


    /**
     * Runs the blocking month query on the calling thread. The day goes through EventDates.bitFor
     * as in the list adapter, and a month outside 1 to 12 throws.
     */
    private List loadNotes()
    {
        EventRangeQuery query        = EventsDatabase.getInstance( getContext() ).eventQueryDao();
        CalendarDate2         filter       = getFilter();
        int                  year=filter.getYear();
        int dayBit = EventDates.bitFor(filter.getDay());


        // each month of the year has its own query
        switch( filter.getMonth() )
        {
            case 1:
                return query.loadJanuaryEvents(year, dayBit);
            case 2:
                return query.loadFebruaryEvents(year, dayBit);
            case 3:
                return query.loadMarchEvents(year, dayBit);
            case 4:
                return query.loadAprilEvents(year, dayBit);
            case 5:
                return query.loadMayEvents(year, dayBit);
            case 6:
                return query.loadJuneEvents(year, dayBit);
            case 7:
                return query.loadJulyEvents(year, dayBit);
            case 8:
                return query.loadAugustEvents(year, dayBit);
            case 9:
                return query.loadSeptemberEvents(year, dayBit);
            case 10:
                return query.loadOctoberEvents(year, dayBit);
            case 11:
                return query.loadNovemberEvents(year, dayBit);
            case 12:
                return query.loadDecemberEvents(year, dayBit);
        }

        return Asserts.logAndThrow( new IllegalArgumentException( "" + filter.getMonth() ) );
    }


    @Override
    public Object getItem( int position )
    {
        // Positions past the end give null instead of reaching the base adapter.
        if( position < getCount() )
            return super.getItem( position );

        return null;
    }


    @Override
    public RemoteViews getLoadingView()
    {
        return null;
    }


    @Override
    public View getView( int i, View view, ViewGroup viewGroup )
    {
        // Widget rows are built by getViewAt; calling this throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }


    @Override
    public RemoteViews getViewAt( int position )
    {
        if( isFooter( position ) )
        {
            RemoteViews remoteViews = new RemoteViews( getContext().getPackageName(), R.layout.note_footer_layout );

            // An empty fill-in intent is merged into the widget's click template, so a footer
            // click sends the template with no extras added.
            remoteViews.setOnClickFillInIntent( R.id.note_footer_container, new Intent() );
            remoteViews.setTextColor( R.id.note_footer_text, Color.BLACK );

            return remoteViews;
        }

        RemoteViews remoteViews = new RemoteViews( getContext().getPackageName(), R.layout.note_item_layout_inner );

        bindItem( remoteViews, position );

        // The colors are set after binding, so all four text views get black text whatever the
        // layout specifies.
        remoteViews.setTextColor( R.id.note_message, Color.BLACK );
        remoteViews.setTextColor( R.id.note_time, Color.BLACK );
        remoteViews.setTextColor( R.id.note_reminder, Color.BLACK );
        remoteViews.setTextColor( R.id.note_recurrence, Color.BLACK );

        remoteViews.setOnClickFillInIntent( R.id.note_item_layout, createClickIntent( position ) );

        return remoteViews;
    }


    @Override
    public void onCreate()
    {
    }


    @Override
    public void onDataSetChanged()
    {
        // The filter is replaced before loading, so loadNotes and later reminder times use a fresh
        // CalendarDate2.
        setFilter( new CalendarDate2() );

        MutableLiveData liveData = (MutableLiveData) getLiveData();

        // Loaded synchronously here, outside the handler thread.
        List                          notes  = loadNotes();
        CountDownLatch
                                      latch = new CountDownLatch( 1 );
        // waits on the handler thread until the freshly loaded list reaches the adapter
        Observer
                observer = new Observer()
        {
            boolean loaded = false;


            @Override
            public void onChanged( Object o )
            {
                onListLoaded( (List) o );
            }


            public void onListLoaded( List list )
            {
                // Compared by identity with the list just loaded, so a value the LiveData already
                // held, which observeForever delivers at once, is ignored. The loaded flag guards
                // against a second delivery.
                if( !loaded && list == notes )
                {
                    loaded = true;

                    // Adapter listeners are notified before the waiting thread is released.
                    notifyDataSetChanged();

                    latch.countDown();

                    // Removal is posted instead of done inside onChanged, so the observer leaves
                    // the LiveData after this dispatch has finished.
                    handler.post( this::detachObserver );
                }
            }


            private void detachObserver()
            {
                liveData.removeObserver( this );
            }
        };

        // observeForever must be called on the main thread, so this post works only if the
        // handler's looper is the main one, meaning the factory must be constructed there.
        handler.post( () ->
                      {
                          liveData.observeForever( observer );
                          liveData.postValue( notes );
                      } );

        try
        {
            // Waits at most one minute for the observer; on a timeout the assertion fails.
            Asserts.assertTrue( latch.await( 1, TimeUnit.MINUTES ) );
        }
        catch( InterruptedException e )
        {
            // nothing todo
        }
    }


    @Override
    public void onDestroy()
    {
    }


    @Override
    protected void bindIcon( Object container, int textView, int iconId )
    {
        applyRemoteIcon( (RemoteViews) container, textView, iconId );
    }


    @Override
    protected void bindText( Object container, int textView, String text )
    {
        applyRemoteText( (RemoteViews) container, textView, text );
    }


    @Override
    protected void bindEnabled( Object container, int textView, boolean enabled )
    {
        applyRemoteEnabled( (RemoteViews) container, textView, enabled );
    }


    @Override
    protected void bindVisibility( Object container, int textView, int visibility )
    {
        applyRemoteVisibility( (RemoteViews) container, textView, visibility );
    }


    protected void applyRemoteIcon( RemoteViews container, int textView, int iconId )
    {
        Asserts.assertTrue( textView == R.id.note_reminder );
    }


    protected void applyRemoteText( RemoteViews container, int textView, String text )
    {
        container.setTextViewText( textView, text );
    }


    protected void applyRemoteEnabled( RemoteViews container, int textView, boolean enabled )
    {
        // Only the reminder row is expected here. Its enabled state is shown by picking the left
        // drawable rather than by enabling the view.
        Asserts.assertTrue( textView == R.id.note_reminder );

        container.setTextViewCompoundDrawables(
                textView,
                enabled ?
                        R.drawable.notification_icon_enabled :
                        R.drawable.notification_icon_disabled,
                0, 0, 0 );
    }


    protected void applyRemoteVisibility( RemoteViews container, int textView, int visibility )
    {
        container.setViewVisibility( textView, visibility );
    }
}
