/*
 * Filters a raw List with a Predicate that may return any object. Only Boolean.TRUE keeps an item,
 * so a null or non-Boolean result drops it, and a null list yields a new empty list.
 */
package util;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public interface Predicate {
        Object call(Object value);
    }

    /** predicate 回 true 的元素 */
    public static List filter(List list, Predicate predicate) {
        List result = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                if (Boolean.TRUE.equals(predicate.call(item))) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
