package result;

/** 踢出群成员的结果 */
public class KickoutResult<T> extends model.BaseResponse {
}
