/*
 * Drives WeChat through its open SDK. init creates and registers the IWXAPI. requestCode sends an
 * authorization request tagged with a fresh state and parks its callback, and handleIntent feeds
 * WeChat's reply to handler, which returns the code to the matching callback. login and bind pass
 * the code to AccountApi and, on success, store the current uid in boundUid; unbind clears it, and
 * isBound compares it with the current user. Every other response is converted by toModel and
 * posted to WechatEventBus.
 */
package manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.account.AccountApi;
import app.account.UserManager;

import authinfo.ThirdBindInfo;
import authinfo.ThirdLoginInfo;

import logging.Logger;

import model.WechatResultBase;

import tech.fenmeria.nvwawechat.model.CheckUnbindEntity;
import tech.fenmeria.nvwawechat.model.WechatBaseModel;
import tech.fenmeria.nvwawechat.model.WechatLaunchMiniProgramModel;
import tech.fenmeria.nvwawechat.model.WechatOpenBusinessWebviewModel;
import tech.fenmeria.nvwawechat.model.WechatPayModel;
import tech.fenmeria.nvwawechat.model.WechatSubscribeMsgModel;

import wxcallback.UnbindCheckCallback;
import wxcallback.WechatBindCallback;
import wxcallback.WechatCodeCallback;
import wxcallback.WechatLoginCallback;
import wxcallback.WechatUnbindCallback;
import wxmodel.WechatUserInfoResult;

/**
 * 微信：向微信申请授权 code，交给账号服务登录、绑定；解绑及其查询；微信带回的其他结果交给 WechatEventBus。
 */
public final class WechatManager {
    /** 微信未安装，或尚未注册 appId */
    public static final int ERROR_NOT_INSTALLED = -1;
    /** 请求没有得到应答 */
    public static final int ERROR_REQUEST = -2;
    private static final String PLATFORM = "wechat";
    private static final String SCOPE = "snsapi_userinfo";
    private static final String TAG = "WechatManager";
    private static final WechatManager INSTANCE = new WechatManager();

    /**
     * Authorization callbacks waiting for WeChat, keyed by the state string sent with their
     * request. An entry is removed when its reply arrives or when its send fails.
     */
    private final Map<String, WechatCodeCallback> pendingCodes = new ConcurrentHashMap<>();
    /**
     * Source of state values, so concurrent requests get different keys: the first request uses
     * "1", the next "2".
     */
    private final AtomicInteger nextState = new AtomicInteger();
    private volatile IWXAPI api;
    private volatile String appId;
    /** 绑定了微信的登录用户，0 为没有 */
    private volatile long boundUid;

