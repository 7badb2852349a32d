/*
 * Runs action on each item in the collection's iteration order; a null collection throws.
 */
package util.collection;

import util.functional.Consumer;

import java.util.Collection;

public final class CollectionUtils {
    public static <T> void forEach(Collection<T> items, Consumer<T> action) {
        for (T item : items) action.accept(item);
    }
}
