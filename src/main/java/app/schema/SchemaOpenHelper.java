/*
 * Keeps shared open helpers in a static registry and lets callers stop them from closing.
 * getInstance returns the first registered helper whose runtime class equals the requested class,
 * or builds one through the factory. On each call it records the caller's close guard by weak
 * reference. close checks each live guard and closes and unregisters the helper only when none
 * refuses. onOpen puts a helper that was closed and then reopened back into the registry. All
 * registry access runs under one static lock.
 */
package app.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import app.util.Asserts;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class SchemaOpenHelper extends SQLiteOpenHelper
{
	/**
	 * Database instances.
	 */
	private static final ArrayList<SchemaOpenHelper> instances = new ArrayList<SchemaOpenHelper>();

	private static final Object instanceLock = new Object();

	/**
	 * Close guards registered with this instance.
	 */
	private final ArrayList<WeakReference<CloseGuard>> callbacks = new ArrayList<WeakReference<CloseGuard>>();

	protected SchemaOpenHelper(@NonNull Context context, @NonNull String name, int version)
	{
		super(context, name, null, version);
	}

	@NonNull
	protected static SchemaOpenHelper getInstance(@NonNull Context context, @NonNull Class<?> cls, @NonNull CloseGuard guard, @NonNull InstanceFactory factory)
	{
		synchronized (instanceLock)
		{
			SchemaOpenHelper instance = null;
			for (SchemaOpenHelper item : instances)
			{
				// Exact class match, so an instance of a subclass of cls is not reused.
				if (item.getClass() == cls)
				{
					instance = item;
					break;
				}
			}
			if (instance == null)
			{
				// Built from the application context so the shared helper holds no shorter-lived
				// context.
				instance = factory.create(context.getApplicationContext());
				Asserts.assertTrue(instance.getClass() == cls);

				instances.add(instance);
			}
			// Added on every call, even when the instance already existed, so repeating a call
			// with the same guard lists that guard twice.
			instance.callbacks.add(new WeakReference<CloseGuard>(guard));
			return instance;
		}
	}

	@Override
	public void close()
	{
		synchronized (instanceLock)
		{
			if (!instances.contains(this))
			{
				// Not tracked here, so it is left open.
				return;
			}
			Iterator<WeakReference<CloseGuard>> iterator = callbacks.iterator();
			while (iterator.hasNext())
			{
				final WeakReference<CloseGuard> item = iterator.next();

				final CloseGuard guard = item.get();
				if (guard == null)
				{
					// Guards that have been garbage collected are dropped during the scan.
					iterator.remove();
				}
				else
				{
					if (!guard.canClose())
					{
						// One refusal keeps the helper open and registered, and guards later in
						// the list are neither asked nor pruned.
						return;
					}
				}
			}
			super.close();
			instances.remove(this);
		}
	}

	@Override
	public void onConfigure(@NonNull SQLiteDatabase db)
	{
		super.onConfigure(db);

		// Runs for each connection before use, so foreign key constraints are enforced on every
		// connection.
		db.setForeignKeyConstraintsEnabled(true);
	}

	@Override
	public void onOpen(@NonNull SQLiteDatabase db)
	{
		synchronized (instanceLock)
		{
			// Re-registers a helper that close() removed once it is opened again.
			if (!instances.contains(this))
			{
				instances.add(this);
			}
		}
		super.onOpen(db);
	}

	/**
	 * Asked before closing; returning false keeps the helper open.
	 */
	public interface CloseGuard
	{
		boolean canClose();
	}

	public interface InstanceFactory
	{
		@NonNull
		SchemaOpenHelper create(@NonNull Context context);
	}
}
