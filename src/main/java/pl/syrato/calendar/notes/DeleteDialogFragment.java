/*
 * Asks how much of a repeating note to delete and reports the choice to the host. The note is
 * rebuilt in onCreate from the arguments made by createArguments. The radio group updates
 * deleteMode as the user picks, and OK passes the note and the mode to the DeleteListener that the
 * host activity must implement.
 */
package pl.syrato.calendar.notes;

import app.events.update.DeleteMode;
import app.events.update.EventData;
import app.util.Asserts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pl.syrato.calendar.R;

public class
        DeleteDialogFragment extends androidx.fragment.app.DialogFragment
{
    private DeleteListener listener;
    /**
     * Used as is when OK is pressed before any radio button changes.
     */
    private DeleteMode     deleteMode = DeleteMode.DELETE_INSTANCE;
    private EventData note;


    @NonNull
    static Bundle createArguments( EventData eventData )
    {
        Bundle bundle = new Bundle();
        // onCreate reads the note back from these arguments through EventData(Bundle).
        eventData.saveTo( bundle );
        return bundle;
    }


    /**
     * Maps each radio id to a mode; any other id fails the assertion.
     */
    private void selectMode( int checkedId )
    {
        if( checkedId == R.id.delete_this )
            deleteMode = DeleteMode.DELETE_INSTANCE;
        else if( checkedId == R.id.delete_follows )
            deleteMode = DeleteMode.DELETE_FOLLOWING;
        else if( checkedId == R.id.delete_all )
            deleteMode = DeleteMode.DELETE_SERIES;
        else
            Asserts.unreachable();
    }


    @Override
    public void onDetach()
    {
        // Cleared so the dialog keeps no reference to the host; onAttach sets it again.
        listener = null;
        super.onDetach();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );

        builder.setTitle( R.string.delete_title );

        View view =
                LayoutInflater.from( getContext() ).
                        inflate( R.layout.fragment_delete_recurrence_layout, null );

        RadioGroup radioGroup = view.findViewById( R.id.delete_mode );
        radioGroup.setOnCheckedChangeListener( ( g, i ) -> selectMode( i ) );

        builder.setView( view );
        // Relies on onAttach having set listener and onCreate having set note. Cancel has no
        // handler and only closes the dialog.
        builder.setPositiveButton( R.string.dialog_ok, ( d, i ) -> listener.onDeleteConfirmed( note, deleteMode ) );
        builder.setNegativeButton( R.string.dialog_cancel, null );

        return builder.create();
    }


    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );

        // The host context must implement DeleteListener, or this cast throws ClassCastException.
        listener = (DeleteListener) context;
    }


    @Override
    public void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments.
        note = new EventData( requireArguments() );
    }


    public interface
            DeleteListener
    {


        void onDeleteConfirmed( EventData note, DeleteMode deleteMode );
    }
}
