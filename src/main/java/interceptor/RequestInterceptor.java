/*
 * Hook that receives a request body as a JSONObject and returns a JSONObject.
 */
package interceptor;

import org.json.JSONObject;

public interface RequestInterceptor {
    JSONObject intercept(JSONObject body);
}
