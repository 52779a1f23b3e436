/*
 * Declares one method taking SQL text, a query function and a Continuation.
 */
package db.tracker;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

public interface QueryRunner {
    Object runQuery(String sql, Function1 query, Continuation options);
}
