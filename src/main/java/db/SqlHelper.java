package db;

import android.database.SQLException;

public abstract class SqlHelper {
    /**
     * Whether step() succeeds or throws, the statement is passed to r2.a_2.a: with the throwable
     * on failure and null on success. The original throwable is rethrown unchanged.
     */
    public static final void execute(SqlDatabase sqlDatabase, String sql) {
        SqlStatement sqlStatement = sqlDatabase.compileStatement(sql);
        try {
            sqlStatement.step();
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                r2.a_2.a(sqlStatement, th);
            }
        }
        r2.a_2.a(sqlStatement, null);
    }

    /**
     * Never returns normally; it always throws SQLException. For example, code 5 with message
     * "busy" gives "Error code: 5, message: busy". A null message drops the second part.
     */
    public static final Void throwError(int code, String str) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(new StringBuilder().append("Error code: ").append(code).toString());
        if (str != null) {
            stringBuilder.append(new StringBuilder().append(", message: ").append(str).toString());
        }
        String string = stringBuilder.toString();
        throw new SQLException(string);
    }
}
