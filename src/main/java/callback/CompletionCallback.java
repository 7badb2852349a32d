/*
 * Success-or-failure callback with no result value; a failure carries a code and message.
 */
package callback;

public interface CompletionCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
