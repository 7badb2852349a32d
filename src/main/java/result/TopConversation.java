package result;

/** 置顶会话的结果 */
public class TopConversation<T, U> extends model.BaseResponse {
}
