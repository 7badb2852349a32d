package result;

/** 群成员列表的结果 */
public class TopConversation<T, U> extends model.BaseResponse {
}
