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
	 * getColumns() order.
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

		table.getExtras();
		builder.append(");");
		return builder.toString();
	}

}
