/*
 * Schema for the notes table, which exists only during upgrades: migrateFromV1 recreates it with
 * these columns, and migrateNotesToEvents reads it and drops it.
 */
package app.calendar;

import app.schema.ColumnConstraint;
import app.schema.ColumnDef;
import app.schema.ColumnType;
import app.schema.TableDefinition;

public final class NotesTable extends TableDefinition {
    @Override
    public String getName() {
        return "notes";
    }

    @Override
    public ColumnDef[] getColumns() {
        // date is required; reminder_time holds the epoch milliseconds of a Date, as written by
        // migrateFromV1.
        return new ColumnDef[]{
                new ColumnDef("_id", ColumnType.INTEGER, ColumnConstraint.primaryKey()),
                new ColumnDef("date", ColumnType.INTEGER, ColumnConstraint.notNull()),
                new ColumnDef("time", ColumnType.INTEGER),
                new ColumnDef("message", ColumnType.TEXT, ColumnConstraint.notNull()),
                new ColumnDef("reminder_time", ColumnType.BIGINT)
        };
    }
}
