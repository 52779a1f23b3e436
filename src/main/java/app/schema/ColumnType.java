/*
 * Column types whose toString gives the SQL type keyword written into column definitions.
 */
package app.schema;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public enum ColumnType
{
	INTEGER, TINYINT, SMALLINT, BIGINT, // integer types.
	BOOLEAN,
	TEXT, BLOB;

	@NonNull
	@Override
	public String toString()
	{
		switch (this)
		{
		case INTEGER:
			return "INTEGER";
		case TINYINT:
			return "TINYINT";
		case SMALLINT:
			return "SMALLINT";
		case BIGINT:
			return "BIGINT";
		case BLOB:
			return "BLOB";
		case BOOLEAN:
			return "BOOLEAN";
		case TEXT:
			return "TEXT";
		}
		// Reached only if a constant has no matching case above.
		throw new IllegalStateException("this=" + this);
	}
}
