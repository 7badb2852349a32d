/*
 * Identifies a conversation by its target id and conversation type.
 */
package imcore;

/** 一个会话：目标与类型 */
public class ConversationKey {
    public long target_id;
    public int conversation_type;
}
