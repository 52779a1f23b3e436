package db.tracker;

import db.SqlDatabase;
import db.SqlStatement;

/**
 * Inserts one entity: createQuery gives the INSERT, bind fills its placeholders.
 */
public abstract class EntityInsertionAdapter<T> {
    protected abstract String createQuery();

    protected abstract void bind(SqlStatement statement, T entity);

    /**
     * Returns the rowid of the new row. Run it inside a transaction, so that the rowid is read on
     * the connection that inserted.
     */
    public final long insertAndReturnId(SqlDatabase db, T entity) {
        try (SqlStatement statement = db.compileStatement(createQuery())) {
            bind(statement, entity);
            statement.step();
        }
        try (SqlStatement statement = db.compileStatement("SELECT last_insert_rowid()")) {
            statement.step();
            return statement.getLong(0);
        }
    }
}
