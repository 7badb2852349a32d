package result;

/** 解散群的结果 */
public class DismissResult<T> extends model.BaseResponse {
}
