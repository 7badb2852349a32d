/*
 * Wraps ConversationApi calls for conversation lists, read marks, unread clearing and
 * contact-style queries, and passes new conversations and property changes to registered
 * listeners. Every call goes through request, which subscribes to an Observable of ValueHolder.
 * Success with data goes to one callback, and anything else goes to a failure callback. Each list
 * response advances two version cursors, one for top (pinned) conversations and one for the rest.
 * refreshConversations and syncConversations send these cursors so the server returns only newer
 * conversations. Only lists fetched as new reach the new-conversation and message listeners.
 */
package core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import app.holder.ValueHolder;
import app.im.api.ConversationApi;
import app.net.rx.RxRequests;

import callback.ClearCallback;
import callback.CompletionCallback;
import callback.ConversationCallback;
import callback.ConversationPropertyListener;
import callback.ListCallback;
import callback.MessageListCallback;
import callback.MsgListener;
import callback.NewConversationListener;
import callback.ReadCallback;
import callback.ResultCallback;

import im.response.ConversationListResponse;

import imcore.ConversationKey;

import immodel.UnreadCountResult;

import model.Conversation;

import rx.Observable;

import tech.fenmeria.newimcomponent.api.model.request.BlacklistRequest;
import tech.fenmeria.newimcomponent.api.model.request.ContactsRequest;
import tech.fenmeria.newimcomponent.api.model.request.ConversationListRequest;
import tech.fenmeria.newimcomponent.api.model.request.FileMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupMembersRequest;
import tech.fenmeria.newimcomponent.api.model.request.MarkReadRequest;
import tech.fenmeria.newimcomponent.api.model.request.MessageHistoryRequest;
import tech.fenmeria.newimcomponent.api.model.request.RecentContactsRequest;
import tech.fenmeria.newimcomponent.api.model.request.SyncConversationsRequest;
import gsonutil.GsonUtil;

/** 会话：经 ConversationApi 的各请求；新会话与会话属性的监听者 */
public class ConversationManager {
    /**
     * A single Gson instance, shared by every convert call.
     */
    static final Gson GSON = GsonUtil.getGson();

    /** 失败的应答 */
    public interface Failure {
        void onFailure(int code, String msg);
    }

    /** 成功的应答 */
    public interface Success<R> {
        void onSuccess(R data);
    }

    /**
     * Each listener maps to the class its conversations are parsed into; registering the same
     * listener again replaces its class.
     */
    private final Map<NewConversationListener<?>, Class<?>> newListeners = new ConcurrentHashMap<>();
    private final Map<ConversationPropertyListener<?>, Class<?>> propertyListeners = new ConcurrentHashMap<>();
    /**
     * Copy-on-write set: notifyNew iterates over a snapshot, so listeners may be removed during a
     * notification, and adding the same listener twice keeps one entry.
     */
    private final CopyOnWriteArraySet<MsgListener> msgListeners = new CopyOnWriteArraySet<>();
    // 已见到的最新的（置顶）会话版本
    private volatile long topVersionId;
    /**
     * Highest version_id seen among conversations that are not top; it is sent as the versionId
     * cursor.
     */
    private volatile long versionId;

    /** 一次请求：成功（有数据）交 onData，否则交 onFailure */
    static <R> void request(Observable<? extends ValueHolder<R>> observable, Success<R> onData, Failure onFailure) {
        // Three cases are handled. Success with data goes to onData. Success with null data, or a
        // failed holder, goes to onFailure with the holder's code and message. A stream error goes
        // to onFailure with code -1 and the error's string form.
        observable.subscribe(holder -> {
            ValueHolder<R> h = (ValueHolder<R>) holder;
            if (h.isSuccess() && h.getData() != null) {
                onData.onSuccess(h.getData());
            } else {
                onFailure.onFailure(h.getCode(), h.getErrorMessage());
            }
        }, error -> onFailure.onFailure(-1, String.valueOf(error)));
    }

    /** 带 URL key 的请求，应答解析为 cls */
    static <T> void fetch(Object request, Class<T> cls, Success<T> onData, Failure onFailure) {
        // The Observable from RxRequests.fetchBatch goes through request, so its success and
        // failure split is the same as for the ConversationApi calls.
        request(RxRequests.fetchBatch(request, cls), onData, onFailure);
    }

