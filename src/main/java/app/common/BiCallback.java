/*
 * Callback that receives two values of independent types in one call.
 */
package app.common;

public interface BiCallback<T, U> {
    void accept(T t, U u);
}
