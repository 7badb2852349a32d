/*
 * Reports a feature as supported when the androidx webkit internal lookup says either the Android
 * framework or the installed WebView provides it.
 */
package webview;

import androidx.webkit.internal.WebViewFeatureInternal;

import trace.TraceLog;

public class WebViewFeatureChecker {
    public static boolean isFeatureSupported(String feature) {
        final WebViewFeatureInternal featureInternal = WebViewFeatureInternal.getFeature(feature);
        boolean supported = (featureInternal.isSupportedByFramework() || featureInternal.isSupportedByWebView());
        TraceLog.probe("");
        return supported;
    }
}
