/*
 * Static helpers that move message data between three shapes: typed BaseMessage objects,
 * ChatMessage rows, and server JSON. The create*Message methods fill a content object and pass it
 * to create(), which builds the message by reflection and stamps the time and sender. Other
 * methods parse server lists, build MessageStatus rows from versions, index statuses by messageId
 * to merge recall state back into messages, and work out the next page cursor from versionIds.
 */
package support;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.holder.ValueHolder;

import chat.dao.MessageRepository;

import content.ImageContent;
import content.MentionContent;
import content.MessageContent;
import content.VoiceContent;

import entity.ChatMessage;
import entity.MessageStatus;

import model.BaseMessage;
import model.MentionUser;
import model.MessageVersion;
import gsonutil.GsonUtil;

/** 消息对象、库表行与服务端数据之间的转换 */
public final class ConversationMapper {
    /**
     * A shared Gson from GsonUtil, used by toMessage() to re-serialise server data.
     */
    private static final Gson GSON = GsonUtil.getGson();

    private ConversationMapper() {
    }

    public static <T extends BaseMessage> T createTextMessage(Class<T> cls, String text, int contentType,
            int conversationType, long targetId, long sequenceId) {
        // Each factory fills only the content fields it takes; create() sets the type, target and
        // sequence.
        MessageContent content = new MessageContent();
        content.content = text;
        return create(cls, content, contentType, conversationType, targetId, sequenceId);
    }

    public static <T extends BaseMessage> T createImageMessage(Class<T> cls, String uri, String extend, int width,
            int height, int contentType, int conversationType, long targetId, long sequenceId) {
        ImageContent content = new ImageContent();
        content.content = uri;
        content.extend = extend;
        content.width = width;
        content.height = height;
        return create(cls, content, contentType, conversationType, targetId, sequenceId);
    }

    public static <T extends BaseMessage> T createVoiceMessage(Class<T> cls, String uri, double duration,
            String extend, int contentType, int conversationType, long targetId, long sequenceId) {
        VoiceContent content = new VoiceContent();
        content.content = uri;
        content.duration = duration;
        content.extend = extend;
        return create(cls, content, contentType, conversationType, targetId, sequenceId);
    }

    public static <T extends BaseMessage> T createMentionMessage(Class<T> cls, String text, List<MentionUser> users,
            int contentType, int conversationType, int remindType, long targetId, long sequenceId) {
        MentionContent content = new MentionContent();
        content.content = text;
        content.users = users;
        content.type = remindType;
        return create(cls, content, contentType, conversationType, targetId, sequenceId);
    }

    /**
     * Passes content straight to create(), as createCustomMessage does, so it must be a
     * MessageContent to survive the cast there.
     */
    public static <T extends BaseMessage> T createContentMessage(Class<T> cls, Object content, int contentType,
            int conversationType, long targetId, long sequenceId) {
        return create(cls, content, contentType, conversationType, targetId, sequenceId);
    }

    public static <T extends BaseMessage> T createCustomMessage(Class<T> cls, Object content, int contentType,
            int conversationType, long targetId, long sequenceId) {
        return create(cls, content, contentType, conversationType, targetId, sequenceId);
    }