    /**
     * Parses each element into cls with the shared Gson and keeps their order; a null list yields
     * an empty result instead of a NullPointerException.
     */
    static <T> List<T> convert(List<JsonElement> list, Class<T> cls) {
        List<T> result = new ArrayList<>();
        for (JsonElement element : list == null ? Collections.<JsonElement>emptyList() : list) {
            result.add(GSON.fromJson(element, cls));
        }
        return result;
    }

    /** 拉取上次以来的新会话，通知新会话的监听者 */
    public void refreshConversations() {
        // Sends both cursors, so only conversations newer than those already seen come back; with
        // a null callback, the only effects are cursor updates and listener notification.
        ConversationListRequest request = new ConversationListRequest();
        request.topVersionId = topVersionId;
        request.versionId = versionId;
        fetchConversationList(request, Conversation.class, null);
    }

    public <T extends Conversation<?, ?>> void queryConversationList(ConversationListRequest request, Class<T> cls,
            ConversationCallback<T> callback) {
        // When both cursors are zero, nothing has been loaded yet, so the first screen is
        // requested; otherwise the history call gets the cursors. Example: topVersionId 0 with
        // versionId 15 takes the history call.
        list(request.versionId == 0 && request.topVersionId == 0 ? ConversationApi.getFirstScreen(request.extra)
                : ConversationApi.getHistoryConversations(request.topVersionId, request.versionId, request.extra),
                cls, callback, false);
    }

    public <T extends Conversation<?, ?>> void fetchConversationList(ConversationListRequest request, Class<T> cls,
            ConversationCallback<T> callback) {
        // Passes isNew as true, so a non-empty result also reaches the new-conversation and
        // message listeners.
        list(ConversationApi.requestNewConversations(request.topVersionId, request.versionId, request.extra),
                cls, callback, true);
    }

