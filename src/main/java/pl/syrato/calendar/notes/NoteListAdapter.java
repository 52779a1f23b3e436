/*
 * Adapter for the in-app list of one day's notes. Its constructor picks a month-specific
 * observable query from the filter and hands the result to the base adapter. getView inflates
 * either a note row, filled through bindItem, or a footer whose text starts note creation through
 * the supplied listener. The bind hooks look up ids inside the row View and set text, drawables,
 * enabled state or visibility directly.
 */
package pl.syrato.calendar.notes;

import app.event.dao.EventRangeQuery;

import app.events.update.EventDates;

import app.util.Asserts;
import app.util.CalendarDate2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;

import pl.syrato.calendar.R;

class NoteListAdapter extends BaseNoteAdapter
{
    /**
     * Click listener wired to the footer text; each newly inflated footer gets it.
     */
    private final View.OnClickListener createClickListener;


    NoteListAdapter( @NonNull Context context, @NonNull EventRangeQuery query, @NonNull LifecycleOwner owner,
                     CalendarDate2 filter, View.OnClickListener createClickListener )
    {
        // queryLiveData runs while the super arguments are built, so a month outside 1 to 12
        // throws before the base adapter exists.
        super( context, queryLiveData( query, filter ), owner, filter );
        this.createClickListener = createClickListener;
    }


    /**
     * Picks the query by the filter's month, 1 to 12. The day goes through EventDates.bitFor
     * before it is passed as the second argument.
     */
    private static LiveData queryLiveData( EventRangeQuery query, CalendarDate2 filter )
    {
        final int year     = filter.getYear();
        final int dayBit = EventDates.bitFor( filter.getDay() );

        // each month of the year has its own query
        switch( filter.getMonth() )
        {
            case 1:
                return query.observeJanuaryEvents( year, dayBit );
            case 2:
                return query.observeFebruaryEvents( year, dayBit );
            case 3:
                return query.observeMarchEvents( year, dayBit );
            case 4:
                return query.observeAprilEvents( year, dayBit );
            case 5:
                return query.observeMayEvents( year, dayBit );
            case 6:
                return query.observeJuneEvents( year, dayBit );
            case 7:
                return query.observeJulyEvents( year, dayBit );
            case 8:
                return query.observeAugustEvents( year, dayBit );
            case 9:
                return query.observeSeptemberEvents( year, dayBit );
            case 10:
                return query.observeOctoberEvents( year, dayBit );
            case 11:
                return query.observeNovemberEvents( year, dayBit );
            case 12:
                return query.observeDecemberEvents( year, dayBit );
        }

        // Reached only for months outside 1 to 12; the month value becomes the exception message.
        return Asserts.logAndThrow( new IllegalArgumentException( "" + filter.getMonth() ) );
    }


    @Override
    @NonNull
    public View getView( int position, View convertView, @NonNull ViewGroup parent )
    {
        if( isFooter( position ) )
        {
            View view = convertView;

            // A recycled view is reused as a footer only if it carries the footer container id;
            // anything else is replaced by a fresh footer layout.
            if( view == null || view.getId() != R.id.note_footer_container )
            {
                view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.note_footer_layout, parent, false );

                // The listener is set only on a newly inflated footer, so a reused footer keeps
                // the listener it got when it was created.
                view.findViewById( R.id.note_footer_text ).setOnClickListener( createClickListener );
            }

            return view;
        }

        View view = convertView;

        // Any non-null convertView is reused as a note row. getItemViewType separates the two
        // types, so ListView hands back a row of the same type.
        if( view == null )
            view = LayoutInflater.from( getContext() ).inflate( R.layout.note_item_layout, parent, false );

        // bindItem sets the visibility of every optional row, so a recycled row shows nothing left
        // over from its previous note.
        bindItem( view, position );

        return view;
    }


    @Override
    protected void bindIcon( Object container, int textView, int iconId )
    {
        applyIcon( (View) container, textView, iconId );
    }


    @Override
    protected void bindText( Object container, int textView, String text )
    {
        applyText( (View) container, textView, text );
    }


    @Override
    protected void bindEnabled( Object container, int textView, boolean enabled )
    {
        applyEnabled( (View) container, textView, enabled );
    }


    @Override
    protected void bindVisibility( Object container, int textView, int visibility )
    {
        applyVisibility( (View) container, textView, visibility );
    }


    /**
     * Puts the icon on the left of the text view and clears the other three drawables.
     */
    protected void applyIcon( View container, int textView, int iconId )
    {
        ( (TextView) container.findViewById( textView ) ).setCompoundDrawablesWithIntrinsicBounds( iconId, 0, 0, 0 );
    }


    protected void applyText( View container, int textView, String text )
    {
        ( (TextView) container.findViewById( textView ) ).setText( text );
    }


    protected void applyEnabled( View container, int textView, boolean enabled )
    {
        container.findViewById( textView ).setEnabled( enabled );
    }


    protected void applyVisibility( View container, int textView, int visibility )
    {
        container.findViewById( textView ).setVisibility( visibility );
    }
}
