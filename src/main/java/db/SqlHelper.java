package db;

import android.database.SQLException;

public abstract class SqlHelper {
    /**
     * The statement is closed whether step() succeeds or throws; a throwable from step() is
     * rethrown unchanged.
     */
    public static final void execute(SqlDatabase sqlDatabase, String sql) {
        try (SqlStatement sqlStatement = sqlDatabase.compileStatement(sql)) {
            sqlStatement.step();
        }
    }

    /**
     * Never returns normally; it always throws SQLException. For example, code 5 with message
     * "busy" gives "Error code: 5, message: busy". A null message drops the second part.
     */
    public static final Void throwError(int code, String message) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(new StringBuilder().append("Error code: ").append(code).toString());
        if (message != null) {
            stringBuilder.append(new StringBuilder().append(", message: ").append(message).toString());
        }
        throw new SQLException(stringBuilder.toString());
    }
}
