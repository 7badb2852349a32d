/*
 * Declares the Room queries on messages, conversations, message statuses and user info. Most are
 * scoped by hostUid plus the (targetId, conversationType) pair that identifies a conversation. On
 * top of these queries, it adds compound operations that are plain read-then-write or delete
 * sequences built only from the abstract calls. Conversations are matched by their key triple and
 * then written by autoId, while confirmed messages replace pending ones by sequenceId.
 */
package chat.dao;

import androidx.annotation.Nullable;

import entity.ChatMessage;
import entity.Conversation;
import entity.MessageStatus;
import entity.UserInfo;

import java.util.List;

/**
 * IM 本地库的访问接口：抽象方法由 ChatDaoImpl（Room 生成的 SQL）实现，
 * 组合操作在这里写，ChatDaoImpl 在一个事务里调用它们。
 */
public abstract class ChatDao {

    @Nullable
    public abstract MessageStatus getMessageStatusByMessageId(long messageId);

    public abstract List<MessageStatus> getMessageStatusesByMessageIds(List<Long> messageIds);

    public abstract List<ChatMessage> getMessagesSince(long hostUid, long targetId, int conversationType,
            long startVersion);

    /**
     * Cursor read by MessageRepository.getSignVersion when syncing message statuses.
     */
    public abstract long getMaxStatusVersion(long hostUid, long targetId, int conversationType);

    public abstract int getUnreadCount(long hostUid, long targetId, int conversationType);

    /**
     * May be null when no user info is stored for the uid.
     */
    @Nullable
    public abstract UserInfo getUserInfo(long uid);

    public abstract List<UserInfo> getUserInfos(List<Long> uids);

    public abstract long insertMessage(ChatMessage message);

    public abstract void insertMessages(List<ChatMessage> messages);

    public abstract long insertConversation(Conversation conversation);

    public abstract void insertConversations(List<Conversation> list);

    public abstract void insertMessageStatuses(List<MessageStatus> list);

    public abstract long insertUserInfo(UserInfo userInfo);

    public abstract void insertUserInfos(List<UserInfo> infos);

    public abstract void updateConversation(Conversation conversation);

    public abstract void updateConversations(List<Conversation> convs);

    public abstract void deleteConversationsByHost(long hostUid);

    public abstract void deleteMessagesByHost(long hostUid);

    public abstract void clearUserInfo();

    public abstract void deleteMessagesByConversation(long hostUid, long targetId, int conversationType);

    public abstract void deleteMessageStatusesByHost(long hostUid);

    public abstract void deleteConversation(long hostUid, long targetId, int conversationType);

    public abstract void deleteMessagesBySequence(long hostUid, long targetId, int conversationType,
            long sequenceId);

    public abstract void deleteMessagesByIds(long messageId, long sequenceId);

    @Nullable
    public abstract ChatMessage getMessage(long hostUid, long targetId, int conversationType, long messageId,
            long sequenceId);

    /**
     * MessageRepository.loadMessageIds passes -1 here as the limit.
     */
    public abstract List<Long> getMessageIdsBefore(long hostUid, long targetId, int conversationType,
            long versionId, int limit);

    /**
     * MessageRepository.queryMessagePage passes Long.MAX_VALUE as beforeVersionId to start from
     * the newest rows, and PAGE_SIZE as the limit.
     */
    public abstract List<ChatMessage> getMessagesBefore(long hostUid, long targetId, int conversationType,
            long beforeVersionId, int limit);

    @Nullable
    public abstract Conversation getConversation(long hostUid, long targetId, int conversationType);

    public abstract List<Conversation> getTopConversationsBefore(long hostUid, long versionId, int limit,
            int topFlag);

    public abstract List<Conversation> getConversations(long hostUid);

    public abstract List<String> getOriginDataByTargetIds(List<Long> targetIds);

    /**
     * Read by MessageRepository.getMinSequenceId as the cursor for fetching older history.
     */
    public abstract long getMinRemoteVersion(long hostUid, long targetId, int conversationType);

    public abstract long getMaxSequenceId(long hostUid, long targetId, int conversationType);

