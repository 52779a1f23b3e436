package db.util;

import android.database.sqlite.SQLiteDatabase;

import db.AndroidSqlDatabase;
import db.SqlDatabase;
import db.tracker.TrackerDatabase;

import java.util.function.Function;

public final class DbUtil {
    private DbUtil() {
    }

    /**
     * Runs block on the calling thread, inside a transaction when inTransaction is set; the
     * transaction commits only if block returns. After a write run the tables it wrote are
     * reported to the database's invalidation tracker.
     */
    public static <R> R performBlocking(TrackerDatabase database, boolean isReadOnly, boolean inTransaction, Function<SqlDatabase, R> block) {
        SQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        AndroidSqlDatabase connection = new AndroidSqlDatabase(db);
        R result;
        if (inTransaction) {
            db.beginTransaction();
        }
        try {
            result = block.apply(connection);
            if (inTransaction) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
        }
        if (!isReadOnly) {
            database.getInvalidationTracker().notifyTablesChanged(connection.getWrittenTables());
        }
        return result;
    }
}
