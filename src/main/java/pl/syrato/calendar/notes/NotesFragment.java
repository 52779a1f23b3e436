/*
 * Shows one day's notes in a ListView with a footer for creating a note, a holiday header,
 * multi-select actions and a context menu for each item; both menus offer delete and share. The
 * day comes from the activity-scoped NotesViewModel, which onCreate fetches and onViewCreated
 * reads to build the NoteListAdapter and the holiday query. An optional event id from the
 * arguments is selected and opened once the adapter first reports data. Opening, creating and
 * delete confirmation go to the host through NoteCallbacks, and deleteNotesWithMode later
 * schedules the updates and closes any open selection mode.
 */
package pl.syrato.calendar.notes;

import calendar.NoteSyncManager;

import app.events.update.DeleteMode;
import app.events.update.EventData;
import app.holiday.HolidayFormatter;
import holiday.HolidayOccurrence;
import app.settings.SettingsUtils;
import app.util.Asserts;
import app.util.CalendarDate2;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

import pl.syrato.calendar.R;
import pl.syrato.calendar.events.database.EventsDatabase;
import pl.syrato.calendar.holidays.HolidayRepository;
import pl.syrato.calendar.holidays.HolidayViewModel;

public class NotesFragment extends Fragment
{
    /**
     * Argument key for the event to select after the first data load.
     */
    private static final String
            SELECTED_EVENT_ID = "selected_event_id";

    /**
     * Null means there is nothing to select; it is cleared after the first selection attempt.
     */
    private Long           selectedEventId;
    private NotesViewModel viewModel;
    private NoteCallbacks  callbacks;
    private ListView       listView;
    /**
     * Set while multi-select mode is open, so deleteNotesWithMode can finish it.
     */
    private ActionMode     actionMode;


    /**
     * A null id adds no key, so onCreate leaves selectedEventId null.
     */
    static Bundle createArguments( @Nullable Long selectedEventId )
    {
        Bundle bundle = new Bundle();

        if( selectedEventId != null )
            bundle.putLong( SELECTED_EVENT_ID, selectedEventId );

        return bundle;
    }


    private NoteListAdapter getNoteAdapter()
    {
        // The cast holds because onViewCreated installs a NoteListAdapter. Callers need listView set first.
        return (NoteListAdapter) listView.getAdapter();
    }


    private void setupSelection()
    {
        // Modal multi-choice mode: a long press starts an ActionMode, and the checked positions
        // are read back from listView when an action is clicked.
        listView.setChoiceMode( AbsListView.CHOICE_MODE_MULTIPLE_MODAL );

        listView.setMultiChoiceModeListener( new AbsListView.MultiChoiceModeListener()
        {
            @Override
            public boolean onActionItemClicked( ActionMode actionMode, MenuItem menuItem )
            {
                switch( menuItem.getItemId() )
                {
                    case R.id.delete_selected:
                        // Delete leaves the mode open, and deleteNotesWithMode closes it later;
                        // share closes it right away.
                        deleteSelected();
                        return true;
                    case R.id.share_selected:
                        shareSelected();
                        actionMode.finish();
                        return true;
                }

                return false;
            }


            @Override
            public boolean onCreateActionMode( ActionMode actionMode, Menu menu )
            {
                actionMode.getMenuInflater().inflate( R.menu.note_list_selected_actions, menu );
                // Stored so the mode can be finished from outside this listener.
                NotesFragment.this.actionMode = actionMode;
                return true;
            }


            @Override
            public void onDestroyActionMode( ActionMode actionMode )
            {
                NotesFragment.this.actionMode = null;
            }


            @Override
            public boolean onPrepareActionMode( ActionMode actionMode, Menu menu )
            {
                return true;
            }


            @Override
            public void onItemCheckedStateChanged( ActionMode actionMode, int eventPosition, long
                    eventId, boolean checked )
            {
            }
        } );
    }


    private void deleteSelected()
    {
        // The array can hold entries whose value is false, so only true entries are taken, and the
        // footer is skipped even if checked.
        SparseBooleanArray  checked     = listView.getCheckedItemPositions();
        BaseNoteAdapter adapter     = getNoteAdapter();
        ArrayList<EventData>
                            eventDatas  = new ArrayList<>( checked.size() );
        boolean             containsRepeat = false;

        for( int i = 0; i < checked.size(); i++ )
        {
            if( checked.valueAt( i ) && !adapter.isFooter( checked.keyAt( i ) ) )
                eventDatas.add( adapter.getNoteAt( checked.keyAt( i ) ) );
        }

        if( !eventDatas.isEmpty() )
        {
            // containsRepeat is true only when a single note is selected and it repeats; with two
            // or more notes it stays false even if some of them repeat.
            if( eventDatas.size() == 1 && eventDatas.get( 0 ).repeatFlags != null )
                containsRepeat = true;

            // Nothing is sent when no note, or only the footer, was checked.
            callbacks.confirmDelete( eventDatas.toArray( new EventData[0] ), containsRepeat );
        }
    }


