/*
 * Builds SQL column-constraint fragments for table creation. Static factories make the text once,
 * the private constructor keeps it, and toString hands it to whatever assembles the column
 * definition. A foreign-key reference is made from the table name, an optional column list and
 * optional ON DELETE and ON UPDATE actions, whose SQL spelling comes from
 * ForeignKeyAction.toString.
 */
package app.schema;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.util.Asserts;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ColumnConstraint
{
	/**
	 * The finished SQL text; it cannot change after construction.
	 */
	@NonNull
	private final String value;

	private ColumnConstraint(@NonNull String value)
	{
		super();
		this.value = value;
	}

	/**
	 * Create a foreign key reference to another table.
	 *
	 * @param tableName Table name.
	 * @return Reference.
	 */
	@NonNull
	public static ColumnConstraint references(@NonNull String tableName)
	{
		// Gives only "REFERENCES t", with no column list, so SQLite refers to the other table's
		// primary key.
		return create(tableName, null, null, null);
	}

	/**
	 * Builds, for example, "REFERENCES t (a, b) ON DELETE CASCADE". Null parts are left out, names
	 * are inserted unquoted, and an empty onColumns gives "REFERENCES t ()".
	 */
	@NonNull
	public static ColumnConstraint create(@NonNull String tableName, @Nullable String[] onColumns, @Nullable ForeignKeyAction onDelete, @Nullable ForeignKeyAction onUpdate)
	{
		StringBuilder builder = new StringBuilder("REFERENCES");
		builder.append(' ');
		builder.append(tableName);

		// A null array leaves out the parentheses, while an empty array gives "()".
		if (onColumns != null)
		{
			builder.append(" (");
			// A separator goes before every column except the first, so a and b give "a, b".
			for (int i = 0; i < onColumns.length; ++i)
			{
				if (i > 0)
				{
					builder.append(", ");
				}
				builder.append(onColumns[i]);
			}
			builder.append(")");
		}

		if (onDelete != null)
		{
			builder.append(" ON DELETE ");
			// The enum's toString supplies the SQL spelling, so SET_NULL becomes "SET NULL".
			builder.append(onDelete);
		}
		// When both actions are given, ON UPDATE always follows ON DELETE.
		if (onUpdate != null)
		{
			builder.append(" ON UPDATE ");
			builder.append(onUpdate);
		}
		return new ColumnConstraint(builder.toString());
	}

	/**
	 * [NOT NULL] constraint - indicates a column value is required.
	 */
	@NonNull
	public static ColumnConstraint notNull()
	{
		return new ColumnConstraint("NOT NULL");
	}

	/**
	 * [PRIMARY KEY] constraint.
	 */
	@NonNull
	public static ColumnConstraint primaryKey()
	{
		return new ColumnConstraint("PRIMARY KEY");
	}

	@NonNull
	@Override
	public String toString()
	{
		return value;
	}

	public enum ForeignKeyAction
	{
		NO_ACTION, RESTRICT, SET_NULL, SET_DEFAULT, CASCADE;

		@NonNull
		@Override
		public String toString()
		{
			// Several spellings contain a space, so name() cannot be used in the SQL.
			switch (this)
			{
			case CASCADE:
				return ("CASCADE");
			case RESTRICT:
				return ("RESTRICT");
			case NO_ACTION:
				return ("NO ACTION");
			case SET_NULL:
				return ("SET NULL");
			case SET_DEFAULT:
				return ("SET DEFAULT");
			default:
				// Every constant has a case, so the default runs only for a constant that lacks
				// one.
				return (Asserts.unreachable());
			}
		}
	}
}
