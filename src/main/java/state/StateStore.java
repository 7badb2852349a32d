/*
 * Holds one server-sent JSON config in a volatile field. apply() replaces it whole, and clear()
 * drops it.
 */
package state;

import org.json.JSONObject;

/** 服务端下发的缓存配置 */
public final class StateStore {
    private static volatile JSONObject config;

    public static void apply(JSONObject value) {
        config = value;
    }

    public static void clear() {
        config = null;
    }
}
