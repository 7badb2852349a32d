/*
 * Generic callback: a typed result on success, or a code and message on failure.
 */
package callback;

public interface TypedCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
