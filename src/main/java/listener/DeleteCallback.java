/*
 * Reports a delete as success, or as failure with an error code and message.
 */
package listener;

public interface DeleteCallback {
    void onError(int errCode, String errMsg);

    void onSuccess();
}
