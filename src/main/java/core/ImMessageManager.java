/*
 * Extends MessageManager with conversation, friend and user-profile calls. Each call hands a
 * ConversationApi request, or a fetch, to ConversationManager and adapts its success and failure
 * to the caller's callback. updateConversation chains two server calls: the top status first, then
 * the notification status only after the first succeeds. Conversation-property listeners are
 * notified once both parts are done. Message, group and send calls have no backing service and
 * fail at once with code -1 and "unsupported"; registering a new-message listener only writes a
 * log line.
 */
package core;

import app.chat.message.MessageManager;
import app.im.api.ConversationApi;

import callback.CustomMessageCallback;
import callback.DeleteCallback;
import callback.ResultCallback;
import callback.SendCallback;
import callback.TypedCallback;
import callback.UpdateCallback;

import immodel.ConversationResult;
import immodel.UndisturbedResult;

import listener.NewMessageListener;

import logging.Logger;

import tech.fenmeria.newimcomponent.api.model.request.BlockedUsersRequest;
import tech.fenmeria.newimcomponent.api.model.request.ConversationSummaryRequest;
import tech.fenmeria.newimcomponent.api.model.request.CustomMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.DeleteConversationRequest;
import tech.fenmeria.newimcomponent.api.model.request.FriendsRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupListRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupMessagesRequest;
import tech.fenmeria.newimcomponent.api.model.request.LatestMessagesRequest;
import tech.fenmeria.newimcomponent.api.model.request.MediaMessagesRequest;
import tech.fenmeria.newimcomponent.api.model.request.MessagesByCategoryRequest;
import tech.fenmeria.newimcomponent.api.model.request.MessagesByTimeRequest;
import tech.fenmeria.newimcomponent.api.model.request.MessagesRequest;
import tech.fenmeria.newimcomponent.api.model.request.SendMessageRequest;
import tech.fenmeria.newimcomponent.api.model.request.TopStatusParams;
import tech.fenmeria.newimcomponent.api.model.request.UnreadCountRequest;
import tech.fenmeria.newimcomponent.api.model.request.UpdateConversationRequest;
import tech.fenmeria.newimcomponent.api.model.request.UserProfileRequest;

/**
 * MessageManager 加上 ImClientImpl 经 messageManager 调用、MessageManager 没有的方法：
 * 会话（未读总数、删除、置顶与免打扰、给定目标的会话）、好友与用户资料；没有对应服务的答 unsupported。
 */
public class ImMessageManager extends MessageManager {

    /**
     * The raw Class cast lets request.resultType pass where ConversationApi expects a concrete
     * class. The data is then cast back to T unchecked, so resultType must describe T, or the
     * caller's first use of the result is where a ClassCastException appears.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> void queryUnreadCount(UnreadCountRequest<T> request, TypedCallback<T> callback) {
        ConversationManager.request(ConversationApi.getTotalUnreadCount(request, (Class) request.resultType),
                data -> callback.onSuccess((T) data), callback::onFailure);
    }

    /** 给定目标的会话，应答（conversation_list 等）解析为 cls */
    public <T> void queryConversationSummary(ConversationSummaryRequest request, Class<T> cls,
            TypedCallback<T> callback) {
        // An ownerId of 0 counts as unset, so the current user's id from ImCoreProvider is used
        // instead. The response is turned into a JSON tree and parsed again as cls, which maps the
        // server's keys onto the caller's type without a cast.
        ConversationManager.request(ConversationApi.queryConversationProperty(
                request.ownerId != 0 ? request.ownerId : ImCoreProvider.get().getCurrentUserId(),
                request.targetInfos, request.extra),
                data -> callback.onSuccess(ConversationManager.GSON.fromJson(ConversationManager.GSON.toJsonTree(data), cls)),
                callback::onFailure);
    }

    public void deleteConversation(DeleteConversationRequest request, DeleteCallback callback) {
        // ConversationResult only types the response; its content is ignored, and success carries
        // no data.
        ConversationManager.request(ConversationApi.deleteConversation(request, ConversationResult.class),
                data -> callback.onSuccess(), callback::onFailure);
    }

