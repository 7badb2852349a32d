/*
 * Bridges a Flutter method channel to the chat client returned by GroupClient.get(). Dart calls
 * are matched by name, decoded into request objects, forwarded to the client, and answered on the
 * channel's Result. Send, resend, custom-send and insert calls reply with an ok map at once and
 * report the real outcome later as channel events carrying the caller's message_tag. List,
 * history, delete and recall calls reply only when the client's callback fires. Client objects
 * pass through GsonHelper to become maps before crossing the channel, and the two listener fields
 * record current registrations so unregister calls and release can remove them.
 */
package app.moon.group;

import model.BaseMessage;
import model.BaseResponse;
import model.ResponseData;

import flutterplugin.MethodRouter;

import group.Releasable;

import callback.MapCallback;

import args.DeleteMessageArgs;
import args.GetChatMessageArgs;
import args.InsertMessageArgs;
import args.RecallMessageArgs;
import args.ResendGroupMsgArgs;
import args.ResendPrivateMsgArgs;
import args.SendGroupCustomArgs;
import args.SendGroupImageArgs;
import args.SendGroupTextArgs;
import args.SendGroupVoiceArgs;
import args.SendPrivateCustomArgs;
import args.SendPrivateImageArgs;
import args.SendPrivateTextArgs;
import args.SendPrivateVoiceArgs;
import args.SendTextAtArgs;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.GsonHelper;
import app.common.NumberConverter;

import custom.GroupMessage;

import logging.Logger;

import bridge.ChatMessage;
import bridge.ResultMapper;

import trace.TraceLog;

import tech.fenmeria.newimcomponent.api.model.request.DeleteMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.GetChatMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupCustomRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupImageRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupTextRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupVoiceRequest;
import tech.fenmeria.newimcomponent.api.model.request.PrivateCustomRequest;
import tech.fenmeria.newimcomponent.api.model.request.PrivateImageRequest;
import tech.fenmeria.newimcomponent.api.model.request.PrivateTextRequest;
import tech.fenmeria.newimcomponent.api.model.request.PrivateVoiceRequest;
import tech.fenmeria.newimcomponent.api.model.request.RecallMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.ResendPrivateRequest;
import tech.fenmeria.newimcomponent.api.model.request.TextAtRequest;

import client.GroupClient;

import listener.DeleteCallback;
import listener.HistoryCallback;
import listener.MessageCallback;
import listener.MsgStatusListener;
import listener.NewMessageListener;
import listener.RecallCallback;
import listener.ResultCallback;

/**
 * Implements Releasable so its owner can call release to remove whatever listeners this instance
 * still has registered with the client.
 */
public class ChatMessageHandler implements Releasable {

    /**
     * Router used both to register the handlers below and to push events to Dart. Every event send
     * checks it for null, so clearing it silently drops later events instead of throwing.
     */
    public MethodRouter channel;

    /**
     * Latest new-message listener handed to the client. Non-null means one is registered, and both
     * unregisterNewChatMessageListener and release use that as their guard.
     */
    public NewMessageListener<ChatMessage> messageListener;
    /**
     * Latest status listener. release unregisters only when this is non-null, while
     * unregisterMsgStatusListener calls the client regardless.
     */
    public MsgStatusListener msgStatusListener;

    /**
     * Only stores the router. No handler is reachable from Dart until registerMethodHandlers runs.
     */
    public ChatMessageHandler(MethodRouter router) {
        this.channel = router;
    }

