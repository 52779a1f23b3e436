package app.schema;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CreateTableStatement
{
	@NonNull
	private final TableDefinition table;

	public CreateTableStatement(@NonNull TableDefinition table)
	{
		super();
		this.table = table;
	}

	/**
	 * For example, "CREATE TABLE t (id INTEGER PRIMARY KEY, name TEXT);". Columns appear in
	 * getColumns() order, followed by the table's extra clauses, if any.
	 */
	@NonNull
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("CREATE TABLE ");
		builder.append(table.getName());
		builder.append(" (");
		ColumnDef[] columns = table.getColumns();
		for (int i = 0; i < columns.length; ++i)
		{
			if (i > 0)
			{
				builder.append(", ");
			}
			builder.append(columns[i].toString());
		}

		TableExtras extras = table.getExtras();
		if (extras != null)
		{
			builder.append(", ");
			builder.append(extras.toString());
		}
		builder.append(");");
		return builder.toString();
	}

}
