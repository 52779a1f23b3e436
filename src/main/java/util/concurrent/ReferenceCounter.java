/*
 * acquire and release change the count under the instance monitor. acquire returns false and
 * counts nothing once the closed flag is set. release throws IllegalStateException when the count
 * falls below zero. For example, acquire, release, release leaves the count at -1 and throws on
 * the second release.
 */
package util.concurrent;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reference counter that grants no new acquisitions once it is closed.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ReferenceCounter
{
	@NonNull
	private final AtomicInteger count;
	@NonNull
	private final AtomicBoolean closed;

	@NonNull
	private final Function0 closeAction;

	public ReferenceCounter(@NonNull Function0 closeAction)
	{
		super();

		Intrinsics.checkNotNullParameter(closeAction, "closeAction");
		this.closeAction = closeAction;

		this.count = new AtomicInteger(0);
		this.closed = new AtomicBoolean(false);
	}

	private boolean isClosed()
	{
		return (this.closed.get());
	}

	public final boolean acquire()
	{
		synchronized (this)
		{
			if (this.isClosed())
			{
				return false;
			}
			this.count.incrementAndGet();
			return true;
		}
	}

	public final void release()
	{
		synchronized (this)
		{
			this.count.decrementAndGet();
			// The decrement is not undone before the throw, so the count stays negative.
			if (this.count.get() < 0)
			{
				throw new IllegalStateException("Unbalanced call to unblock() detected.");
			}
		}
	}
}
