/*
 * One conversation entry: target, type, last message (M), target info (U), unread count, flags and
 * version.
 */
package immodel;

/** 一个会话的内容 */
public class ConversationContent<M, U> {
    public long target_id;
    public int conversation_type;
    public M last_msg;
    public U target_info;
    public int unread_count;
    public int top_sign;
    public int undisturbed_sign;
    public long version_id;
}
