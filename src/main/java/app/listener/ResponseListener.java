/*
 * Success gets the response body; failure also gets a status and message.
 */
package app.listener;

import response.ResponseMeta;

public interface ResponseListener {
    void onSuccess(ResponseMeta body);
    void onFailure(int status, String message, ResponseMeta body);
}
