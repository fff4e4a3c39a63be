// The example: plays the host (Android and the person using the device) under Robolectric. It
// starts the stand-in server on a data file, makes pl.sqlite from the shipped schema and a file
// of SQL rows, launches main, runs the services that main started, then fires each alarm that
// they set through its receiver and runs the services again; last, it lays out screens.
// Arguments: [server data file] [SQL rows file] [screen name or all] [WIDTHxHEIGHT in pixels]
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import cl.tordelix.passline.main;
import ticketserver.TicketServer;

// The JDK's own TLS serves the stand-in server: its set-up fails with Conscrypt as the first provider.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class Host {
    /**
     * The screens laid out when the third argument is empty or "all"; LayoutTest walks the same
     * list at two sizes.
     */
    public static final String[] SCREENS = {"abbarcodetest", "asistencia", "consulta101", "contenedor", "estadisticas", "evento",
            "lista_digital", "login", "perfil", "regview", "ticket_no_valido", "ticket_valido", "zbarscanner", "zbarscannerrut"};
    /**
     * How many of the application's shown toasts printRound has already printed, so that each
     * round prints only the ones added since.
     */
    private int toastsShown;

    /**
     * JUnitCore builds the test class itself, so the arguments reach run() through a system
     * property, joined by newlines; the exit status is 0 only when the test passed.
     */
    public static void main(String[] args) {
        System.setProperty("example.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The four added newlines, split with limit -1, always give at least five pieces, so
        // args[0] to args[3] exist. With no arguments all four are empty; with "a b" the pieces
        // are a, b and four empty strings, and each empty piece takes its default below.
        String[] args = (System.getProperty("example.args", "") + "\n\n\n\n").split("\n", -1);
        String data = args[0].isEmpty() ? "example/tickets.txt" : args[0];
        String rows = args[1].isEmpty() ? "example/event.sql" : args[1];
        dalvik.system.CloseGuard.setEnabled(false); // the services leave some database handles to the collector
        // ANDROID_ID gets a fixed value so that every read of it in a run sees the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The server starts before the database is made and main is launched, so the first
        // requests the services send can be answered.
        TicketServer server = new TicketServer(data);
        server.start();
        try {
            makeDatabase(new String(Files.readAllBytes(Paths.get(rows)), StandardCharsets.UTF_8));
            printRows("pl.sqlite as made from " + rows);
            // Only create() runs: Robolectric records the startService calls in onCreate rather
            // than running them, and runStartedServices then runs them.
            Robolectric.buildActivity(main.class).create();
            System.out.println("\n== main launched; running the services that it started");
            runStartedServices();
            printRound(server);
            System.out.println("\n== firing each alarm through its receiver");
            // Firing the alarms makes their receivers ask for services, and the second
            // runStartedServices call runs those.
            fireAlarms();
            runStartedServices();
            printRound(server);
        } finally {
            // Stopped even when a step above throws, so the server does not outlive the run.
            server.stop();
        }
        // The size must be two integers joined by "x": "720x1280" gives width 720 and height 1280,
        // and anything else fails at parseInt or at size[1].
        String[] size = (args[3].isEmpty() ? "720x1280" : args[3]).split("x");
        for (String screen : args[2].isEmpty() || args[2].equals("all") ? SCREENS : new String[] {args[2]}) {
            System.out.println("\n== layout " + screen + " at " + size[0] + "x" + size[1]);
            // Views print in the order the layout map holds them, with the position and size that
            // the layout's scripts left.
            for (Map.Entry<String, LayoutBuilder.ViewWrapperAndAnchor> v : layOut(screen, Integer.parseInt(size[0]), Integer.parseInt(size[1])).entrySet()) {
                LayoutBuilder.ViewWrapper vw = v.getValue().vw;
                System.out.println("  " + v.getKey() + ": left " + vw.getLeft() + ", top " + vw.getTop() + ", width " + vw.getWidth() + ", height " + vw.getHeight());
            }
        }
    }

    /** pl.sqlite in the app's files folder, from the shipped schema and the given SQL rows. */
    public static void makeDatabase(String rows) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The schema comes from the app's assets as pl.sql and always runs before the given rows.
        String schema = new String(app.getAssets().open("pl.sql").readAllBytes(), StandardCharsets.UTF_8);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(app.getFilesDir(), "pl.sqlite"), null);
        // Schema and rows are joined and cut at every ";", so neither may hold a semicolon inside
        // a string literal, and the schema must end with ";" or its last statement runs into the
        // first row.
        for (String statement : (schema + rows).split(";")) {
            // Skips the blank piece that follows the last ";".
            if (!statement.trim().isEmpty())
                db.execSQL(statement);
        }
        db.close();
    }

    /** Creates and starts each service that was asked to start, then runs the main looper until all is handled. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Takes pending starts until none is left, so a service asked to start while another one
        // runs is run in the same call too.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // The service class is found from the component name in the intent and must extend
            // Service.
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Each start uses flags 0 and startId 1.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
            // Settling after each service lets its requests finish and their jobdone events run
            // before the next service starts.
            settle();
        }
    }

    /** Runs the main looper until no request is under way and nothing is left to run. */
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 6000 rounds with a 10 ms sleep bound the wait at about a minute, after which it throws.
        for (int i = 0; i < 6000; i++) {
            looper.runToEndOfTasks();
            // requestUnderWay looks for the threads that httputils2service names after itself.
            if (!requestUnderWay()) {
                // A second pass catches a jobdone that a request thread posted just after the
                // first pass. It returns only when no request runs afterwards and no delayed task
                // is scheduled.
                looper.runToEndOfTasks();
                if (!requestUnderWay() && looper.getNextScheduledTaskTime().isZero())
                    return;
            }
            // The sleep gives a running request thread time to reach the server.
            Thread.sleep(10);
        }
        throw new IllegalStateException("the services did not settle in a minute");
    }

    private static boolean requestUnderWay() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("httputils2service") && t.isAlive())
                return true;
        }
        return false;
    }

    /** The alarms set, each as its delay from now in ms and the receiver its broadcast reaches. */
    public static Map<String, Long> alarms() {
        // Keyed by receiver class in the order the alarms are scheduled, so of two alarms for one
        // receiver only the later one's delay is kept.
        Map<String, Long> alarms = new LinkedHashMap<String, Long>();
        // The delay is the trigger time minus now, so an alarm already due shows a negative delay.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms())
            alarms.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm.triggerAtTime - System.currentTimeMillis());
        return alarms;
    }

    private static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires each alarm once: its broadcast goes to the receiver that it names. */
    public static void fireAlarms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            // The broadcast intent saved in the alarm's PendingIntent names the receiver. The
            // alarm is then cancelled, and the receiver is built by its no-argument constructor;
            // its onReceive is called directly with the application, in place of a real broadcast,
            // and may set a new alarm.
            Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
            ((BroadcastReceiver) Class.forName(broadcast.getComponent().getClassName()).getDeclaredConstructor().newInstance())
                    .onReceive(app, broadcast);
        }
    }

    /** Loads the screen's layout at the given size, through the runtime's layout loading. */
    public static LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> layOut(String screen, int width, int height) throws Exception {
        // A new FrameLayout is the parent on each call, so separate loads share no views.
        return LayoutBuilder.loadLayout(screen, new FrameLayout(RuntimeEnvironment.getApplication()), width, height);
    }

    private void printRound(TicketServer server) {
        printRows("rows");
        // Each delay is rounded to whole seconds, so 179600 ms prints as 180 s.
        for (Map.Entry<String, Long> alarm : alarms().entrySet())
            System.out.println("alarm in " + Math.round(alarm.getValue() / 1000.0) + " s -> " + alarm.getKey());
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only toasts added since the last round are printed, their text read by reflection from
        // the shadow's field "text"; the count then moves up.
        for (Toast toast : toasts.subList(toastsShown, toasts.size()))
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        toastsShown = toasts.size();
        // takeRecorded hands back the lines that the server recorded since the previous call.
        for (String line : server.takeRecorded())
            System.out.println("server: " + line);
    }

    private static void printRows(String title) {
        System.out.println("-- " + title);
        // Opened read-only, so printing cannot change the rows that the services use.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(RuntimeEnvironment.getApplication().getFilesDir(), "pl.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Only tc and ast are printed, each row as "tc hash=H1, nom=n" with the table name first.
        for (String table : new String[] {"tc", "ast"}) {
            try (Cursor c = db.rawQuery("SELECT * FROM " + table, null)) {
                while (c.moveToNext()) {
                    StringBuilder row = new StringBuilder(table);
                    // The first column follows a space and the others a comma; a NULL column
                    // prints as "null".
                    for (int i = 0; i < c.getColumnCount(); i++)
                        row.append(i == 0 ? " " : ", ").append(c.getColumnName(i)).append("=").append(c.getString(i));
                    System.out.println(row);
                }
            }
        }
        db.close();
    }
}
