package result;

/** 踢出群成员的结果 */
public class GroupInfo<T> extends model.BaseResponse {
}
