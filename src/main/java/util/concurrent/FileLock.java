/*
 * Guards a file across processes by holding an exclusive lock on a companion file, whose name is
 * the given name with ".lck" appended. lock creates missing parent directories, opens that file
 * and blocks until the channel lock is granted. unlock closes the channel, which releases the
 * lock. Calling lock again while a channel is open does nothing.
 */
package util.concurrent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import kotlin.jvm.internal.Intrinsics;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class FileLock
{
	private final String path;
	@Nullable
	private FileChannel channel;

	public FileLock(@NonNull String filename)
	{
		super();
		Intrinsics.checkNotNullParameter(filename, "filename");
		this.path = filename + ".lck";
	}

	public final void lock()
	{
		try
		{
			if (this.channel == null)
			{
				try
				{
					File file = new File(path);
					File parentFile = file.getParentFile();
					if (parentFile != null)
					{
						parentFile.mkdirs();
					}

					// FileOutputStream creates or truncates the file; only the lock on it matters,
					// not its contents.
					FileChannel opened = new FileOutputStream(file).getChannel();
					this.channel = opened;
					if (opened != null)
					{
						opened.lock();
					}
				}
				catch (Throwable error)
				{
					// Closes a channel that opened but could not be locked, so a failed attempt
					// leaves no file open.
					if (this.channel != null)
					{
						this.channel.close();
					}

					this.channel = null;
					throw new IllegalStateException("Unable to lock file: '" + this.path + "'.", error);
				}
			}
		}
		catch (Throwable failure)
		{
			// Rethrows the failure unchanged, including a checked exception from close, without
			// declaring it.
			throw sneakyThrow(failure);
		}
	}

	public final void unlock()
	{
		try
		{
			if (this.channel == null)
			{
				return;
			}

			try
			{
				this.channel.close();
			}
			finally
			{
				// Cleared even when close throws, so the next lock call opens a new channel.
				this.channel = null;
			}
		}
		catch (Throwable failure)
		{
			throw sneakyThrow(failure);
		}
	}

	/**
	 * Rethrows any throwable, checked ones included, without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
