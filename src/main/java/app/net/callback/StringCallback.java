/*
 * Callback for a raw string response: a start signal, success with the OkHttp Response, or an
 * error code.
 */
package app.net.callback;

import netcallback.BaseCallback;

import okhttp3.Response;

public interface StringCallback extends BaseCallback {
    void onResponse(String response, Response rawResponse);

    void onError(int code, String error);

    void onStart();
}
