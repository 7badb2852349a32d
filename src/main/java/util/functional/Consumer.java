/*
 * Single-method callback that takes one value and returns nothing.
 */
package util.functional;

public interface Consumer<T> {
    void accept(T t);
}
