// Stand-in for the B4A runtime's Common keywords (not served by any registry): files, dates,
// regular expressions, scheduled service starts, toasts, logs and the pauses of resumable subs,
// each on Android's own classes.
package anywheresoftware.b4a.keywords;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import anywheresoftware.b4a.BA;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static float Density = 1f;

    public static class File {
        public static boolean Exists(String dir, String fileName) {
            return new java.io.File(dir, fileName).exists();
        }

        public static String getDirInternal() {
            return BA.applicationContext.getFilesDir().toString();
        }
    }

    /** The date and time formats are the process's own: setting one changes it for every module. */
    public static class DateTime {
        public static final long TicksPerSecond = 1000;
        private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        public static long getNow() {
            return System.currentTimeMillis();
        }

        public static void setDateFormat(String pattern) {
            dateFormat = new SimpleDateFormat(pattern);
        }

        public static void setTimeFormat(String pattern) {
            timeFormat = new SimpleDateFormat(pattern);
        }

        public static String Date(long ticks) {
            return dateFormat.format(new java.util.Date(ticks));
        }

        public static String Time(long ticks) {
            return timeFormat.format(new java.util.Date(ticks));
        }

        public static long DateParse(String date) throws ParseException {
            return dateFormat.parse(date).getTime();
        }
    }

    public static class Regex {
        public static String[] Split(String pattern, String text) {
            return Pattern.compile(pattern).split(text);
        }
    }

    /**
     * Starts the service at the given time through an alarm whose broadcast reaches the service's
     * own receiver; "" names the calling module.
     */
    public static void StartServiceAt(BA ba, Object service, long time, boolean duringSleep) throws ClassNotFoundException {
        String name = "".equals(service) ? ba.className : ((Class<?>) service).getName();
        Context context = BA.applicationContext;
        Intent intent = new Intent(context, Class.forName(name + "$" + name.substring(name.lastIndexOf('.') + 1) + "_BR"));
        PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, pi);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** The sub returns after this call; the main looper resumes it when the time has passed. */
    public static void Sleep(final BA ba, final BA.ResumableSub sub, int milliseconds) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                try {
                    sub.resume(ba, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, milliseconds);
    }

    /** The sub returns after this call; the event from the sender resumes it with its parameters. */
    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
        ba.waitFor(event, sender, sub);
    }

    public static void LogImpl(String id, String message, int color) {
        Log.i("B4A", message);
    }

    public static Exception LastException(BA ba) {
        return ba.getLastException();
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) throws UnsupportedEncodingException {
        return new String(data, start, length, charset);
    }

    public static List<Object> ArrayToList(Object[] array) {
        return Arrays.asList(array);
    }
}
