/*
 * Widens a boxed Integer or Long to long, and returns 0 for null and every other type, so a Double
 * 3.0 gives 0.
 */
package app.common;

import trace.TraceLog;

public class NumberConverter {
    public static long toLong(Object number) {
        long res;
        TraceLog.trace("");
        if (number == null) {
            res = 0;
        } else if (number instanceof Integer) {
            res = ((Integer) number).longValue();
        } else if (number instanceof Long) {
            res = (Long) number;
        } else {
            res = 0;
        }
        TraceLog.trace("");
        return res;
    }
}
