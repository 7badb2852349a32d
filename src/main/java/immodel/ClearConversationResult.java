package immodel;

/** 服务端的结果 */
public class ClearConversationResult {
}
