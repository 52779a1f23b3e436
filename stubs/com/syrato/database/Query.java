// Stand-in for the app maker's database library (com.syrato.database, not served): a selection
// on one table, which SqliteContentProvider.buildQueryUri turns into a URI.
package com.syrato.database;

public class Query {

    public final String table;
    public final String selection;
    public final String[] selectionArgs;

    public Query(String table, String selection, String... selectionArgs) {
        this.table = table;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }
}
