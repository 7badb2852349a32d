/*
 * Maps conversation channel calls onto the client shared from AccountMethodHandler. Each handler
 * reads its arguments into a request, with numbers passing through NumberConverter. It answers
 * through result.success with an ok map, an error map of code and message, or the response turned
 * into a map by GsonHelper. No handler here calls result.error, so failures look like successful
 * channel replies. registerMethodHandlers must run before Flutter can reach any method. The two
 * listeners push conversation lists as events while the channel is set.
 */
package group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.GsonHelper;
import app.common.NumberConverter;

import bridge.ResultMapper;

import callback.ClearCallback;
import callback.ConversationCallback;
import callback.ConversationPropertyListener;
import callback.DeleteCallback;
import callback.NewConversationListener;
import callback.ReadCallback;
import callback.TypedCallback;
import callback.UpdateCallback;

import core.ImCoreProvider;

import flutterplugin.MethodRouter;

import imcore.ConversationKey;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import model.Conversation;
import model.Message;

import tech.fenmeria.newimcomponent.api.model.request.ClearConversationRequest;
import tech.fenmeria.newimcomponent.api.model.request.ConversationListRequest;
import tech.fenmeria.newimcomponent.api.model.request.ConversationSummaryRequest;
import tech.fenmeria.newimcomponent.api.model.request.DeleteConversationRequest;
import tech.fenmeria.newimcomponent.api.model.request.MarkReadRequest;
import tech.fenmeria.newimcomponent.api.model.request.UnreadCountRequest;
import tech.fenmeria.newimcomponent.api.model.request.UpdateConversationRequest;

/**
 * 会话的通道方法（"moon_" + ImClientImpl 的方法名）：会话列表、给定目标的会话、置顶与免打扰、已读、未读总数、
 * 删除、清除全部未读、清空会话消息；新会话与会话属性的变化作为事件发给 Flutter。
 */
public class ConversationMethodHandler implements Releasable {

    /** 给定目标的会话、未读总数的应答 */
    public static class Conversations extends Message<Object> {
        /**
         * queryConversationSummary and queryUnreadCount both parse into this class, so any field
         * absent from a given response stays null. The boxed types keep that null instead of false
         * or 0.
         */
        public List<Object> conversation_list;
        public Boolean has_more;
        public Integer total_unread_count;
        public Integer unread_count;
    }

    /**
     * Set to null by release; sendEvent checks it, but registerMethodHandlers does not and would
     * fail after release.
     */
    public MethodRouter channel;

    /**
     * Kept in final fields so the same instance can be passed to the unregister call later.
     */
    public final NewConversationListener<Conversation> newConversationListener =
            list -> sendEvent("moon_onNewConversation", list);

    public final ConversationPropertyListener<Conversation> propertyListener =
            list -> sendEvent("moon_onConversationPropertyUpdate", list);

    public ConversationMethodHandler(MethodRouter router) {
        this.channel = router;
    }

    public void registerMethodHandlers() {
        // Two channel names share one handler; the flag chooses fetchConversationList or
        // queryConversationList on the client.
        channel.register("moon_queryConversationList", (call, result) -> queryConversationList(call, result, false));
        channel.register("moon_fetchConversationList", (call, result) -> queryConversationList(call, result, true));
        channel.register("moon_refreshConversations", this::refreshConversations);
        channel.register("moon_queryConversationSummary", this::queryConversationSummary);
        channel.register("moon_updateConversation", this::updateConversation);
        channel.register("moon_markConversationRead", this::markConversationRead);
        channel.register("moon_queryUnreadCount", this::queryUnreadCount);
        channel.register("moon_deleteConversation", this::deleteConversation);
        channel.register("moon_clearConversationAllUnread", this::clearConversationAllUnread);
        channel.register("moon_clearConversationMessages", this::clearConversationMessages);
        channel.register("moon_registerNewConversationListener", this::registerNewConversationListener);
        channel.register("moon_unRegisterNewConversationListener", this::unRegisterNewConversationListener);
        channel.register("moon_registerConversationPropertyUpdateListener", this::registerConversationPropertyUpdateListener);
    }

