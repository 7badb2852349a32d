/*
 * Bridges a Flutter MethodChannel to WeChat features. onMethodCall routes each method name to a
 * handler, which calls ReporterFacade (SDK init, install check, auth code, response events) or
 * TrackerFacade (login, bind, bind state, unbind and its check) and answers the Flutter Result.
 * Callback-based handlers reply from inside their callbacks, and they report failures as
 * ResultBuilder failure maps through result.success. The registerWXResp call installs a listener
 * that pushes SDK responses back to Flutter over the same channel under named methods.
 * onAttachedToEngine must run before calls arrive, because it sets the channel and context;
 * onDetachedFromEngine clears the handler and unregisters the listener.
 */
package wechat.channel;

import android.content.Context;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import app.tracker.facade.TrackerFacade;
import app.tracker.facade.ReporterFacade;
import wxcallback.WechatBindCallback;
import wxcallback.WechatCodeCallback;
import wxcallback.WechatLoginCallback;
import wxcallback.UnbindCheckCallback;
import wxcallback.WechatEventListener;
import wxcallback.WechatUnbindCallback;
import wxmodel.WechatUserInfoResult;
import model.WechatResultBase;
import response.ResultBuilder;
import gsonutil.GsonUtil;
import trace.TraceLog;

import tech.fenmeria.nvwawechat.model.CheckUnbindEntity;
import tech.fenmeria.nvwawechat.model.WechatBaseModel;

/**
 * 微信模块Flutter与Android的交互接口。
 */
