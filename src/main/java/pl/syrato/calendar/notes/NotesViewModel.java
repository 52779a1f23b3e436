/*
 * Holds the day filter read by NotesFragment. It may be set only once, and hasFilter lets callers
 * check before setting it.
 */
package pl.syrato.calendar.notes;

import app.util.Asserts;
import app.util.CalendarDate2;

import androidx.lifecycle.ViewModel;

public class
        NotesViewModel extends ViewModel
{
    private CalendarDate2 filter;


    final CalendarDate2 getFilter()
    {
        return filter;
    }


    void setFilter( CalendarDate2 filter )
    {
        Asserts.assertTrue( this.filter == null );

        this.filter = filter;
    }


    boolean hasFilter()
    {
        return filter != null;
    }
}
