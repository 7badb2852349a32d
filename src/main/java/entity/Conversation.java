/*
 * Plain row of the conversations table, found by host user, target and conversation type;
 * MessageService reads and upserts it.
 */
package entity;

/**
 * conversations 表的一行。
 */
public class Conversation {
    public long autoId;
    public long hostUid;
    public long targetId;
    public int conversationType;
    public long updateTime;
    public int unreadCount;
    public long versionId;
    public int topSign;
    public int undisturbedSign;
    public String originDataString;
    public boolean isLastMsgLocal;
    public String draft;
}