    // 首屏（版本为 0）、历史会话；fetch 为新会话
    public final void queryConversationList(MethodCall call, MethodChannel.Result result, boolean fetch) {
        ConversationListRequest request = new ConversationListRequest();
        // Both versions go through NumberConverter because the channel may send them as Integer or
        // Long.
        request.topVersionId = NumberConverter.toLong(call.argument("top_version_id"));
        request.versionId = NumberConverter.toLong(call.argument("version_id"));
        request.extra = call.argument("extra");
        // Success packs the list, the has-more flag and the total unread count into one map and
        // passes it to reply. Flutter therefore gets the GsonHelper map form of all three under
        // these keys.
        ConversationCallback<Conversation> callback = new ConversationCallback<Conversation>() {
            @Override
            public void onSuccess(List<Conversation> list, boolean hasMore, int totalUnreadCount) {
                Map<String, Object> map = new HashMap<>();
                map.put("conversation_list", list);
                map.put("has_more", hasMore);
                map.put("total_unread_count", totalUnreadCount);
                reply(map, result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Errors travel as a successful reply carrying code and msg, so the Dart side must
                // check the map rather than catch a PlatformException.
                result.success(ResultMapper.error(code, msg));
            }
        };
        if (fetch) {
            AccountMethodHandler.CLIENT.fetchConversationList(request, Conversation.class, callback);
        } else {
            AccountMethodHandler.CLIENT.queryConversationList(request, Conversation.class, callback);
        }
    }

    public final void refreshConversations(MethodCall call, MethodChannel.Result result) {
        AccountMethodHandler.CLIENT.refreshConversations();
        result.success(ResultMapper.ok());
    }

    // target_infos: [{target_id, conversation_type}]
    public final void queryConversationSummary(MethodCall call, MethodChannel.Result result) {
        ConversationSummaryRequest request = new ConversationSummaryRequest();
        request.targetInfos = new ArrayList<>();
        List<Map<String, Object>> targets = call.argument("target_infos");
        // A missing target_infos gives an empty target list instead of a NullPointerException in
        // the loop.
        for (Map<String, Object> target : targets == null ? new ArrayList<Map<String, Object>>() : targets) {
            ConversationKey key = new ConversationKey();
            key.target_id = NumberConverter.toLong(target.get("target_id"));
            // The long is cast down to int, so a value past Integer.MAX_VALUE wraps; for example
            // 4294967297 becomes 1.
            key.conversation_type = (int) NumberConverter.toLong(target.get("conversation_type"));
            request.targetInfos.add(key);
        }
        request.extra = call.argument("extra");
        // Parsed as Conversations; on success, typed(result) sends its GsonHelper map.
        AccountMethodHandler.CLIENT.queryConversationSummary(request, Conversations.class, typed(result));
    }

    // 给了 top_sign 设置顶，给了 undisturbed_sign 设免打扰
    public final void updateConversation(MethodCall call, MethodChannel.Result result) {
        UpdateConversationRequest request = new UpdateConversationRequest();
        request.targetId = NumberConverter.toLong(call.argument("target_id"));
        request.conversationType = (int) NumberConverter.toLong(call.argument("conversation_type"));
        // Absent keys stay null, so the request leaves that property unchanged. A sent 0 is a real
        // value and is passed on as 0.
        Object top = call.argument("top_sign");
        Object undisturbed = call.argument("undisturbed_sign");
        request.topSign = top == null ? null : (int) NumberConverter.toLong(top);
        request.undisturbedSign = undisturbed == null ? null : (int) NumberConverter.toLong(undisturbed);
        request.extra = call.argument("extra");
        // The reply is sent only when the client reports the whole update finished or failed,
        // never before.
        AccountMethodHandler.CLIENT.updateConversation(request, new UpdateCallback() {
            @Override
            public void onSuccess() {
                result.success(ResultMapper.ok());
            }

            @Override
            public void onFailure(int code, String msg) {
                result.success(ResultMapper.error(code, msg));
            }
        });
    }

    public final void markConversationRead(MethodCall call, MethodChannel.Result result) {
        MarkReadRequest request = new MarkReadRequest();
        request.targetId = NumberConverter.toLong(call.argument("target_id"));
        request.conversationType = (int) NumberConverter.toLong(call.argument("conversation_type"));
        request.extra = call.argument("extra");
        // Only the target and type identify the conversation; no message id or time bound is sent.
        AccountMethodHandler.CLIENT.markConversationRead(request, new ReadCallback() {
            @Override
            public void onSuccess() {
                result.success(ResultMapper.ok());
            }

            @Override
            public void onFailure(int code, String msg) {
                result.success(ResultMapper.error(code, msg));
            }
        });
    }

    public final void queryUnreadCount(MethodCall call, MethodChannel.Result result) {
        // resultType and the type argument are both Conversations, which the client's unchecked
        // cast to T relies on.
        UnreadCountRequest<Conversations> request = new UnreadCountRequest<>();
        request.resultType = Conversations.class;
        request.extra = call.argument("extra");
        AccountMethodHandler.CLIENT.queryUnreadCount(request, typed(result));
    }

    public final void deleteConversation(MethodCall call, MethodChannel.Result result) {
        DeleteConversationRequest request = new DeleteConversationRequest();
        request.targetId = NumberConverter.toLong(call.argument("target_id"));
        request.conversationType = (int) NumberConverter.toLong(call.argument("conversation_type"));
        request.extra = call.argument("extra");
        // deleted(result) replies with ok or an error; no response data reaches Flutter.
        AccountMethodHandler.CLIENT.deleteConversation(request, deleted(result));
    }

    public final void clearConversationAllUnread(MethodCall call, MethodChannel.Result result) {
        // No call arguments are read; the clear applies to every conversation, as the client
        // decides.
        AccountMethodHandler.CLIENT.clearConversationAllUnread(new ClearCallback() {
            @Override
            public void onSuccess() {
                result.success(ResultMapper.ok());
            }

            @Override
            public void onFailure(int code, String msg) {
                result.success(ResultMapper.error(code, msg));
            }
        });
    }

    // 清空会话的消息（MessageManager.deleteMessage）
    public final void clearConversationMessages(MethodCall call, MethodChannel.Result result) {
        ClearConversationRequest request = new ClearConversationRequest();
        request.targetId = NumberConverter.toLong(call.argument("target_id"));
        request.conversationType = (int) NumberConverter.toLong(call.argument("conversation_type"));
        request.extra = call.argument("extra");
        // Uses the messageManager from ImCoreProvider, not the shared client, but answers with the
        // same DeleteCallback shape as deleteConversation.
        ImCoreProvider.get().messageManager.deleteMessage(request, deleted(result));
    }

    public final void registerNewConversationListener(MethodCall call, MethodChannel.Result result) {
        // Passes the field instance, so the later unregister call finds the same listener.
        AccountMethodHandler.CLIENT.registerNewConversationListener(Conversation.class, newConversationListener);
        result.success(ResultMapper.ok());
    }

    public final void unRegisterNewConversationListener(MethodCall call, MethodChannel.Result result) {
        AccountMethodHandler.CLIENT.unRegisterNewConversationListener(newConversationListener);
        result.success(ResultMapper.ok());
    }

    /**
     * Only registration is routed for property updates; no channel method removes this listener.
     */
    public final void registerConversationPropertyUpdateListener(MethodCall call, MethodChannel.Result result) {
        AccountMethodHandler.CLIENT.registerConversationPropertyUpdateListener(Conversation.class, propertyListener);
        result.success(ResultMapper.ok());
    }

    /**
     * Shared by deleteConversation and clearConversationMessages, so both answer in the same ok or
     * error form.
     */
    private static DeleteCallback deleted(MethodChannel.Result result) {
        return new DeleteCallback() {
            @Override
            public void onSuccess() {
                result.success(ResultMapper.ok());
            }

            @Override
            public void onFailure(int code, String msg) {
                result.success(ResultMapper.error(code, msg));
            }
        };
    }

    /**
     * Generic, so one factory serves any result type; the data is turned into a map by reply
     * rather than cast.
     */
    private static <T> TypedCallback<T> typed(MethodChannel.Result result) {
        return new TypedCallback<T>() {
            @Override
            public void onSuccess(T data) {
                reply(data, result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.success(ResultMapper.error(code, msg));
            }
        };
    }

    @SuppressWarnings("unchecked")
    static void reply(Object data, MethodChannel.Result result) {
        GsonHelper.getInstance().toMap(data, map -> result.success(ResultMapper.ofMap(map)));
    }

    @SuppressWarnings("unchecked")
    private void sendEvent(String method, List<Conversation> list) {
        Map<String, Object> data = new HashMap<>();
        data.put("conversation_list", list);
        GsonHelper.getInstance().toMap(data, map -> {
            if (channel != null) {
                channel.sendEvent(method, ResultMapper.ofMap(map));
            }
        });
    }

    /** 新会话的监听者随之取消；会话属性的监听者 ImClientImpl 无从取消，通道置空后它不再发事件 */
    @Override
    public void release() {
        AccountMethodHandler.CLIENT.unRegisterNewConversationListener(newConversationListener);
        channel = null;
    }
}
