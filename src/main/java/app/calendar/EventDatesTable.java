package app.calendar;

import app.schema.ColumnDef;
import app.schema.ColumnType;
import app.schema.SqlReference;
import app.schema.TableDefinition;

public final class EventDatesTable extends TableDefinition {
    /**
     * Same order as the month columns below: index 0 is january.
     */
    public static final String[] months = {
            "january", "february", "march", "april",
            "may", "june", "july", "august",
            "september", "october", "november", "december"
    };
    @Override
    public String getName() {
        return "event_dates";
    }

    @Override
    public ColumnDef[] getColumns() {
        // One row per event and year. Each month column is NOT NULL and is written from
        // EventDates.getFlags for that month.
        return new ColumnDef[]{
                new ColumnDef("id", ColumnType.INTEGER, SqlReference.primaryKey()),
                new ColumnDef("event_id", ColumnType.INTEGER,
                        SqlReference.of((new EventsTable()).getName())),
                new ColumnDef("year", ColumnType.SMALLINT, SqlReference.notNull()),
                new ColumnDef("january", ColumnType.INTEGER, SqlReference.notNull()),
                new ColumnDef("february", ColumnType.INTEGER, SqlReference.notNull()),
                new ColumnDef("march", ColumnType.INTEGER, SqlReference.notNull()),
                new ColumnDef("april", ColumnType.INTEGER, SqlReference.notNull()),
                new ColumnDef("may", ColumnType.INTEGER, SqlReference.notNull()),
                new ColumnDef("june", ColumnType.INTEGER, SqlReference.notNull()),
                new ColumnDef("july", ColumnType.INTEGER, SqlReference.notNull()),
                new ColumnDef("august", ColumnType.INTEGER, SqlReference.notNull()),
                new ColumnDef("september", ColumnType.INTEGER, SqlReference.notNull()),
                new ColumnDef("october", ColumnType.INTEGER, SqlReference.notNull()),
                new ColumnDef("november", ColumnType.INTEGER, SqlReference.notNull()),
                new ColumnDef("december", ColumnType.INTEGER, SqlReference.notNull()),
        };
    }

}
