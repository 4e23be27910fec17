/*
 * Routes every level through one guard and one tag rule. Each public method either checks the
 * shared static enabled flag and calls the matching android.util.Log level, or forwards to a
 * method that does: d and log go to debug, i, event and logEvent go to info, warning goes to warn,
 * and e goes to error. The flag is process-wide, so setEnabled affects every caller at once.
 */
package lib.common.core.log;

import android.util.Log;

/**
 * Static logger over android.util.Log. The context is a LogContext (its simple name is the tag)
 * or any other object, whose string form is the tag. Nothing is written while disabled.
 */
public class Logger {

    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void trace(Object context, String message) {
        if (enabled) Log.v(tag(context), message);
    }

    public static void debug(Object context, String message) {
        if (enabled) Log.d(tag(context), message);
    }

    public static void d(Object context, String message) {
        debug(context, message);
    }

    public static void log(Object context, String message) {
        debug(context, message);
    }

    public static void info(Object context, String message) {
        if (enabled) Log.i(tag(context), message);
    }

    public static void i(Object context, String message) {
        info(context, message);
    }

    public static void event(Object context, String message) {
        info(context, message);
    }

    public static void logEvent(Object context, String message) {
        info(context, message);
    }

    public static void warn(Object context, String message) {
        if (enabled) Log.w(tag(context), message);
    }

    public static void warning(Object context, String message) {
        warn(context, message);
    }

    public static void error(Object context, String message) {
        if (enabled) Log.e(tag(context), message);
    }

    public static void error(Object context, String message, Throwable throwable) {
        if (enabled) Log.e(tag(context), message, throwable);
    }

    public static void e(Object context, String message) {
        error(context, message);
    }

    /**
     * A LogContext yields its simpleName. Any other object, including null, becomes text through
     * String.valueOf, so a null context gives the tag "null".
     */
    private static String tag(Object context) {
        if (context instanceof LogContext) {
            return ((LogContext) context).simpleName;
        }
        return String.valueOf(context);
    }
}
