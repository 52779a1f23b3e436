package db.util;

import db.SqlStatement;

public final class CursorUtil {
    private CursorUtil() {
    }

    /**
     * Index of the result column with this name, or -1 if there is none.
     */
    public static int getColumnIndex(SqlStatement statement, String name) {
        for (int i = 0; i < statement.getColumnCount(); i++) {
            if (name.equals(statement.getColumnName(i))) {
                return i;
            }
        }
        return -1;
    }
}
