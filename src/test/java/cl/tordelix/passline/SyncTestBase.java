/*
 * Base for Robolectric tests of the sync services. Each test builds pl.sqlite in the app's files
 * directory with database, can start a TicketServer on its own data lines with serve, and runs a
 * service with run. It then checks the results through rows and nextRun. freshProcess clears the
 * static processBA fields of the three services and main's processGlobalsRun before each test, so
 * state left in them by an earlier test does not carry over. stopServer shuts down any server the
 * test started. assertNextRuns chains these steps to check the rescheduling delay for an event
 * dated today, yesterday, another day and for no event.
 */
package cl.tordelix.passline;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import example.Host;
import ticketserver.TicketServer;

/** Each test is a fresh process with its own pl.sqlite and, where it starts one, its own server. */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public abstract class SyncTestBase {
    /**
     * TODAY and YESTERDAY are SQL expressions spliced unquoted into an INSERT, so SQLite computes
     * the local date as dd-mm-yyyy text when the row is written; OTHER_DAY is a quoted literal in
     * the same form.
     */
    static final String TODAY = "strftime('%d-%m-%Y', 'now', 'localtime')";
    static final String YESTERDAY = "strftime('%d-%m-%Y', 'now', 'localtime', '-1 day')";
    static final String OTHER_DAY = "'01-03-2020'";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by serve, so it stays null in tests that never call serve; stopServer checks for
     * that.
     */
    TicketServer server;

    @Before
    public void freshProcess() {
        dalvik.system.CloseGuard.setEnabled(false); // the services leave some database handles to the collector
        syncservice.processBA = null;
        syncnewtckservice.processBA = null;
        syncnewtckbolservice.processBA = null;
        main.processGlobalsRun = false;
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /** Starts the stand-in server on these data lines. */
    void serve(String... lines) throws Exception {
        File data = File.createTempFile("tickets", ".txt");
        // TicketServer only reads its data from a file path, so the lines are joined with newlines
        // into a temporary file.
        Files.write(data.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        server = new TicketServer(data.getPath());
        server.start();
    }

    /** A new pl.sqlite from the shipped schema and these rows. */
    void database(String rows) throws Exception {
        // assertNextRuns calls this several times in one test, so the previous file is removed
        // before each build.
        new File(app.getFilesDir(), "pl.sqlite").delete();
        Host.makeDatabase(rows);
    }

    /** Starts the service as main does and runs it until its replies are handled. */
    void run(Class<?> service) throws Exception {
        app.startService(new Intent(app, service));
        Host.runStartedServices();
    }

    /** The rows of the query, each as its columns joined by |. */
    List<String> rows(String query) {
        List<String> rows = new ArrayList<String>();
        // The database is opened read-only. The try block closes the cursor first, and then the
        // database is closed.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(app.getFilesDir(), "pl.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(query, null)) {
            while (c.moveToNext()) {
                List<String> columns = new ArrayList<String>();
                for (int i = 0; i < c.getColumnCount(); i++)
                    columns.add(c.getString(i));
                rows.add(String.join("|", columns));
            }
        }
        db.close();
        return rows;
    }

    /** The delay from now, in ms, of the alarm that restarts the service; null when none is set. */
    Long nextRun(Class<?> service) {
        // The key is the receiver class name that Common.StartServiceAt builds. For
        // cl.tordelix.passline.syncservice it is
        // "cl.tordelix.passline.syncservice$syncservice_BR". The result is null when no alarm is
        // stored under that key.
        return Host.alarms().get(service.getName() + "$" + service.getSimpleName() + "_BR");
    }

    /** Runs the service for an event of today, yesterday and another day, then with no evt row, checking each next run. */
    void assertNextRuns(Class<?> service, long current, long otherDay, long noEvent) throws Exception {
        for (String date : new String[] {TODAY, YESTERDAY, OTHER_DAY}) {
            // Each pass starts from a new database holding a single evt row, whose second value is
            // the date expression.
            database("INSERT INTO evt VALUES ('E1', " + date + ", 'v1', '1');");
            run(service);
            // The date expression is the failure message, so a failed check names its case. Today
            // and yesterday both expect current, and only OTHER_DAY expects otherDay.
            assertTrue(date, runsIn(service, date.equals(OTHER_DAY) ? otherDay : current));
        }
        // An empty string leaves evt with no rows, which is the no-event case.
        database("");
        run(service);
        assertTrue(runsIn(service, noEvent));
    }

    /** Whether the next run is set the given ms ahead, give or take the test's own time. */
    boolean runsIn(Class<?> service, long ms) {
        Long delay = nextRun(service);
        // The delay is counted from now, so it shrinks as the test runs. Any value in (ms - 10000,
        // ms] passes; for ms = 60000 that is 50001 to 60000, and a missing alarm fails.
        return delay != null && delay <= ms && delay > ms - 10000;
    }
}
