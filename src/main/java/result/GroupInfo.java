package result;

/** 群信息的结果 */
public class GroupInfo<T> extends model.BaseResponse {
}