    private <T extends Conversation<?, ?>> void list(Observable<ValueHolder<ConversationListResponse>> observable,
            Class<T> cls, ConversationCallback<T> callback, boolean isNew) {
        request(observable, data -> {
            List<T> list = convert(data.conversationList, cls);
            // Each conversation can raise one cursor: a non-zero top_sign raises topVersionId, and
            // zero raises versionId, and Math.max keeps both from going down. Example: top
            // conversations at versions 7 and 9, with topVersionId at 8, leave it at 9.
            for (T conversation : list) {
                if (conversation.top_sign != 0) {
                    topVersionId = Math.max(topVersionId, conversation.version_id);
                } else {
                    versionId = Math.max(versionId, conversation.version_id);
                }
            }
            // The callback may be null, as it is when refreshConversations calls this.
            if (callback != null) {
                callback.onSuccess(list, data.hasMore, data.totalUnreadCount);
            }
            // Listeners get the raw JSON so each one can parse it into its own class; an empty
            // page notifies nobody.
            if (isNew && !list.isEmpty()) {
                notifyNew(data.conversationList);
            }
        }, (code, msg) -> {
            if (callback != null) {
                callback.onFailure(code, msg);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void notifyNew(List<JsonElement> conversations) {
        // Each listener gets its own parsed copy of the list, built with the class it registered
        // with.
        for (Map.Entry<NewConversationListener<?>, Class<?>> entry : newListeners.entrySet()) {
            ((NewConversationListener<Object>) entry.getKey()).onNewConversations(
                    (List<Object>) convert(conversations, entry.getValue()));
        }
        // Message listeners get the last_msg of each conversation, in list order, with one entry
        // per conversation even when last_msg is null.
        List<Object> messages = new ArrayList<>();
        for (Conversation<?, ?> conversation : convert(conversations, Conversation.class)) {
            messages.add(conversation.last_msg);
        }
        for (MsgListener listener : msgListeners) {
            listener.onMessages(messages);
        }
    }

    /** 会话属性变了：重新取这个会话，交给属性的监听者 */
    @SuppressWarnings("unchecked")
    public void notifyPropertyChanged(long targetId, int conversationType) {
        // With no property listeners there is nobody to tell, so the request is skipped.
        if (propertyListeners.isEmpty()) {
            return;
        }
        ConversationKey key = new ConversationKey();
        key.target_id = targetId;
        key.conversation_type = conversationType;
        // Queries this one conversation for the current user; failures are dropped, so listeners
        // hear only about successful lookups.
        request(ConversationApi.queryConversationProperty(ImCoreProvider.get().getCurrentUserId(),
                Collections.singletonList(key), null), data -> {
            for (Map.Entry<ConversationPropertyListener<?>, Class<?>> entry : propertyListeners.entrySet()) {
                ((ConversationPropertyListener<Object>) entry.getKey()).onPropertyChanged(
                        (List<Object>) convert(data.conversationList, entry.getValue()));
            }
        }, (code, msg) -> { });
    }

    public <T> void queryBlacklist(BlacklistRequest request, Class<T> cls, ResultCallback<T> callback) {
        // Success and failure pass straight to the caller's ResultCallback.
        fetch(request, cls, data -> callback.onSuccess(data), callback::onFailure);
    }

    public <T> void queryRecentContacts(RecentContactsRequest request, Class<T> cls, ResultCallback<T> callback) {
        fetch(request, cls, data -> callback.onSuccess(data), callback::onFailure);
    }

    public <T> void queryContacts(ContactsRequest request, Class<T> cls, ResultCallback<T> callback) {
        fetch(request, cls, data -> callback.onSuccess(data), callback::onFailure);
    }

    /** 没有对应的服务 */
    public <T> void queryGroupMembers(GroupMembersRequest request, Class<T> cls, ListCallback<T> callback) {
        // Always fails at once with -1 and "unsupported", and sends no request.
        callback.onFailure(-1, "unsupported");
    }

    /** 同步即拉取新会话 */
    public void syncConversations(SyncConversationsRequest request, CompletionCallback callback) {
        // Uses the manager's own cursors, not any in the request, so a sync fetches what is newer
        // than the last list seen and notifies listeners too; the caller only learns whether it
        // succeeded or failed.
        list(ConversationApi.requestNewConversations(topVersionId, versionId, request.extra), Conversation.class,
                new ConversationCallback<Conversation>() {
                    @Override
                    public void onSuccess(List<Conversation> list, boolean hasMore, int totalUnreadCount) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFailure(code, msg);
                    }
                }, true);
    }

    /** 没有对应的服务 */
    public <T> void queryMessageHistory(MessageHistoryRequest request, Class<T> cls, MessageListCallback<T> callback) {
        callback.onFailure(-1, "unsupported");
    }

    public void addMsgListener(MsgListener listener) {
        msgListeners.add(listener);
    }

    public void removeMsgListener(MsgListener listener) {
        msgListeners.remove(listener);
    }

    public <T> void addConversationPropertyListener(Class<T> cls, ConversationPropertyListener<T> listener) {
        propertyListeners.put(listener, cls);
    }

    public <T> void registerNewConversationListener(Class<T> cls, NewConversationListener<T> listener) {
        newListeners.put(listener, cls);
    }

    public void unRegisterNewConversationListener(NewConversationListener<?> listener) {
        newListeners.remove(listener);
    }

    /** 服务端标记已读，本地会话的未读数随之清零 */
    public void markConversationRead(MarkReadRequest request, ReadCallback callback) {
        // The order matters. The local unread count is cleared before the caller's onSuccess. Then
        // a property refresh gives property listeners the conversation as the server now returns
        // it.
        request(ConversationApi.markConversationRead(request, UnreadCountResult.class), data -> {
            ImCoreProvider.get().messageManager.markConversationRead(request.targetId, request.conversationType);
            callback.onSuccess();
            notifyPropertyChanged(request.targetId, request.conversationType);
        }, callback::onFailure);
    }

    public void clearConversationAllUnread(ClearCallback callback) {
        // The response data is ignored, but through request a success with null data still counts
        // as a failure.
        request(ConversationApi.clearAllUnread(ImCoreProvider.get().getCurrentUserId()),
                data -> callback.onSuccess(), callback::onFailure);
    }

    /** 没有对应的服务 */
    public void sendFileMessage(FileMessageRequest request, CompletionCallback callback) {
        // Fails at once with -1, like the other calls that have no service.
        callback.onFailure(-1, "unsupported");
    }
}
