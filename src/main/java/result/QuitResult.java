package result;

/** 退群的结果 */
public class QuitResult<T> extends model.BaseResponse {
}
