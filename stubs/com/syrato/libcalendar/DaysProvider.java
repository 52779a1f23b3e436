// Stand-in for the app maker's calendar library (com.syrato.libcalendar, not served): a
// ContentProvider that answers content://<authority>/<start>/<end> (dates as yyyyMMdd) with the
// subclass's query(start, end), the answer watching that URI. It does not write.
package com.syrato.libcalendar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import app.util.CalendarDate2;

public abstract class DaysProvider extends ContentProvider {

    private final String authority;

    protected DaysProvider(String authority) {
        this.authority = authority;
    }

    protected abstract Cursor query(CalendarDate2 start, CalendarDate2 end);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> dates = uri.getPathSegments();
        if (!authority.equals(uri.getAuthority()) || dates.size() != 2) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor cursor = query(new CalendarDate2(Integer.parseInt(dates.get(0))), new CalendarDate2(Integer.parseInt(dates.get(1))));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
