/*
 * Static helper that asks PackageManager's system feature list whether the device has WebView.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ContextUtils {
    private ContextUtils() {
    }

    /** 系统带 WebView 时才能取默认 UA */
    public static boolean canUseWebView(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
    }
}
