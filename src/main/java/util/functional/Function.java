/*
 * Single-method mapping from one input value to a result.
 */
package util.functional;

public interface Function<T, R> {
    R apply(T t);
}
