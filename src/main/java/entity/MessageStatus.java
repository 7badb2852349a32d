/*
 * Plain row of message_status, holding one message's recall status and version for a host user.
 */
package entity;

/**
 * message_status 表的一行（已读、撤回等状态）。
 */
public class MessageStatus {
    public long autoId;
    public long hostUid;
    public long messageId;
    public int conversationType;
    public long targetId;
    public long createTime;
    public int recallStatus;
    public long versionId;
}
