/*
 * Defines the errors table for unsent reports, with the column names that ErrorReport reads and
 * writes; _id is the integer primary key used to delete sent rows.
 */
package app.util;

import app.schema.ColumnConstraint;
import app.schema.ColumnDef;
import app.schema.ColumnType;
import app.schema.TableDefinition;

final class ErrorsTable extends TableDefinition {
    @Override
    public String getName() {
        return "errors";
    }

    @Override
    public ColumnDef[] getColumns() {
        return new ColumnDef[]{new ColumnDef("_id", ColumnType.INTEGER, ColumnConstraint.primaryKey()), new ColumnDef("package_version", ColumnType.TEXT), new ColumnDef("android_version", ColumnType.TEXT), new ColumnDef("timestamp", ColumnType.BIGINT, ColumnConstraint.notNull()), new ColumnDef("message", ColumnType.TEXT, ColumnConstraint.notNull())};
    }
}
