/*
 * WebView subclass that only adds the (Context, AttributeSet) constructor, which Android uses when
 * inflating the view from an XML layout.
 */
package com.zalsator.mooncat.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** H5 页面所用的 WebView（布局 activity_main_web 中的 webview） */
public class InKeWebView extends WebView {

    public InKeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
