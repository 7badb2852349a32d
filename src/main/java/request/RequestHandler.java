/*
 * Sends an OutgoingRequest over the long link as a REQUEST action and maps ResponseCallback
 * results onto the request's own callback.
 */
package request;

import connection.ConnectionManager;
import connection.ResponseCallback;

import org.json.JSONObject;

import protocol.ActionCodes;

/** 把请求发到长链接上，回包交给请求的回调 */
public class RequestHandler {
    private final ConnectionManager manager;

    public RequestHandler(ConnectionManager manager) {
        this.manager = manager;
    }

    public void send(final OutgoingRequest request) {
        manager.send(ActionCodes.REQUEST, request.body, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                request.callback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, Throwable t, JSONObject response) {
                // A missing Throwable gives an empty message; otherwise its own message is used,
                // which may be null. The raw response passes through unchanged.
                request.callback.onError(errorCode, t == null ? "" : t.getMessage(), response);
            }
        });
    }
}
