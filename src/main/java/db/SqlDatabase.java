/*
 * Database handle that compiles SQL text into statements and must be closed.
 */
package db;

public interface SqlDatabase extends AutoCloseable {
    @Override
    void close();

    SqlStatement compileStatement(String str);
}
