/*
 * JSON conversion in both directions through one shared Gson instance with default settings.
 */
package app.util;

import com.google.gson.Gson;

public final class ObjectSerializer {

    private static final Gson GSON = new Gson();

    private ObjectSerializer() {
    }

    /** 对象转 JSON 字符串 */
    public static String serialize(Object object) {
        return GSON.toJson(object);
    }

    /** JSON 字符串转对象 */
    public static <T> T deserialize(String value, Class<T> type) {
        return GSON.fromJson(value, type);
    }
}
