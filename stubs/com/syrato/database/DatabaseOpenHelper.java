// Stand-in for the app maker's database library (com.syrato.database, not served): the callbacks
// a database user registers with the open helper. Here they are the app's helper close guard: the
// helper may close while the user is not initialized.
package com.syrato.database;

import app.schema.SchemaOpenHelper;

public final class DatabaseOpenHelper {

    private DatabaseOpenHelper() {
    }

    public interface Callbacks extends SchemaOpenHelper.CloseGuard {

        boolean isInitialized();

        @Override
        default boolean canClose() {
            return !isInitialized();
        }
    }
}
