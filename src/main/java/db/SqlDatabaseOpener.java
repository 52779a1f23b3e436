/*
 * Opens a SqlDatabase from a single string argument.
 */
package db;

public interface SqlDatabaseOpener {
    SqlDatabase open(String str);
}
