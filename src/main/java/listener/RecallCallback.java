/*
 * Reports a recall as success with ResponseData, or as failure with a code and message.
 */
package listener;

import model.ResponseData;

public interface RecallCallback {
    void onError(int errCode, String errMsg);

    void onSuccess(ResponseData data);
}