    private void deleteContextItem( AdapterView.AdapterContextMenuInfo info )
    {
        BaseNoteAdapter adapter = getNoteAdapter();
        EventData   eventData;

        // A context-menu delete on the footer does nothing.
        if( adapter.isFooter( info.position ) )
            return;

        eventData = Asserts.notNull( adapter.getNoteAt( info.position ) );
        callbacks.confirmDelete( new EventData[]{ eventData }, eventData.repeatFlags != null );
    }


    private void selectPendingEvent()
    {
        BaseNoteAdapter adapter  = getNoteAdapter();
        EventData   event;

        // Walks the rows in order. A null note ends the search at once and leaves selectedEventId
        // unchanged.
        for( int i = 0; i < adapter.getCount(); i++ )
        {
            if( !adapter.isFooter( i ) )
            {
                event = adapter.getNoteAt( i );

                if( event == null )
                    return;

                if( Objects.equals( event.eventId, selectedEventId ) )
                {
                    final EventData data = event;
                    final int       pos  = i;

                    // Posted to the list's message queue instead of running inside the data-change
                    // callback.
                    listView.post( () ->
                                   {
                                       listView.setSelection( pos );
                                       showNote( data );
                                   } );
                    break;
                }
            }
        }

        // Once the loop ends, the id is cleared whether or not a match was found.
        selectedEventId = null;
    }


    private void shareSelected()
    {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        List<EventData>
                           selected = new LinkedList<>();

        BaseNoteAdapter adapter = getNoteAdapter();

        for( int i = 0; i < checked.size(); i++ )
        {
            if( checked.valueAt( i ) && !adapter.isFooter( checked.keyAt( i ) ) )
                selected.add( adapter.getNoteAt( checked.keyAt( i ) ) );
        }

        // Sharing is skipped when no note, or only the footer, was checked.
        if( !selected.isEmpty() )
            NoteSyncManager.shareNotes( Asserts.notNull( getActivity() ), viewModel.getFilter(), selected );
    }


    private void shareContextItem( AdapterView.AdapterContextMenuInfo info )
    {
        List<EventData>
                           selected = new LinkedList<>();

        BaseNoteAdapter adapter = getNoteAdapter();

        if( adapter.isFooter( info.position ) )
            return;

        selected.add( adapter.getNoteAt( info.position ) );

        NoteSyncManager.shareNotes( Asserts.notNull( getActivity() ), viewModel.getFilter(), selected );
    }


    private void showNote( EventData data )
    {
        // A null note means a new note: an empty EventData is opened with the current day.
        if( data == null )
            data = new EventData();

        callbacks.openNote( data, viewModel.getFilter() );
    }


    private void showDayTitle( List<HolidayOccurrence> holidayOccurrences )
    {
        View view = getView();

        if( view == null )
            return;

        TextView textView = view.findViewById( R.id.fragment_header );

        // Null or empty holidays hide the header; otherwise only the first holiday is shown.
        if( holidayOccurrences == null || holidayOccurrences.isEmpty() )
        {
            textView.setVisibility( View.GONE );
        }
        else
        {
            textView.setText( HolidayFormatter.format( getResources(), holidayOccurrences.get( 0 ) ) );
            textView.setVisibility( View.VISIBLE );
        }
    }


    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
    {
        super.onCreateOptionsMenu( menu, inflater );

        inflater.inflate( R.menu.notes_activity_actions, menu );
    }


    @Override
    public View onCreateView( LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle )
    {
        return layoutInflater.inflate( R.layout.fragment_note_list, viewGroup, false );
    }


    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if( item.getItemId() == R.id.action_note_add )
        {
            // Takes the same path as the footer click and opens an empty new note.
            showNote( null );
            return true;
        }

