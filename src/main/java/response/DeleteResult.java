package response;

/** 删除消息的结果 */
public class DeleteResult {
}
