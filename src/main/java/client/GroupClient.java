/*
 * Singleton facade that sends chat and group calls to the MessageManager held by ImCoreProvider
 * and adapts callback shapes on the way. Message sends, resends, history loads, inserts, deletes
 * and recalls go to that manager. The send() and list() adapters rename the manager's callback
 * methods to the caller's listener methods. Group management calls skip the manager and go through
 * RxRequests.fetchBatch in group(). Each register method has an unregister counterpart that takes
 * no argument.
 */
package client;

import java.util.List;

import app.chat.message.MessageManager;

import args.InsertMessageArgs;
import args.ResendGroupMsgArgs;

import bridge.ChatMessage;

import callback.ListCallback;
import callback.MessageInfoCallback;
import callback.RemoveCallback;
import callback.ResultCallback;
import callback.SendCallback;


import app.net.rx.RxRequests;

import core.ImCoreProvider;

import custom.GroupMessage;

import listener.HistoryCallback;
import listener.MessageCallback;
import listener.MsgStatusListener;
import listener.NewMessageListener;
import listener.RecallCallback;

import model.BaseMessage;
import model.MessageVersion;

import model.BaseResponse;

import tech.fenmeria.newimcomponent.api.model.request.CreateGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.DeleteMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.DismissGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.GetChatMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupCustomRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupImageRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupMemberListRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupTextRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupVoiceRequest;
import tech.fenmeria.newimcomponent.api.model.request.JoinGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.KickoutGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.PrivateCustomRequest;
import tech.fenmeria.newimcomponent.api.model.request.PrivateImageRequest;
import tech.fenmeria.newimcomponent.api.model.request.PrivateTextRequest;
import tech.fenmeria.newimcomponent.api.model.request.PrivateVoiceRequest;
import tech.fenmeria.newimcomponent.api.model.request.QuitGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.RecallMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.ResendPrivateRequest;
import tech.fenmeria.newimcomponent.api.model.request.TextAtRequest;

/** Flutter 聊天、群组方法的客户端：把各请求交给 MessageManager（get() 与 getInstance() 同是这一个） */
public final class GroupClient {
    /**
     * Created eagerly when the class loads, so access needs no locking.
     */
    private static final GroupClient INSTANCE = new GroupClient();

    private GroupClient() {
    }

    public static GroupClient get() {
        return INSTANCE;
    }

    public static GroupClient getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the field on every call instead of caching it, so each request goes to whatever
     * manager ImCoreProvider holds at that moment.
     */
    private static MessageManager manager() {
        return ImCoreProvider.getInstance().messageManager;
    }

    public void registerMsgStatusListener(MsgStatusListener listener) {
        // The manager's list reaches the listener through a raw List cast, so its element type is
        // not checked at this point.
        manager().registerMsgStatusListener(list -> listener.onStatusChanged((List) list));
    }

    /**
     * Passes no listener, so which registration is dropped is left to the manager.
     */
    public void unregisterMsgStatusListener() {
        manager().unregisterMsgStatusListener();
    }

    /**
     * Binds one conversation, given by target id and conversation type, and its message class cls
     * to the listener; incoming batches arrive through onMessages. Undo it with
     * unregisterMessageListener, which leaves that conversation.
     */
    public <T extends BaseMessage<?>> void registerMessageListener(long targetId, int conversationType, Class<T> cls,
            NewMessageListener<T> listener) {
        manager().setConversation(targetId, conversationType, cls, listener::onMessages);
    }

    public void unregisterMessageListener() {
        manager().leaveConversation();
    }

    /**
     * Each send method calls the manager method for its message kind and wraps the caller's
     * callback with send(), so the caller gets onUpdate while the message is sending, then
     * onSuccess or onError.
     */
    public <T extends BaseMessage<?>> void sendPrivateText(PrivateTextRequest request, Class<T> cls,
            MessageCallback<T> callback) {
        manager().sendPrivateTextMessage(request, cls, send(callback));
    }

    public <T extends BaseMessage<?>> void sendGroupText(GroupTextRequest request, Class<T> cls,
            MessageCallback<T> callback) {
        manager().sendGroupTextMessage(request, cls, send(callback));
    }

    public <T extends BaseMessage<?>> void sendPrivateImage(PrivateImageRequest request, Class<T> cls,
            MessageCallback<T> callback) {
        manager().sendPrivateImageMessage(request, cls, send(callback));
    }

    public <T extends BaseMessage<?>> void sendGroupImage(GroupImageRequest request, Class<T> cls,
            MessageCallback<T> callback) {
        manager().sendGroupImageMessage(request, cls, send(callback));
    }

    public <T extends BaseMessage<?>> void sendPrivateVoice(PrivateVoiceRequest request, Class<T> cls,
            MessageCallback<T> callback) {
        manager().sendPrivateVoiceMessage(request, cls, send(callback));
    }

    public <T extends BaseMessage<?>> void sendGroupVoice(GroupVoiceRequest request, Class<T> cls,
            MessageCallback<T> callback) {
        manager().sendGroupVoiceMessage(request, cls, send(callback));
    }

    public <T extends BaseMessage<?>> void sendTextAt(TextAtRequest request, Class<T> cls,
            MessageCallback<T> callback) {
        // Messages with mentions go through the manager's group remind path.
        manager().sendGroupRemindMessage(request, cls, send(callback));
    }

