package result;

/** 入群的结果 */
public class JoinResult<T> extends model.BaseResponse {
}
