/*
 * Gson-mapped state of one message (read or recalled) with its id, target, conversation type,
 * version and creation time. JSON keys are snake_case while the Java fields are camelCase, so a
 * rename must keep each @SerializedName value.
 */
package model;

import com.google.gson.annotations.SerializedName;

/** 一条消息的状态（已读、撤回）及其版本；message.MessageStatus、immodel.WithdrawResult 即是它 */
public class MessageVersion extends ResponseData {
    @SerializedName("msg_id")
    public long messageId;
    @SerializedName("target_id")
    public long targetId;
    @SerializedName("conversation_type")
    public int conversationType;
    @SerializedName("version_id")
    public long versionId;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("recall_status")
    public int recallStatus;
    @SerializedName("is_last_msg")
    public boolean isLastMsg;
}
