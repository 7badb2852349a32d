/*
 * Null-tolerant equality and hashing helpers, where null hashes to 0, plus a null check that
 * returns its argument for inline use.
 */
package util.functional;

import java.util.Objects;

public final class Objects2 {

    public static boolean isEqual(Object object1, Object object2) {
        return object1 == object2 || (object1 != null && object1.equals(object2));
    }

    public static int hashOf(Object object) {
        return object == null ? 0 : object.hashCode();
    }

    public static <T> T requireNonNullValue(T obj) {
        Objects.requireNonNull(obj);
        return obj;
    }
}
