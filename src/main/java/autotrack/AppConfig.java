/*
 * Holds app identity and token settings as public mutable fields and renders them as a JSON string
 * through toString; enabled is not part of that string.
 */
package autotrack;

import org.json.JSONException;
import org.json.JSONObject;

import trace.TraceLog;

public class AppConfig {

    public String appId = "";
    public String extra = "";

    public String configUrl = ""; // 配置连接
    public String appToken = ""; // 密钥
    public String userToken = "";

    public boolean enabled = false;

    @Override
    public String toString() {
        TraceLog.trace("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appId);
            jsonObject.put("configUrl", configUrl);
            jsonObject.put("appToken", appToken);
            jsonObject.put("userToken", userToken);
            jsonObject.put("", extra);
        } catch (JSONException e) {
            // If a put throws, the keys after it are skipped and the JSON built up to that point
            // is still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
