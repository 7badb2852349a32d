/*
 * Exposes friend and user queries to Flutter through a MethodRouter. registerMethodHandlers binds
 * each "moon_" name to a call on the shared AccountMethodHandler.CLIENT, and the typed and result
 * adapters turn the client's success or failure into a reply on the MethodChannel.Result. The
 * profile and status queries read a uid argument, while the list queries send empty request
 * objects. One listener instance forwards login-user updates as the moon_onUserUpdate event.
 * release unregisters that listener and drops the router, so registration has to happen before
 * release.
 */
package group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.NumberConverter;

import bridge.ResultMapper;

import callback.ResultCallback;
import callback.TypedCallback;
import callback.UserUpdateListener;

import flutterplugin.MethodRouter;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import model.BlacklistEntry;
import model.ContactInfo;
import model.ImLoginInfo;
import model.Message;
import model.RecentContact;

import result.UserUpdateInfo;

import tech.fenmeria.newimcomponent.api.model.request.BlacklistRequest;
import tech.fenmeria.newimcomponent.api.model.request.BlockedUsersRequest;
import tech.fenmeria.newimcomponent.api.model.request.ContactsRequest;
import tech.fenmeria.newimcomponent.api.model.request.FriendsRequest;
import tech.fenmeria.newimcomponent.api.model.request.RecentContactsRequest;
import tech.fenmeria.newimcomponent.api.model.request.UserProfileRequest;
import tech.fenmeria.newimcomponent.api.model.request.UserStatusRequest;

/**
 * 好友与用户的通道方法（"moon_" + ImClientImpl 的方法名）：好友、黑名单、屏蔽的用户、最近联系人、联系人、
 * 用户资料与在线状态；登录用户的变化作为事件发给 Flutter。
 */
public class FriendMethodHandler implements Releasable {

    /** 好友、屏蔽的用户与用户资料的应答 */
    public static class Users extends Message<Object> {
        /**
         * Users is the reply class parsed for the friends list, the blocked users and the user
         * profile queries.
         */
        public List<Object> users;
        public Boolean has_more;
        public Object user;
    }

    /**
     * Set at construction and cleared by release. The user listener checks it, so an update that
     * arrives after release sends nothing, but registerMethodHandlers does not check it.
     */
    public MethodRouter channel;

    /**
     * Kept as one final instance so that register, unregister and release all refer to the same
     * object. Only the uid of the updated user goes into the event map.
     */
    public final UserUpdateListener<ImLoginInfo> userUpdateListener = user -> {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", user.uid);
        if (channel != null) {
            channel.sendEvent("moon_onUserUpdate", ResultMapper.ofMap(map));
        }
    };

    public FriendMethodHandler(MethodRouter router) {
        this.channel = router;
    }

    /**
     * Nothing reaches the client until Flutter invokes a name. The list queries ignore the call's
     * arguments.
     */
    public void registerMethodHandlers() {
        channel.register("moon_queryFriendsList", (call, result) ->
                AccountMethodHandler.CLIENT.queryFriendsList(new FriendsRequest(), Users.class, typed(result)));
        channel.register("moon_queryBlockedUsers", (call, result) ->
                AccountMethodHandler.CLIENT.queryBlockedUsers(new BlockedUsersRequest(), Users.class, typed(result)));
        channel.register("moon_queryBlacklist", (call, result) ->
                AccountMethodHandler.CLIENT.queryBlacklist(new BlacklistRequest(), BlacklistEntry.class, result(result)));
        channel.register("moon_queryRecentContacts", (call, result) ->
                AccountMethodHandler.CLIENT.queryRecentContacts(new RecentContactsRequest(), RecentContact.class,
                        result(result)));
        channel.register("moon_queryContacts", (call, result) ->
                AccountMethodHandler.CLIENT.queryContacts(new ContactsRequest(), ContactInfo.class, result(result)));
        channel.register("moon_queryUserProfile", this::queryUserProfile);
        channel.register("moon_queryUserStatus", this::queryUserStatus);
        // Replies ok as soon as the client call returns, without waiting for any update.
        channel.register("moon_registerUserUpdateListener", (call, result) -> {
            AccountMethodHandler.CLIENT.registerUserUpdateListener(ImLoginInfo.class, userUpdateListener);
            result.success(ResultMapper.ok());
        });
        // release does the same, so an unregister from Flutter followed by release unregisters the
        // same listener twice.
        channel.register("moon_unRegisterUserUpdateListener", (call, result) -> {
            AccountMethodHandler.CLIENT.unRegisterUserUpdateListener(userUpdateListener);
            result.success(ResultMapper.ok());
        });
    }

    public final void queryUserProfile(MethodCall call, MethodChannel.Result result) {
        UserProfileRequest request = new UserProfileRequest();
        // NumberConverter.toLong accepts either the Integer or the Long that Flutter delivers,
        // depending on the number's size.
        request.uid = NumberConverter.toLong(call.argument("uid"));
        AccountMethodHandler.CLIENT.queryUserProfile(request, Users.class, typed(result));
    }

    public final void queryUserStatus(MethodCall call, MethodChannel.Result result) {
        UserStatusRequest request = new UserStatusRequest();
        request.uid = NumberConverter.toLong(call.argument("uid"));
        // Uses the same uid handling as the profile query, but the reply is parsed as
        // UserUpdateInfo.
        AccountMethodHandler.CLIENT.queryUserStatus(request, UserUpdateInfo.class, result(result));
    }

    /**
     * Success goes through ConversationMethodHandler.reply. Failure is sent with result.success
     * carrying ResultMapper.error(code, msg), so Dart receives an error map as a normal reply
     * rather than a PlatformException.
     */
    private static <T> TypedCallback<T> typed(MethodChannel.Result result) {
        return new TypedCallback<T>() {
            @Override
            public void onSuccess(T data) {
                ConversationMethodHandler.reply(data, result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.success(ResultMapper.error(code, msg));
            }
        };
    }

    /**
     * Behaves the same as typed, for client methods that take a ResultCallback. Keep the two in
     * step so that every query reports errors the same way.
     */
    private static <T> ResultCallback<T> result(MethodChannel.Result result) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                ConversationMethodHandler.reply(data, result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.success(ResultMapper.error(code, msg));
            }
        };
    }

    @Override
    public void release() {
        // The listener is unregistered first; clearing channel afterwards turns any update still
        // delivered into a no-op.
        AccountMethodHandler.CLIENT.unRegisterUserUpdateListener(userUpdateListener);
        channel = null;
    }
}
