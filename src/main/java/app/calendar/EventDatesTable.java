/*
 * Schema for event_dates: one row per event and year, with twelve required integer month columns.
 * The class also exposes the month column names in calendar order. CalendarDatabase creates this
 * table through CreateTableStatement and fills the month columns from EventDates.getFlags.
 * event_id references the events table.
 */
package app.calendar;

import app.schema.ColumnConstraint;
import app.schema.ColumnDef;
import app.schema.ColumnType;
import app.schema.TableDefinition;

public final class EventDatesTable extends TableDefinition {
    /**
     * Index 0 is january, so month number m maps to months[m - 1]; the order matches the month
     * columns in getColumns.
     */
    public static final String[] months = {
            "january", "february", "march", "april",
            "may", "june", "july", "august",
            "september", "october", "november", "december"
    };
    @Override
    public String getName() {
        // CalendarDatabase also hard-codes this name in its inserts and renames, so changing it
        // here alone breaks them.
        return "event_dates";
    }

    /**
     * Column order matters, because renamePrimaryKeys copies rows with insert ... select *, which
     * matches columns by position.
     */
    @Override
    public ColumnDef[] getColumns() {
        // One row per event and year. Each month column is NOT NULL and is written from
        // EventDates.getFlags for that month.
        return new ColumnDef[]{
                new ColumnDef("id", ColumnType.INTEGER, ColumnConstraint.primaryKey()),
                new ColumnDef("event_id", ColumnType.INTEGER,
                        ColumnConstraint.references((new EventsTable()).getName())),
                new ColumnDef("year", ColumnType.SMALLINT, ColumnConstraint.notNull()),
                new ColumnDef("january", ColumnType.INTEGER, ColumnConstraint.notNull()),
                new ColumnDef("february", ColumnType.INTEGER, ColumnConstraint.notNull()),
                new ColumnDef("march", ColumnType.INTEGER, ColumnConstraint.notNull()),
                new ColumnDef("april", ColumnType.INTEGER, ColumnConstraint.notNull()),
                new ColumnDef("may", ColumnType.INTEGER, ColumnConstraint.notNull()),
                new ColumnDef("june", ColumnType.INTEGER, ColumnConstraint.notNull()),
                new ColumnDef("july", ColumnType.INTEGER, ColumnConstraint.notNull()),
                new ColumnDef("august", ColumnType.INTEGER, ColumnConstraint.notNull()),
                new ColumnDef("september", ColumnType.INTEGER, ColumnConstraint.notNull()),
                new ColumnDef("october", ColumnType.INTEGER, ColumnConstraint.notNull()),
                new ColumnDef("november", ColumnType.INTEGER, ColumnConstraint.notNull()),
                new ColumnDef("december", ColumnType.INTEGER, ColumnConstraint.notNull()),
        };
    }

}
