/*
 * Static factories that reject a null driver or fileName, then build a SqlConnectionImpl from the
 * given arguments.
 */
package app.sqlite.driver;

import db.SqlDatabaseOpener;

import kotlin.jvm.internal.Intrinsics;

public abstract class SqlConnections {

    /**
     * openFlags and busyTimeoutMillis are passed to SqlConnectionImpl as given, with no range
     * check here.
     */
    public static final SqlConnection openConnectionWithFlags(
            final SqlDatabaseOpener driver,
            final String fileName,
            final int openFlags,
            final int busyTimeoutMillis) {
        Intrinsics.checkNotNullParameter(driver, "driver");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        return new SqlConnectionImpl(driver, fileName, openFlags, busyTimeoutMillis);
    }

    public static final SqlConnection openConnection(SqlDatabaseOpener driver, String fileName) {
        Intrinsics.checkNotNullParameter(driver, "driver");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        return new SqlConnectionImpl(driver, fileName);
    }
}
