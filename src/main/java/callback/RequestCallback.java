/*
 * Both outcomes carry ResponseMeta, alongside either the result or the error code and message.
 */
package callback;

import response.ResponseMeta;

public interface RequestCallback<T> {
    void onResponse(T result, ResponseMeta meta);

    void onError(int code, String msg, ResponseMeta meta);
}