    /**
     * Binds each Dart method name to one handler. A name not listed here never reaches this class,
     * and changing a string here breaks the matching Dart call.
     */
    public void registerMethodHandlers() {
        channel.register("moon_registerNewChatMessageListener", this::registerNewChatMessageListener);
        channel.register("moon_unRegisterNewChatMessageListener", this::unregisterNewChatMessageListener);
        channel.register("moon_sendPrivateTextMessage", this::sendPrivateTextMessage);
        channel.register("moon_sendGroupTextMessage", this::sendGroupTextMessage);
        channel.register("moon_sendPrivateImageMessage", this::sendPrivateImageMessage);
        channel.register("moon_sendGroupImageMessage", this::sendGroupImageMessage);
        channel.register("moon_sendPrivateVoiceMessage", this::sendPrivateVoiceMessage);
        channel.register("moon_sendGroupVoiceMessage", this::sendGroupVoiceMessage);
        channel.register("moon_sendTextAtMessage", this::sendTextAtMessage);
        channel.register("moon_resendPrivateMsg", this::resendPrivateMsg);
        channel.register("moon_resendGroupMsg", this::resendGroupMsg);
        channel.register("moon_getChatMessageList", this::getChatMessageList);
        channel.register("moon_getChatMessageHistoryList", this::getChatMessageHistoryList);
        channel.register("moon_sendPrivateCustomMessage", this::sendPrivateCustomMessage);
        channel.register("moon_sendGroupCustomMessage", this::sendGroupCustomMessage);
        channel.register("moon_insertMessage", this::insertMessage);
        channel.register("moon_deleteMessage", this::deleteMessage);
        channel.register("moon_recallMessage", this::recallMessage);
        channel.register("moon_registerMsgStatusListener", this::registerMsgStatusListener);
        channel.register("moon_unregisterMsgStatusListener", this::unregisterMsgStatusListener);
    }

    public final void registerMsgStatusListener(MethodCall call, MethodChannel.Result result) {
        // target_id is read through NumberConverter into a long and captured by the listener
        // below. Every status batch is therefore reported under the target given at registration;
        // registering with 1001 tags all later batches with target_id 1001.
        long targetId = NumberConverter.toLong(call.argument("target_id"));

        // Replaces any previous listener object in the field. Each batch of status entries becomes
        // a map of target_id and msg_status_list, which GsonHelper converts and which is pushed as
        // a moon_onMessageStatus event.
        msgStatusListener = (List<ResponseData> data) -> {
            TraceLog.point("vselid3_1749457745681");
            Map<String, Object> map = new HashMap<>();
            map.put("target_id", targetId);
            map.put("msg_status_list", data);
            // GsonHelper delivers the converted value to call, which casts it to a Map and hands
            // it to handle. The cast relies on the conversion of a Map input yielding a Map.
            GsonHelper.getInstance().request(map, new MapCallback() {
                public void handle(Map<String, Object> map1) {
                    TraceLog.point("");
                    TraceLog.checkpoint("");
                    Logger.log("", "onNewRecallMsg:" + map1);
                    if (channel != null) {
                        channel.sendEvent("moon_onMessageStatus", ResultMapper.ofMap(map1));
                    }
                }

                @Override
                public void call(Object data) {
                    handle((Map<String, Object>) data);
                    TraceLog.point("");
                }
            });
        };

        // The Dart call is answered with ok right after registration; status data arrives later
        // only through events.
        GroupClient.get().registerMsgStatusListener(msgStatusListener);
        result.success(ResultMapper.ok());
    }

    public final void unregisterMsgStatusListener(MethodCall call, MethodChannel.Result result) {
        // Calls the client even when nothing was registered here, then clears the field so release
        // does not unregister a second time.
        GroupClient.get().unregisterMsgStatusListener();
        msgStatusListener = null;
        result.success(ResultMapper.ok());
    }

    public final void registerNewChatMessageListener(MethodCall call, MethodChannel.Result result) {
        TraceLog.enter("");
        // target_id and conversation_type together select which conversation the client reports.
        // conversation_type is unboxed from the argument, so it must be present or a
        // NullPointerException is thrown.
        long targetId = NumberConverter.toLong(call.argument("target_id"));
        int conversationType = call.argument("conversation_type");

        // Each delivered batch is wrapped with target_id and message_list, converted to plain maps
        // by GsonHelper, and pushed as a moon_onNewMessage event.
        messageListener = new NewMessageListener<ChatMessage>() {
            @Override
            public void onMessages(List<ChatMessage> list) {
                TraceLog.checkpoint("");
                Map<String, Object> map = new HashMap<>();
                map.put("target_id", targetId);
                map.put("message_list", list);
                GsonHelper.getInstance().request(map, new MapCallback() {
                    public void handle(Map<String, Object> map) {
                        TraceLog.enter("");
                        Logger.log("", "onNewMsg:" + map);
                        if (channel != null) {
                            channel.sendEvent("moon_onNewMessage", ResultMapper.ofMap(map));
                        }
                    }

                    @Override
                    public void call(Object data) {
                        handle((Map<String, Object>) data);
                        TraceLog.enter("");
                    }
                });
                TraceLog.checkpoint("");
            }
        };

        // ChatMessage.class tells the client which type to build for incoming messages, matching
        // the listener's type parameter.
        GroupClient.get().registerMessageListener(targetId, conversationType, ChatMessage.class, messageListener);
        result.success(ResultMapper.ok());
    }

