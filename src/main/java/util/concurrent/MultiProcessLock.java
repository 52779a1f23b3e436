/*
 * Instances for the same file name share one ReentrantLock from a static map, so threads of this
 * process take turns. When the file lock is enabled, each instance also takes its own FileLock,
 * always after the thread lock. withLock takes the locks in that order, runs onLocked and releases
 * them in reverse order.
 */
package util.concurrent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Lock shared by all threads of the process for one file name, optionally also holding a
 * [FileLock] on that file so that other processes are excluded as well.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MultiProcessLock
{
	@NonNull
	public static final Companion Companion = new Companion();

	/**
	 * Keyed by file name; this class adds entries on first use and never removes them.
	 */
	@NonNull
	private static final Map<String, ReentrantLock> locks = new LinkedHashMap<String, ReentrantLock>();

	private final ReentrantLock threadLock;

	@Nullable
	private final FileLock fileLock;

	public MultiProcessLock(@NonNull String filename, boolean enableFileLock)
	{
		super();

		Intrinsics.checkNotNullParameter(filename, "filename");
		this.threadLock = MultiProcessLock.Companion.getThreadLock(filename);
		// Each instance gets its own FileLock object, but all instances for one name lock the same
		// ".lck" file.
		this.fileLock = enableFileLock ? MultiProcessLock.Companion.newFileLock(filename) : null;
	}

	public final Object withLock(@NonNull Function0 onLocked, @NonNull Function1 onLockError)
	{
		Intrinsics.checkNotNullParameter(onLocked, "onLocked");
		Intrinsics.checkNotNullParameter(onLockError, "onLockError");
		// Taken first, so for a given name only one thread of this process at a time can try the
		// file lock.
		this.threadLock.lock();
		boolean success = false;

		Object result;
		try
		{
			if (this.fileLock != null)
			{
				this.fileLock.lock();
			}
			// Set only after the file lock is held, so a failure inside onLocked does not count as
			// a lock error.
			success = true;
			try
			{
				result = onLocked.invoke();
			}
			finally
			{
				if (this.fileLock != null)
				{
					this.fileLock.unlock();
				}
			}
		}
		catch (Throwable error)
		{
			try
			{
				// Only a failure to take the file lock goes to the error handler.
				if (!success)
				{
					onLockError.invoke(error);
				}
				// Rethrown whether or not the handler ran; the finally below still releases the
				// thread lock.
				throw error;
			}
			finally
			{
				this.threadLock.unlock();
			}
		}

		this.threadLock.unlock();
		return result;
	}

	public static final class Companion
	{
		private Companion()
		{
		}

		@NonNull
		public final Map<String, ReentrantLock> getLocks()
		{
			return MultiProcessLock.locks;
		}

		@NonNull
		private ReentrantLock getThreadLock(String filename)
		{
			// Synchronized so that two threads asking for a new name at the same time get the same
			// lock.
			synchronized (this)
			{
				Map<String, ReentrantLock> lockMap = MultiProcessLock.Companion.getLocks();
				ReentrantLock lock = lockMap.get(filename);
				if (lock == null)
				{
					lock = new ReentrantLock();
					lockMap.put(filename, lock);
				}

				return lock;
			}
		}

		@NonNull
		private FileLock newFileLock(String filename)
		{
			return new FileLock(filename);
		}
	}
}
