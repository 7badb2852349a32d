/*
 * Outcome of a mark-as-read request: success, or an error code and message.
 */
package callback;

public interface ReadCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
