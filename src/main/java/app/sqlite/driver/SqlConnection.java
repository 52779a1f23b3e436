/*
 * Closable connection that runs a body in a read or write transaction, in Kotlin suspending-call
 * form.
 */
package app.sqlite.driver;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface SqlConnection extends AutoCloseable {

    @Override
    void close();

    Object transaction(
            boolean isWriteTransaction,
            Function2 body,
            Continuation continuation);
}
