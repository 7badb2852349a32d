/*
 * An OkHttp EventListener.Factory shared through one instance that gives each call its own
 * listener. That listener only logs a warning with the request URL and the exception when the call
 * fails.
 */
package monitor;

import java.io.IOException;

import android.util.Log;

import okhttp3.Call;
import okhttp3.EventListener;

/** 网络事件监听：记录失败的请求 */
public final class NetworkEventMonitor implements EventListener.Factory {
    public static final NetworkEventMonitor INSTANCE = new NetworkEventMonitor();

    private NetworkEventMonitor() {
    }

    @Override
    public EventListener create(Call call) {
        // A new listener for each call; every other event keeps EventListener's empty default.
        return new EventListener() {
            @Override
            public void callFailed(Call call, IOException ioe) {
                Log.w("NetworkEventMonitor", call.request().url() + " " + ioe);
            }
        };
    }
}