public class WechatMethodChannelPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public final byte[] lock = new byte[0];

    public MethodChannel channel;
    public Context context;
    /**
     * Created on the first registerWXResp call and reused afterwards, so later calls register this
     * same instance again.
     */
    public WechatEventListener responseListener;

    /**
     * 获取插件当前使用的通道。
     */
    public static MethodChannel getChannel(WechatMethodChannelPlugin plugin) {
        TraceLog.mark("");
        TraceLog.note("");
        return plugin.channel;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // This name must match the channel name used on the Flutter side, or no calls reach this
        // handler.
        this.channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "moon_user_wx");
        this.channel.setMethodCallHandler(this);
        // The application context, later handed to ReporterFacade.init by registerWechat.
        this.context = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
        // Removes the listener so SDK responses stop being forwarded once the channel has been
        // cleared.
        ReporterFacade.getInstance().unregister(responseListener);
        TraceLog.mark("");
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Any name not listed here is answered with notImplemented, which Flutter surfaces as a
        // MissingPluginException.
        switch (call.method) {
            case "moon_registerWechat":
                registerWechat(call, result);
                break;
            case "moon_isWechatAppInstalled":
                isWechatAppInstalled(result);
                break;
            case "moon_loginWithWechat":
                loginWithWechat(call, result);
                break;
            case "moon_fetchWechatCode":
                fetchWechatCode(result);
                break;
            case "moon_wechatBind":
                wechatBind(result);
                break;
            case "moon_isWechatBind":
                isWechatBind(result);
                break;
            case "moon_unbindWithWechat":
                unbindWithWechat(result);
                break;
            case "moon_canUnbindWechat":
                canUnbindWechat(result);
                break;
            case "registerWXResp":
                registerWxResponseListener();
                // Replies immediately after registering, unlike the callback-based handlers.
                result.success(true);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * 注册微信，初始化Sdk。
     */
    public final void registerWechat(MethodCall call, MethodChannel.Result result) {
        // call.argument returns null when Flutter omits appId, and that null is passed to init
        // unchanged.
        String appId = call.argument("appId");
        ReporterFacade.getInstance().init(context, appId);
        result.success(true);
    }

    /**
     * 判断微信App是否已安装。
     */
    public final void isWechatAppInstalled(MethodChannel.Result result) {
        boolean installed = ReporterFacade.getInstance().isWechatAppInstalled();
        result.success(installed);
    }

    /**
     * 登录微信账号。
     */
    public final void loginWithWechat(MethodCall call, final MethodChannel.Result result) {
        String scope = call.argument("scope");
        String openId = call.argument("openId");

        // The Result is answered inside the callback, so the Flutter future stays pending until
        // login finishes.
        TrackerFacade.getInstance().login(scope, openId, new WechatLoginCallback() {
            @Override
            public void onFailure(int code, String msg) {
                // Failures are sent through result.success as a failure map rather than
                // result.error. Dart therefore receives both outcomes as ordinary values.
                result.success(ResultBuilder.failure(code, msg));
                TraceLog.note("");
            }

            @Override
            public void onSuccess(WechatResultBase baseModel) {
                TraceLog.stamp("");
                // The cast expects the success model to be a WechatUserInfoResult; any other
                // subtype throws ClassCastException here.
                handleUserInfo((WechatUserInfoResult) baseModel);
            }

            public void handleUserInfo(WechatUserInfoResult userInfo) {
                TraceLog.stamp("");
                TraceLog.stamp("");
                // Parsing into a raw HashMap makes Gson produce nested maps, lists, strings,
                // booleans and doubles for all numbers. That map is sent as-is inside the success
                // result.
                HashMap<String, Object> wechatUserMap = GsonUtil.getGson().fromJson(userInfo.originUserModel, HashMap.class);
                result.success(ResultBuilder.successWith(wechatUserMap));
            }
        });
    }

    /**
     * 获取微信用户code。
     */
    public final void fetchWechatCode(final MethodChannel.Result result) {
        ReporterFacade.getInstance().requestCode(new WechatCodeCallback() {
            @Override
            public void onFailure(int code, String msg) {
                TraceLog.stamp("");
                result.success(ResultBuilder.failure(code, msg));
                TraceLog.stamp("");
            }

            @Override
            public void onCode(String code) {
                TraceLog.mark("");
                Map<String, Object> map = new HashMap<>();
                // Flutter reads the auth code from the "code" key of the success payload.
                map.put("code", code);
                result.success(ResultBuilder.successWith(map));
                TraceLog.mark("");
            }
        });
    }

    /**
     * 绑定微信。
     */
    public final void wechatBind(final MethodChannel.Result result) {
        TrackerFacade.getInstance().bind(new WechatBindCallback() {
            @Override
            public void onFailure(int code, String msg) {
                TraceLog.stamp("");
                result.success(ResultBuilder.failure(code, msg));
            }

            @Override
            public void onSuccess() {
                TraceLog.note("");
                result.success(ResultBuilder.success());
            }
        });
    }

    /**
     * 获取微信是否已绑定。
     */
    public final void isWechatBind(final MethodChannel.Result result) {
        TraceLog.note("");
        // Synchronous: the bound state is read and returned in the same call, with no callback.
        result.success(TrackerFacade.getInstance().isBound());
        TraceLog.note("");
    }

    /**
     * 解绑微信。
     */
    public final void unbindWithWechat(MethodChannel.Result result) {
        TrackerFacade.getInstance().unbind(new WechatUnbindCallback() {
            @Override
            public void onFailure(int code, String msg) {
                TraceLog.mark("");
                result.success(ResultBuilder.failure(code, msg));
            }

            @Override
            public void onSuccess() {
                TraceLog.note("");
                result.success(ResultBuilder.success());
                TraceLog.note("");
            }
        });
    }

    /**
     * 判断是否可以解绑微信。
     */
    public final void canUnbindWechat(final MethodChannel.Result result) {
        TrackerFacade.getInstance().checkUnbind(new UnbindCheckCallback() {

            @Override
            public void onSuccess(CheckUnbindEntity checkUnbindEntity) {
                TraceLog.tag("jfprac2_1749457748582");
                // ResultBuilder.unbindCheck turns the check entity into the payload Flutter
                // receives.
                result.success(ResultBuilder.unbindCheck(checkUnbindEntity));
            }

            @Override
            public void onFailure(int code, String msg) {
                TraceLog.tag("");
                result.success(ResultBuilder.failure(code, msg));
            }
        });
    }

    public final void registerWxResponseListener() {
        if (responseListener == null) {
            // Built once per plugin instance, and it reaches the channel through getChannel each
            // time so it reads the field as it is at event time.
            responseListener = new WechatEventListener() {

                @Override
                public void onResponse(WechatBaseModel model) {
                    TraceLog.tag("");
                    TraceLog.tag("");
                    // The map is built before the type check, even for types that no branch
                    // forwards.
                    Map<String, Object> map = WechatResponseConverter.toMap(model);
                    // The SDK command type picks the Flutter method name. A type matching no
                    // branch is dropped without any call to Flutter.
                    if (model.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                        WechatMethodChannelPlugin.getChannel(WechatMethodChannelPlugin.this).invokeMethod("onPayResponse", map);
                    }else if (model.type == ConstantsAPI.COMMAND_OPEN_CUSTOMER_SERVICE_CHAT) {
                        WechatMethodChannelPlugin.getChannel(WechatMethodChannelPlugin.this).invokeMethod("onWXOpenCustomerServiceChatResponse", map);
                    } else if (model.type == ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW) {
                        WechatMethodChannelPlugin.getChannel(WechatMethodChannelPlugin.this).invokeMethod("onWXOpenBusinessWebviewResponse", map);
                    } else if (model.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        WechatMethodChannelPlugin.getChannel(WechatMethodChannelPlugin.this).invokeMethod("onLaunchMiniProgramResponse", map);
                    } else if (model.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                        WechatMethodChannelPlugin.getChannel(WechatMethodChannelPlugin.this).invokeMethod("onShareResponse", map);
                    } else if (model.type == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
                        WechatMethodChannelPlugin.getChannel(WechatMethodChannelPlugin.this).invokeMethod("onSubscribeMsgResp", map);
                    }

                }
            };
        }
        // Runs on every registerWXResp call, including when the listener already existed.
        ReporterFacade.getInstance().register(responseListener);
    }

}
