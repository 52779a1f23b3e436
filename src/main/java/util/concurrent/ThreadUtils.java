/*
 * Static helpers for coroutine code: one wraps a ThreadLocal and a value as a coroutine context
 * element, the other returns the calling thread's id.
 */
package util.concurrent;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.ThreadContextElementKt;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class ThreadUtils
{
	@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
	@NonNull
	public static CoroutineContext.Element asContextElement(ThreadLocal threadLocal, Object value)
	{
		Intrinsics.checkNotNullParameter(threadLocal, "<this>");
		// The returned element sets threadLocal to value while the coroutine runs on a thread and
		// restores the previous value when it suspends.
		return ThreadContextElementKt.asContextElement(threadLocal, value);
	}

	public static final long getCurrentThreadId()
	{
		return Thread.currentThread().getId();
	}
}
