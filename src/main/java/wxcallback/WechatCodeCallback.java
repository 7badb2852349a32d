package wxcallback;

/** 向微信申请授权 code 的结果 */
public interface WechatCodeCallback {
    void onFailure(int code, String msg);

    void onCode(String code);
}
