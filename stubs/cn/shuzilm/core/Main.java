// Stand-in for the device-ID SDK (a device service that cannot be had here): ids made on the device from its
// Android id and build fingerprint, answered at once; no network, so its settings (proxy url) change nothing.
package cn.shuzilm.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Main {
    private Main() {
    }

    public static void init(Context ctx, String apiKey) {
    }

    public static int setConfig(String name, String value) {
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
