/*
 * Checks that failed assertions reach a local ReportServer through the reporter that the
 * application installs. startServer creates a server and writes its URL into the app's meta-data
 * under error_report_url. failAssertion makes Asserts throw and catches the AssertionError, so the
 * test goes on while the report is handled. The checks look at three places: the "error_reporter"
 * preferences, where a report waits under "message"; the reporter's own errors table, which keeps
 * reports that could not be sent; and the forms the server receives, in order. stopServer shuts
 * the last server down after each test.
 */
package pl.syrato.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import app.util.Asserts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.syrato.calendar.notes.Notes;
import reportserver.ReportServer;

/** Failures that Asserts logs reach the report server stand-in through the installed ErrorReporter. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the report that is currently pending, under the keys "message" and "time".
     */
    private final SharedPreferences pending = app.getSharedPreferences("error_reporter", 0);
    private ReportServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void applicationInstallsReporterWithSwitch() throws Exception {
        // The checks below expect Asserts not to be in debug mode.
        assertFalse(Asserts.isDebugMode());
        startServer();
        // The switch is inflated from the real preference screen and toggled the way a user would
        // toggle it, so the reporter reads the same setting.
        SwitchPreferenceCompat send = new PreferenceManager(app).inflateFromResource(app, R.xml.advanced_preferences, null)
                .findPreference(app.getString(R.string.pref_sendErrorReports));
        send.setChecked(false);
        failAssertion("while off");
        // With reporting switched off, the failure leaves nothing pending.
        assertFalse(pending.contains("message"));

        send.setChecked(true);
        failAssertion("while on");
        Notes.await(() -> server.forms.size() == 1);
        // The report message starts with the info text and a newline; more text follows.
        assertTrue(server.forms.get(0).get("message").startsWith("while on\n"));
        assertEquals("1.0", server.forms.get(0).get("package_version"));
    }

    @Test
    public void unsentReportWaitsInTableAndGoesOutFirst() throws Exception {
        startServer();
        // The server is stopped right after starting, so that the first report fails to send.
        server.stop();
        failAssertion("first");
        // The pending entry is cleared once the report has moved into the errors table, which the
        // next line counts.
        Notes.await(() -> !pending.contains("message"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("com.example.util.ErrorReporter.db").getPath(), null, 0);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "errors"));
        // A row of another app version is dropped unsent.
        db.execSQL("INSERT INTO errors (package_version, timestamp, message) VALUES (?, ?, ?)", new Object[]{"0.9", 0, "old"});

        startServer();
        failAssertion("second");
        Notes.await(() -> server.forms.size() == 2);
        // The stored report goes out before the new one, and afterwards the table is empty,
        // including the old version's row.
        assertTrue(server.forms.get(0).get("message").startsWith("first\n"));
        assertTrue(server.forms.get(1).get("message").startsWith("second\n"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "errors"));
        db.close();
    }

    @Test
    public void reportLeftByDeadProcessIsSentAtNextStart() throws Exception {
        startServer();
        // onTerminate, then a pending entry written directly, then onCreate: a report left by an
        // ended process must be sent at the next start.
        app.onTerminate();
        pending.edit().putString("message", "left behind").putLong("time", 0).commit();
        app.onCreate();
        Notes.await(() -> server.forms.size() == 1);
        assertEquals("left behind", server.forms.get(0).get("message"));
    }

    /**
     * Each call makes a new server, so server.forms counts only what was sent after this call.
     */
    private void startServer() throws Exception {
        server = new ReportServer();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("error_report_url", server.getUrl());
    }

    private static void failAssertion(String info) {
        assertThrows(AssertionError.class, () -> Asserts.assertTrueWithInfo(false, info));
    }
}
