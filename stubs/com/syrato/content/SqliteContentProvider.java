// Stand-in for the app maker's content library (com.syrato.content, not served): a ContentProvider
// over the SQLite tables its subclass names, addressed as content://<authority>/<table> and
// content://<authority>/<table>/<id> (the row whose primary key `id` is <id>); a query URI adds
// its selection as query parameters. Cursors watch the table's URI, and writes notify it.
package com.syrato.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.syrato.database.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SqliteContentProvider extends ContentProvider {

    private static final String WHERE = "where";
    private static final String ARG = "arg";

    private SQLiteOpenHelper helper;

    public static Uri buildTableUri(String authority, String table) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).appendPath(table).build();
    }

    public static Uri buildItemUri(String authority, String table, long id) {
        return ContentUris.withAppendedId(buildTableUri(authority, table), id);
    }

    public static Uri buildQueryUri(String authority, Query query) {
        Uri.Builder builder = buildTableUri(authority, query.table).buildUpon().appendQueryParameter(WHERE, query.selection);
        for (String arg : query.selectionArgs) {
            builder.appendQueryParameter(ARG, arg);
        }
        return builder.build();
    }

    protected abstract String getAuthority();

    protected abstract SQLiteOpenHelper createDatabaseHelper();

    protected abstract String[] getTableNames();

    /** The database is opened on first use. */
    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized SQLiteOpenHelper getHelper() {
        if (helper == null) {
            helper = createDatabaseHelper();
        }
        return helper;
    }

    /** Closes the database helper; the next call opens it again. */
    @Override
    public synchronized void shutdown() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    private String getTable(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!getAuthority().equals(uri.getAuthority()) || segments.size() < 1 || segments.size() > 2
                || !Arrays.asList(getTableNames()).contains(segments.get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return segments.get(0);
    }

    private static String getSelection(Uri uri, String selection) {
        String where = DatabaseUtils.concatenateWhere(uri.getQueryParameter(WHERE), selection);
        return uri.getPathSegments().size() == 2 ? DatabaseUtils.concatenateWhere("id = ?", where) : where;
    }

    /** In the order of getSelection: the row's id, the URI's arguments, the caller's. */
    private static String[] getSelectionArgs(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (uri.getPathSegments().size() == 2) {
            args.add(uri.getLastPathSegment());
        }
        args.addAll(uri.getQueryParameters(ARG));
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    private void notifyChange(String table) {
        getContext().getContentResolver().notifyChange(buildTableUri(getAuthority(), table), null);
    }

    @Override
    public String getType(Uri uri) {
        String base = uri.getPathSegments().size() == 2 ? ContentResolver.CURSOR_ITEM_BASE_TYPE : ContentResolver.CURSOR_DIR_BASE_TYPE;
        return base + "/vnd." + getAuthority() + "." + getTable(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = getTable(uri);
        Cursor cursor = getHelper().getReadableDatabase().query(table, projection, getSelection(uri, selection),
                getSelectionArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), buildTableUri(getAuthority(), table));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTable(uri);
        long id = getHelper().getWritableDatabase().insert(table, null, values);
        if (id == -1) {
            return null;
        }
        notifyChange(table);
        return buildItemUri(getAuthority(), table, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = getTable(uri);
        int count = getHelper().getWritableDatabase().update(table, values, getSelection(uri, selection),
                getSelectionArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange(table);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getTable(uri);
        int count = getHelper().getWritableDatabase().delete(table, getSelection(uri, selection),
                getSelectionArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange(table);
        }
        return count;
    }
}
