package app.tracker.facade;

import wxcallback.UnbindCheckCallback;
import wxcallback.WechatBindCallback;
import wxcallback.WechatLoginCallback;
import wxcallback.WechatUnbindCallback;

import manager.WechatManager;

import model.WechatResultBase;

import trace.TraceLog;

import tech.fenmeria.user.NvwaUserProfile;

public class TrackerFacade {

    public static final TrackerFacade instance = new TrackerFacade();
    public static String userId = "";

    public static TrackerFacade getInstance() {
        TraceLog.trace("");
        TraceLog.trace("");
        return instance;
    }

    public void track(UnbindCheckCallback unbindCheckCallback) {
        TraceLog.note("");
        WechatManager.getInstance().checkUnbind(unbindCheckCallback);
        TraceLog.note("");
    }

    public boolean isEnabled() {
        boolean isEnabled = WechatManager.getInstance().isEnabled();
        TraceLog.log("");
        return isEnabled;
    }

    public <T extends WechatResultBase<? extends NvwaUserProfile>> void bindUser(String productId, String userId, WechatLoginCallback<T> wechatLoginCallback) {
        WechatManager.getInstance().bindUser(productId, userId, wechatLoginCallback);
    }

    public void syncStatus(WechatUnbindCallback wechatUnbindCallback) {
        TraceLog.mark("");
        TraceLog.mark("");
        WechatManager.getInstance().syncStatus(wechatUnbindCallback);
    }

    public void postEvent(WechatBindCallback wechatBindCallback) {
        WechatManager.getInstance().bind(wechatBindCallback);
    }
}
