/*
 * Outcome of an update: success without data, or a failure code and message.
 */
package callback;

public interface UpdateCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
