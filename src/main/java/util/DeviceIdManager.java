/*
 * Keeps the id in a volatile static after init, so getId needs no lock; before init, getId returns
 * "". The generator runs only when no md_id is stored. apply writes to disk in the background but
 * updates the in-memory preferences at once, so a second init in the same process reads the same
 * id back.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/** 埋点设备 id：首次生成后存在 SharedPreferences 中，以后沿用 */
public final class DeviceIdManager {

    public interface IdGenerator {
        String generate();
    }

    private static volatile String id = "";

    private DeviceIdManager() {
    }

    public static synchronized void init(Context context, IdGenerator generator) {
        SharedPreferences prefs = context.getSharedPreferences("iktracker", Context.MODE_PRIVATE);
        String stored = prefs.getString("md_id", null);
        if (stored == null) {
            stored = generator.generate();
            prefs.edit().putString("md_id", stored).apply();
        }
        id = stored;
    }

    public static String getId() {
        return id;
    }
}
