package imcore;

/** IM 请求的公共部分 */
public class BaseRequest {
    public Object extra;
}