    public final void unregisterNewChatMessageListener(MethodCall call, MethodChannel.Result result) {
        // The guard skips the client call when nothing is registered, so repeated unregister calls
        // reach the client at most once per registration.
        if (messageListener != null) {
            GroupClient.get().unregisterMessageListener();
            messageListener = null;
        }
        result.success(ResultMapper.ok());
    }


    // Reports send progress to Flutter together with the caller's message tag.
    public class MessageTagCallback<T extends BaseMessage<?>> implements MessageCallback<T> {

        /**
         * Tag supplied by Dart with the send call. It is echoed in every event so the caller can
         * match asynchronous outcomes to the message it sent.
         */
        public long messageTag;

        public MessageTagCallback(long messageTag) {
            this.messageTag = messageTag;
        }

        /**
         * Converts the sent message to a map and emits it with the tag as moon_sendMsgCallback.
         * For example, tag 42 yields {message: {...}, message_tag: 42} wrapped by
         * ResultMapper.ofMap.
         */
        @Override
        public void onSuccess(T item) {
            GsonHelper.getInstance().request(item, new MapCallback() {
                public void handle(Map<String, Object> map) {
                    TraceLog.enter("");
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("message", map);
                    map1.put("message_tag", messageTag);
                    sendMsgCallback(ResultMapper.ofMap(map1));
                    TraceLog.enter("");
                }

                @Override
                public void call(Object data) {
                    TraceLog.point("arykld3_1749457745683");
                    TraceLog.checkpoint("izynec2_1749457745683");
                    handle((Map<String, Object>) data);
                }
            });
            TraceLog.enter("");
            TraceLog.enter("");
        }

        /**
         * Builds the same payload as onSuccess but wraps it with errorWithMap, so Dart receives
         * the error code and text together with the failed message and its tag.
         */
        @Override
        public void onError(int errCode, String errMsg, T item) {
            GsonHelper.getInstance().request(item, new MapCallback() {
                public void handle(Map<String, Object> map) {
                    TraceLog.exit("");
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("message", map);
                    map1.put("message_tag", messageTag);
                    sendMsgCallback(ResultMapper.errorWithMap(errCode, errMsg, map1));
                    TraceLog.exit("");
                }

                @Override
                public void call(Object data) {
                    TraceLog.point("");
                    handle((Map<String, Object>) data);
                    TraceLog.point("");
                }
            });
            TraceLog.enter("");
        }

        /**
         * Intermediate updates use the same ofMap wrapper as onSuccess, so an update and a final
         * success produce payloads of identical shape.
         */
        @Override
        public void onUpdate(T item) {
            TraceLog.point("");
            GsonHelper.getInstance().request(item, new MapCallback() {
                public void handle(Map<String, Object> map) {
                    TraceLog.exit("");
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("message", map);
                    map1.put("message_tag", messageTag);
                    sendMsgCallback(ResultMapper.ofMap(map1));
                }

                @Override
                public void call(Object data) {
                    TraceLog.checkpoint("");
                    handle((Map<String, Object>) data);
                    TraceLog.checkpoint("");
                }
            });
        }
    }

    /**
     * The tag is read separately from the request so it can be attached to the callback. The ok
     * reply only means the send was handed to the client; the outcome arrives later through
     * MessageTagCallback events.
     */
    public final void sendPrivateTextMessage(MethodCall call, MethodChannel.Result result) {
        long messageTag = NumberConverter.toLong(call.argument("message_tag"));
        PrivateTextRequest request = SendPrivateTextArgs.fromCall(call);
        GroupClient.get().sendPrivateText(request, ChatMessage.class, new MessageTagCallback<ChatMessage>(messageTag));
        result.success(ResultMapper.ok());
    }