    private static <T extends BaseMessage> T create(Class<T> cls, Object content, int contentType,
            int conversationType, long targetId, long sequenceId) {
        try {
            // Needs a no-argument constructor. A missing or inaccessible one raises a
            // ReflectiveOperationException, which is rethrown as IllegalArgumentException.
            T message = cls.getDeclaredConstructor().newInstance();
            // This cast is not covered by the catch, so content that is not a MessageContent
            // throws ClassCastException straight to the caller.
            message.content = (MessageContent) content;
            message.contentType = contentType;
            message.conversationType = conversationType;
            message.targetId = targetId;
            message.sequenceId = sequenceId;
            message.createTime = System.currentTimeMillis();
            message.senderInfo = new model.UserInfo();
            // Only uid is set on senderInfo, taken from the current host; the other UserInfo
            // fields keep their defaults.
            message.senderInfo.uid = MessageRepository.hostUid();
            return message;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** 服务端回的消息 */
    public static <T extends BaseMessage> T toMessage(ValueHolder holder, Class<T> cls) {
        Object data = holder.getData();
        // Round-trips the holder's data through JSON, so any shape Gson can write is parsed into
        // cls. Null data gives null.
        return data == null ? null : (T) BaseMessage.fromJson(GSON.toJson(data), cls);
    }

    public static List<ChatMessage> toChatMessages(List<JsonElement> list) {
        List<ChatMessage> messages = new ArrayList<>();
        // A null list gives an empty result, and elements that ChatMessage.fromJson turns into
        // null are skipped.
        if (list != null) {
            for (JsonElement element : list) {
                ChatMessage message = ChatMessage.fromJson(element.toString());
                if (message != null) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    public static <T extends BaseMessage> List<T> toTypedList(List<ChatMessage> list, Class<T> cls) {
        List<T> messages = new ArrayList<>();
        for (ChatMessage row : list) {
            // Parses each row's originDataString. The list itself must be non-null, since it is
            // iterated without a check.
            messages.add(BaseMessage.fromJson(row.originDataString, cls));
        }
        return messages;
    }

    public static List<MessageStatus> buildStatusList(List<MessageVersion> list, long targetId) {
        List<MessageStatus> statuses = new ArrayList<>();
        if (list != null) {
            for (MessageVersion version : list) {
                MessageStatus status = new MessageStatus();
                status.hostUid = MessageRepository.hostUid();
                status.messageId = version.messageId;
                // Every status gets the targetId argument, so all statuses built in one call share
                // one target.
                status.targetId = targetId;
                status.conversationType = version.conversationType;
                status.versionId = version.versionId;
                status.createTime = version.createTime;
                status.recallStatus = version.recallStatus;
                statuses.add(status);
            }
        }
        return statuses;
    }

    /** first：消息；second：其中服务端消息的 messageId */
    public static <T extends BaseMessage> Pair<List<T>, List<Long>> partitionByState(List<T> list) {
        List<Long> ids = new ArrayList<>();
        for (T message : list) {
            // The first element is the very list passed in, not a filtered copy. The second holds
            // the nonzero messageIds, so ids 0, 5, 7 give [5, 7].
            if (message.messageId != 0L) {
                ids.add(message.messageId);
            }
        }
        return Pair.create(list, ids);
    }

    public static Map<Long, MessageStatus> buildIdMap(List<MessageStatus> statuses) {
        Map<Long, MessageStatus> map = new HashMap<>();
        for (MessageStatus status : statuses) {
            // When messageIds repeat, the last status wins.
            map.put(status.messageId, status);
        }
        return map;
    }

    /** 把本地记下的状态（撤回）并入消息 */
    public static <T extends BaseMessage> void mergeDetails(Object unused, Map<Long, MessageStatus> statuses,
            List<T> messages) {
        for (T message : messages) {
            MessageStatus status = statuses.get(message.messageId);
            if (status != null) {
                // Only recallStatus is copied. Messages with no matching status keep their current
                // value.
                message.recallStatus = status.recallStatus;
            }
        }
    }

    public static void fillDefaults(List<ChatMessage> messages) {
        for (ChatMessage message : messages) {
            // Zero counts as unset here: a missing host uid gets the current one, and a missing
            // time gets now.
            if (message.hostUid == 0L) {
                message.hostUid = MessageRepository.hostUid();
            }
            if (message.createTime == 0L) {
                message.createTime = System.currentTimeMillis();
            }
        }
    }

    /** 下一页的游标：本页服务端消息里最小的 versionId（本页没有服务端消息时不变） */
    public static <T extends BaseMessage> long trimToCursor(List<T> page, long cursor) {
        long next = 0L;
        for (T message : page) {
            // VersionIds of 0 or below are skipped, so 30, 0, 12, 25 gives 12. A page whose
            // versionIds are all 0 or below gives back the cursor unchanged.
            if (message.versionId > 0L && (next == 0L || message.versionId < next)) {
                next = message.versionId;
            }
        }
        return next == 0L ? cursor : next;
    }

    public static boolean isTargetMessage(long targetId, int conversationType, JSONObject message) {
        // optLong and optInt return 0 for missing keys, so JSON without target_id matches a
        // targetId of 0.
        return message != null && message.optLong("target_id") == targetId
                && message.optInt("conversation_type") == conversationType;
    }

    public static boolean isSameVersion(long localVersion, long version) {
        // Exact match only: a newer version and an older one both count as different.
        return localVersion == version;
    }
}
