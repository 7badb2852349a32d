package immodel;

/** 一个会话的内容 */
public class ConversationContent<M, U> {
}
