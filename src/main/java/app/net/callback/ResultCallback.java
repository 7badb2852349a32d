/*
 * Receives a typed result with its URL and headers, or a failure code and cause.
 */
package app.net.callback;

import okhttp3.Headers;

public interface ResultCallback<T> {
    void onSuccess(String url, Headers headers, T result);

    void onFailure(int code, String msg, Throwable error);
}