    public abstract long getMaxMessageVersion(long hostUid, long targetId, int conversationType);

    public abstract long getMaxTopConversationVersion(long hostUid, int topFlag);

    /**
     * Backs queryVersionId below, the sync cursor over server messages.
     */
    public abstract long getMaxRemoteVersion(long hostUid, long targetId, int conversationType);

    public abstract List<String> getConversationDataBefore(long hostUid, long versionId, long updateTime);

    public abstract List<String> getMessageDataBefore(long hostUid, long targetId, int conversationType,
            long versionId, long createTime);

    public abstract List<ChatMessage> getMessagesByVersion(long versionId);

    public abstract long getLatestMessageVersion(long hostUid, long targetId, int conversationType);


    /** 有则按 autoId 更新，无则插入；返回该会话的 autoId */
    public long upsertConversation(Conversation conversation) {
        // The lookup uses the conversation's key triple rather than autoId, so the incoming
        // object's autoId does not need to be set.
        Conversation old = getConversation(conversation.hostUid, conversation.targetId, conversation.conversationType);
        if (old == null) {
            return insertConversation(conversation);
        }
        // updateConversation locates the row by autoId, so the stored id is copied onto the
        // incoming object first; the same id is what gets returned.
        conversation.autoId = old.autoId;
        updateConversation(conversation);
        return old.autoId;
    }

    /** 服务端确认的消息（messageId 非 0）先删掉同 sequenceId 的本地行，再写入 */
    public long upsertMessage(ChatMessage message) {
        // Local unsent messages have messageId 0 and are inserted as they are. Once the server
        // assigns an id, the pending row with the same sequenceId is deleted so the confirmed copy
        // takes its place instead of duplicating it. Example: a pending row with sequenceId 7 and
        // messageId 0, then an echo with messageId 1001 and sequenceId 7, leaves only the second
        // row.
        if (message.messageId != 0L) {
            deleteMessagesBySequence(message.hostUid, message.targetId, message.conversationType, message.sequenceId);
        }
        return insertMessage(message);
    }

    /** 删除某个登录用户的消息、会话和消息状态 */
    public void deleteHostData(long hostId) {
        // User info is not touched here; clearUserInfo is separate and takes no hostUid.
        deleteMessagesByHost(hostId);
        deleteConversationsByHost(hostId);
        deleteMessageStatusesByHost(hostId);
    }

    /** 删除会话及其消息 */
    public void removeConversation(long hostUid, long targetId, int conversationType) {
        // The conversation row is removed first, then its messages, both by the same key triple.
        deleteConversation(hostUid, targetId, conversationType);
        deleteMessagesByConversation(hostUid, targetId, conversationType);
    }

    /** 会话未读数清零 */
    public void resetUnread(long hostUid, long targetId, int conversationType) {
        // A missing conversation is silently ignored and nothing is inserted.
        Conversation conversation = getConversation(hostUid, targetId, conversationType);
        if (conversation != null) {
            conversation.unreadCount = 0;
            updateConversation(conversation);
        }
    }

    /**
     * Delegates to deleteMessagesByIds without any hostUid or conversation scope.
     */
    public void deleteMessage(long messageId, long sequenceId) {
        deleteMessagesByIds(messageId, sequenceId);
    }

    /** 会话里最大的 versionId（含本地消息） */
    public long queryLatestVersion(long hostUid, long targetId, int conversationType) {
        // Thin alias of getLatestMessageVersion; compare queryVersionId, which uses
        // getMaxRemoteVersion instead.
        return getLatestMessageVersion(hostUid, targetId, conversationType);
    }

    /** 同步游标：会话里服务端消息的最大 versionId */
    public long queryVersionId(long hostUid, long targetId, int conversationType) {
        // Thin alias of getMaxRemoteVersion.
        return getMaxRemoteVersion(hostUid, targetId, conversationType);
    }

    public List<MessageStatus> queryByIds(List<Long> messageIds) {
        // Plain alias of getMessageStatusesByMessageIds.
        return getMessageStatusesByMessageIds(messageIds);
    }
}
