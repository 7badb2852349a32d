// Stand-in for a third-party network SDK (not served): it builds the client as given and keeps its on/off switch.
package sdk;

import android.app.Application;

import java.util.function.Supplier;

import okhttp3.OkHttpClient;

public final class SdkNetwork {
    private static volatile boolean enabled;

    private SdkNetwork() {
    }

    public static OkHttpClient build(Application app, OkHttpClient.Builder builder, Supplier<String> config) {
        return builder.build();
    }

    public static void setEnable(boolean enable) {
        enabled = enable;
    }
}
