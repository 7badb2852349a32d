/*
 * Outcome of a remove operation: plain success, or failure with a code and message.
 */
package callback;

public interface RemoveCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
