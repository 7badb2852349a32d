// Stand-in for the WeChat OpenSDK (cannot be had): the handle talks to the WeChat app stand-in (com.tencent.mm.WeChatApp).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.WeChatApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds an IWXAPI handle that answers from WeChatApp: its installed flag for each check, an auth
 * code sent to the entry activity for a sign-in request, and a response decoded from the extras of
 * an intent that activity receives.
 */
public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * This stub ignores checkSignature, whereas the SDK then checks the WeChat app's signature
     * before it sends anything to it.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return WeChatApp.isInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                return WeChatApp.isInstalled();
            }

            /** WeChat answers an auth request with a code; other requests it takes without an answer here. */
            @Override
            public boolean sendReq(BaseReq req) {
                if (!WeChatApp.isInstalled()) {
                    return false;
                }
                if (req instanceof SendAuth.Req) {
                    Map<String, Object> fields = new HashMap<>();
                    fields.put("errCode", BaseResp.ErrCode.ERR_OK);
                    fields.put("code", WeChatApp.authorize(appId));
                    fields.put("state", ((SendAuth.Req) req).state);
                    fields.put("transaction", req.transaction);
                    WeChatApp.respond(context, req.getType(), fields);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                final int type = intent.getIntExtra("_wxapi_command_type", ConstantsAPI.COMMAND_UNKNOWN);
                if (type == ConstantsAPI.COMMAND_UNKNOWN || intent.getExtras() == null) {
                    return false;
                }
                BaseResp resp = type == ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Resp()
                        : type == ConstantsAPI.COMMAND_PAY_BY_WX ? new PayResp()
                        : type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM ? new WXLaunchMiniProgram.Resp()
                        : type == ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW ? new WXOpenBusinessWebview.Resp()
                        : type == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE ? new SubscribeMessage.Resp() : new BaseResp() {
                            @Override
                            public int getType() {
                                return type;
                            }
                        };
                resp.fromBundle(intent.getExtras());
                handler.onResp(resp);
                return true;
            }
        };
    }
}
