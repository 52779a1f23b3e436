/*
 * Describes one table column as a name, a type and an optional constraint, and renders them as
 * that column's fragment of a CREATE TABLE statement, with the parts joined by single spaces. For
 * example, a column named id of type INTEGER with no constraint prints as "id INTEGER".
 */
package app.schema;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ColumnDef
{
	@NonNull
	private final String name;

	@NonNull
	private final ColumnType type;

	@Nullable
	private ColumnConstraint constraint;

	public ColumnDef(@NonNull String name, @NonNull ColumnType type)
	{
		super();
		this.name = name;
		this.type = type;
	}

	@NonNull
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder(name);
		builder.append(' ');
		builder.append(type.toString());
		// A null constraint is skipped, so no trailing space is left after the type.
		if (constraint != null)
		{
			builder.append(' ');
			builder.append(constraint.toString());
		}
		return builder.toString();
	}

	public ColumnDef(@NonNull String columnName, @NonNull ColumnType type, @Nullable ColumnConstraint constraint)
	{
		this(columnName, type);
		this.constraint = constraint;
	}
}
