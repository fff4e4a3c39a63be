// Stand-in for the B4A runtime's ServiceHelper (not served by any registry): how a service module
// is started from a receiver and how its start intent reaches Service_Start.
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    /** The helper of one service instance; this app's services keep nothing in it. */
    public ServiceHelper(Service service) {
    }

    /** Nothing to prepare: the services run in the background, with no notification. */
    public static void init() {
    }

    public static class StarterHelper {
        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> baClass) {
            if (foreground)
                context.startForegroundService(intent);
            else
                context.startService(intent);
        }

        /** This app has no starter service to wait for, so the module is ready at its create. */
        public static boolean startFromServiceCreate(BA processBA, boolean foreground) {
            return true;
        }

        /** Runs the start now; false would mean that it waits for the starter. */
        public static boolean onStartCommand(BA processBA, Runnable handleStart) {
            handleStart.run();
            return true;
        }

        public static void addWaitForLayout(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        /** The runnable that addWaitForLayout posted has left the queue once it runs. */
        public static void removeWaitForLayout() {
        }

        /** A start from a receiver carries the received broadcast under b4a_internal_intent. */
        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA processBA) {
            IntentWrapper iw = new IntentWrapper();
            if (intent != null && intent.hasExtra("b4a_internal_intent"))
                iw.setObject(intent.getParcelableExtra("b4a_internal_intent"));
            else
                iw.setObject(intent);
            return iw;
        }
    }
}
