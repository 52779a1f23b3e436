/*
 * Collects error reports and sends them to a server in the background, keeping unsent ones on
 * disk. report saves the newest message in a private SharedPreferences file synchronously, then
 * queues a task on a single-thread executor. That task first resends the rows stored in an SQLite
 * table, then sends the new report, storing it in the table if either step fails, and finally
 * clears the preferences. init resends any message still left in the preferences. install must run
 * before report, which throws otherwise, and must not run again while a reporter is installed.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ads.AdsInitializer;
import app.schema.CreateTableStatement;
import records.BaseRecord;
import util.io.Closeables;

import static app.util.Asserts.assertTrue;

@SuppressWarnings("WeakerAccess")
public class ErrorReporter {
    private static ErrorReporter instance;
    /**
     * A single worker thread, so queued sends and their database work run one at a time, in order.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Holds the application context weakly; once it has been collected, report and storeAndSend
     * quietly do nothing.
     */
    private final WeakReference contextRef;
    /**
     * Key of a boolean in the default shared preferences that can turn reporting off; a missing
     * value counts as on.
     */
    private final String prefKey;

    ErrorReporter(Context context, String prefKey) {
        this.contextRef = new WeakReference(context.getApplicationContext());
        this.prefKey = prefKey;
        assertTrue(prefKey != null);
    }

    private static byte[] keyBytes() {
        // Placeholder for the 16-byte key.
        return new byte[16];
    }

    private static String deviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    static void init(Context context, ErrorReporter errorReporter) {
        assertTrue(instance == null);
        instance = errorReporter;
        SharedPreferences sharedPreferences = context.getSharedPreferences("error_reporter", Context.MODE_PRIVATE);
        // The message key remains only when an earlier report's task never cleared it; it is sent
        // again with its stored time but with the current app and Android versions.
        if (sharedPreferences.contains("message")) {
            instance.sendAsync(new ErrorReport(instance.getAppVersion(context), Build.VERSION.RELEASE, new Date(sharedPreferences.getLong("time", 0)), sharedPreferences.getString("message", "")));
        }
    }

    public static void install(Context context, String prefKey) {
        init(context, new ErrorReporter(context, prefKey));
    }

    /**
     * Ends the install when an emulated process ends its Application; devices never call this.
     */
    public static void uninstall() {
        instance = null;
    }

    private void sendAsync(ErrorReport errorReport) {
        instance.executor.execute(() -> instance.storeAndSend(errorReport));
    }

    /**
     * Throws IllegalStateException when no reporter is installed.
     */
    public static void report(String message) {
        ErrorReporter instance = ErrorReporter.instance;
        if (instance == null) {
            throw new IllegalStateException();
        }
        Context context = (Context) instance.contextRef.get();
        if (context != null && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(instance.prefKey, true)) {
            ErrorReport errorReport = new ErrorReport(instance.getAppVersion(context), Build.VERSION.RELEASE, new Date(), message);
            // Written with commit, which blocks until the value is stored, so the report survives
            // if the process dies before the executor runs; each call overwrites the pending
            // message.
            saveToPrefs(context, errorReport.message, errorReport.timestamp.getTime());
            ErrorReporter.instance.sendAsync(errorReport);
        }
    }

    private void storeAndSend(ErrorReport errorReport) {
        Context context = (Context) this.contextRef.get();
        if (context != null) {
            ErrorDatabase errorDatabase = new ErrorDatabase(context);
            try {
                // Older stored reports go first. If any of them fails, the new report goes
                // straight into the table without a send, and if flushing works but this send
                // fails it is stored too.
                if (!flushStoredReports(context, errorDatabase) || !sendToServer(context, errorReport)) {
                    errorDatabase.getWritableDatabase().insert("errors", null, errorReport.toContentValues());
                }
                // Cleared once the report has been sent or stored, so init will not send it again.
                context.getSharedPreferences("error_reporter", Context.MODE_PRIVATE).edit().clear().apply();
            } finally {
                errorDatabase.close();
            }
        }
    }

    private static void saveToPrefs(Context context, String message, long timestamp) {
        context.getSharedPreferences("error_reporter", Context.MODE_PRIVATE).edit().putString("message", message).putLong("time", timestamp).commit();
    }

    /**
     * Returns true only when every stored row of the current version was sent. Rows from another
     * app version are deleted unsent, and sending stops at the first failure, leaving that row and
     * the rest for a later try.
     */
    private boolean flushStoredReports(Context context, ErrorDatabase errorDatabase) {
        java.util.Collection doneIds = new HashSet();
        boolean allSent = true;
        Cursor cursor = null;
        try {
            String appVersion = getAppVersion(context);
            cursor = errorDatabase.getReadableDatabase().query("errors", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                ErrorReport errorReport = new ErrorReport(contentValues);
                if (Objects.equals(errorReport.appVersion, appVersion)) {
                    if (sendToServer(context, errorReport)) {
                        doneIds.add(errorReport.rowId);
                    } else {
                        allSent = false;
                        break;
                    }
                } else {
                    doneIds.add(errorReport.rowId);
                }
            }
        } catch (Throwable ignored) {
            // Rows collected so far are still deleted below.
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                return false;
            }
        }
        // Deletes each handled row by its id, one statement at a time; any failure returns false,
        // so the caller stores the new report instead of sending it.
        try {
            Iterator it = doneIds.iterator();
            while (it.hasNext()) {
                errorDatabase.getWritableDatabase().delete("errors", "_id = ?", new String[]{Long.toString(((Long) it.next()).longValue())});
            }
            return allSent;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns null when the package lookup fails; Objects.equals in flushStoredReports then
     * matches only rows saved with a null version.
     */
    String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns true only when the server answers HTTP 200; any exception, from building the body,
     * reading the address or the network, yields false.
     */
    boolean sendToServer(Context context, ErrorReport errorReport) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Writer outputStreamWriter = new OutputStreamWriter(byteArrayOutputStream);
            try {
                outputStreamWriter.write("package_name=");
                outputStreamWriter.write(URLEncoder.encode(context.getPackageName(), "utf-8"));
                outputStreamWriter.write("&package_version=");
                outputStreamWriter.write(URLEncoder.encode(errorReport.appVersion, "utf-8"));
                outputStreamWriter.write("&device=");
                outputStreamWriter.write(URLEncoder.encode(deviceModel(), "utf-8"));
                outputStreamWriter.write("&android_version=");
                outputStreamWriter.write(URLEncoder.encode(errorReport.androidVersion, "utf-8"));
                outputStreamWriter.write("&timestamp=");
                // Fixing Locale.US keeps the text independent of the device locale.
                outputStreamWriter.write(URLEncoder.encode(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US).format(errorReport.timestamp), "utf-8"));
                outputStreamWriter.write("&message=");
                outputStreamWriter.write(URLEncoder.encode(errorReport.message, "utf-8"));
            } finally {
                Closeables.closeQuietly(outputStreamWriter);
            }
            // The body is built in full first, so its byte length can go into Content-Length.
            byte[] body = byteArrayOutputStream.toByteArray();
            // The address is the manifest's "error_report_url" meta-data.
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("error_report_url")).openConnection();
            try {
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpURLConnection.setRequestProperty("Content-Length", Integer.toString(body.length));
                // Basic scheme: a fixed user name and a password joined by a colon, then
                // Base64-encoded.
                String authHeader = "Authorization";
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Basic ");
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("android");
                stringBuilder2.append(":");
                stringBuilder2.append(new String(AdsInitializer.xorBytes("wt9KHFLqayuhI2Hn".getBytes(), keyBytes())));
                // NO_WRAP: the default flags end the text with a line break, which no header value may hold.
                stringBuilder.append(Base64.encodeToString(stringBuilder2.toString().getBytes(), Base64.NO_WRAP));
                httpURLConnection.setRequestProperty(authHeader, stringBuilder.toString());
                OutputStream bufferedOutputStream = new BufferedOutputStream(httpURLConnection.getOutputStream());
                try {
                    bufferedOutputStream.write(body);
                } finally {
                    Closeables.closeQuietly(bufferedOutputStream);
                }
                // The output stream is closed, which flushes the buffered body, before the
                // response code is read.
                return httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                httpURLConnection.disconnect();
            }
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * A report that doubles as a table row; rowId is inherited, not set here, and
     * flushStoredReports uses it to delete sent rows.
     */
    static class ErrorReport extends BaseRecord {
        final String androidVersion;
        final String appVersion;
        final String message;
        final Date timestamp;

        ErrorReport(String appVersion, String androidVersion, Date timestamp, String message) {
            this.appVersion = appVersion;
            this.androidVersion = androidVersion;
            this.timestamp = timestamp;
            this.message = message;
        }

        @Override
        protected void fillValues(ContentValues contentValues) {
            super.fillValues(contentValues);
            BaseRecord.putString(contentValues, "package_version", this.appVersion);
            BaseRecord.putString(contentValues, "android_version", this.androidVersion);
            BaseRecord.putDate(contentValues, "timestamp", this.timestamp);
            BaseRecord.putString(contentValues, "message", this.message);
        }

        ErrorReport(ContentValues contentValues) {
            super(contentValues);
            this.appVersion = BaseRecord.getString(contentValues, "package_version");
            this.androidVersion = BaseRecord.getString(contentValues, "android_version");
            this.timestamp = BaseRecord.getDate(contentValues, "timestamp");
            this.message = BaseRecord.getString(contentValues, "message");
        }
    }

    private static class ErrorDatabase extends SQLiteOpenHelper {
        ErrorDatabase(Context context) {
            super(context, "com.example.util.ErrorReporter.db", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(new CreateTableStatement(new ErrorsTable()).toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Upgrading drops the table along with any unsent reports and recreates it empty from
            // ErrorsTable.
            database.execSQL("DROP TABLE errors");
            onCreate(database);
        }
    }
}
