package com.obvizo.v2.utils;

import android.util.Log;

/**
 * The app's logger: a thin wrapper over android.util.Log that accepts a null tag or a null
 * message (android.util.Log refuses a null message), and that can log a text longer than the
 * system log's line limit.
 */
public class GBLog {

    private static final String TAG = "GBLog";

    /**
     * The system log cuts a line at about 4000 characters, so bigString logs in chunks of this
     * size.
     */
    private static final int CHUNK_SIZE = 4000;

    private GBLog() {
    }

    /**
     * Logs a debug message.
     */
    public static void d(String tag, String msg) {
        Log.d(tagOf(tag), messageOf(msg));
    }

    /**
     * Logs an info message.
     */
    public static void i(String tag, String msg) {
        Log.i(tagOf(tag), messageOf(msg));
    }

    /**
     * Logs a verbose message.
     */
    public static void v(String tag, String msg) {
        Log.v(tagOf(tag), messageOf(msg));
    }

    /**
     * Logs a warning.
     */
    public static void w(String tag, String msg) {
        Log.w(tagOf(tag), messageOf(msg));
    }

    /**
     * Logs an error.
     */
    public static void e(String tag, String msg) {
        Log.e(tagOf(tag), messageOf(msg));
    }

    /**
     * Logs an error with the throwable that caused it and its stack trace.
     */
    public static void e(String tag, String msg, Throwable t) {
        Log.e(tagOf(tag), messageOf(msg), t);
    }

    /**
     * Logs a long text at debug level, in consecutive chunks of at most 4000 characters so that
     * none of it is cut by the system log. A null or empty text logs one empty line.
     */
    public static void bigString(String tag, StringBuilder sb) {
        // The early return also keeps the loop below from running with a null builder.
        if (sb == null || sb.length() == 0) {
            d(tag, "");
            return;
        }
        int length = sb.length();
        // For example 9000 characters log as chunks of 4000, 4000 and 1000. The end is clamped so
        // the last chunk never runs past the text.
        for (int start = 0; start < length; start += CHUNK_SIZE) {
            int end = Math.min(length, start + CHUNK_SIZE);
            // Each chunk goes through d, so a null tag is replaced the same way here.
            d(tag, sb.substring(start, end));
        }
    }

    private static String tagOf(String tag) {
        // A null tag falls back to "GBLog".
        return tag != null ? tag : TAG;
    }

    private static String messageOf(String msg) {
        // Gives the text "null", the same as string concatenation would print.
        return msg != null ? msg : "null";
    }
}