    /**
     * Authorization replies go only to their waiting callback and never reach WechatEventBus.
     */
    private final IWXAPIEventHandler handler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp auth = (SendAuth.Resp) resp;
                // remove both finds and consumes the callback, so a repeated reply with the same
                // state is dropped. A reply with a null or unknown state is dropped too.
                WechatCodeCallback callback = auth.state == null ? null : pendingCodes.remove(auth.state);
                // Only ERR_OK delivers the code; a cancel, a denial or any other code goes to
                // onFailure with WeChat's code and text.
                if (callback != null && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    callback.onCode(auth.code);
                } else if (callback != null) {
                    callback.onFailure(resp.errCode, resp.errStr);
                }
                return;
            }
            WechatEventBus.getInstance().post(toModel(resp));
        }
    };

    private WechatManager() {
    }

    public static WechatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any other method. Until then api is null, so isWechatAppInstalled is false,
     * handleIntent does nothing and every code request fails with ERROR_NOT_INSTALLED.
     */
    public void init(Context context, String appId) {
        this.appId = appId;
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public boolean isWechatAppInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    /** 微信回到 App 时（wxapi 下的回调页）带回的结果 */
    public void handleIntent(Intent intent) {
        if (api != null) {
            api.handleIntent(intent, handler);
        }
    }

    public void requestCode(WechatCodeCallback callback) {
        requestCode(SCOPE, callback);
    }

    private void requestCode(String scope, WechatCodeCallback callback) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = String.valueOf(nextState.incrementAndGet());
        // The callback is stored before sending so that the reply, which arrives later through
        // handleIntent, can find it.
        pendingCodes.put(req.state, callback);
        // The install check comes first and also guards against a null api. If WeChat is missing
        // or sendReq returns false, the entry is taken back and the caller gets
        // ERROR_NOT_INSTALLED in both cases.
        if (!isWechatAppInstalled() || !api.sendReq(req)) {
            pendingCodes.remove(req.state);
            callback.onFailure(ERROR_NOT_INSTALLED, "微信未安装");
        }
    }

    /** 微信登录：scope 为授权范围，openId 为 Flutter 侧已知的 openId（可为空） */
    @SuppressWarnings("unchecked")
    public <T extends WechatResultBase> void login(String scope, final String openId, final WechatLoginCallback<T> callback) {
        // A null or empty scope falls back to snsapi_userinfo.
        requestCode(TextUtils.isEmpty(scope) ? SCOPE : scope, new WechatCodeCallback() {
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onCode(String code) {
                ThirdLoginInfo info = new ThirdLoginInfo();
                info.platform = PLATFORM;
                info.appId = appId;
                info.code = code;
                info.openId = openId;
                info.appType = "android";
                // A failed holder or a null data body goes to onFailure with the server's code and
                // message. An exception from the stream becomes ERROR_REQUEST with the exception's
                // text.
                AccountApi.thirdPartLogin(info).subscribe(holder -> {
                    if (!holder.isSuccess() || holder.getData() == null) {
                        callback.onFailure(holder.getCode(), holder.getErrorMessage());
                        return;
                    }
                    // The uid is read from UserManager at this point, after the account login, and
                    // is kept as the bound user.
                    boundUid = UserManager.getInstance().getUid();
                    Logger.log(TAG, "login uid ", boundUid);
                    WechatUserInfoResult result = new WechatUserInfoResult();
                    // The server data is carried as its toString text. The object passed on is a
                    // WechatUserInfoResult, whatever T the caller chose.
                    result.originUserModel = holder.getData().toString();
                    callback.onSuccess((T) result);
                }, e -> callback.onFailure(ERROR_REQUEST, String.valueOf(e)));
            }
        });
    }

    /** 当前登录用户绑定微信 */
    public void bind(final WechatBindCallback callback) {
        requestCode(new WechatCodeCallback() {
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onCode(String code) {
                ThirdBindInfo info = new ThirdBindInfo();
                info.platform = PLATFORM;
                info.appId = appId;
                info.code = code;
                // Unlike login, only isSuccess is checked, so a success with no data still marks
                // the user as bound.
                AccountApi.bindThirdParty(info).subscribe(holder -> {
                    if (!holder.isSuccess()) {
                        callback.onFailure(holder.getCode(), holder.getErrorMessage());
                        return;
                    }
                    boundUid = UserManager.getInstance().getUid();
                    callback.onSuccess();
                }, e -> callback.onFailure(ERROR_REQUEST, String.valueOf(e)));
            }
        });
    }

    /** 当前登录用户是否绑定了微信 */
    public boolean isBound() {
        // Example: boundUid 42 with current uid 42 gives true. After a switch to uid 7 it gives
        // false, and boundUid 0 gives false for any user.
        return boundUid != 0 && boundUid == UserManager.getInstance().getUid();
    }

    public void checkUnbind(final UnbindCheckCallback callback) {
        // A failed call or missing data goes to onFailure; otherwise only can_unbind is copied
        // into the entity.
        AccountApi.checkUnbind(PLATFORM).subscribe(holder -> {
            if (!holder.isSuccess() || holder.getData() == null) {
                callback.onFailure(holder.getCode(), holder.getErrorMessage());
                return;
            }
            CheckUnbindEntity entity = new CheckUnbindEntity();
            entity.canUnbind = holder.getData().can_unbind;
            callback.onSuccess(entity);
        }, e -> callback.onFailure(ERROR_REQUEST, String.valueOf(e)));
    }

    /** 当前登录用户解绑微信 */
    public void unbind(final WechatUnbindCallback callback) {
        // Only the platform is sent, so unbinding needs no WeChat round trip.
        ThirdBindInfo info = new ThirdBindInfo();
        info.platform = PLATFORM;
        AccountApi.unbindAccount(info).subscribe(holder -> {
            if (!holder.isSuccess()) {
                callback.onFailure(holder.getCode(), holder.getErrorMessage());
                return;
            }
            // Cleared only after the server confirms, so a failed unbind leaves isBound as it was.
            boundUid = 0;
            callback.onSuccess();
        }, e -> callback.onFailure(ERROR_REQUEST, String.valueOf(e)));
    }

    /**
     * Picks a model subclass by the response's runtime type and copies that type's own fields; any
     * other response becomes a plain WechatBaseModel. The shared BaseResp fields below are copied
     * in every case.
     */
    private static WechatBaseModel toModel(BaseResp resp) {
        WechatBaseModel model;
        if (resp instanceof PayResp) {
            WechatPayModel pay = new WechatPayModel();
            pay.prepayId = ((PayResp) resp).prepayId;
            pay.returnKey = ((PayResp) resp).returnKey;
            pay.extData = ((PayResp) resp).extData;
            model = pay;
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            WechatLaunchMiniProgramModel miniProgram = new WechatLaunchMiniProgramModel();
            miniProgram.extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            model = miniProgram;
        } else if (resp instanceof WXOpenBusinessWebview.Resp) {
            WechatOpenBusinessWebviewModel webview = new WechatOpenBusinessWebviewModel();
            webview.businessType = ((WXOpenBusinessWebview.Resp) resp).businessType;
            webview.resultInfo = ((WXOpenBusinessWebview.Resp) resp).resultInfo;
            model = webview;
        } else if (resp instanceof SubscribeMessage.Resp) {
            SubscribeMessage.Resp subscribe = (SubscribeMessage.Resp) resp;
            WechatSubscribeMsgModel msg = new WechatSubscribeMsgModel();
            msg.action = subscribe.action;
            msg.reserved = subscribe.reserved;
            msg.scene = subscribe.scene;
            msg.templateId = subscribe.templateID;
            model = msg;
        } else {
            model = new WechatBaseModel();
        }
        model.errCode = resp.errCode;
        model.errStr = resp.errStr;
        model.openId = resp.openId;
        model.type = resp.getType();
        model.transaction = resp.transaction;
        return model;
    }
}
