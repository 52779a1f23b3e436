/*
 * Subclasses supply the table name and columns in order. getExtras returns null unless overridden,
 * so no clauses follow the columns.
 */
package app.schema;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class TableDefinition
{
	@NonNull
	public abstract String getName();

	@NonNull
	public abstract ColumnDef[] getColumns();

	@Nullable
	public TableExtras getExtras()
	{
		return null;
	}
}
