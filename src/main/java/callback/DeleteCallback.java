/*
 * Outcome of a delete: success without data, or an error code and message.
 */
package callback;

public interface DeleteCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
