package db.tracker;

import db.SqlDatabase;
import db.SqlStatement;

/**
 * Deletes or updates one entity: createQuery gives the statement, bind fills its placeholders.
 */
public abstract class EntityDeletionOrUpdateAdapter<T> {
    protected abstract String createQuery();

    protected abstract void bind(SqlStatement statement, T entity);

    /**
     * Returns the number of rows changed. Run it inside a transaction, so that the count is read
     * on the connection that wrote.
     */
    public final int handle(SqlDatabase db, T entity) {
        try (SqlStatement statement = db.compileStatement(createQuery())) {
            bind(statement, entity);
            statement.step();
        }
        try (SqlStatement statement = db.compileStatement("SELECT changes()")) {
            statement.step();
            return (int) statement.getLong(0);
        }
    }
}
