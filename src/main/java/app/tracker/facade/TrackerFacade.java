/*
 * Singleton facade over WechatManager for account binding. bind, unbind, the unbind check, the
 * bound-state query and login each hand their callback or arguments unchanged to the WechatManager
 * singleton. Results arrive through the callbacks, except for isBound, which returns at once.
 */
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

    /**
     * Makes trace calls on every lookup, then returns the same eagerly created instance.
     */
    public static TrackerFacade getInstance() {
        TraceLog.trace("");
        TraceLog.trace("");
        return instance;
    }

    public void checkUnbind(UnbindCheckCallback unbindCheckCallback) {
        TraceLog.note("");
        WechatManager.getInstance().checkUnbind(unbindCheckCallback);
        TraceLog.note("");
    }

    public boolean isBound() {
        boolean bound = WechatManager.getInstance().isBound();
        TraceLog.log("");
        return bound;
    }

    /**
     * T ties the callback to a result type whose profile extends NvwaUserProfile; scope and openId
     * are passed on as given.
     */
    public <T extends WechatResultBase<? extends NvwaUserProfile>> void login(String scope, String openId, WechatLoginCallback<T> wechatLoginCallback) {
        WechatManager.getInstance().login(scope, openId, wechatLoginCallback);
    }

    public void unbind(WechatUnbindCallback wechatUnbindCallback) {
        TraceLog.mark("");
        TraceLog.mark("");
        WechatManager.getInstance().unbind(wechatUnbindCallback);
    }

    public void bind(WechatBindCallback wechatBindCallback) {
        WechatManager.getInstance().bind(wechatBindCallback);
    }
}
