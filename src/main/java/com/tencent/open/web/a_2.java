package com.tencent.open.web;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.open.log.SLog;

import tracing.TraceLog;

public class a_2 {

    public static void a(WebView webView) {
        TraceLog.note("");
        if (webView == null) {
            TraceLog.note("");
            return;
        }
        b(webView);
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            a(settings);
            b(settings);
        }
        TraceLog.note("");
    }

    private static void b(WebView webView) {
        TraceLog.note("");
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        TraceLog.note("");
    }

    private static void b(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        TraceLog.note("");
        TraceLog.trace("");
    }

    private static void a(WebSettings webSettings) {
        try {
            webSettings.setSavePassword(false);
            webSettings.setAllowFileAccess(false);
            if (Build.VERSION.SDK_INT >= 16) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
        } catch (Exception e) {
            SLog.e("WebViewUtils", "Exception", e);
        }
        TraceLog.trace("");
    }
}
