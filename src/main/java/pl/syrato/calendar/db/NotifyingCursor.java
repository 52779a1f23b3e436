package pl.syrato.calendar.db;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

/**
 * Hands on a cursor read from another provider under a notification URI of its own: the wrapped
 * cursor keeps watching its source, and each change there is passed on through the resolver to
 * whoever watches this cursor's URI.
 */
public class NotifyingCursor extends CursorWrapper
{
    private final ContentResolver resolver;

    private Uri notificationUri;

    private final ContentObserver observer = new ContentObserver(null)
    {
        @Override
        public void onChange(boolean selfChange)
        {
            Uri uri = notificationUri;
            if ( uri != null )
                resolver.notifyChange(uri, null);
        }
    };

    public NotifyingCursor(ContentResolver resolver, Cursor cursor)
    {
        super(cursor);
        this.resolver = resolver;
        cursor.registerContentObserver(observer);
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri)
    {
        notificationUri = uri;
    }

    @Override
    public Uri getNotificationUri()
    {
        return notificationUri;
    }

    @Override
    public void close()
    {
        getWrappedCursor().unregisterContentObserver(observer);
        super.close();
    }
}
