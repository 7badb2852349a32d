/*
 * A single callback that receives a server response already parsed into a JSONObject.
 */
package response;

import org.json.JSONObject;

public interface ResponseListener {
    void onResponse(JSONObject response);
}
