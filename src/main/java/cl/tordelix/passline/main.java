/*
 * Launching the activity runs the process globals of the three sync services once and asks for
 * each of them to start. They start in the order syncservice, syncnewtckservice,
 * syncnewtckbolservice, which StartTest checks.
 */
package cl.tordelix.passline;

import android.app.Activity;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class main extends Activity {
    /**
     * Set before the calls, so a later call never runs the globals again for the life of the
     * process.
     */
    static boolean processGlobalsRun = false;

    /** Runs every module's process globals once per process; the services call it by reflection. */
    public static void initializeProcessGlobals() {
        if (main.processGlobalsRun == false) {
            main.processGlobalsRun = true;
            try {
                syncservice._process_globals();
                syncnewtckservice._process_globals();
                syncnewtckbolservice._process_globals();
            } catch (Exception e) {
                // A checked exception from a module's globals is rethrown unchecked; the flag is
                // already set, so a later call does not retry.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BA.LogInfo("** Activity (main) Create **");
        initializeProcessGlobals();
        // the three services keep pl.sqlite in step with the server and schedule their own next runs
        startService(new Intent(this, syncservice.class));
        startService(new Intent(this, syncnewtckservice.class));
        startService(new Intent(this, syncnewtckbolservice.class));
    }
}
