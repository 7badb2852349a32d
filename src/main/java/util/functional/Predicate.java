/*
 * Single-method test returning a boolean for one input value.
 */
package util.functional;

public interface Predicate<T> {
    boolean test(T t);
}
