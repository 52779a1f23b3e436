/*
 * Supplies the calendar's days-with-notes cursor by querying the notes provider's event-date table
 * over a date range of at most three months. query builds a SQL selection with buildWhereClause,
 * which splits the range at a year boundary and calls appendYearRange for each year; that emits
 * one appendDayRange bitmask test per month. Selection text and its '?' arguments are accumulated
 * side by side in a WhereClause, so each placeholder lines up with its argument.
 */
package pl.syrato.calendar.content;

import android.content.ContentResolver;
import android.database.Cursor;

import com.syrato.libcalendar.DaysProvider;

import java.util.ArrayList;

import app.calendar.EventDatesTable;
import app.util.Asserts;
import app.util.CalendarDate2;
import pl.syrato.calendar.db.NotifyingCursor;
import pl.syrato.calendar.notes.NotesProvider;

public class DaysWithNotesProvider extends DaysProvider
{
    private static class WhereClause
    {
        final StringBuilder selection = new StringBuilder();
        final ArrayList<String> selectionArgs = new ArrayList<>();
    }

    public DaysWithNotesProvider()
    {
        super("pl.syrato.calendar.content.dayswithnotesprovider");
    }

    // Each month column holds a bitmask of days; matches rows with any bit set in the given day range.
    private static void appendDayRange(WhereClause where, int month, int start_day, int end_day)
    {
        where.selection.append('(');
        where.selection.append(EventDatesTable.months[month - 1]);
        where.selection.append(" & ?) != 0");
        where.selectionArgs.add(Integer.toString(DayBitmask.forRange(start_day, end_day)));
    }

    /**
     * Emits "year = ? AND" plus month tests; only start's year is read, so both dates must come
     * from the same year.
     */
    private static void appendYearRange(WhereClause where, CalendarDate2 start, CalendarDate2 end)
    {
        where.selection.append("year");
        where.selection.append(" = ?");
        where.selectionArgs.add(Integer.toString(start.getYear()));

        where.selection.append(" AND ");

        if ( start.getMonth() == end.getMonth() )
            appendDayRange(where, start.getMonth(), start.getDay(), end.getDay());
        else
        {
            where.selection.append('(');

            appendDayRange(where, start.getMonth(), start.getDay(), 31);
            where.selection.append(" OR ");

            // At most one whole month may lie between start and end: March 10 to May 5 yields
            // March 10–31 OR April 1–31 OR May 1–5.
            int month = start.getMonth() + 1;
            if ( month < end.getMonth() )
            {
                appendDayRange(where, month, 1, 31);
                where.selection.append(" OR ");
            }

            // With start in March, this reaches May; an end month of June or later still exceeds
            // it and throws.
            month++;
            if ( month < end.getMonth() )
                throw new IllegalArgumentException("Range too large: " + start.toInt() + ":" + end.toInt());

            appendDayRange(where, end.getMonth(), 1, end.getDay());

            where.selection.append(')');
        }
    }

    private static WhereClause buildWhereClause(CalendarDate2 start, CalendarDate2 end)
    {
        WhereClause where = new WhereClause();

        if ( start.getYear() == end.getYear() )
        {
            // Same year allows up to three months, e.g. October to December (12 - 10 = 2), but not
            // September to December.
            if ( end.getMonth() - start.getMonth() > 2 )
                throw new IllegalArgumentException("Range too large: " + start.toInt() + ":" + end.toInt());

            appendYearRange(where, start, end);
        }
        else if ( end.getYear() - start.getYear() > 1 || start.getMonth() < 11 || end.getMonth() > 2 || start.getMonth() == 11 && end.getMonth() > 1 )
            throw new IllegalArgumentException("Range too large: " + start.toInt() + ":" + end.toInt());
        else
        {
            where.selection.append('(');
            // Across years only adjacent years with start in November or December and end in
            // January or February pass, minus November to February, so the span stays within three
            // months; it is split into start to December 31 OR January 1 to end.
            appendYearRange(where, start, new CalendarDate2(start.getYear(), 12, 31));
            where.selection.append(") OR (");
            appendYearRange(where, new CalendarDate2(end.getYear(), 1, 1), end);
            where.selection.append(')');
        }

        return where;
    }

    @Override
    protected Cursor query(CalendarDate2 start, CalendarDate2 end)
    {
        ContentResolver cr = Asserts.notNull(getContext()).getContentResolver();

        WhereClause where = buildWhereClause(start, end);

        // The argument list is converted to the String[] that ContentResolver.query expects; no
        // projection or sort order is passed, and the result is wrapped in a NotifyingCursor with
        // the resolver.
        return new NotifyingCursor(cr, Asserts.notNull(cr.query(NotesProvider.getEventDatesUri(), null, where.selection.toString(), where.selectionArgs.toArray(new String[where.selectionArgs.size()]), null)));
    }
}
