/*
 * Every public method goes through the one private write step, which filters by priority, appends
 * a stack trace when given an error, and prints through Log.println. The many names fall onto six
 * priorities: VERBOSE, DEBUG, INFO, WARN, ERROR and ASSERT.
 */
package com.apptimize;

import android.util.Log;

/**
 * The SDK's log. Every message goes to android.util.Log under the caller's tag, when its priority
 * reaches {@link #level}; the method names say the priority.
 */
public class Logger {
    /**
     * Compared against the android.util.Log priority constants, which grow with severity from
     * VERBOSE (2) to ASSERT (7). The default, INFO, drops verbose and debug calls.
     */
    public static int level = Log.INFO;

    private static void write(int priority, String tag, String message, Throwable error) {
        // Only priorities strictly below the threshold are dropped, so a message at exactly the
        // level prints: with level INFO (4), info prints and debug (3) does not.
        if (priority < level) {
            return;
        }
        // The trace goes on a new line after the message. A null message becomes the text "null"
        // followed by the trace, through string concatenation.
        if (error != null) {
            message = message + '\n' + Log.getStackTraceString(error);
        }
        // A null message without an error is printed as "null", the same text the error branch
        // produces.
        Log.println(priority, tag, message == null ? "null" : message);
    }

    /**
     * Several names share one priority: verbose, trace and detail all log at VERBOSE. The
     * Throwable overloads differ only in appending the stack trace.
     */
    public static void verbose(String tag, String message) { write(Log.VERBOSE, tag, message, null); }
    public static void trace(String tag, String message) { write(Log.VERBOSE, tag, message, null); }
    public static void detail(String tag, String message) { write(Log.VERBOSE, tag, message, null); }
    public static void debug(String tag, String message) { write(Log.DEBUG, tag, message, null); }
    public static void debug(String tag, String message, Throwable error) { write(Log.DEBUG, tag, message, error); }
    public static void debugThrowable(String tag, String message, Throwable error) { write(Log.DEBUG, tag, message, error); }
    public static void log(String tag, String message) { write(Log.DEBUG, tag, message, null); }
    public static void info(String tag, String message) { write(Log.INFO, tag, message, null); }
    public static void info(String tag, String message, Throwable error) { write(Log.INFO, tag, message, error); }
    public static void notice(String tag, String message) { write(Log.INFO, tag, message, null); }
    public static void print(String tag, String message) { write(Log.INFO, tag, message, null); }
    public static void warn(String tag, String message) { write(Log.WARN, tag, message, null); }
    public static void warn(String tag, String message, Throwable error) { write(Log.WARN, tag, message, error); }
    public static void warnThrowable(String tag, String message, Throwable error) { write(Log.WARN, tag, message, error); }
    public static void warnWithCause(String tag, String message, Throwable error) { write(Log.WARN, tag, message, error); }
    public static void warnWithError(String tag, String message, Throwable error) { write(Log.WARN, tag, message, error); }
    public static void error(String tag, String message) { write(Log.ERROR, tag, message, null); }
    public static void error(String tag, String message, Throwable error) { write(Log.ERROR, tag, message, error); }
    /**
     * e, fail, logException and errorWithCause behave exactly like error(tag, message, error).
     */
    public static void e(String tag, String message, Throwable error) { write(Log.ERROR, tag, message, error); }
    public static void errorWithCause(String tag, String message, Throwable error) { write(Log.ERROR, tag, message, error); }
    public static void logException(String tag, String message, Throwable error) { write(Log.ERROR, tag, message, error); }
    public static void fail(String tag, String message, Throwable error) { write(Log.ERROR, tag, message, error); }
    public static void severe(String tag, String message) { write(Log.ERROR, tag, message, null); }
    /**
     * ASSERT is the highest priority, so fatal messages print at any level up to Log.ASSERT.
     */
    public static void fatal(String tag, String message) { write(Log.ASSERT, tag, message, null); }
    public static void fatal(String tag, String message, Throwable error) { write(Log.ASSERT, tag, message, error); }
}
