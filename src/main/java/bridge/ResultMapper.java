/*
 * Builds the maps returned to Flutter. Every helper goes through errorWithMap, and code 0 with an
 * empty msg means success.
 */
package bridge;

import java.util.HashMap;
import java.util.Map;

/** 回给 Flutter 的结果：{code, msg, data} */
public final class ResultMapper {
    private ResultMapper() {
    }

    public static Map<String, Object> ok() {
        return errorWithMap(0, "", null);
    }

    public static Map<String, Object> ofMap(Map<String, Object> data) {
        return errorWithMap(0, "", data);
    }

    public static Map<String, Object> error(int code, String msg) {
        return errorWithMap(code, msg, null);
    }

    public static Map<String, Object> errorWithMap(int code, String msg, Map<String, Object> data) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        // A null msg becomes an empty string so the Flutter side always receives a string; data is
        // left out entirely when it is null.
        result.put("msg", msg == null ? "" : msg);
        if (data != null) {
            result.put("data", data);
        }
        return result;
    }
}
