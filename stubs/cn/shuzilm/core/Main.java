// Stand-in for the device-ID SDK (a device service that cannot be had here): ids made on the device from its
// Android id and build fingerprint, answered at once; no network.
package cn.shuzilm.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Main {
    /** Settings given with setConfig. */
    public static final Map<String, String> CONFIG = new ConcurrentHashMap<>();

    private Main() {
    }

    public static void init(Context ctx, String apiKey) {
    }

    public static int setConfig(String name, String value) {
        CONFIG.put(name, value);
        return 0;
    }

    public static void getQueryID(Context ctx, String channel, String message, int mode, Listener listener) {
        listener.handler("D" + deviceId(ctx, "smid").replace("-", ""));
    }

    public static void getOpenAnmsID(Context ctx, Listener listener) {
        listener.handler(deviceId(ctx, "oaid"));
    }

    public static void getHMSOpenAnmsID(Context ctx, Listener listener) {
        listener.handler(deviceId(ctx, "hms"));
    }

    private static String deviceId(Context ctx, String kind) {
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = kind + "|" + androidId + "|" + Build.FINGERPRINT + "|" + ctx.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
