/*
 * Varargs front end for android.util.Log. Every level method passes its parts to print, which
 * picks a tag and joins the rest into one line.
 */
package logging;

import android.util.Log;

/**
 * 日志：一个参数时为内容，多个参数时第一个为 tag，其余拼成内容；经 android.util.Log 输出
 */
public final class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void log(Object... parts) {
        print(Log.DEBUG, parts);
    }

    public static void debug(Object... parts) {
        print(Log.DEBUG, parts);
    }

    public static void info(Object... parts) {
        print(Log.INFO, parts);
    }

    public static void warn(Object... parts) {
        print(Log.WARN, parts);
    }

    public static void error(Object... parts) {
        print(Log.ERROR, parts);
    }

    public static void exception(Object... parts) {
        print(Log.ERROR, parts);
    }

    private static void print(int priority, Object... parts) {
        // The tag is the first part when there are two or more parts and the first is a non-empty
        // String; otherwise it is "Logger". Example: ("Net", "code ", 3) logs "code 3" under the
        // tag "Net".
        String tag = parts.length > 1 && parts[0] instanceof String && !((String) parts[0]).isEmpty() ? (String) parts[0] : TAG;
        StringBuilder text = new StringBuilder();
        // With more than one part, part 0 is always left out of the text, even when the default
        // tag was used. A single part is the whole text.
        for (int i = parts.length > 1 ? 1 : 0; i < parts.length; i++) {
            Object part = parts[i];
            // A Throwable prints as its full stack trace; a null part prints as "null" through
            // String.valueOf.
            text.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : String.valueOf(part));
        }
        Log.println(priority, tag, text.toString());
    }
}
