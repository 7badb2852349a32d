/*
 * Reports a result as a BaseResponse, or as failure with a code and message.
 */
package listener;

import model.BaseResponse;

public interface ResultCallback {
    void onError(int errCode, String errMsg);

    void onSuccess(BaseResponse data);
}
