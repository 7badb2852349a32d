/*
 * Pairs a JSON request body with a callback that receives either the response object or an error
 * code, a message and the raw response.
 */
package request;

import org.json.JSONObject;

/** 经长链接发出的请求 */
public class OutgoingRequest {
    public JSONObject body;
    public Callback callback;

    public OutgoingRequest(JSONObject body, Callback callback) {
        this.body = body;
        this.callback = callback;
    }

    public interface Callback {
        void onSuccess(JSONObject response);

        void onError(int code, String message, Object response);
    }
}
