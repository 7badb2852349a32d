/*
 * Reports the outcome of a custom message operation: success, or a code and message.
 */
package callback;

public interface CustomMessageCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
