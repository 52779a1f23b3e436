/*
 * Closes a Closeable or a Cursor, ignoring null and logging any Throwable thrown by close through
 * Asserts.logError instead of passing it on.
 */
package util.io;

import android.database.Cursor;

import app.util.Asserts;

import java.io.Closeable;

public abstract class Closeables {

	public static void closeQuietly(Closeable closeable) {
		if(closeable != null) {
			try {
				closeable.close();
			} catch(Throwable e) {
				Asserts.logError(e);
			}
		}
	}

	public static void closeCursor(Cursor cursor) {
		if(cursor != null) {
			try {
				cursor.close();
			}  catch(Throwable e) {
				Asserts.logError(e);
			}
		}
	}
}
