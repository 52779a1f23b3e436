/*
 * Schema for events: an id primary key, a required message, and nullable time, reminder, repeat
 * and series-date columns.
 */
package app.calendar;

import app.schema.ColumnConstraint;
import app.schema.ColumnDef;
import app.schema.ColumnType;
import app.schema.TableDefinition;

public final class EventsTable extends TableDefinition {
    @Override
    public String getName() {
        // CalendarDatabase hard-codes this name in its inserts and renames, and EventDatesTable
        // uses it for its reference.
        return "events";
    }

    @Override
    public ColumnDef[] getColumns() {
        // Only message is NOT NULL, so a migrated note needs nothing but a message to insert.
        return new ColumnDef[]{
                new ColumnDef("id", ColumnType.INTEGER, ColumnConstraint.primaryKey()),
                new ColumnDef("time", ColumnType.INTEGER),
                new ColumnDef("message", ColumnType.TEXT, ColumnConstraint.notNull()),
                new ColumnDef("reminder_flags", ColumnType.BIGINT),
                new ColumnDef("repeat_flags", ColumnType.INTEGER),
                new ColumnDef("series_start_date", ColumnType.INTEGER),
                new ColumnDef("series_end_date", ColumnType.INTEGER)
        };
    }
}
