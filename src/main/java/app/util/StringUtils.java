/*
 * isEmpty is true for null or zero-length strings; whitespace counts as content.
 */
package app.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