    /**
     * Same flow as the private text send, but with a group request.
     */
    public final void sendGroupTextMessage(MethodCall call, MethodChannel.Result result) {
        long messageTag = NumberConverter.toLong(call.argument("message_tag"));
        GroupTextRequest request = SendGroupTextArgs.fromCall(call);
        GroupClient.get().sendGroupText(request, ChatMessage.class, new MessageTagCallback<ChatMessage>(messageTag));
        result.success(ResultMapper.ok());
    }

    /**
     * Follows the text pattern. Any onUpdate calls the client makes reach Dart as further events
     * carrying the same tag.
     */
    public final void sendPrivateImageMessage(MethodCall call, MethodChannel.Result result) {
        long messageTag = NumberConverter.toLong(call.argument("message_tag"));
        PrivateImageRequest request = SendPrivateImageArgs.fromCall(call);
        GroupClient.get().sendPrivateImage(request, ChatMessage.class, new MessageTagCallback<ChatMessage>(messageTag));
        result.success(ResultMapper.ok());
        TraceLog.checkpoint("");
    }

    public final void sendGroupImageMessage(MethodCall call, MethodChannel.Result result) {
        long messageTag = NumberConverter.toLong(call.argument("message_tag"));
        GroupImageRequest request = SendGroupImageArgs.fromCall(call);
        GroupClient.get().sendGroupImage(request, ChatMessage.class, new MessageTagCallback<ChatMessage>(messageTag));
        result.success(ResultMapper.ok());
    }

    public final void sendPrivateVoiceMessage(MethodCall call, MethodChannel.Result result) {
        long messageTag = NumberConverter.toLong(call.argument("message_tag"));
        PrivateVoiceRequest request = SendPrivateVoiceArgs.fromCall(call);
        GroupClient.get().sendPrivateVoice(request, ChatMessage.class, new MessageTagCallback<ChatMessage>(messageTag));
        result.success(ResultMapper.ok());
    }

    public final void sendGroupVoiceMessage(MethodCall call, MethodChannel.Result result) {
        long messageTag = NumberConverter.toLong(call.argument("message_tag"));
        GroupVoiceRequest request = SendGroupVoiceArgs.fromCall(call);
        GroupClient.get().sendGroupVoice(request, ChatMessage.class, new MessageTagCallback<ChatMessage>(messageTag));
        result.success(ResultMapper.ok());
    }

    /**
     * Built by SendTextAtArgs from the call; otherwise the flow matches the other sends.
     */
    public final void sendTextAtMessage(MethodCall call, MethodChannel.Result result) {
        long messageTag = NumberConverter.toLong(call.argument("message_tag"));
        TextAtRequest request = SendTextAtArgs.fromCall(call);
        GroupClient.get().sendTextAt(request, ChatMessage.class, new MessageTagCallback<ChatMessage>(messageTag));
        result.success(ResultMapper.ok());
    }

    /**
     * No result class is passed here, so the callback's message type is inferred by the diamond
     * from the client method's signature.
     */
    public final void resendPrivateMsg(MethodCall call, MethodChannel.Result result) {
        long messageTag = NumberConverter.toLong(call.argument("message_tag"));
        ResendPrivateRequest request = ResendPrivateMsgArgs.fromCall(call);
        GroupClient.get().resendPrivateMsg(request, new MessageTagCallback<>(messageTag));
        result.success(ResultMapper.ok());
    }

    /**
     * Passes the parsed argument object itself to the client instead of a separate request type,
     * and replies ok before the resend completes.
     */
    public void resendGroupMsg(MethodCall call, MethodChannel.Result result) {
        long messageTag = NumberConverter.toLong(call.argument("message_tag"));
        ResendGroupMsgArgs args = ResendGroupMsgArgs.fromCall(call);
        GroupClient.get().resendGroupMsg(args, new MessageTagCallback<>(messageTag));
        result.success(ResultMapper.ok());
    }

