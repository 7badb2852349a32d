/*
 * Binds Flutter channel methods to the shared ImClientImpl for the IM session lifecycle, and turns
 * its user and connection callbacks into channel events. init(Context) must run first: it stores
 * the context and registers the six handlers. The moon_init call then initializes the client and
 * attaches both listeners. Each handler replies ok as soon as the client call returns, so outcomes
 * such as a login result arrive only as events. release disconnects, detaches the listeners and
 * drops the channel, so callbacks that come later send nothing.
 */
package group;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.common.NumberConverter;
import app.im.ImClientImpl;

import bridge.ResultMapper;

import callback.ConversationListener;
import callback.UserUpdateListener;

import flutterplugin.MethodRouter;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import model.ImLoginInfo;

/**
 * IM 会话的通道方法：init、login、updateLoginInfo、connect、disconnect、logout；
 * 登录用户与连接状态的变化作为事件发给 Flutter。
 * 经由 app.im.ImClientImpl（本包的会话、好友处理器用同一个）。
 */
public class AccountMethodHandler implements Releasable {

    /**
     * Static, so every instance shares one client and its listeners with
     * ConversationMethodHandler.
     */
    static final ImClientImpl CLIENT = new ImClientImpl();

    public MethodRouter channel;
    public Context context;

    /**
     * Only the uid is forwarded; the rest of the login info stays on the native side.
     */
    public final UserUpdateListener<ImLoginInfo> userUpdateListener = user -> {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", user.uid);
        sendEvent("moon_onUserUpdate", ResultMapper.ofMap(map));
    };

    /**
     * The status is put into the map, and the connection code and message are passed to
     * ResultMapper.errorWithMap, so Flutter receives all three in one event.
     */
    public final ConversationListener connectionListener = (status, code, msg) -> {
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        sendEvent("moon_onConnectionStatus", ResultMapper.errorWithMap(code, msg, map));
    };

    public AccountMethodHandler(MethodRouter router) {
        this.channel = router;
    }

    public void init(Context context) {
        this.context = context;
        channel.register("moon_init", this::init);
        channel.register("moon_login", this::login);
        channel.register("moon_updateLoginInfo", this::updateLoginInfo);
        channel.register("moon_connect", this::connect);
        channel.register("moon_disconnect", this::disconnect);
        channel.register("moon_logout", this::logout);
    }

    /**
     * Runs on the moon_init call and uses the context stored by init(Context); before that it
     * passes null.
     */
    public final void init(MethodCall call, MethodChannel.Result result) {
        CLIENT.init(context);
        CLIENT.registerUserUpdateListener(ImLoginInfo.class, userUpdateListener);
        CLIENT.addConnectionListener(connectionListener);
        result.success(ResultMapper.ok());
    }

    /** 登录结果以事件到达：成功是 moon_onUserUpdate，被拒是 moon_onConnectionStatus（login_failed） */
    public final void login(MethodCall call, MethodChannel.Result result) {
        CLIENT.login(loginInfo(call));
        result.success(ResultMapper.ok());
    }

    public final void updateLoginInfo(MethodCall call, MethodChannel.Result result) {
        CLIENT.updateLoginInfo(loginInfo(call));
        result.success(ResultMapper.ok());
    }

    public final void connect(MethodCall call, MethodChannel.Result result) {
        CLIENT.connect();
        result.success(ResultMapper.ok());
    }

    public final void disconnect(MethodCall call, MethodChannel.Result result) {
        CLIENT.disconnect();
        result.success(ResultMapper.ok());
    }

    public final void logout(MethodCall call, MethodChannel.Result result) {
        CLIENT.logout();
        result.success(ResultMapper.ok());
    }

    private static ImLoginInfo loginInfo(MethodCall call) {
        // uid goes through NumberConverter because the Flutter codec delivers small ints as
        // Integer and large ones as Long. The token is passed as sent and may be null.
        return new ImLoginInfo(NumberConverter.toLong(call.argument("uid")), call.argument("token"));
    }

    private void sendEvent(String method, Map<String, Object> arguments) {
        // Null after release, so events from listener callbacks that fire later are dropped.
        if (channel != null) {
            channel.sendEvent(method, arguments);
        }
    }

    @Override
    public void release() {
        CLIENT.disconnect();
        CLIENT.unRegisterUserUpdateListener(userUpdateListener);
        CLIENT.removeConnectionListener(connectionListener);
        channel = null;
    }
}
