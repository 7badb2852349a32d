/*
 * Screen with no layout: onCreate passes the launching Intent to the shared WechatManager and
 * finishes at once, so the user is returned to the previous screen.
 */
package com.zalsator.yumao.wxapi;

import android.app.Activity;
import android.os.Bundle;

import manager.WechatManager;

/** 微信回到 App 的页面：把微信带回的结果交给 WechatManager，随即关闭 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatManager.getInstance().handleIntent(getIntent());
        finish();
    }
}
