/*
 * Single-method source producing a value with no input arguments.
 */
package util.functional;

public interface Supplier<T> {
    T get();
}
