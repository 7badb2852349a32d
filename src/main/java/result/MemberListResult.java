package result;

/** 群成员列表的结果 */
public class MemberListResult<T, U> extends model.BaseResponse {
}
