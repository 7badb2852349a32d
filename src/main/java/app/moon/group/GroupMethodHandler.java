/*
 * Connects six group operations invoked over a Flutter method channel to the GroupClient
 * singleton. registerChannels binds each channel name to a handler on the shared MethodRouter.
 * Each handler reads arguments from the MethodCall, builds a request object and passes it with the
 * expected result class to GroupClient. The callback casts the response, turns it into a Map
 * through GsonHelper's MapCallback, and replies with ResultMapper.ofMap. Failures are also
 * answered through result.success, wrapped by ResultMapper.error, so the Dart side must inspect
 * the payload to tell success from failure.
 */
package app.moon.group;

import model.BaseResponse;

import com.google.gson.reflect.TypeToken;

import flutterplugin.MethodRouter;

import group.Releasable;

import results.CreateGroupResult;
import results.DismissGroupResult;
import results.GroupMemberListResult;
import results.JoinGroupResult;
import results.KickoutGroupResult;
import results.QuitGroupResult;
import bridge.ResultMapper;

import mapper.GroupMemberListRequestMapper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

import app.common.GsonHelper;
import app.common.NumberConverter;

import tracing.TraceLog;

import tech.fenmeria.newimcomponent.api.model.request.CreateGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.DismissGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupMemberListRequest;
import tech.fenmeria.newimcomponent.api.model.request.JoinGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.KickoutGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.QuitGroupRequest;

import client.GroupClient;

import callback.ResultCallback;

import callback.MapCallback;

public class GroupMethodHandler implements Releasable {
    /**
     * The router the handlers are attached to; in this class only registerChannels reads it.
     */
    public MethodRouter channel;

    public GroupMethodHandler(MethodRouter channel) {
        this.channel = channel;
    }

    /**
     * The Dart caller must send exactly these names, and none of the six handlers is attached to
     * the router until this method has run once.
     */
    public void registerChannels() {
        channel.register("moon_createGroup", (call, result) -> createGroup(call, result));
        channel.register("moon_joinGroup", (call, result) -> joinGroup(call, result));
        channel.register("moon_quitGroup", (call, result) -> quitGroup(call, result));
        channel.register("moon_kickoutGroup", (call, result) -> kickoutGroup(call, result));
        channel.register("moon_dismissGroup", (call, result) -> dismissGroup(call, result));
        channel.register("moon_getGroupMemberList", (call, result) -> getGroupMemberList(call, result));
    }

    /** 群组方法不挂监听，无可释放 */
    @Override
    public void release() {
    }

