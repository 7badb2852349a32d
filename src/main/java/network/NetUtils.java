/*
 * Reports whether the active network is connected, using the app context from AppRuntime and
 * Android's ConnectivityManager.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import runtime.AppRuntime;

/** 网络是否可用；拿不到系统服务时按 whenUnknown 算 */
public final class NetUtils {
    public static boolean isNetworkAvailable(boolean whenUnknown) {
        Context context = AppRuntime.getInstance().getContext();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no context or no connectivity service the caller's fallback is returned; with no
        // active network the result is false.
        if (cm == null) return whenUnknown;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
