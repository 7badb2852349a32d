// Stand-in for the Tencent Open SDK's base web view (a plain WebView).
package com.tencent.open.c;

import android.content.Context;
import android.webkit.WebView;

public class BaseWebView extends WebView {
    public BaseWebView(Context context) {
        super(context);
    }
}
