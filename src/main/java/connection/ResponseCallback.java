/*
 * Defines the callback for JSON responses: one method for success, and one for failure with an
 * error code, a throwable and the response.
 */
package connection;

import org.json.JSONObject;

public interface ResponseCallback {
    /**
     * EMPTY ignores both outcomes.
     */
    ResponseCallback EMPTY = new ResponseCallback() {
        @Override
        public void onSuccess(JSONObject response) {
        }

        @Override
        public void onFailure(int errorCode, Throwable t, JSONObject response) {
        }
    };

    void onSuccess(JSONObject response);

    void onFailure(int errorCode, Throwable t, JSONObject response);
}