    /**
     * Custom payloads are GroupMessage objects for both private and group sends, and they map to
     * the manager's content-message methods.
     */
    public <T extends BaseMessage<?>> void sendPrivateCustom(PrivateCustomRequest<GroupMessage> request,
            Class<T> cls, MessageCallback<T> callback) {
        manager().sendPrivateContentMessage(request, cls, send(callback));
    }

    public <T extends BaseMessage<?>> void sendGroupCustom(GroupCustomRequest<GroupMessage> request, Class<T> cls,
            MessageCallback<T> callback) {
        manager().sendGroupContentMessage(request, cls, send(callback));
    }

    /**
     * Resends are not generic: the callback always receives a ChatMessage.
     */
    public void resendPrivateMsg(ResendPrivateRequest request, MessageCallback<ChatMessage> callback) {
        manager().resendMessageToReceiver(request, send(callback));
    }

    public void resendGroupMsg(ResendGroupMsgArgs args, MessageCallback<ChatMessage> callback) {
        manager().resendMessage(args, send(callback));
    }

    /**
     * This method and getChatMessageHistory take the same request but call different manager
     * methods, getChatMessageList and loadMoreMessages; both report hasMore through list().
     */
    public <T extends BaseMessage<?>> void getChatMessageList(GetChatMessageRequest request, Class<T> cls,
            HistoryCallback<T> callback) {
        manager().getChatMessageList(request, cls, list(callback));
    }

    public <T extends BaseMessage<?>> void getChatMessageHistory(GetChatMessageRequest request, Class<T> cls,
            HistoryCallback<T> callback) {
        manager().loadMoreMessages(request, cls, list(callback));
    }

    /**
     * The parameter is listener.ResultCallback, while the anonymous class below implements the
     * imported callback.ResultCallback; the adapter maps onFailure to onError.
     */
    public <T extends BaseMessage<?>> void insertMessage(InsertMessageArgs args, Class<T> cls,
            listener.ResultCallback callback) {
        manager().sendMessageWithCallback(args, cls, new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * The failure code and message pass through unchanged to onError.
     */
    public void deleteMessage(DeleteMessageRequest request, listener.DeleteCallback callback) {
        manager().removeMessage(request, new RemoveCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Calls the manager's getMessageInfo and hands the resulting MessageVersion to onSuccess.
     */
    public void recall(RecallMessageRequest request, RecallCallback callback) {
        manager().getMessageInfo(request, new MessageInfoCallback() {
            @Override
            public void onSuccess(MessageVersion version) {
                callback.onSuccess(version);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * All six group operations share group(): the request object decides what is sent, and cls
     * gives the expected response type.
     */
    public <T extends BaseResponse> void createGroup(CreateGroupRequest request, Class<T> cls,
            ResultCallback<?> callback) {
        group(request, cls, callback);
    }

    public <T extends BaseResponse> void joinGroup(JoinGroupRequest request, Class<T> cls, ResultCallback<?> callback) {
        group(request, cls, callback);
    }

    public <T extends BaseResponse> void quitGroup(QuitGroupRequest request, Class<T> cls, ResultCallback<?> callback) {
        group(request, cls, callback);
    }

    public <T extends BaseResponse> void kickoutGroup(KickoutGroupRequest request, Class<T> cls,
            ResultCallback<?> callback) {
        group(request, cls, callback);
    }

    public <T extends BaseResponse> void dismissGroup(DismissGroupRequest request, Class<T> cls,
            ResultCallback<?> callback) {
        group(request, cls, callback);
    }

    public <T extends BaseResponse> void getGroupMemberList(GroupMemberListRequest request, Class<T> cls,
            ResultCallback<?> callback) {
        group(request, cls, callback);
    }

    /** 群组请求：应答（在主线程）为 cls 时 onSuccess(BaseResponse)，否则 onError */
    private static <T extends BaseResponse> void group(Object request, Class<T> cls, ResultCallback<?> callback) {
        // Success needs both isSuccess() and non-null data; a success flag with null data goes to
        // onError with the holder's code and message. A stream error becomes onError with code -1
        // and the error's text.
        RxRequests.fetchBatch(request, cls).subscribe(holder -> {
            if (holder.isSuccess() && holder.getData() != null) {
                callback.onSuccess((BaseResponse) holder.getData());
            } else {
                callback.onError(holder.getCode(), holder.getErrorMessage());
            }
        }, error -> callback.onError(-1, String.valueOf(error)));
    }

    /**
     * Adapts the manager's three-stage SendCallback: onSending becomes onUpdate, and onFailure
     * passes the failed message on together with its code and text.
     */
    private static <T> SendCallback<T> send(MessageCallback<T> callback) {
        return new SendCallback<T>() {
            @Override
            public void onSending(T message) {
                callback.onUpdate(message);
            }

            @Override
            public void onSuccess(T message) {
                callback.onSuccess(message);
            }

            @Override
            public void onFailure(int code, String msg, T message) {
                callback.onError(code, msg, message);
            }
        };
    }

    /**
     * Passes the page and the hasMore flag through unchanged; failures become onError.
     */
    private static <T> ListCallback<T> list(HistoryCallback<T> callback) {
        return new ListCallback<T>() {
            @Override
            public void onSuccess(List<T> list, boolean hasMore) {
                callback.onSuccess(list, hasMore);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }
        };
    }
}
