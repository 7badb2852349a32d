package model;

/** 一个会话：目标、最后一条消息、未读数、置顶与免打扰标记 */
public class Conversation<M, U> {
    public long target_id;
    public int conversation_type;
    public M last_msg;
    public U target_info;
    public int unread_count;
    public int top_sign;
    public int undisturbed_sign;
    public long version_id;
}