        return super.onOptionsItemSelected( item );
    }


    @Override
    public void onPrepareOptionsMenu( @NonNull Menu menu )
    {
        // On the light theme the add icon is swapped for its black variant.
        if( !SettingsUtils.isDarkTheme( Asserts.notNull( getContext() ) ) )
            menu.findItem( R.id.action_note_add ).setIcon( R.drawable.ic_note_add_black_24dp );

        super.onPrepareOptionsMenu( menu );
    }


    /**
     * Needs viewModel from onCreate and a filter set in it. A month outside 1..12 makes the adapter
     * constructor throw IllegalArgumentException.
     */
    @Override
    public void onViewCreated( @NonNull View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );

        Context context = requireContext();

        try
        {
            NoteListAdapter adapter = new NoteListAdapter(
                    context,
                    EventsDatabase.getInstance( context ).eventQueryDao(),
                    NotesFragment.this,
                    viewModel.getFilter(), v -> showNote( null ) );

            listView = view.findViewById( R.id.note_list );

            listView.setAdapter( adapter );
            // Clicks beyond the adapter range or on the footer are ignored here; the footer
            // handles its own click through its text view.
            listView.setOnItemClickListener( (p, v, i, id) ->
                                             {
                                                 if( i < adapter.getCount() && !adapter.isFooter( i ) )
                                                     showNote( adapter.getNoteAt( i ) );
                                             } );

            registerForContextMenu( listView );
            listView.setLongClickable(true);
            // Runs after listView is assigned, because setupSelection configures it.
            setupSelection();

            if( selectedEventId != null )
            {
                // The observer unregisters itself on its first call, so the pending event is
                // searched for only once, on the first data delivery.
                adapter.registerDataSetObserver( new DataSetObserver()
                {
                    @Override
                    public void onChanged()
                    {
                        adapter.unregisterDataSetObserver( this );
                        selectPendingEvent();
                    }
                } );
            }
        }
        catch( IllegalArgumentException e )
        {
            // Month errors from the adapter's query selection end up here. The exception goes to
            // Asserts.logAndWrapThrow with the year, month and day.
            CalendarDate2 date = viewModel.getFilter();

            Asserts.logAndWrapThrow( e, "201908282113: y=", date.getYear(),
                                     " m=", date.getMonth(), " d=", date.getDay() );
        }

        // This local HolidayViewModel, scoped to the fragment, hides the field of the same name;
        // this.viewModel below still means the NotesViewModel.
        HolidayViewModel viewModel = new ViewModelProvider( this ).get( HolidayViewModel.class );

        // The repository is created only when the view model is first used, so a view model that
        // is kept reuses its repository.
        if( !viewModel.isInitialized() )
        {
            HolidayRepository repository = new HolidayRepository( context, Executors.newSingleThreadExecutor() );
            viewModel.initialize( repository );
        }

        // Observed with the view lifecycle owner, so updates stop when the view is destroyed.
        viewModel.getHolidays( this.viewModel.getFilter() ).observe( getViewLifecycleOwner(), (holidays) ->
                                                                     showDayTitle( holidays ) );
    }


    void deleteNotesWithMode( EventData[] dataList, DeleteMode mode )
    {
        androidx.fragment.app.FragmentActivity activity = Asserts.notNull( getActivity() );
        // Each note is scheduled with the same mode and the current day.
        for( EventData eventData : dataList )
        {
            NoteSyncManager.scheduleUpdate( activity, viewModel.getFilter(), eventData, mode );
        }

        // Closes the multi-select mode if the delete came from it; after a context-menu delete
        // there is nothing to close.
        if( actionMode != null )
            actionMode.finish();
    }


    @Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
    {
        super.onCreateContextMenu( menu, v, menuInfo );

        // The context menu reuses the selection menu, so onContextItemSelected handles the same
        // two ids.
        Asserts.notNull( getActivity() )
               .getMenuInflater()
               .inflate( R.menu.note_list_selected_actions, menu );
    }


    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );

        // The host activity must implement NoteCallbacks, or this cast throws ClassCastException.
        callbacks = (NoteCallbacks) context;
    }


    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        switch( item.getItemId() )
        {
            case R.id.delete_selected:
                deleteContextItem( (AdapterView.AdapterContextMenuInfo) item.getMenuInfo() );
                return true;
            case R.id.share_selected:
                shareContextItem( (AdapterView.AdapterContextMenuInfo) item.getMenuInfo() );
                return true;
        }

        return super.onContextItemSelected( item );
    }


    @Override
    public void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Scoped to the activity, so the fragment shares the filter the activity set;
        // onViewCreated relies on it.
        viewModel = new ViewModelProvider( requireActivity() ).get( NotesViewModel.class );

        Bundle arguments = requireArguments();

        // The key is checked first because getLong returns 0 for a missing key.
        if( arguments.containsKey( SELECTED_EVENT_ID ) )
            selectedEventId = arguments.getLong( SELECTED_EVENT_ID );

        // Enables the add action in the options menu.
        setHasOptionsMenu( true );
    }


    public interface
            NoteCallbacks
    {


        void openNote( EventData eventData, @Nullable CalendarDate2 filter );


        void confirmDelete( EventData[] dataList, boolean repeatingNotes );
    }
}