    /** 给了 topSign 设置顶，给了 undisturbedSign 设免打扰（都给时依次设） */
    public void updateConversation(UpdateConversationRequest request, UpdateCallback callback) {
        // A null sign leaves that property untouched. For example, topSign 1 with undisturbedSign
        // null sets top only and then succeeds inside setUndisturbed.
        if (request.topSign != null) {
            TopStatusParams params = new TopStatusParams();
            params.targetId = request.targetId;
            params.conversationType = request.conversationType;
            params.topSign = request.topSign;
            params.extra = request.extra;
            // The notification step runs only from this success branch, so a failed top update
            // reports failure and skips it. If top succeeds but the notification call fails, the
            // caller sees failure even though top has already changed on the server.
            ConversationManager.request(ConversationApi.updateConversationTopStatus(params),
                    data -> setUndisturbed(request, callback), callback::onFailure);
        } else {
            setUndisturbed(request, callback);
        }
    }

    /**
     * Second half of updateConversation. On both the skip path and server success,
     * callback.onSuccess fires once, followed by notifyPropertyChanged.
     */
    private void setUndisturbed(UpdateConversationRequest request, UpdateCallback callback) {
        if (request.undisturbedSign == null) {
            callback.onSuccess();
            // Listeners are told after the caller's success, even when only the top status changed
            // or nothing was sent at all.
            ImCoreProvider.get().conversationManager.notifyPropertyChanged(request.targetId, request.conversationType);
            return;
        }
        // The type witness fixes the response as UndisturbedResult; its content is not read.
        ConversationManager.<UndisturbedResult>request(ConversationApi.setConversationNotificationStatus(
                request.targetId, request.undisturbedSign, request.conversationType, request.extra), data -> {
            callback.onSuccess();
            ImCoreProvider.get().conversationManager.notifyPropertyChanged(request.targetId, request.conversationType);
        }, callback::onFailure);
    }

    public <T> void queryFriendsList(FriendsRequest request, Class<T> cls, TypedCallback<T> callback) {
        // Friends, blocked users and profiles share ConversationManager.fetch, which takes the
        // request itself and cls as the result type.
        ConversationManager.fetch(request, cls, callback::onSuccess, callback::onFailure);
    }

    public <T> void queryBlockedUsers(BlockedUsersRequest request, Class<T> cls, TypedCallback<T> callback) {
        ConversationManager.fetch(request, cls, callback::onSuccess, callback::onFailure);
    }

    public <T> void queryUserProfile(UserProfileRequest request, Class<T> cls, TypedCallback<T> callback) {
        ConversationManager.fetch(request, cls, callback::onSuccess, callback::onFailure);
    }

    // 以下没有对应的服务

    public <T> void queryMessages(MessagesRequest<?> request, Class<T> cls, TypedCallback<T> callback) {
        // Fails synchronously on the calling thread with code -1 before any request is built; the
        // stubs below do the same.
        callback.onFailure(-1, "unsupported");
    }

    public <T> void queryMessagesByTime(MessagesByTimeRequest request, Class<T> cls, TypedCallback<T> callback) {
        callback.onFailure(-1, "unsupported");
    }

    public <T> void queryGroupList(GroupListRequest request, Class<T> cls, TypedCallback<T> callback) {
        callback.onFailure(-1, "unsupported");
    }

    public <T> void queryGroupMessages(GroupMessagesRequest request, Class<T> cls, TypedCallback<T> callback) {
        callback.onFailure(-1, "unsupported");
    }

    public <T> void queryMediaMessages(MediaMessagesRequest<?> request, Class<T> cls, TypedCallback<T> callback) {
        callback.onFailure(-1, "unsupported");
    }

    public <T> void queryLatestMessages(LatestMessagesRequest<T> request, TypedCallback<T> callback) {
        callback.onFailure(-1, "unsupported");
    }

    public <T> void queryMessagesByCategory(MessagesByCategoryRequest<?> request, Class<T> cls,
            ResultCallback<T> callback) {
        callback.onFailure(-1, "unsupported");
    }

    public <T> void sendTextMessage(SendMessageRequest request, Class<T> cls, SendCallback<T> callback) {
        // SendCallback's failure takes a third argument, passed as null here.
        callback.onFailure(-1, "unsupported", null);
    }

    public <T> void sendMessage(SendMessageRequest request, Class<T> cls, SendCallback<T> callback) {
        callback.onFailure(-1, "unsupported", null);
    }

    public void sendCustomMessage(CustomMessageRequest<?> request, CustomMessageCallback callback) {
        callback.onFailure(-1, "unsupported");
    }

    public <T> void registerNewChatMessageListener(long timestamp, int limit, Class<T> cls,
            NewMessageListener<T> listener) {
        // Nothing is registered, so this listener never receives messages; only the log line marks
        // the call.
        Logger.info("", "unsupported");
    }
}
