/*
 * Reports whether a clear finished, or the failure code and message.
 */
package callback;

public interface ClearCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
