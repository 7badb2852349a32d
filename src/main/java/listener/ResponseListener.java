/*
 * Reports a response as data or as an error, each with its ResponseMeta.
 */
package listener;

import response.ResponseMeta;

public interface ResponseListener {
    void onError(int errCode, String errMsg, ResponseMeta meta);

    void onSuccess(Object data, ResponseMeta meta);
}