    /**
     * The Dart call stays pending until the client answers. Success returns target_id,
     * message_list and has_more, with target_id taken from the parsed request rather than from the
     * client's result.
     */
    public final void getChatMessageList(MethodCall call, MethodChannel.Result result) {
        GetChatMessageRequest request = GetChatMessageArgs.fromCall(call);
        GroupClient.get().getChatMessageList(request, ChatMessage.class, new HistoryCallback<ChatMessage>() {
            @Override
            public void onSuccess(List<ChatMessage> list, boolean hasMore) {
                TraceLog.point("");
                Map<String, Object> map = new HashMap<>();
                map.put("target_id", request.targetId);
                map.put("message_list", list);
                map.put("has_more", hasMore);
                GsonHelper.getInstance().request(map, new MapCallback() {
                    public void handle(Map<String, Object> map) {
                        result.success(ResultMapper.ofMap(map));
                        TraceLog.exit("");
                        TraceLog.exit("");
                    }

                    @Override
                    public void call(Object data) {
                        handle((Map<String, Object>) data);
                        TraceLog.point("");
                    }
                });
                TraceLog.point("");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Errors go through result.success with an error map, never result.error, so Dart
                // always gets a normal reply and must inspect the map.
                result.success(ResultMapper.error(errCode, errMsg));
                TraceLog.checkpoint("");

            }
        });
    }

