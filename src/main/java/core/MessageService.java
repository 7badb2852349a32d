/*
 * Writes a message's effect on the local conversations table through ChatDao, for the logged-in
 * host user. The effects are the last message JSON with its local flag, resetting unread, and
 * storing a new version after a clear. saveLastMessage is the only path that writes the last
 * message. The sender and receiver infos, and the read request's cls and callback, are not used.
 */
package core;

import com.google.gson.Gson;

import chat.dao.ChatDao;
import chat.dao.MessageRepository;

import entity.Conversation;

import model.BaseMessage;
import model.UserInfo;

import tech.fenmeria.newimcomponent.api.model.request.ReadRequest;
import gsonutil.GsonUtil;

/** 消息在本地会话表上的效果：最后一条消息、未读数 */
public class MessageService {
    private final Gson gson = GsonUtil.getGson();
    private final MessageCache cache;

    MessageService(MessageCache cache) {
        this.cache = cache;
    }

    public void markRead(long targetId, int conversationType) {
        dao().resetUnread(MessageRepository.hostUid(), targetId, conversationType);
    }

    /** 会话最新的消息变了（删除、清空）：记下新的 versionId */
    public void notifyUnread(boolean hadClear, long version, long targetId, int conversationType) {
        Conversation conversation = dao().getConversation(MessageRepository.hostUid(), targetId, conversationType);
        // Without hadClear, or with no stored row, nothing is written.
        if (hadClear && conversation != null) {
            conversation.versionId = version;
            dao().updateConversation(conversation);
        }
    }

    public void persistAndNotify(BaseMessage<?> message, UserInfo senderInfo, UserInfo receiverInfo) {
        // A messageId of 0 is treated as local, the same rule ChatMessage.fromJson uses.
        saveLastMessage(message, message.messageId == 0L);
    }

    public void persistMessageLocal(BaseMessage<?> message, UserInfo senderInfo, UserInfo receiverInfo) {
        saveLastMessage(message, true);
    }

    public void markMessagesRead(ReadRequest request, Class<?> cls, Object callback) {
        markRead(request.targetId, request.conversationType);
    }

    public void clearCache() {
        cache.clear();
    }

    private void saveLastMessage(BaseMessage<?> message, boolean local) {
        Conversation conversation = new Conversation();
        conversation.hostUid = MessageRepository.hostUid();
        conversation.targetId = message.targetId;
        conversation.conversationType = message.conversationType;
        // An existing row is reused, so its unread count, top, undisturbed, version and draft
        // survive. Only the message JSON, the local flag and the update time are overwritten.
        Conversation old = dao().getConversation(conversation.hostUid, message.targetId, message.conversationType);
        if (old != null) {
            conversation = old;
        }
        // The whole message is stored as JSON, so later readers must parse it with the same Gson
        // from GsonUtil.
        conversation.originDataString = gson.toJson(message);
        conversation.isLastMsgLocal = local;
        conversation.updateTime = System.currentTimeMillis();
        dao().upsertConversation(conversation);
    }

    private static ChatDao dao() {
        return MessageRepository.getInstance().getDao();
    }
}
