/*
 * A chat_messages row built from a message's JSON. Gson fills the annotated fields from the
 * server's keys. fromJson then sets the owner, keeps the raw JSON and derives the local flag.
 */
package entity;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import chat.dao.MessageRepository;
import gsonutil.GsonUtil;

/**
 * chat_messages 表的一行；originDataString 是消息的原始 JSON（键名同服务端）。
 */
public class ChatMessage {
    /**
     * autoId, hostUid, originDataString and isLocal have no SerializedName, so Gson fills them
     * only from keys with these exact names; fromJson overwrites the last three.
     */
    public long autoId;
    public long hostUid;
    @SerializedName("msg_id")
    public long messageId;
    @SerializedName("conversation_type")
    public int conversationType;
    @SerializedName("target_id")
    public long targetId;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("seq_id")
    public long sequenceId;
    @SerializedName("version_id")
    public long versionId;
    public String originDataString;
    public boolean isLocal;

    /** 由消息 JSON 建一行，归当前登录用户；JSON 无法解析时返回 null */
    public static ChatMessage fromJson(String json) {
        ChatMessage message;
        try {
            message = GsonUtil.getGson().fromJson(json, ChatMessage.class);
        } catch (JsonParseException e) {
            return null;
        }
        // Gson returns null rather than throwing when the input holds no JSON value.
        if (message == null) {
            return null;
        }
        message.hostUid = MessageRepository.hostUid();
        message.originDataString = json;
        // A missing or zero msg_id marks the row local.
        message.isLocal = message.messageId == 0L;
        return message;
    }
}
