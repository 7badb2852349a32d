/*
 * Singleton facade that forwards listener registration to the WechatEventBus singleton, and
 * initialization, code requests and the install check to the WechatManager singleton, with trace
 * calls around some of them. Each method delegates in one step and keeps no state beyond the
 * shared instance, which is reachable both through the public field and through getInstance.
 */
package app.tracker.facade;

import android.content.Context;

import wxcallback.WechatCodeCallback;
import wxcallback.WechatEventListener;

import manager.WechatEventBus;
import manager.WechatManager;

import trace.TraceLog;

public class ReporterFacade {

    public static final ReporterFacade instance = new ReporterFacade();

    public static ReporterFacade getInstance() {
        return instance;
    }

    /**
     * 添加事件回调监听器
     *
     * @param wechatEventListener 事件回调监听器
     */
    public void register(WechatEventListener wechatEventListener) {
        WechatEventBus.getInstance().register(wechatEventListener);
        TraceLog.trace("");
    }

    public void requestCode(WechatCodeCallback wechatCodeCallback) {
        WechatManager.getInstance().requestCode(wechatCodeCallback);
        TraceLog.trace("");
    }

    /**
     * The install flag is held in a local so it can be returned after the second mark call.
     */
    public boolean isWechatAppInstalled() {
        TraceLog.mark("");
        boolean installed = WechatManager.getInstance().isWechatAppInstalled();
        TraceLog.mark("");
        return installed;
    }

    public void init(Context context, String publicAppId) {
        WechatManager.getInstance().init(context, publicAppId);
        TraceLog.log("");
        TraceLog.note("");
    }

    /**
     * 移除事件回调监听器
     *
     * @param wechatEventListener 事件回调监听器
     */
    public void unregister(WechatEventListener wechatEventListener) {
        WechatEventBus.getInstance().unregister(wechatEventListener);
    }
}
