package com.zalsator.yumao.wxapi;

/** 微信支付回到 App 的页面 */
public class WXPayEntryActivity extends WXEntryActivity {
}
