/*
 * Reads a column as a boolean: any nonzero long, such as 2 or -1, is true.
 */
package db;

public abstract class SqlStatementHelper {
    public static boolean getBoolean(SqlStatement sqlStatement, int index) {
        return sqlStatement.getLong(index) != 0;
    }
}
