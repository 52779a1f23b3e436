/*
 * Adapts Android's SQLiteDatabase to the SqlStatement interface. compileStatement routes SELECTs
 * to a Statement backed by a lazily opened cursor and everything else to a compiled
 * SQLiteStatement. It also records in writtenTables the table each write names. A SELECT collects
 * its bound values in args and runs the query only when a step or column read first needs the
 * cursor, so binds must come before that.
 */
package db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SqlDatabase over an open android.database.sqlite.SQLiteDatabase. It notes the table each
 * INSERT, UPDATE or DELETE statement names, so the caller can report the writes afterwards.
 */
public final class AndroidSqlDatabase implements SqlDatabase {
    /**
     * Group 1 is the first word after INSERT [OR x] INTO, REPLACE INTO, UPDATE [OR x] or DELETE
     * FROM, past one optional backtick or double quote. For example, "insert or replace into
     * `events` (...)" records events.
     */
    private static final Pattern WRITTEN_TABLE = Pattern.compile(
            "^\\s*(?:INSERT(?:\\s+OR\\s+\\w+)?\\s+INTO|REPLACE\\s+INTO|UPDATE(?:\\s+OR\\s+\\w+)?|DELETE\\s+FROM)\\s+[`\"]?(\\w+)",
            Pattern.CASE_INSENSITIVE);

    private final SQLiteDatabase database;

    /**
     * Names gather here for the life of this object, and nothing here clears them.
     */
    private final Set<String> writtenTables = new HashSet<>();

    public AndroidSqlDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public Set<String> getWrittenTables() {
        return writtenTables;
    }

    /**
     * The database belongs to its open helper, which closes it.
     */
    @Override
    public void close() {
    }

    @Override
    public SqlStatement compileStatement(String sql) {
        // SELECTs are not compiled here and never add to writtenTables.
        if (DatabaseUtils.getSqlStatementType(sql) == DatabaseUtils.STATEMENT_SELECT) {
            return new Statement(sql, null);
        }
        Matcher matcher = WRITTEN_TABLE.matcher(sql);
        // A statement the pattern does not match, such as CREATE, is still compiled but records no
        // table.
        if (matcher.find()) {
            writtenTables.add(matcher.group(1));
        }
        return new Statement(sql, database.compileStatement(sql));
    }

    /**
     * A write binds straight into its SQLiteStatement and step runs it once, giving no row. A
     * SELECT keeps the bound values until the first step or column lookup runs the query.
     */
    private final class Statement implements SqlStatement {
        private final String sql;
        private final SQLiteStatement write;
        private final ArrayList<Object> args = new ArrayList<>();
        private Cursor cursor;

        Statement(String sql, SQLiteStatement write) {
            this.sql = sql;
            this.write = write;
        }

        private void bind(int index, Object value) {
            // Pads with nulls so an out-of-order bind works. Binding index 3 into an empty list
            // adds three nulls and then sets entry 2.
            while (args.size() < index) {
                args.add(null);
            }
            args.set(index - 1, value);
        }

        private Cursor cursor() {
            if (cursor == null) {
                // The factory binds each value by its runtime type. The bind methods store only
                // null, Long (bindLong's long is boxed) and String.
                cursor = database.rawQueryWithFactory((db, driver, table, query) -> {
                    for (int i = 0; i < args.size(); i++) {
                        Object value = args.get(i);
                        if (value == null) {
                            query.bindNull(i + 1);
                        } else if (value instanceof Long) {
                            query.bindLong(i + 1, (Long) value);
                        } else {
                            query.bindString(i + 1, (String) value);
                        }
                    }
                    return new SQLiteCursor(driver, table, query);
                }, sql, null, null);
            }
            return cursor;
        }

        @Override
        public void bindLong(int index, long value) {
            if (write != null) {
                write.bindLong(index, value);
            } else {
                bind(index, value);
            }
        }

        @Override
        public void bindNull(int index) {
            if (write != null) {
                write.bindNull(index);
            } else {
                bind(index, null);
            }
        }

        @Override
        public void bindString(int index, String str) {
            if (write != null) {
                write.bindString(index, str);
            } else {
                bind(index, str);
            }
        }

        @Override
        public void close() {
            // Closes any open SELECT cursor before releasing the compiled write.
            reset();
            if (write != null) {
                write.close();
            }
        }

        @Override
        public boolean getBoolean(int index) {
            return SqlStatementHelper.getBoolean(this, index);
        }

        @Override
        public int getColumnCount() {
            return cursor().getColumnCount();
        }

        @Override
        public String getColumnName(int index) {
            return cursor().getColumnName(index);
        }

        @Override
        public long getLong(int index) {
            return cursor().getLong(index);
        }

        @Override
        public String getString(int index) {
            return cursor().getString(index);
        }

        @Override
        public boolean isNull(int index) {
            return cursor().isNull(index);
        }

        @Override
        public void reset() {
            // args is kept, so after reset the next step or column read runs the query again with
            // the same values.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        @Override
        public boolean step() {
            if (write != null) {
                // Each step runs the write again, and false tells the caller there is no row to
                // read.
                write.execute();
                return false;
            }
            // A newly opened cursor sits before the first row, so the first step lands on row one
            // and returns false when there are no rows.
            return cursor().moveToNext();
        }
    }
}
