// Stand-in for the B4A runtime's BA class (not served by any registry): a module's event and
// sub dispatcher, written from what this app's code calls.
package anywheresoftware.b4a;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class BA {
    public static Context applicationContext;
    public final HashMap<String, Method> htSubs = new HashMap<String, Method>();
    public android.app.Service service;
    public final String className;
    private boolean activityPaused = true;
    private Exception lastException;
    // resumable subs waiting in WaitFor: each entry holds the event, the sender and the sub
    private final java.util.ArrayList<Object[]> waitingSubs = new java.util.ArrayList<Object[]>();

    /**
     * The layout and the shared process BA are ignored in this stub, unlike B4A, which keeps them
     * on the new BA.
     */
    public BA(Context context, Object layout, BA sharedProcessBA, String packageName, String className) {
        applicationContext = context.getApplicationContext();
        anywheresoftware.b4a.keywords.Common.Density = context.getResources().getDisplayMetrics().density;
        this.className = className;
    }

    /** Subs are the module's methods that start with "_", keyed by lower-case name without it. */
    public void loadHtSubs(Class<?> module) {
        for (Method m : module.getDeclaredMethods()) {
            if (m.getName().startsWith("_"))
                htSubs.put(m.getName().substring(1).toLowerCase(), m);
        }
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** A sub waiting for the event from this sender takes it first; else the module's own sub. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        event = event.toLowerCase();
        ResumableSub waiting = null;
        for (Object[] w : waitingSubs) {
            if (w[0].equals(event) && w[1] == sender) {
                waitingSubs.remove(w);
                waiting = (ResumableSub) w[2];
                break;
            }
        }
        try {
            if (waiting != null) {
                waiting.resume(this, params);
                return null;
            }
            Method sub = htSubs.get(event);
            if (sub == null) {
                if (throwErrorIfMissingSub)
                    throw new RuntimeException("Sub " + event + " was not found.");
                return null;
            }
            if (activityPaused && !allowDuringPause) {
                LogInfo("ignoring event (paused): " + event);
                return null;
            }
            return sub.invoke(null, params);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void waitFor(String event, Object sender, ResumableSub rs) {
        waitingSubs.add(new Object[] {event.toLowerCase(), sender, rs});
    }

    public void setActivityPaused(boolean value) {
        activityPaused = value;
    }

    /** A hook is a sub of the module under the hook's name; returns whether one ran. */
    public boolean runHook(String hook, Object target, Object[] args) {
        if (!htSubs.containsKey(hook))
            return false;
        raiseEvent2(null, true, hook, false, args == null ? new Object[0] : args);
        return true;
    }

    /** Shell mode is the debugger's; a built app never runs in it. */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String message) {
        Log.i("B4A", message);
    }

    /** Whole numbers print without a decimal part. */
    public static String NumberToString(double value) {
        if (value == Math.floor(value) && !Double.isInfinite(value))
            return Long.toString((long) value);
        return Double.toString(value);
    }

    public static CharSequence ObjectToCharSequence(Object value) {
        return value instanceof CharSequence ? (CharSequence) value : String.valueOf(value);
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public Exception getLastException() {
        return lastException;
    }

    /** A sub that can pause at Sleep or WaitFor: resume runs its states on from state. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }
}