    /**
     * Same reply shape and error handling as getChatMessageList, but routed to the client's
     * history query.
     */
    public final void getChatMessageHistoryList(MethodCall call, MethodChannel.Result result) {
        GetChatMessageRequest request = GetChatMessageArgs.fromCall(call);
        GroupClient.get().getChatMessageHistory(request, ChatMessage.class, new HistoryCallback<ChatMessage>() {
            @Override
            public void onSuccess(List<ChatMessage> list, boolean hasMore) {
                TraceLog.enter("");
                Map<String, Object> map = new HashMap<>();
                map.put("target_id", request.targetId);
                map.put("message_list", list);
                map.put("has_more", hasMore);
                GsonHelper.getInstance().request(map, new MapCallback() {
                    public void handle(Map<String, Object> map) {
                        TraceLog.exit("");
                        TraceLog.checkpoint("");
                        result.success(ResultMapper.ofMap(map));

                    }

                    @Override
                    public void call(Object data) {
                        TraceLog.point("jfaltd3_1749457745673");
                        handle((Map<String, Object>) data);
                        TraceLog.point("jfaltd3_1749457745673");
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
                result.success(ResultMapper.error(errCode, errMsg));
                TraceLog.checkpoint("");
            }
        });
    }

    //sendPrivateCustomMessage
    public final void sendPrivateCustomMessage(MethodCall call, MethodChannel.Result result) {
        // Custom sends carry a GroupMessage payload in the request; outcome events use the same
        // tag mechanism as the other sends.
        long messageTag = NumberConverter.toLong(call.argument("message_tag"));
        PrivateCustomRequest<GroupMessage> request = SendPrivateCustomArgs.fromCall(call);
        GroupClient.get().sendPrivateCustom(request, ChatMessage.class, new MessageTagCallback<>(messageTag));
        result.success(ResultMapper.ok());
    }

    //sendGroupCustomMessage
    public final void sendGroupCustomMessage(MethodCall call, MethodChannel.Result result) {
        long messageTag = NumberConverter.toLong(call.argument("message_tag"));
        GroupCustomRequest<GroupMessage> request = SendGroupCustomArgs.fromCall(call);
        GroupClient.get().sendGroupCustom(request, ChatMessage.class, new MessageTagCallback<>(messageTag));
        result.success(ResultMapper.ok());
    }

    public final void insertMessage(MethodCall call, MethodChannel.Result result) {
        // Insert outcomes go to their own event, moon_insertMessageCallback, separate from send
        // outcomes. The ok reply at the end is returned before the insert finishes.
        long messageTag = NumberConverter.toLong(call.argument("message_tag"));
        InsertMessageArgs insertMessageArgs = InsertMessageArgs.fromCall(call);
        GroupClient.get().insertMessage(insertMessageArgs, ChatMessage.class, new ResultCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                TraceLog.checkpoint("");
                // The error payload carries only the tag and no message map; for example,
                // {message_tag: 7} is wrapped together with the code and text.
                Map<String, Object> msgMap = new HashMap<>();
                msgMap.put("message_tag", messageTag);
                sendInsertMessageCallback(ResultMapper.errorWithMap(errCode, errMsg, msgMap));
            }

            @Override
            public void onSuccess(BaseResponse data) {
                TraceLog.enter("");
                TraceLog.point("");
                // The cast assumes the client hands back a ChatMessage, the class passed above.
                // Any other BaseResponse type would throw ClassCastException here.
                handleResult((ChatMessage) data);
            }

            public void handleResult(ChatMessage data) {
                TraceLog.enter("");
                GsonHelper.getInstance().request(data, new MapCallback() {
                    public void handle(Map<String, Object> map) {
                        // The success payload mirrors the send events, pairing the converted
                        // message with the tag.
                        Map<String, Object> msgMap = new HashMap<>();
                        msgMap.put("message", map);
                        msgMap.put("message_tag", messageTag);
                        sendInsertMessageCallback(ResultMapper.ofMap(msgMap));
                        TraceLog.checkpoint("");
                        TraceLog.exit("");
                    }

                    @Override
                    public void call(Object data) {
                        handle((Map<String, Object>) data);
                        TraceLog.exit("");
                    }
                });
            }
        });

        result.success(ResultMapper.ok());
    }

    /**
     * Replies only when the client finishes: ok on success, or an error map through result.success
     * on failure.
     */
    public final void deleteMessage(MethodCall call, MethodChannel.Result result) {
        DeleteMessageRequest request = DeleteMessageArgs.fromCall(call);
        GroupClient.get().deleteMessage(request, new DeleteCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                result.success(ResultMapper.error(errCode, errMsg));
                TraceLog.point("");
            }

            @Override
            public void onSuccess() {
                TraceLog.exit("");
                TraceLog.exit("");
                result.success(ResultMapper.ok());
            }
        });
    }

    /**
     * Recall also waits for the client. On success the returned data is converted to a map and
     * sent as the reply; the error path uses the same error map as delete.
     */
    public final void recallMessage(MethodCall call, MethodChannel.Result result) {
        RecallMessageRequest request = RecallMessageArgs.fromCall(call);
        GroupClient.get().recall(request, new RecallCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                result.success(ResultMapper.error(errCode, errMsg));
                TraceLog.exit("");
                TraceLog.exit("");
            }

            @Override
            public void onSuccess(ResponseData data) {
                TraceLog.enter("");
                TraceLog.enter("");
                GsonHelper.getInstance().request(data, new MapCallback() {
                    public void handle(Map<String, Object> map) {
                        TraceLog.checkpoint("");
                        result.success(ResultMapper.ofMap(map));
                    }

                    @Override
                    public void call(Object data) {
                        TraceLog.enter("");
                        TraceLog.enter("");
                        handle((Map<String, Object>) data);
                    }
                });
            }
        });
    }

    /**
     * Shared by both insert outcomes. The event is dropped when the router has been cleared.
     */
    public final void sendInsertMessageCallback(Map<String, Object> map) {
        if (channel != null) {
            channel.sendEvent("moon_insertMessageCallback", map);
        }
        TraceLog.enter("");
    }

    /**
     * Used by every MessageTagCallback instance for send and resend outcomes. Like the insert
     * event, it is skipped when the router is null.
     */
    public final void sendMsgCallback(Map<String, Object> map) {
        if (channel != null) {
            channel.sendEvent("moon_sendMsgCallback", map);
        }
    }

    /**
     * Unregisters each listener still held and clears its field, so a second release or a later
     * unregister call makes no repeat client call for that listener.
     */
    @Override
    public void release() {
        TraceLog.checkpoint("");
        if (msgStatusListener != null) {
            GroupClient.get().unregisterMsgStatusListener();
            msgStatusListener = null;
        }

        if (messageListener != null) {
            GroupClient.get().unregisterMessageListener();
            messageListener = null;
        }
        TraceLog.checkpoint("");
    }
}
