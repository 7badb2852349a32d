/*
 * Prepares a WebView for loading pages. configure first removes three named JavaScript interfaces.
 * If settings are available, it then turns off password saving and file access before turning
 * JavaScript on. A null view is ignored.
 */
package com.tencent.open.web;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.open.log.SLog;

import tracing.TraceLog;

public class WebViewUtils {

    public static void configure(WebView webView) {
        TraceLog.note("");
        if (webView == null) {
            TraceLog.note("");
            return;
        }
        removeUnsafeJavascriptInterfaces(webView);
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            disableUnsafeSettings(settings);
            enableJavaScript(settings);
        }
        TraceLog.note("");
    }

    private static void removeUnsafeJavascriptInterfaces(WebView webView) {
        TraceLog.note("");
        // removeJavascriptInterface was added in API level 11, so older releases skip the removal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        TraceLog.note("");
    }

    private static void enableJavaScript(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        TraceLog.note("");
        TraceLog.trace("");
    }

    private static void disableUnsafeSettings(WebSettings webSettings) {
        // If any setter throws, the failure is logged and the remaining setters in this block are
        // skipped, but configure still goes on to enable JavaScript.
        try {
            webSettings.setSavePassword(false);
            webSettings.setAllowFileAccess(false);
            // The two file-URL access setters exist only from API level 16.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
        } catch (Exception e) {
            SLog.e("WebViewUtils", "Exception", e);
        }
        TraceLog.trace("");
    }
}