    // 获取群成员列表
    public final void getGroupMemberList(MethodCall call, MethodChannel.Result result) {
        // Unlike the other five handlers, argument parsing for this call is delegated to
        // GroupMemberListRequestMapper instead of reading keys inline.
        GroupMemberListRequest request = GroupMemberListRequestMapper.fromCall(call);

        // The class argument tells the client which result type to produce; onSuccess casts to the
        // same type, so the two must stay in step or the cast throws ClassCastException.
        GroupClient.getInstance().getGroupMemberList(request, GroupMemberListResult.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                TraceLog.step("ilcled3_1749457745738");
                // The cast relies on the client honouring GroupMemberListResult.class from the
                // call above.
                GroupMemberListResult listResult = (GroupMemberListResult) baseResponse;
                handleResult(listResult);
            }

            // handleResult is declared on the anonymous callback, so only this callback instance
            // can call it.
            public void handleResult(GroupMemberListResult listResult) {
                // The reply is sent only inside the MapCallback, so a reply reaches Flutter only
                // if toMap invokes call with the converted object.
                GsonHelper.getInstance().toMap(listResult, new MapCallback() {
                    public void onMap(Map data) {
                        TraceLog.trace("");
                        result.success(ResultMapper.ofMap(data));
                        TraceLog.trace("");
                    }

                    @Override
                    public void call(Object o) {
                        // call receives a plain Object and casts it to Map, so a converter that
                        // hands back anything else would throw here before any reply is sent.
                        onMap((Map) o);
                        TraceLog.step("");
                        TraceLog.note("");
                    }
                });
                TraceLog.note("");
            }

            @Override
            public void onError(int statusCode, String errorString) {
                TraceLog.note("");
                // An error is returned as a normal success reply carrying the status code and
                // message, never through result.error.
                result.success(ResultMapper.error(statusCode, errorString));
            }
        });
    }

    public void dismissGroup(MethodCall call, MethodChannel.Result result) {
        DismissGroupRequest request = new DismissGroupRequest();
        // Flutter's standard codec delivers small integers as Integer and large ones as Long, so
        // the id goes through NumberConverter rather than a direct cast to long.
        request.groupId = NumberConverter.toLong(call.argument("target_id"));
        // extra is forwarded untyped; whatever structure Dart sent reaches the request unchanged.
        request.extra = call.argument("extra");

        // Same pattern as the other handlers: the result class matches the cast in onSuccess.
        GroupClient.getInstance().dismissGroup(request, DismissGroupResult.class, new ResultCallback() {
            @Override
            public void onError(int statusCode, String errorString) {
                TraceLog.note("");
                result.success(ResultMapper.error(statusCode, errorString));
                TraceLog.note("");
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                DismissGroupResult dismissGroupResult = (DismissGroupResult) baseResponse;
                handleResult(dismissGroupResult);
                TraceLog.step("");
                TraceLog.step("");
            }

            public void handleResult(DismissGroupResult dismissGroupResult) {
                GsonHelper.getInstance().toMap(dismissGroupResult, new MapCallback() {
                    public void onMap(Map data) {
                        TraceLog.mark("");
                        result.success(ResultMapper.ofMap(data));
                    }

                    @Override
                    public void call(Object o) {
                        TraceLog.mark("");
                        TraceLog.note("");
                        onMap((Map) o);
                    }
                });
                TraceLog.mark("");
            }
        });
        // These statements run as soon as dismissGroup returns, which may be before onSuccess or
        // onError fires if the client answers asynchronously.
        TraceLog.step("");
        TraceLog.note("");
    }

    // 创建群组
    public final void createGroup(MethodCall call, MethodChannel.Result result) {
        TraceLog.trace("gaipuc2_1749457745738");
        String portrait = call.argument("portrait");
        String name = call.argument("name");
        // member_array arrives as a JSON string, not a native list.
        String memberArray = call.argument("member_array");
        // The anonymous TypeToken keeps the generic type so Gson yields Long elements; for example
        // "[10,20]" becomes a list of 10L and 20L.
        List<Long> members = GsonHelper.getInstance().fromJson(memberArray, new TypeToken<List<Long>>() {
        });

        // extra is kept as Object and copied into the request without inspection.
        Object extra = call.argument("extra");
        CreateGroupRequest request = new CreateGroupRequest();
        request.memberIds = members;
        request.portrait = portrait;
        request.groupName = name;
        request.extra = extra;
        // createGroup sends no group id; only members, portrait, name and extra go into the
        // request.
        GroupClient.getInstance().createGroup(request, CreateGroupResult.class, new ResultCallback() {
            @Override
            public void onError(int statusCode, String msg) {
                TraceLog.step("");
                result.success(ResultMapper.error(statusCode, msg));
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                CreateGroupResult createGroupResult = (CreateGroupResult) baseResponse;
                handleResult(createGroupResult);
                TraceLog.step("");
            }

            public void handleResult(CreateGroupResult createGroupResult) {
                TraceLog.note("");
                TraceLog.note("");
                GsonHelper.getInstance().toMap(createGroupResult, new MapCallback() {
                    public void onMap(Map stringObjectMap) {
                        // Once the map is built, its content is wrapped by ResultMapper.ofMap and
                        // returned to Flutter as the reply.
                        result.success(ResultMapper.ofMap(stringObjectMap));
                        TraceLog.trace("");
                    }

                    @Override
                    public void call(Object o) {
                        onMap((Map) o);
                        TraceLog.step("");
                        TraceLog.step("");
                    }
                });
            }
        });
        TraceLog.trace("gaipuc2_1749457745738");
    }

    public final void joinGroup(MethodCall call, MethodChannel.Result result) {
        // Despite the name, the inviter argument is parsed below as a JSON array of ids, not as a
        // single id.
        String inviter = call.argument("inviter");
        // The id is held as a primitive long before it is copied into the request.
        long groupId = NumberConverter.toLong(call.argument("target_id"));
        Object extra = call.argument("extra");
        // Parsed the same way as member_array in createGroup; for example "[7]" yields a
        // one-element list containing 7L.
        List<Long> inviteMembers = GsonHelper.getInstance().fromJson(inviter, new TypeToken<List<Long>>() {
        });

        JoinGroupRequest request = new JoinGroupRequest();
        request.groupId = groupId;
        request.extra = extra;
        request.inviter = inviteMembers;

        GroupClient.getInstance().joinGroup(request, JoinGroupResult.class, new ResultCallback() {
            @Override
            public void onError(int statusCode, String errorString) {
                // The error reply is sent before the trace calls, so Flutter is answered even if a
                // trace call fails.
                result.success(ResultMapper.error(statusCode, errorString));
                TraceLog.mark("");
                TraceLog.mark("");
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                TraceLog.trace("zfedac2_1749457745734");
                JoinGroupResult joinGroupResult = (JoinGroupResult) baseResponse;
                handleResult(joinGroupResult);
                TraceLog.trace("zfedac2_1749457745734");
            }

            public void handleResult(JoinGroupResult joinGroupResult) {
                GsonHelper.getInstance().toMap(joinGroupResult, new MapCallback() {
                    public void onMap(Map data) {
                        result.success(ResultMapper.ofMap(data));
                        TraceLog.trace("");
                    }

                    @Override
                    public void call(Object o) {
                        TraceLog.step("");
                        onMap((Map) o);
                    }
                });
                TraceLog.trace("rsurac2_1749457745734");
                TraceLog.step("");
            }
        });

        TraceLog.step("mmeknd3_1749457745738");
        TraceLog.mark("");
    }

    public void kickoutGroup(MethodCall call, MethodChannel.Result result) {
        KickoutGroupRequest request = new KickoutGroupRequest();
        // member_id names the member to remove and target_id the group; kickout carries no extra
        // argument.
        request.memberId = NumberConverter.toLong(call.argument("member_id"));
        request.groupId = NumberConverter.toLong(call.argument("target_id"));

        // Same request and callback shape as the other handlers, with KickoutGroupResult as the
        // expected type.
        GroupClient.getInstance().kickoutGroup(request, KickoutGroupResult.class, new ResultCallback() {
            @Override
            public void onError(int statusCode, String errorDescription) {
                result.success(ResultMapper.error(statusCode, errorDescription));
                TraceLog.note("");
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                TraceLog.trace("bnamsc2_1749457745736");
                KickoutGroupResult kickoutGroupResult = (KickoutGroupResult) baseResponse;
                handleResult(kickoutGroupResult);
                TraceLog.trace("bnamsc2_1749457745736");
            }

            public void handleResult(KickoutGroupResult kickoutGroupResult) {
                TraceLog.trace("");
                GsonHelper.getInstance().toMap(kickoutGroupResult, new MapCallback() {
                    public void onMap(Map data) {
                        result.success(ResultMapper.ofMap(data));
                        TraceLog.mark("");
                    }

                    @Override
                    public void call(Object o) {
                        onMap((Map) o);
                        TraceLog.step("");
                    }
                });
            }
        });
    }

    public final void quitGroup(MethodCall call, MethodChannel.Result result) {
        // Only the group id and extra are sent; the member who quits is not among the arguments
        // read here.
        long groupId = NumberConverter.toLong(call.argument("target_id"));
        Object extra = call.argument("extra");

        // 创建请求对象
        QuitGroupRequest request = new QuitGroupRequest();
        request.groupId = groupId;
        request.extra = extra;

        // 调用GroupClient的quitGroup方法
        GroupClient.getInstance().quitGroup(request, QuitGroupResult.class, new ResultCallback() {
            @Override
            public void onError(int statusCode, String errorDescription) {
                result.success(ResultMapper.error(statusCode, errorDescription));
                TraceLog.note("");
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // As elsewhere, the cast depends on the QuitGroupResult.class passed to quitGroup
                // above.
                QuitGroupResult quitGroupResult = (QuitGroupResult) baseResponse;
                handleResult(quitGroupResult);
                TraceLog.note("");
                TraceLog.note("");
            }

            public void handleResult(QuitGroupResult quitGroupResult) {
                GsonHelper.getInstance().toMap(quitGroupResult, new MapCallback() {
                    // The map parameter name differs from the other handlers, but the handling is
                    // the same: wrap with ResultMapper.ofMap and reply.
                    public void onMap(Map stringObjectMap) {
                        TraceLog.note("");
                        result.success(ResultMapper.ofMap(stringObjectMap));
                    }

                    @Override
                    public void call(Object o) {
                        TraceLog.step("");
                        TraceLog.note("");
                        onMap((Map) o);
                    }
                });
                TraceLog.trace("");
                TraceLog.step("");
            }
        });
        // Like the trailing calls in dismissGroup and joinGroup, these run after the request is
        // handed to the client, not after the reply is sent.
        TraceLog.trace("");
        TraceLog.trace("");
    }
}
