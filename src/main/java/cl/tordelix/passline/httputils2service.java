/*
 * Sends each job as a form POST on a thread of its own and reports back on the main looper. A 2xx
 * status reads the whole body into the job and marks it successful; any other status keeps the
 * server's reason phrase, and an exception keeps its text. Whatever happened, jobdone is raised
 * with the job as sender, so its handler must check _success.
 */
package cl.tordelix.passline;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Runs each job's request off the main thread and raises JobDone on the main looper. */
public class httputils2service {
    // a server that doesn't answer within this time ends the job as failed
    public static final int _timeout = 30000;

    /**
     * Returns at once; the job's fields are written on the new thread and are meant to be read
     * after jobdone is raised.
     */
    public static String _submitjob(final httpjob _job) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(_job._url).openConnection();
                    con.setConnectTimeout(_timeout);
                    con.setReadTimeout(_timeout);
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The body is written and its stream closed before getResponseCode waits for
                    // the status.
                    try (OutputStream out = con.getOutputStream()) {
                        out.write(_job._postdata);
                    }
                    int status = con.getResponseCode();
                    // Only 200 to 299 count as success; a 404, for example, leaves _success false
                    // and _errormessage set to the server's reason phrase.
                    if (status >= 200 && status < 300) {
                        _job._response = readAll(con.getInputStream());
                        _job._success = true;
                    } else {
                        _job._errormessage = con.getResponseMessage();
                    }
                    con.disconnect();
                } catch (Exception e) {
                    _job._errormessage = e.toString();
                }
                // Posting to the main looper makes jobdone run on the main thread, where
                // Host.settle runs it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        _job._ba.raiseEvent(_job, "jobdone", _job);
                    }
                });
            }
        }, "httputils2service").start();
        return "";
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Stops at -1, the end of the stream.
            for (int n; (n = stream.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        }
    }
}
