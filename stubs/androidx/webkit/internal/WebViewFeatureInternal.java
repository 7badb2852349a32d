// Stand-in for androidx.webkit's WebViewFeatureInternal (androidx.webkit is not served here): the framework's
// support of a feature by API level; no updatable WebView package reports extra features on this host.
package androidx.webkit.internal;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each feature name to the lowest API level at which the framework supports it, and throws
 * for an unknown name.
 */
public final class WebViewFeatureInternal {
    private static final Map<String, WebViewFeatureInternal> FEATURES = new HashMap<>();

    static {
        add("VISUAL_STATE_CALLBACK", Build.VERSION_CODES.M);
        add("OFF_SCREEN_PRERASTER", Build.VERSION_CODES.M);
        add("DISABLED_ACTION_MODE_MENU_ITEMS", Build.VERSION_CODES.N);
        add("SAFE_BROWSING_ENABLE", Build.VERSION_CODES.O);
        add("START_SAFE_BROWSING", Build.VERSION_CODES.O_MR1);
        add("SAFE_BROWSING_ALLOWLIST", Build.VERSION_CODES.O_MR1);
        add("SERVICE_WORKER_BASIC_USAGE", Build.VERSION_CODES.N);
        add("MULTI_PROCESS", Build.VERSION_CODES.O);
        add("FORCE_DARK", Build.VERSION_CODES.Q);
        add("ALGORITHMIC_DARKENING", Build.VERSION_CODES.TIRAMISU);
        add("DOCUMENT_START_SCRIPT", Integer.MAX_VALUE);
    }

    private final int minSdk;

    private WebViewFeatureInternal(int minSdk) {
        this.minSdk = minSdk;
    }

    private static void add(String name, int minSdk) {
        FEATURES.put(name, new WebViewFeatureInternal(minSdk));
    }

    public static WebViewFeatureInternal getFeature(String feature) {
        WebViewFeatureInternal f = FEATURES.get(feature);
        if (f == null) {
            throw new RuntimeException("Unknown feature " + feature);
        }
        return f;
    }

    public boolean isSupportedByFramework() {
        return Build.VERSION.SDK_INT >= minSdk;
    }

    /**
     * This stub always answers false, whereas the library asks the installed WebView package, so
     * here only the API level decides.
     */
    public boolean isSupportedByWebView() {
        return false;
    }
}
